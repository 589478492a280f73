/*
 * Carries one AllClearBean as the payload of an event.
 */
package com.obsavex.clear.eventbus;

import com.obsavex.clear.entity.AllClearBean;

public class ClearEvent {
    public AllClearBean allClearBean;

    public ClearEvent(AllClearBean allClearBean) {
        this.allClearBean = allClearBean;
    }
}
