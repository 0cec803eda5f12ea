/*
 * Wraps one state-machine state (a StateMachineManager.CoreStateType, INIT by default) and an
 * optional field id, and converts them to and from JSON under the keys CORE_STATE and fieldid.
 * fromJson is strict: both keys must be present and the state text must name an enum constant, or
 * it logs the exception and returns false.
 */
package com.samsung.svoicedatas.model.items;

import com.samsung.svoicedatas.ModelObject;
import com.samsung.svoicedatas.StateMachineManager;

import org.json.JSONException;
import org.json.JSONObject;

public class CoreState extends ModelObject {

    private final String KEY_APP_STATE = "CORE_STATE";
    private final String KEY_FIELD_ID = "fieldid";

    private StateMachineManager.CoreStateType mState = StateMachineManager.CoreStateType.INIT;
    private String mFieldID = null;

    public CoreState() {
    }

    public CoreState(StateMachineManager.CoreStateType newState) {
        mState = newState;
    }

    public StateMachineManager.CoreStateType getState() {
        return mState;
    }

    @Override
    public boolean fromJson(JSONObject object) {
        try {
            if (object != null) {
                // valueOf throws IllegalArgumentException for an unknown or differently cased
                // name. mState is assigned before the field id is read, so a missing fieldid key
                // leaves the new state with the old id and still returns false.
                mState = StateMachineManager.CoreStateType.valueOf(object.getString(KEY_APP_STATE));
                mFieldID = object.getString(KEY_FIELD_ID);
                return true;
            }
        } catch (JSONException e) {
            printExceptionLogs(e);
        } catch (NullPointerException e) {
            printExceptionLogs(e);
        } catch (IllegalArgumentException e) {
            printExceptionLogs(e);
        }
        // Reached for a null object and after any caught exception.
        return false;
    }


    @Override
    public JSONObject toJson() {
        JSONObject retObj = new JSONObject();
        try
        {
            if (retObj != null) {
                // Stored by name so that fromJson can turn it back into the constant with valueOf.
                retObj.putOpt(KEY_APP_STATE, mState.name());
                // putOpt skips null values, so with no field id this key is absent from the
                // output, and getString in fromJson requires it.
                retObj.putOpt(KEY_FIELD_ID, mFieldID);
            }
        } catch (JSONException e) {
            printExceptionLogs(e);
        }
        return retObj;
    }
}
