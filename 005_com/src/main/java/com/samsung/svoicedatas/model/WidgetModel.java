/*
 * Wraps a single WidgetKey as JSON of the form {"type": "<constant name>"}. fromJson and toJson
 * map between the two by constant name. A new model holds ShowError until a constructor argument
 * or setKey replaces it.
 */
package com.samsung.svoicedatas.model;

import com.belviren.core.internal.dialogmanager.util.WidgetUtil.WidgetKey;
import com.samsung.svoicedatas.ModelObject;

import org.json.JSONException;
import org.json.JSONObject;

public class WidgetModel extends ModelObject{

    private final String KEY_TYPE = "type";
    WidgetKey mKey = WidgetKey.ShowError;

    public WidgetModel() {
    }

    public WidgetModel(WidgetKey typeName) {
        mKey = typeName;
    }
    @Override
    public boolean fromJson(JSONObject object) {
        if(object != null) {
            try {
                // Returns true only when type names a WidgetKey constant; otherwise the error is
                // logged, false is returned and mKey stays unchanged.
                mKey = WidgetKey.valueOf(object.getString(KEY_TYPE));
                return true;
            } catch (JSONException e) {
                printExceptionLogs(e);
            } catch (NullPointerException e) {
                printExceptionLogs(e);
            } catch (java.lang.IllegalArgumentException e) {
                printExceptionLogs(e);
            }
        }
            return false;
        }

    @Override
    public JSONObject toJson() {
        JSONObject retObj = new JSONObject();
        if(retObj != null) {
            try {
                retObj.putOpt(KEY_TYPE, mKey.name());
            } catch (JSONException e) {
                printExceptionLogs(e);
            }
        }
        return  retObj;
    }

    public WidgetKey getKey() {
        return mKey;
    }

    public void setKey(WidgetKey key) {
        mKey = key;
    }

}
