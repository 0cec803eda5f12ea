/*
 * Immutable description of one indicator dot: whether it is a normal or clock page, and whether it
 * is selected. PageIndicator reads both to pick a drawable.
 */
package com.samsung.android.gear2plugin.widget;

public class PageItem {
    public static final byte PAGE_NORMAL_TYPE = 0;
    public static final byte PAGE_CLOCK_TYPE = 1;
    private byte type;
    private boolean selected = false;

    public PageItem(byte type, boolean select) {
        this.type = type;
        selected = select;
    }

    public byte getType() {
        return type;
    }

    public boolean selected() {
        return selected;
    }
}
