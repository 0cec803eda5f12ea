/*
 * Envelope pairing an op code with a parameter object, serialized as
 * {"OpCode":n,"Parameters":{...}}. SAFTAdapter builds one for each command it sends to the
 * service.
 */
package com.samsung.accessory.safiletransfer.core;

import org.json.JSONException;
import org.json.JSONObject;

class FTJson {
    private int opCode ;
    private JSONObject params;

    public FTJson(){
    }

    public int getOpCode(){
        return opCode;
    }

    public JSONObject getParams(){
        return params;
    }

    public FTJson(int opCode, JSONObject param){
        this.opCode = opCode;
        this.params = param;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject jsonMessage = new JSONObject ();

        jsonMessage.put("OpCode", opCode);
        jsonMessage.put("Parameters", params);

        return jsonMessage;
    }

    /**
     * Both keys are required; "Parameters" must hold an object rather than a string, or
     * JSONException is thrown and the fields may be left half-updated.
     */
    public void fromJSON(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        this.opCode = json.getInt("OpCode");
        this.params = json.getJSONObject("Parameters");
    }
}
