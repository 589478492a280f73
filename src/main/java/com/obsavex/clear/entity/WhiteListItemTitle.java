package com.obsavex.clear.entity;

/**
 * Section header of the white list.
 */
public class WhiteListItemTitle {
    public String title;

    public WhiteListItemTitle(String title) {
        this.title = title;
    }
}
