/*
 * Carries one line of bubble text on top of the RootModel header, typed as an ACTION with
 * DISPLAY_MESSAGE detail. fromJson reads the text, then hands the header to RootModel; toJson
 * builds the header first and then adds the text.
 */
package com.samsung.svoicedatas.model;

import org.json.JSONException;
import org.json.JSONObject;

public class BubbleRootModel extends RootModel {
    private String mBubbleText = null;
    public BubbleRootModel() {
        r_type = TYPE_VALUES.ACTION;
        d_type = TYPE_ACTION_DETAIL_VALUES.DISPLAY_MESSAGE;
    }

    @Override
    public String getChildPropName() {
        return "extra_data";
    }
    public void                 setText(String text) {
        mBubbleText = text;
    }

    public String               getText() {
        return mBubbleText;
    }

    @Override
    public boolean fromJson(JSONObject object) {
        if(object != null) {
            try {
                // The text sits nested, as {"more_data": {"text": ...}}, because
                // super.getChildPropName returns RootModel's key, not the extra_data override
                // above. A missing key is only logged, and the base fields are still parsed.
                mBubbleText = object.getJSONObject(super.getChildPropName()).getString("text");
            } catch (JSONException e) {
                printExceptionLogs(e);
            }
        }
        // The result comes from RootModel.fromJson, which returns true once the base fields are read.
        return super.fromJson(object);
    }

    @Override
    public JSONObject toJson() {
        JSONObject retObject = super.toJson();
        try {
            JSONObject textObject = new JSONObject();
            // When the text is null, org.json drops the key, leaving an empty nested object.
            textObject.put("text", mBubbleText);
            retObject.put(super.getChildPropName(), textObject);
        } catch (JSONException e) {
            printExceptionLogs(e);
        }
        return retObject;
    }
}
