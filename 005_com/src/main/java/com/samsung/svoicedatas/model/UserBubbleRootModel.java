/*
 * Bubble carrying user text: ACTION with USER_MESSAGE detail, reusing BubbleRootModel's nested
 * text serialization.
 */
package com.samsung.svoicedatas.model;

public class UserBubbleRootModel extends BubbleRootModel {
    public UserBubbleRootModel() {
        r_type = TYPE_VALUES.ACTION;
        d_type = TYPE_ACTION_DETAIL_VALUES.USER_MESSAGE;
    }
}
