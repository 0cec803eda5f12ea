/*
 * Action model for a mic click event, with no payload beyond the header.
 */
package com.samsung.svoicedatas.model;

public class MicClickRootModel extends RootModel {
    public MicClickRootModel() {
        r_type = TYPE_VALUES.ACTION;
        d_type = TYPE_ACTION_DETAIL_VALUES.MIC_CLICK_EVENT;
    }
}
