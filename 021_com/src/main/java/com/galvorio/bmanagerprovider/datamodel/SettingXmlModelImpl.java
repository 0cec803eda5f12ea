/*
 * Builds and reads the JSON for sending a settings file as a request, using the same three-level
 * envelope as the clock order model: a payload with a caller-chosen profile name, a message fixed
 * to the SETTING_XML_SEND_RQST identifier and "request" type, and arguments carrying a file name,
 * type and data as strings. toJSON descends from the request through each level, so the message
 * and its arguments must be set before it is called. fromJSON takes the JSON text as a String at
 * the top, then passes parsed JSONObjects down to fresh inner objects.
 */
package com.galvorio.bmanagerprovider.datamodel;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingXmlModelImpl {

    //----------------------------------------------------------
    //  SettingXmlRequest implement
    //----------------------------------------------------------
    public static final class SettingXmlRequest implements Model.Apcessory_Payload, 
                                                           Model.JsonSerializable {
        String              m_name;
        SettingXmlReqMsg    m_message;
        
        public SettingXmlRequest() { }
        
        public SettingXmlRequest
        (String appName, SettingXmlReqMsg uMessage) {
            // The profile name comes from the caller, so whatever string is given here is what the
            // receiver reads back under "profile".
            m_name      = appName;
            m_message   = uMessage;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(Model.Apcessory_Payload.PROFILE_NAME, m_name);
            // Throws NullPointerException when m_message is null, as after the no-argument
            // constructor without a parse.
            json.put(Model.Apcessory_Payload.PROFILE_MSG,  m_message.toJSON());
            return json;
        }

        @Override
        public void fromJSON(Object obj) throws JSONException {
            // Expects JSON text, not a JSONObject; a non-String argument throws
            // ClassCastException, and a missing key throws JSONException.
            JSONObject json       = new JSONObject( (String) obj);
            m_name                = json.getString(Model.Apcessory_Payload.PROFILE_NAME);
            JSONObject   jsonObj  = json.getJSONObject(Model.Apcessory_Payload.PROFILE_MSG);

            m_message             = new SettingXmlReqMsg();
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


    // ----------------------------------------
    //  SettingXmlReqMsg implement
    // ----------------------------------------------
    public static final class SettingXmlReqMsg implements Model.Apcessory_Message,
                                                       Model.JsonSerializable
    {
        String                  m_MessgaeId;
        String                  m_MessageType;
        SettingXmlReqMsgArgs    m_Args;
        
        /**
         * Public, so callers outside the package can create an empty message and fill it through
         * fromJSON.
         */
        public SettingXmlReqMsg() {}    // for deserializing.
        
        public SettingXmlReqMsg(SettingXmlReqMsgArgs Args) {
            // Every message built from arguments carries the settings-send identifier and the
            // "request" type; within this class only fromJSON sets other values.
            m_MessgaeId   = Model.SETTING_XML_SEND_RQST;
            m_MessageType = "request";
            m_Args        = Args;
        }
        
        @Override
        public Object toJSON()     throws JSONException {
            JSONObject json = new JSONObject();
            
            json.put(Model.Apcessory_Message.MSG_ID,            m_MessgaeId);
            json.put(Model.Apcessory_Message.MSG_TYPE,         m_MessageType);
            json.put(Model.Apcessory_Message.MSG_ARGS,        m_Args.toJSON());           
            
            return json;     
        }

        @Override
        public void fromJSON(Object obj)     throws JSONException {
            // Gets the JSONObject already extracted by SettingXmlRequest.fromJSON.
            JSONObject json  = (JSONObject) obj;

            m_MessgaeId         = json.getString(Model.Apcessory_Message.MSG_ID);
            m_MessageType       = json.getString(Model.Apcessory_Message.MSG_TYPE);
            JSONObject jsonObj  = json.getJSONObject(Model.Apcessory_Message.MSG_ARGS);    
            m_Args              = new SettingXmlReqMsgArgs();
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


    // ----------------------------------------
    //  SettingXmlReqMsgArgs implement
    // ----------------------------------------
    public static final class SettingXmlReqMsgArgs implements Model.JsonSerializable
    {
        public static final String NAME = "name";
        public static final String TYPE = "type";
        public static final String DATA = "data";
        
        String mFileName;
        String mFileType;
        /**
         * The file content travels as a single JSON string value, so it must already be in string
         * form.
         */
        String mFileData;
        
        public SettingXmlReqMsgArgs() { }        

        public SettingXmlReqMsgArgs(String name, String type, String data) {
            mFileName   = name;
            mFileType 	= type;
            mFileData 	= data;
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
            JSONObject json = new JSONObject();
            
            // put with a null value removes the key, so a null name, type or data is left out of
            // the output and fromJSON on that output throws JSONException.
            json.put(SettingXmlReqMsgArgs.NAME, mFileName);
            json.put(SettingXmlReqMsgArgs.TYPE, mFileType);
            json.put(SettingXmlReqMsgArgs.DATA, mFileData);
           
            return json;   
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject json = (JSONObject) jsonObj;
            
            // getString throws JSONException when a key is missing and converts a non-string
            // value, such as a number, to its string form.
            mFileName       = json.getString(SettingXmlReqMsgArgs.NAME);
            mFileType       = json.getString(SettingXmlReqMsgArgs.TYPE);
            mFileData       = json.getString(SettingXmlReqMsgArgs.DATA);
        }
    }



}
