/*
 * Defines the context profile's messages. Each nested class sets its ProfileMessage id in its
 * constructors and keeps its payload in fields it inherits from Model's AppInfo or EventFilter,
 * such as mName, mEvent and mTimeout. MsgInfo only reads the message id out of an incoming JSON
 * string, so the caller can tell which message arrived.
 */
package com.samsung.accessory.sacontextprovider.datamodel;

import static com.samsung.accessory.sacontextprovider.datamodel.Model.MSG_ID;

import com.samsung.accessory.sacontextprovider.datamodel.Model.AppInfo;
import com.samsung.accessory.sacontextprovider.datamodel.Model.EventFilter;
import com.samsung.accessory.sacontextprovider.datamodel.Model.JsonSerializable;
import com.samsung.accessory.sacontextprovider.datamodel.Model.ProfileMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wrapper class of all Profile application data model.
 * Define all Profile messages.
 */
public class ContextModelImpl {

		public static final class MsgInfo implements JsonSerializable {
			private ProfileMessage msgId;

			@Override
			public void fromJSON(Object obj) throws JSONException {
				// obj must be a String holding a JSON object, or the cast throws
				// ClassCastException; a missing MSG_ID key makes getString throw JSONException.
				JSONObject json = new JSONObject((String)obj);
				msgId = ProfileMessage.getMessage(json.getString(MSG_ID));
			}

			@Override
			public Object toJSON() throws JSONException {
				return null;
			}

			public ProfileMessage getMsgID() {
				return msgId;
			}
		}

		/**
		 * <p>
		 * Request message
		 * </p>
		 * <p>
		 * Contains the name of the target application to launch.
		 * </p>
		 */

		public static final class LaunchAppRequest extends AppInfo {

			public LaunchAppRequest(String appName) {
				// Writes the inherited fields directly, so the id and app name are fixed when the
				// object is built.
				msgId = ProfileMessage.CONTEXT_LAUNCHAPPLICATION_REQ;
				mName = appName;
			}
		}

		/**
		 * <p>
		 * Request message
		 * </p>
		 * <p>
		 * Registers for delivery of the given event.
		 * </p>
		 */
		public static final class RegisterEventReq extends EventFilter {

			/**
			 * Sets only the id; mEvent keeps whatever value EventFilter gives it until it is
			 * assigned.
			 */
			public RegisterEventReq() {
				msgId = ProfileMessage.CONTEXT_REGISTEREVENT_REQ;
			}

			public RegisterEventReq(String appType) {
				msgId = ProfileMessage.CONTEXT_REGISTEREVENT_REQ;
				// The appType argument is stored as the event name, not as a separate type field.
				mEvent = appType;
			}
		}

		public static final class UnregisterEventReq extends EventFilter {
			public UnregisterEventReq() {
				msgId = ProfileMessage.CONTEXT_UNREGISTEREVENT_REQ;
			}
		}
		/**
		 * <p>
		 * Indication message.
		 * </p>
		 */
		public static final class EventNotification extends EventFilter {

			public EventNotification() {
				msgId = ProfileMessage.CONTEXT_EVENT_IND;
			}

			public EventNotification(String appType) {
				msgId = ProfileMessage.CONTEXT_EVENT_IND;
				mEvent = appType;
			}
		}

	public static final class RegisterMotionReq extends EventFilter {

		/**
		 * Stores the value as given, with no range check, so zero or negative values are passed
		 * through.
		 */
		public void setTimeout(int sec) {
			mTimeout = sec;
		}

		@Override
		public int getTimeout() {
			return mTimeout;
		}

		public RegisterMotionReq() {
			msgId = ProfileMessage.CONTEXT_REGISTERMOTION_REQ;
		}

		public RegisterMotionReq(String appType) {
			msgId = ProfileMessage.CONTEXT_REGISTERMOTION_REQ;
			mEvent = appType;
		}
	}

	public static final class UnregisterMotionReq extends EventFilter {
		/**
		 * Sets only the message id; any event name or timeout stays as EventFilter leaves it.
		 */
		public UnregisterMotionReq() {
			msgId = ProfileMessage.CONTEXT_UNREGISTERMOTION_REQ;
		}
	}

	/**
	 * <p>
	 * Indication message.
	 * </p>
	 */
	public static final class MotionEventNotification extends EventFilter {

		public MotionEventNotification() {
			msgId = ProfileMessage.CONTEXT_MOTIONEVENT_IND;
		}

		public MotionEventNotification(String appType) {
			// Uses the same pattern as EventNotification but with the motion indication id.
			msgId = ProfileMessage.CONTEXT_MOTIONEVENT_IND;
			mEvent = appType;
		}
	}

}
