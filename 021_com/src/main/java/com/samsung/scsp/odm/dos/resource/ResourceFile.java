package com.samsung.scsp.odm.dos.resource;

import com.samsung.scsp.odm.dos.common.OdmDosFileItem;

import r6.i_2;

import s6.b_2;

public class ResourceFile extends OdmDosFileItem {

    @b_2("name")
    public String name;

    @b_2("tag")
    public i_2 tag;

    /**
     * A primitive long, so it reads 0, never null, when unset.
     */
    @b_2("endDate")
    public long endDate;
}
