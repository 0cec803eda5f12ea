/*
 * Gson maps each JSON key named in SerializedName to its field; a size or revision missing from
 * the JSON stays 0.
 */
package com.samsung.scsp.odm.dos.common;

import com.google.gson.annotations.SerializedName;

/**
 * A file a list answer names; downloadApi is the path to fetch it from.
 */
public class OdmDosFileItem {
    @SerializedName("downloadApi")
    public String downloadApi;

    @SerializedName("extension")
    public String extension;

    @SerializedName("size")
    public long size;

    @SerializedName("revision")
    public long revision;
}
