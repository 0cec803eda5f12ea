/*
 * Gson fills file from the JSON member "file"; anything else it holds comes from OdmDosVo.
 */
package com.samsung.scsp.framework.configuration;

import com.google.gson.annotations.SerializedName;
import com.samsung.scsp.odm.dos.common.OdmDosFileItem;
import com.samsung.scsp.odm.dos.common.OdmDosVo;

/**
 * Answer of a configuration lookup by content key: the content's file.
 */
public class ContentInfo extends OdmDosVo {
    @SerializedName("file")
    public OdmDosFileItem file;
}
