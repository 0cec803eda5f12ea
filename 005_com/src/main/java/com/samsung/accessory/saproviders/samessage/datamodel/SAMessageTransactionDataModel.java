/*
 * Defines the JSON messages for sending a text, retrying a send by id, and reporting a message's
 * status. Each class can be built from its field values to produce JSON, or from a JSON string
 * that its constructor passes to fromJSON. Those string constructors catch JSONException and only
 * print the trace, so a bad payload still gives an object, with fields left at their defaults.
 * fromJSON reads every value into a local first and assigns the fields only after all reads
 * succeed, so a failed parse changes nothing.
 */
package com.samsung.accessory.saproviders.samessage.datamodel;

import org.json.JSONException;
import org.json.JSONObject;

public class SAMessageTransactionDataModel {
    /**
     * Pairs a recipients string with a body, for example
     * {"action":"send_message","recipients":"...","body":"..."}.
     */
    public static class SendMessageRequestModel implements SAModel{
        public static final String KEY_RECIPIENTS = "recipients";
        public static final String KEY_BODY_TEXT = "body";
        String mRecipient;
        String mBody;
        /**
         * If parsing fails, both fields stay null because fromJSON assigns nothing until both keys
         * are read.
         */
        public SendMessageRequestModel(String jsonString) {
            try {
                fromJSON(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        public SendMessageRequestModel(String recipients, String body) {
            mRecipient = recipients;
            mBody = body;
        }
        @Override
        public JSONObject toJSON() throws JSONException {
            // With org.json, putting a null value removes the key, so a null recipient or body is
            // left out of the JSON and a later fromJSON on that JSON throws.
            JSONObject obj = new JSONObject();
            obj.put(KEY_ACTION, getAction());
            obj.put(KEY_RECIPIENTS, mRecipient);
            obj.put(KEY_BODY_TEXT, mBody);
            return obj;
        }

        @Override
        public void fromJSON(String jsonString) throws JSONException {
            JSONObject obj = new JSONObject(jsonString);
            // Both keys are required; getString throws JSONException when either one is missing.
            String recipients = obj.getString(KEY_RECIPIENTS);
            String body = obj.getString(KEY_BODY_TEXT);
            mRecipient=recipients;
            mBody = body;
        }

        @Override
        public String getAction() {
            return ACTION_SEND_MESSAGE;
        }
        public void setRecipient(String recipient) {
            mRecipient = recipient;
        }
        public String getRecipient() {
            return mRecipient;
        }
        public void setMessage(String message) {
            mBody = message;
        }
        public String getMessage() {
            return mBody;
        }
    }
    /**
     * Asks for a retry of the message with the given id, for example
     * {"action":"send_retry_message","id":7}.
     */
    public static class SendRetryMessageRequestModel implements SAModel{
        public static final String KEY_ID = "id";
        int mId;
        /**
         * On a parse failure mId stays 0, which is the same value as a real id of 0.
         */
        public SendRetryMessageRequestModel(String jsonString) {
            try {
                fromJSON(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        public SendRetryMessageRequestModel(int id) {
            mId = id;
        }
        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put(KEY_ACTION, getAction());
            obj.put(KEY_ID, mId);
            return obj;
        }
        @Override
        public void fromJSON(String jsonString) throws JSONException {
            JSONObject obj = new JSONObject(jsonString);
            int id = obj.getInt(KEY_ID);
            mId=id;
        }
        @Override
        public String getAction() {
            return ACTION_SEND_RETRY_MESSAGE;
        }
        public void setId(int id) {
            mId = id;
        }
        public int getId() {
            return mId;
        }
    }
    /**
     * Reports an id, an integer status and an optional body under the action
     * "respond_message_status".
     */
    public static class RespondMessageStatusModel implements SAModel{
        public static final String KEY_ID = "id";
        public static final String KEY_STATUS = "status";
        public static final String KEY_BODY_TEXT = "body";
        int mId;
        int mStatus;
        String mBody;
        /**
         * A bad payload leaves id 0, status 0 and body null, because fromJSON assigns all three
         * fields only at the end.
         */
        public RespondMessageStatusModel(String jsonString) {
            try {
                fromJSON(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        public RespondMessageStatusModel(int id, int status, String message) {
            mId = id;
            mStatus = status;
            mBody = message;
        }
        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put(KEY_ACTION, getAction());
            obj.put(KEY_ID, mId);
            obj.put(KEY_STATUS, mStatus);
            obj.put(KEY_BODY_TEXT, mBody);
            return obj;
        }

        @Override
        public void fromJSON(String jsonString) throws JSONException {
            JSONObject obj = new JSONObject(jsonString);
            int id = obj.getInt(KEY_ID);
            // "id" and "status" are required and throw JSONException if missing, unlike "body".
            int status = obj.getInt(KEY_STATUS);
            // An absent "body" (as toJSON writes for a null message) is read back as null.
            String body = obj.has(KEY_BODY_TEXT) ? obj.getString(KEY_BODY_TEXT) : null;
            mId=id;
            mStatus = status;
            mBody = body;
        }

        @Override
        public String getAction() {
            return ACTION_RESPOND_MESSAGE_STATUS;
        }
        public void setId(int id) {
            mId = id;
        }
        public int getId() {
            return mId;
        }
        public void setStatus(int status) {
            mStatus = status;
        }
        public int getStatus() {
            return mStatus;
        }
        public void setMessage(String message) {
            mBody = message;
        }
        public String getMessage() {
            return mBody;
        }
    }
}
