/*
 * Abstract base for phonetic encoders. Subclasses supply a mimetype suffix, the data kinds they
 * extend, the columns to encode, the encoding itself and a SQL name condition. The base joins each
 * data kind with the suffix into the mimetype strings that are stored and queried. It also keeps a
 * per-instance string cache that subclasses read and fill.
 */
package com.belviren.core.internal.contacts.phoneticencoding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PhoneticEncoder {

    private Map<String, String> cachedValues = new HashMap<String, String>();

    public abstract String getMimeType();
    protected  abstract String[] getDataKinds();
    public abstract String[] getDataColumns();
    public abstract boolean canEncode(String name);
    public abstract String encode(String value);
    public abstract String getNameQueryPart(List<String> words, String... fields);

    public List<String> getMimetypeList() {
        List<String> mimetypeList = new ArrayList<String>();
        for (String dataKind : getDataKinds()){
            mimetypeList.add(dataKind + getMimeType());
        }
        return mimetypeList;
    }

    protected String getCachedValue(String key){
        return cachedValues.get(key);
    }

    protected void addCachedValue(String key, String value){
        cachedValues.put(key, value);
    }

    protected void clearCachedValues(){
        cachedValues.clear();
    }

    /**
     * A key mapped to null counts as absent, because only a non-null lookup result is tested.
     */
    protected boolean cacheContainsValue(String key){
        return cachedValues.get(key) != null;
    }
}
