/*
 * Models a command sent as an ACTION with SEND_COMMAND detail, adding command text, a domain and
 * two arguments to the RootModel header. Unlike the bubble models, these values are flat keys
 * beside the header rather than nested, and each field round-trips under its own key.
 */
package com.samsung.svoicedatas.model;

import org.json.JSONException;
import org.json.JSONObject;

public class SendCommandRootModel extends RootModel {
    private static final String KEY_MORE_DATA = "more_data";
    private static final String KEY_DOMAIN    = "domain";
    private static final String KEY_ARG1      = "arg1";
    private static final String KEY_ARG2      = "arg2";

    private String mDomain;
    private String mArg1;
    private String mArg2;
    private String mText;

    public SendCommandRootModel() {
        r_type = TYPE_VALUES.ACTION;
        d_type = TYPE_ACTION_DETAIL_VALUES.SEND_COMMAND;
    }

    @Override
    public String getChildPropName() {
        return "extra_data";
    }

    @Override
    public boolean fromJson(JSONObject object) {
        // The header is parsed first and its result is returned, so missing command fields are
        // only logged and never fail the parse.
        boolean ret = super.fromJson(object);
        try {
            // Here more_data holds a plain string, under the same key name RootModel uses for
            // nested payloads.
            mText = object.getString(KEY_MORE_DATA);
        } catch (JSONException e) {
            printExceptionLogs(e);
        }
        try {
            // These are read in one block: if domain is missing, arg1 and arg2 are skipped and
            // keep their previous values.
            mDomain = object.getString(KEY_DOMAIN);
            mArg1 = object.getString(KEY_ARG1);
            mArg2 = object.getString(KEY_ARG2);
        }   catch (JSONException e) {
            printExceptionLogs(e);
        }

        return ret;
    }

    @Override
    public JSONObject toJson() {
        JSONObject ret = super.toJson();
        try {
            // Null fields are left out, so a model with no args serializes just the header and the
            // text.
            if(mText != null) {
                ret.put(KEY_MORE_DATA, mText);
            }
            if(mDomain != null) {
                ret.put(KEY_DOMAIN, mDomain);
            }
            if(mArg1 != null) {
                ret.put(KEY_ARG1, mArg1);
            }
            if(mArg2 != null) {
                ret.put(KEY_ARG2, mArg2);
            }
        }   catch (JSONException e) {
            printExceptionLogs(e);
        }
        return ret;
    }

    public void     setArgs(String domain, String arg1, String arg2) {
        mDomain = domain;
        mArg1 = arg1;
        mArg2 = arg2;
    }

    public void     setText(String command) {
        mText = command;
    }

    public String   getDomain() {
        return mDomain;
    }

    public String   getArg1() {
        return mArg1;
    }

    public String   getArg2() {
        return mArg2;
    }

    public String   getText() {
        return mText;
    }
}
