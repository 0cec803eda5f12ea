/*
 * Carries one outgoing message, a recipient string and a body text, and serializes it as a JSON
 * object tagged with the send_message action plus "recipients" and "body" keys; the string
 * constructor fills it by parsing such an object.
 */
package com.samsung.accessory.texttemplateprovider.datamodel;

import org.json.JSONException;
import org.json.JSONObject;

public class TextTemplatejSonDataModel implements Model{
    public static final String KEY_RECIPIENTS = "recipients";
    public static final String KEY_BODY_TEXT = "body";
    
    String mRecipient;
    String mBody;
    
    public TextTemplatejSonDataModel(String recipient,String message){
        mRecipient=recipient;
        mBody=message;
    }
    /**
     * A parse failure is only printed, leaving both fields null.
     */
    public TextTemplatejSonDataModel(String obj){
        try {
            fromJSON(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put(Model.KEY_ACTION, getAction());
        obj.put(KEY_RECIPIENTS, mRecipient);
        obj.put(KEY_BODY_TEXT, mBody);
        return obj;
    }

    /**
     * Both keys are read before either field is assigned, so if one is missing the object keeps
     * its previous recipient and body.
     */
    @Override
    public void fromJSON(String obj) throws JSONException {
        JSONObject jsonObj = new JSONObject(obj);
        String recipient = jsonObj.getString(KEY_RECIPIENTS);
        String message = jsonObj.getString(KEY_BODY_TEXT);
         mRecipient=recipient;
        mBody=message;
        
    }

    @Override
    public String getAction() {
        return ACTION_SEND_MESSAGE;
    }

    public void setRecipient(String recipient){
        mRecipient = recipient;
    }
    public String getRecipient(){
        return mRecipient;
    }
    
    public void setMessage(String message){
        mBody = message;
    }
    public String getMessage(){
        return mBody;
    }

}
