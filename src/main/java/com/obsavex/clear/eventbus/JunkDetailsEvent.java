package com.obsavex.clear.eventbus;

import com.obsavex.clear.entity.JunkDetailsBean;

import java.util.HashMap;
import java.util.List;

/**
 * The scanned junk grouped by rule mode, handed to the junk details screen.
 */
public class JunkDetailsEvent {
    public HashMap<Integer, List<JunkDetailsBean>> eles;

    public JunkDetailsEvent(HashMap<Integer, List<JunkDetailsBean>> eles) {
        this.eles = eles;
    }
}
