package com.samsung.scsp.odm.dos.resource;

import com.samsung.scsp.odm.dos.common.OdmDosVo;

import java.util.List;

import s6.b_2;

/**
 * Adds only the resources list to the fields inherited from OdmDosVo.
 */
public class ResourceInfo extends OdmDosVo {
    @b_2("resources")
    public List<ResourceFile> resources;
}
