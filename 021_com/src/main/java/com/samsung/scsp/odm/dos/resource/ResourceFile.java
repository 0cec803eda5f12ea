/*
 * Gson binding for a resource file: OdmDosFileItem's fields plus name, raw JSON tag and endDate.
 */
package com.samsung.scsp.odm.dos.resource;

import com.samsung.scsp.odm.dos.common.OdmDosFileItem;

import com.google.gson.JsonObject;

import com.google.gson.annotations.SerializedName;

public class ResourceFile extends OdmDosFileItem {

    @SerializedName("name")
    public String name;

    @SerializedName("tag")
    public JsonObject tag;

    /**
     * Primitive long, so it stays 0 when the JSON omits it.
     */
    @SerializedName("endDate")
    public long endDate;
}
