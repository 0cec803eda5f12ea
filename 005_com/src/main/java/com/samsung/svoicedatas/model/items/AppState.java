/*
 * AppState wraps one StateMachineManager.RunState, INIT by default, and stores it in JSON as the
 * constant's name under APP_STATE. fromJson reverses this with valueOf and returns true only when
 * a state was parsed.
 */
package com.samsung.svoicedatas.model.items;

import com.samsung.svoicedatas.ModelObject;
import com.samsung.svoicedatas.StateMachineManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AppState extends ModelObject {
    private final String KEY_APP_STATE = "APP_STATE";
    private StateMachineManager.RunState mState = StateMachineManager.RunState.INIT;
    public AppState(){}
    public AppState(final StateMachineManager.RunState newState){
        mState = newState;
    }
    public StateMachineManager.RunState getState() {
        return mState;
    }
    @Override
    public boolean fromJson(JSONObject object) {
        boolean bRet = false;
        // A null object skips parsing, and false is returned.
        if(object != null) {
            try {
                // A missing key throws JSONException and an unknown name throws
                // IllegalArgumentException; both are caught below before the assignment happens,
                // so mState keeps its previous value and false is returned.
                mState = StateMachineManager.RunState.valueOf(object.getString(KEY_APP_STATE));
                if(mState != null)
                    bRet = true;
            } catch (JSONException e) {
                printExceptionLogs(e);
            } catch (NullPointerException e) {
                printExceptionLogs(e);
            } catch (IllegalArgumentException e) {
                printExceptionLogs(e);
            }
        }
        return bRet;
    }

    @Override
    public JSONObject toJson() {
        JSONObject retObj = new JSONObject();
        if(retObj != null) {
            try {
                retObj.putOpt(KEY_APP_STATE, mState.name());
            } catch (JSONException e) {
                printExceptionLogs(e);
            }
        }
        return retObj;
    }
}
