/*
 * id, conditionId and requestAfter are filled from the named JSON keys. An absent requestAfter
 * stays 0, and callers read it as a plain long.
 */
package com.samsung.scsp.odm.dos.common;

import com.google.gson.annotations.SerializedName;

/**
 * Fields every list answer of the content servers has. status is the HTTP status and etag the
 * answer's entity tag; both are set from the response, not from its body.
 */
public class OdmDosVo {
    public int status;

    public String etag;

    @SerializedName("id")
    public String id;

    @SerializedName("conditionId")
    public String conditionId;

    @SerializedName("requestAfter")
    public long requestAfter;
}
