/*
 * Narrows DataParam so the value can only be given as a Data.Dictionary.
 */
package com.ixnotec.dragon.toolkit.cloudservices;

import com.ixnotec.dragon.toolkit.data.Data;

/**
 * A parameter whose value is a dictionary.
 */
public class DictionaryParam extends DataParam {

    public DictionaryParam(String name, Data.Dictionary dictionary) {
        super(name, dictionary);
    }
}
