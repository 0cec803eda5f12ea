/*
 * Builds and parses a setting file send request in the same three nested layers as the clock order
 * model: a payload with profile name and message, a message with identifier, type and arguments,
 * and arguments carrying a file name, type and data as strings. Serialization calls inward through
 * each layer's toJSON. Parsing starts from a raw string at the payload and hands nested
 * JSONObjects down to new inner objects. The profile name here is supplied by the caller rather
 * than fixed.
 */
package com.galvorio.bmanagerprovider.datamodel;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingXmlModelImpl {
    public static final class SettingXmlReqMsgArgs implements Model.JsonSerializable {
        public static final String NAME    = "name";
        public static final String TYPE     = "type";
        public static final String DATA       = "data";
        String mFileName;
        String mFileType;
        String mFileData;
        public SettingXmlReqMsgArgs() { }
        public SettingXmlReqMsgArgs(String name, String type, String data) {
            mFileName = name;
            mFileType = type;
            mFileData = data;
        }

        public String getFileName() {
            return mFileName;
        }

        public String getFileType() {
            return mFileType;
        }

        public String getFileData() {
            return mFileData;
        }

        @Override
        public Object toJSON() throws JSONException {
            // On Android's JSONObject, putting a null value removes the key, so a null field is
            // left out and a later fromJSON on that output throws JSONException.
            JSONObject json = new JSONObject();
            json.put(NAME, mFileName);
            json.put(TYPE, mFileType);
            json.put(DATA, mFileData);
            return json;
        }
        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            // Expects an already parsed JSONObject; all three keys must be present, and getString
            // also returns non-string values in string form.
            JSONObject json     = (JSONObject) jsonObj;
            mFileName    = json.getString(NAME);
            mFileType = json.getString(TYPE);
            mFileData = json.getString(DATA);
        }
    }
    public static final class SettingXmlReqMsg implements Model.Apcessory_Message, Model.JsonSerializable {
        String m_MessgaeId;
        String m_MessageType;
        SettingXmlReqMsgArgs m_Args;

        public SettingXmlReqMsg(){}
        /**
         * Fixes the identifier to SETTING_XML_SEND_RQST and the type to "request"; m_Args must be
         * non-null before toJSON.
         */
        public SettingXmlReqMsg(SettingXmlReqMsgArgs Args) {
            m_MessgaeId = Model.SETTING_XML_SEND_RQST;
            m_MessageType = "request";
            m_Args = Args;
        }
        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(MSG_ID, m_MessgaeId);
            json.put(MSG_TYPE, m_MessageType);
            json.put(MSG_ARGS, m_Args.toJSON());
            return json;
        }
        @Override
        public void fromJSON(Object obj) throws JSONException {
            JSONObject json = (JSONObject) obj;
            m_MessgaeId = json.getString(MSG_ID);
            m_MessageType = json.getString(MSG_TYPE);
            JSONObject jsonObj = json.getJSONObject(MSG_ARGS);
            // A fresh arguments object is filled from the nested "arguments" object.
            m_Args = new SettingXmlReqMsgArgs();
            m_Args.fromJSON(jsonObj);
        }
        @Override
        public String getMessageIdentifier() {
            return m_MessgaeId;
        }

        @Override
        public String getMessageType() {
            return m_MessageType;
        }

        @Override
        public Object getMessageArgs() {
            return m_Args;
        }
    }
    public static final class SettingXmlRequest implements Model.Apcessory_Payload, Model.JsonSerializable {
        String m_name;
        SettingXmlReqMsg m_message;
        public SettingXmlRequest(){}
        /**
         * appName becomes the "profile" value, unlike ClockOrderRequest, which always uses
         * "SmartView".
         */
        public SettingXmlRequest(String appName, SettingXmlReqMsg uMessage) {
            m_name = appName;
            m_message = uMessage;
        }
        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(PROFILE_NAME, m_name);
            json.put(PROFILE_MSG, m_message.toJSON());
            return json;
        }

        @Override
        public void fromJSON(Object obj) throws JSONException {
            // Takes the raw JSON text as a String; passing a JSONObject throws ClassCastException.
            JSONObject json = new JSONObject((String) obj);
            m_name = json.getString(PROFILE_NAME);
            JSONObject jsonObj = json.getJSONObject(PROFILE_MSG);
            m_message = new SettingXmlReqMsg();
            m_message.fromJSON(jsonObj);
        }

        @Override
        public String getProfileName() {
            return m_name;
        }
        @Override
        public Object getProfileMessage() {
            return m_message;
        }
    }

}
