/*
 * Pairs a parameter name with its Data value. RecogSpec.toDictionary stores the value under that
 * name.
 */
package com.ixnotec.dragon.toolkit.cloudservices;

import com.ixnotec.dragon.toolkit.data.Data;

/**
 * A named parameter of a cloud command.
 */
public class DataParam {
    public final String name;
    public final Data data;

    public DataParam(String name, Data data) {
        this.name = name;
        this.data = data;
    }
}
