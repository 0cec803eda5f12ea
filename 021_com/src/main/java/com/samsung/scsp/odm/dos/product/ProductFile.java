package com.samsung.scsp.odm.dos.product;

import com.samsung.scsp.odm.dos.common.OdmDosFileItem;

import s6.b_2;

/**
 * Adds only mimeType to the fields inherited from OdmDosFileItem.
 */
public class ProductFile extends OdmDosFileItem {
    @b_2("mimeType")
    public String mimeType;
}
