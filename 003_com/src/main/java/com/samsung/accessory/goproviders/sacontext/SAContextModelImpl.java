/*
 * Concrete profile messages for the context service, built on the shared SAContextModel base
 * types. Each constructor fixes msgId to one ProfileMessage constant, so a message is identified
 * by its type alone. The String constructors then fill in the event, motion or app name. MsgInfo
 * works the other way: it reads only the message id out of an incoming JSON string so the caller
 * can dispatch on it.
 */
package com.samsung.accessory.goproviders.sacontext;

import org.json.JSONException;
import org.json.JSONObject;

public class SAContextModelImpl {

    public static final class LaunchAppRequest extends SAContextModel.AppInfo {

        public LaunchAppRequest(String name) {
            // msgId is assigned after super() returns, so whatever the AppInfo constructor set is
            // overwritten with the launch-application request id.
            super();
            this.msgId = SAContextModel.ProfileMessage.CONTEXT_LAUNCHAPPLICATION_REQ;
            mName = name;
        }
    }

    public static final class MsgInfo implements SAContextModel.JsonSerializable {
        private String msgId;

        public String getMsgID() {
            return msgId;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            // jsonObj must be a String holding a JSON object; any other type makes the cast throw
            // ClassCastException, and a missing MSG_ID field makes getString throw JSONException.
            JSONObject obj = new JSONObject((String) jsonObj);
            msgId = SAContextModel.ProfileMessage.getMessage(obj.getString(SAContextModel.MSG_ID));
        }

        @Override
        public Object toJSON() throws JSONException {
            return null;
        }
    }

    public static final class RegisterEventReq extends SAContextModel.EventFilter {

        public RegisterEventReq() {
            super();
            this.msgId = SAContextModel.ProfileMessage.CONTEXT_REGISTEREVENT_REQ;
        }

        public RegisterEventReq(String event) {
            // Chaining to this() sets msgId first, so this constructor only has to add the event
            // name.
            this();
            mEvent = event;
        }
    }

    public static final class UnregisterEventReq extends SAContextModel.EventFilter {

        public UnregisterEventReq() {
            super();
            this.msgId = SAContextModel.ProfileMessage.CONTEXT_UNREGISTEREVENT_REQ;
        }
    }

    public static final class EventNotification extends SAContextModel.EventFilter {

        public EventNotification() {
            super();
            this.msgId = SAContextModel.ProfileMessage.CONTEXT_EVENT_IND;
        }

        public EventNotification(String event) {
            this();
            mEvent = event;
        }
    }

    public static final class RegisterMotionReq extends SAContextModel.EventFilter {

        /**
         * The timeout lives in the inherited mTimeout; SAContextMotionListener multiplies a
         * request's getTimeout value by 1000, so it is read as seconds.
         */
        public void setTimeout(int timeout) {
            mTimeout = timeout;
        }

        @Override
        public int getTimeout() {
            return mTimeout;
        }

        public RegisterMotionReq() {
            super();
            this.msgId = SAContextModel.ProfileMessage.CONTEXT_REGISTERMOTION_REQ;
        }

        public RegisterMotionReq(String motion) {
            this();
            mEvent = motion;
        }
    }

    public static final class UnregisterMotionReq extends SAContextModel.EventFilter {

        public UnregisterMotionReq() {
            super();
            this.msgId = SAContextModel.ProfileMessage.CONTEXT_UNREGISTERMOTION_REQ;
       }
    }

    public static final class MotionEventNotification extends SAContextModel.EventFilter {

        public MotionEventNotification() {
            super();
            this.msgId = SAContextModel.ProfileMessage.CONTEXT_MOTIONEVENT_IND;
        }

        public MotionEventNotification(String motion) {
            this();
            mEvent = motion;
        }
    }
}
