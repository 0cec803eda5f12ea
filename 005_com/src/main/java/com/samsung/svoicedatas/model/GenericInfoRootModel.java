/*
 * Marks a general information message: root type INFO, detail GENERAL_INFO, no extra payload.
 */
package com.samsung.svoicedatas.model;

public class GenericInfoRootModel extends RootModel {
    public GenericInfoRootModel() {
        r_type = TYPE_VALUES.INFO;
        d_type = TYPE_INFO_DETAIL_VALUES.GENERAL_INFO;
    }
}
