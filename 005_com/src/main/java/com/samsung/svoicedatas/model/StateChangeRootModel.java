package com.samsung.svoicedatas.model;

public class StateChangeRootModel extends RootModel {
    /**
     * Presets INFO / STATE_CHANGE; fromJson replaces both from the parsed message.
     */
    public StateChangeRootModel() {
        r_type = TYPE_VALUES.INFO;
        d_type = TYPE_INFO_DETAIL_VALUES.STATE_CHANGE;
    }
}
