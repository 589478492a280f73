/*
 * Pairs one file element with a tick state that starts unticked and changes only through
 * setChecked, so the tick lives beside the element instead of inside it.
 */
package com.obsavex.clear.adapter;

/**
 * A file row with its own tick.
 */
public class ListItem {
    private LayoutElementParcelable layoutElementParcelable;
    private boolean checked;

    public ListItem(LayoutElementParcelable layoutElementParcelable) {
        this.layoutElementParcelable = layoutElementParcelable;
    }

    public LayoutElementParcelable getLayoutElementParcelable() {
        return layoutElementParcelable;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
