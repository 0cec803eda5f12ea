/*
 * Display-message bubble that keeps BubbleRootModel's ACTION and DISPLAY_MESSAGE types and its
 * text payload handling.
 */
package com.samsung.svoicedatas.model;

public class SystemBubbleRootModel extends BubbleRootModel {
    public SystemBubbleRootModel() {
        r_type = TYPE_VALUES.ACTION;
        d_type = TYPE_ACTION_DETAIL_VALUES.DISPLAY_MESSAGE;
    }
}
