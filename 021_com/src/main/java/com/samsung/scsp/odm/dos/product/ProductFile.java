/*
 * Gson binding for a product file: OdmDosFileItem's fields plus the JSON mimeType.
 */
package com.samsung.scsp.odm.dos.product;

import com.samsung.scsp.odm.dos.common.OdmDosFileItem;

import com.google.gson.annotations.SerializedName;

public class ProductFile extends OdmDosFileItem {
    @SerializedName("mimeType")
    public String mimeType;
}
