/*
 * Receives the Boolean grant result of a permission request and takes no action on either outcome.
 */
package com.obsavex.clear.ui;

import io.reactivex.functions.Consumer;

public class PermissionConsumer implements Consumer<Boolean> {
    @Override
    public void accept(Boolean granted) throws Exception {
        if (!granted) {//拒绝
        }
    }
}
