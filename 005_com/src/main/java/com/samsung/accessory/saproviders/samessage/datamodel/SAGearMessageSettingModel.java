/*
 * Defines the JSON messages for message settings and default-app checks, each as a small nested
 * class implementing SAModel. Every class works the same way: toJSON builds a fresh object holding
 * its fixed action string under "action" and, where it has one, a single value under "status", and
 * fromJSON parses a string and reads only "status" back into the field. fromJSON never looks at
 * "action", so choosing the right class for an incoming message is left to the caller. The classes
 * share no state, and their setters and fromJSON change an instance in place.
 */
package com.samsung.accessory.saproviders.samessage.datamodel;

import org.json.JSONException;
import org.json.JSONObject;

public class SAGearMessageSettingModel {
    /**
     * A request with no payload: its JSON is only {"action":"default_sms_application_request"}.
     */
    public static final class defaultSmsApplicationRequest implements SAModel {
        public static final String KEY_STATUS = "status";

        public defaultSmsApplicationRequest() {
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put(KEY_ACTION, getAction());
            return obj;
        }

        @Override
        public void fromJSON(String jsonString) throws JSONException {
        }

        public String getAction() {
            return ACTION_DEFAULT_SMS_APPLICATION_REQUEST;
        }
    }

    /**
     * Carries one boolean answer under "status", for example
     * {"action":"default_sms_application_response","status":true}.
     */
    public static final class defaultSmsApplicationResponse implements SAModel {
        public static final String KEY_STATUS = "status";
        boolean isDefaultSmsApplication;

        /**
         * The no-arg form leaves the flag false until a setter or fromJSON sets it.
         */
        public defaultSmsApplicationResponse() {
        }

        public defaultSmsApplicationResponse(boolean isDefaultSms) {
            this.isDefaultSmsApplication = isDefaultSms;
        }

        public boolean getDefaultSmsApplication() {
            return this.isDefaultSmsApplication;
        }

        public void setDefaultSmsApplication(boolean isDefaultSms) {
            this.isDefaultSmsApplication = isDefaultSms;
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put(KEY_ACTION, getAction());
            obj.put(KEY_STATUS, isDefaultSmsApplication);
            return obj;
        }

        @Override
        public void fromJSON(String jsonString) throws JSONException {
            // Throws JSONException if the string is not a JSON object or if "status" is missing or
            // not a boolean; the field changes only after the read succeeds.
            JSONObject obj = new JSONObject(jsonString);
            isDefaultSmsApplication = obj.getBoolean(KEY_STATUS);
        }

        public String getAction() {
            return ACTION_DEFAULT_SMS_APPLICATION_RESPONSE;
        }

    }

    public static final class disableReplySettingModel implements SAModel {
        public static final String KEY_STATUS = "status";
        /**
         * Starts as true, so an instance built with the no-arg constructor sends "status":true
         * unless it is changed.
         */
        boolean mIsSecDevice = true;

        public disableReplySettingModel() {
        }

        public disableReplySettingModel(boolean isSecDevice) {
            mIsSecDevice = isSecDevice;
        }

        public boolean getSecDeviceStatus() {
            return mIsSecDevice;
        }

        public void setSecDeviceStatus(boolean isSecDevice) {
            mIsSecDevice = isSecDevice;
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put(KEY_ACTION, getAction());
            obj.put(KEY_STATUS, mIsSecDevice);
            return obj;
        }

        @Override
        public void fromJSON(String jsonString) throws JSONException {
            // Reads "status" whatever the action in the string is, so a payload meant for another
            // class that also has a boolean "status" parses without error.
            JSONObject obj = new JSONObject(jsonString);
            mIsSecDevice = obj.getBoolean(KEY_STATUS);
        }

        public String getAction() {
            return ACTION_DISABLE_COMPONENT_SETTING;
        }
    }

    /**
     * Holds an integer setting, for example new replySettingModel(2).toJSON() gives
     * {"action":"reply_value","status":2}.
     */
    public static final class replySettingModel implements SAModel {
        public static final String KEY_STATUS = "status";
        int replyValue;

        public replySettingModel() {
        }

        public replySettingModel(int reply) {
            this.replyValue = reply;
        }

        public int getReplyValue() {
            return this.replyValue;
        }

        public void setReplyValue(int reply) {
            this.replyValue = reply;
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put(KEY_ACTION, getAction());
            obj.put(KEY_STATUS, replyValue);
            return obj;
        }

        @Override
        public void fromJSON(String jsonString) throws JSONException {
            JSONObject obj = new JSONObject(jsonString);
            // getInt throws JSONException when "status" is missing or cannot be read as a number,
            // and then replyValue keeps its old value.
            replyValue = obj.getInt(KEY_STATUS);
        }

        public String getAction() {
            return ACTION_REPLY_VALUE_SETTING;
        }
    }

    public static final class swipeActionSettingModel implements SAModel {
        public static final String KEY_STATUS = "status";
        /**
         * Defaults to 0 when the no-arg constructor is used.
         */
        int swipeActionValue;

        public swipeActionSettingModel() {
        }

        public swipeActionSettingModel(int swipe) {
            this.swipeActionValue = swipe;
        }

        public int getSwipeActionValue() {
            return this.swipeActionValue;
        }

        public void setSwipeActionValue(int swipe) {
            this.swipeActionValue = swipe;
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put(KEY_ACTION, getAction());
            obj.put(KEY_STATUS, swipeActionValue);
            return obj;
        }

        @Override
        public void fromJSON(String jsonString) throws JSONException {
            JSONObject obj = new JSONObject(jsonString);
            // Same int contract as replySettingModel; only the action string differs.
            swipeActionValue = obj.getInt(KEY_STATUS);
        }

        public String getAction() {
            return ACTION_SWIPE_VALUE_SETTING;
        }
    }

    public static final class KeyboardValidationModel implements SAModel {
        public static final String KEY_STATUS = "status";
        /**
         * A boolean setting sent under the action "keyboard_value".
         */
        boolean keyboardValidation;

        public KeyboardValidationModel() {
        }

        public KeyboardValidationModel(boolean validation) {
            this.keyboardValidation = validation;
        }

        public boolean getKeyboardValidation() {
            return this.keyboardValidation;
        }

        public void setKeyboardValidation(boolean validation) {
            this.keyboardValidation = validation;
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put(KEY_ACTION, getAction());
            obj.put(KEY_STATUS, keyboardValidation);
            return obj;
        }

        @Override
        public void fromJSON(String jsonString) throws JSONException {
            JSONObject obj = new JSONObject(jsonString);
            // Throws JSONException if "status" is absent, leaving keyboardValidation as it was.
            keyboardValidation = obj.getBoolean(KEY_STATUS);
        }

        public String getAction() {
            return ACTION_KEYBOARD_VALIDATION_SETTING;
        }

    }

    /**
     * Like defaultSmsApplicationRequest, the JSON holds only the action and fromJSON reads
     * nothing.
     */
    public static final class changeDefaultSmsApplicationRequest implements SAModel {
        public static final String KEY_STATUS = "status";

        public changeDefaultSmsApplicationRequest() {
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put(KEY_ACTION, getAction());
            return obj;
        }

        @Override
        public void fromJSON(String jsonString) throws JSONException {
        }

        public String getAction() {
            return ACTION_CHANGE_DEFAULT_SMS_APPLICATION_REQUEST;
        }
    }

    /**
     * Has no no-arg constructor, so an instance must be built with a value before fromJSON can
     * overwrite it.
     */
    public static final class changeDefaultSmsApplicationResponse implements SAModel {
        public static final String KEY_STATUS = "status";
        boolean mIsMessageAppDefault = false;

        public changeDefaultSmsApplicationResponse(boolean isDefaultSmsApp) {
            mIsMessageAppDefault = isDefaultSmsApp;
        }

        public boolean getDefaultSmsApplication() {
            return mIsMessageAppDefault;
        }

        public void setDefaultSmsApplication(boolean isDefaultSmsApp) {
            mIsMessageAppDefault = isDefaultSmsApp;
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put(KEY_ACTION, getAction());
            obj.put(KEY_STATUS, mIsMessageAppDefault);
            return obj;
        }

        @Override
        public void fromJSON(String jsonString) throws JSONException {
            JSONObject obj = new JSONObject(jsonString);
            // Overwrites the flag passed to the constructor only when "status" parses as a
            // boolean.
            mIsMessageAppDefault = obj.getBoolean(KEY_STATUS);
        }

        public String getAction() {
            return ACTION_CHANGE_DEFAULT_SMS_APPLICATION_RESPONSE;
        }

    }
    /**
     * The getter and setter here read and write mIsEnabled, the one value sent under "status" with
     * the action "change_svoice_status".
     */
    public static final class changeSvoicePackageStatus implements SAModel {
        public static final String KEY_STATUS = "status";
        /**
         * The constructor always assigns this, so the initial true is replaced before it can be
         * seen.
         */
        boolean mIsEnabled = true;

        public changeSvoicePackageStatus(boolean isEnabled) {
            mIsEnabled = isEnabled;
        }

        public boolean getDefaultSmsApplication() {
            return mIsEnabled;
        }

        public void setDefaultSmsApplication(boolean isEnabled) {
            mIsEnabled = isEnabled;
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put(KEY_ACTION, getAction());
            obj.put(KEY_STATUS, mIsEnabled);
            return obj;
        }

        @Override
        public void fromJSON(String jsonString) throws JSONException {
            JSONObject obj = new JSONObject(jsonString);
            mIsEnabled = obj.getBoolean(KEY_STATUS);
        }

        public String getAction() {
            return ACTION_CHANGE_SVOICE_STATUS;
        }

    }

    public static final class attachEventRequest implements SAModel {
        public static final String KEY_STATUS = "status";
        /**
         * An integer status, not a boolean; it starts at 1, so new attachEventRequest().toJSON()
         * gives {"action":"peer_attached","status":1}.
         */
        int mIsAttached = 1;

        public attachEventRequest() {
        }

        public attachEventRequest(int isAttached) {
            mIsAttached = isAttached;
        }

        public int getAttachStatus() {
            return mIsAttached;
        }

        public void setAttachStatus(int isAttached) {
            mIsAttached = isAttached;
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put(KEY_ACTION, getAction());
            obj.put(KEY_STATUS, mIsAttached);
            return obj;
        }

        @Override
        public void fromJSON(String jsonString) throws JSONException {
            JSONObject obj = new JSONObject(jsonString);
            // Throws JSONException when "status" is missing or not numeric, leaving mIsAttached as
            // it was.
            mIsAttached = obj.getInt(KEY_STATUS);
        }

        public String getAction() {
            return ACTION_ATTACH_EVENT_REQUEST;
        }
    }
}
