/*
 * Holds a parsed token response with its three nested sections, and strips markup from HTML text.
 * parseAndSetTokenInfoJSON fills all four fields in one call, and the getters then return them.
 * Each field stays null until a parse succeeds or its setter is called.
 */
package com.samsung.android.app.watchmanager.setupwizard.contactus.connection;

import org.json.JSONException;
import org.json.JSONObject;

public class SCSJSONUtil {

    private static final String TAG = SCSJSONUtil.class.getSimpleName();

    private JSONObject mHMTokenInfoJSON;
    private JSONObject mTokenInfoJSON;
    private JSONObject mWMSAuthInfoJSON;
    private JSONObject mWMSTokenInfoJSON;

    public String extractTextMsgfromHTML(String htmlMsg) {
        if (htmlMsg == null) {
            return null;
        } else {
            // The lazy match removes each tag on its own, so "<b>Hi</b>" becomes "Hi"; a null
            // input returns null.
            return htmlMsg.replaceAll("\\<.*?>", "");
        }

    }

    public JSONObject getHMTokenInfoJSON() {
        return this.mHMTokenInfoJSON;
    }

    public JSONObject getTokenInfoJSON() {
        return this.mTokenInfoJSON;
    }

    public JSONObject getWMSAuthInfoJSON() {
        return this.mWMSAuthInfoJSON;
    }

    public JSONObject getWMSTokenInfoJSON() {
        return this.mWMSTokenInfoJSON;
    }

    public void parseAndSetTokenInfoJSON(String jsonStr) throws JSONException {
        JSONObject hmTokenInfo = null;
        JSONObject wmsTokenInfo = null;
        JSONObject wmsAuthInfo = null;
        JSONObject tokenInfo;
        tokenInfo = new JSONObject(jsonStr);
        hmTokenInfo = (JSONObject) tokenInfo.get("39kc4o8c10");
        wmsTokenInfo = (JSONObject) tokenInfo.get("w3zf8m10dj");
        wmsAuthInfo = (JSONObject) tokenInfo.get("7crknw720g");
        // Every lookup and cast runs before any setter. A missing key (JSONException) or a
        // non-object value (ClassCastException) therefore leaves the previous fields unchanged.
        setTokenInfoJSON(tokenInfo);
        setHMTokenInfoJSON(hmTokenInfo);
        setWMSTokenInfoJSON(wmsTokenInfo);
        setWMSAuthInfoJSON(wmsAuthInfo);
    }

    public void setHMTokenInfoJSON(JSONObject hmTokenInfoJSON) {
        this.mHMTokenInfoJSON = hmTokenInfoJSON;
    }

    public void setTokenInfoJSON(JSONObject tokenInfoJSON) {
        this.mTokenInfoJSON = tokenInfoJSON;
    }

    public void setWMSAuthInfoJSON(JSONObject wmsAuthInfoJSON) {
        this.mWMSAuthInfoJSON = wmsAuthInfoJSON;
    }

    public void setWMSTokenInfoJSON(JSONObject wmsTokenInfoJSON) {
        this.mWMSTokenInfoJSON = wmsTokenInfoJSON;
    }
}
