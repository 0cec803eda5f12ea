/*
 * Parses JSON messages that arrive from the phone and builds the JSON strings sent back to it,
 * using the envelope helpers inherited from SASVoiceJsonObject. An incoming string enters through
 * handlePhoneResponse, which branches on r_type. It hands the message to one of three private
 * extractors, which branch on d_type, read more_data and then call the listener or the
 * SASVoiceProviderManager and SASVoiceCore singletons. Most outgoing builders wrap a payload in an
 * ACTION or INFO envelope, and the info builders stamp utime from SASVoiceCore.getDialogFieldId().
 * Malformed input is mostly swallowed, so a bad message is dropped instead of thrown.
 */
package com.samsung.accessory.saproviders.sasvoice.util;

import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import com.samsung.accessory.saproviders.sasvoice.ISASVoiceConsumerState;
import com.samsung.accessory.saproviders.sasvoice.SASVoiceCore;
import com.samsung.accessory.saproviders.sasvoice.SASVoiceGenericSet;
import com.samsung.accessory.saproviders.sasvoice.SASVoiceGlobal;
import com.samsung.accessory.saproviders.sasvoice.SASVoicePhoneResponseListener;
import com.samsung.accessory.saproviders.sasvoice.SASVoiceProviderManager;
import com.samsung.svoicedatas.model.BubbleRootModel;
import com.samsung.svoicedatas.model.SystemBubbleRootModel;
import com.samsung.svoicedatas.model.UserBubbleRootModel;
import com.samsung.svoicedatas.model.items.AppState;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SASVoiceJsonManager extends SASVoiceJsonObject implements
		ISASVoiceConsumerState {
	private static final String TAG = SASVoiceJsonManager.class.getSimpleName();

	public SASVoiceJsonManager() {
		// The sender tag "PROVIDER" and this app's version name go into every envelope built by
		// the superclass. The version is looked up once, when the object is constructed.
		super("PROVIDER", getVersionName());
	}

	/**
	 * Reads versionName for this app's own package through the global app context. If the lookup
	 * fails it logs the error and returns the empty string it started with.
	 */
	private static String getVersionName() {
		String v = "";
		try {
			v = SASVoiceGlobal
					.getAppContext()
					.getPackageManager()
					.getPackageInfo(SASVoiceGlobal.getAppContext().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.d(TAG, e.getMessage());
		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
		}
		return v;
	}

	/**
	 * Entry point for one raw message. Text that is not a JSON object, or an object without
	 * r_type, is printed and ignored. An ERROR or unknown r_type is accepted and does nothing.
	 * Example: {"r_type":"ACTION","d_type":"MIC_CLICK_EVENT"} goes to extractDetailAction.
	 */
	public void handlePhoneResponse(String response,
			SASVoicePhoneResponseListener listener) {
		JSONObject responseJSON;
		try {
			responseJSON = new JSONObject(response);

			String r_type;
			try {
				r_type = responseJSON.getString(TYPE_KEY);
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}

			if (TYPE_VALUES.ACTION.equals(r_type)) {
				extractDetailAction(listener, responseJSON);
			} else if (TYPE_VALUES.RESPONSE.equals(r_type)) {
				extractDetailResponse(listener, responseJSON);
			} else if (TYPE_VALUES.INFO.equals(r_type)) {
				extractDetailInfo(responseJSON);
			} else if (TYPE_VALUES.ERROR.equals(r_type)) {
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			return;
		}

	}

	/**
	 * A missing d_type leaves it null, so none of the branches match. For STATE_CHANGE, any
	 * exception, including a missing more_data object, drops the message silently.
	 */
	private void extractDetailInfo(JSONObject responseJSON) {
		String d_type = null;
		try {
			d_type = responseJSON.getString(SASVoiceJsonObject.TYPE_DETAIL_KEY);
		} catch (JSONException e2) {
		}

		if (TYPE_INFO_DETAIL_VALUES.STATE_CHANGE.equals(d_type)) {
			JSONObject detailed_data;
			try {
				detailed_data = responseJSON
						.getJSONObject(SASVoiceJsonObject.DETAILS_KEY);
				AppState as = new AppState();
				as.fromJson(detailed_data);
				// Only BACKGROUND and FOREGROUND change anything, and any other state is ignored.
				// Coming to the foreground also asks for UI focus, but only if the remote side
				// does not hold it already.
				switch (as.getState()) {
				case BACKGROUND:
					SASVoiceProviderManager.getInstance()
							.setIsBVoiceForeground(false);
					break;
				case FOREGROUND:
					SASVoiceProviderManager.getInstance().setIsBVoiceForeground(
							true);
					if (!SASVoiceCore.getInstance().remoteHasUiFocus()) {
						SASVoiceCore.getInstance().requestUiFocus();
					}
					break;
				}

			} catch (Exception e) {
			}
		} else if (TYPE_INFO_DETAIL_VALUES.APP_LIST_INFO.equals(d_type)) {
			// optJSONArray yields null when "data" is absent or is not an array, and that null is
			// passed on unchanged.
			SASVoiceProviderManager.getInstance().saveBVoiceAppData(
					responseJSON.optJSONArray("data"));
		} else if (TYPE_INFO_DETAIL_VALUES.VC_SETTINGS.equals(d_type)) {
			SASVoiceProviderManager.getInstance().saveBVoiceSettings(
					responseJSON.optJSONObject(DETAILS_KEY));
		}
	}

	/**
	 * Only WIDGET_CLICK_EVENT is handled. more_data must be an object with integer uid and index,
	 * or the click is silently dropped. Example: more_data {"uid":7,"index":2} calls
	 * onClickFromChoiceWidget(7, 2).
	 */
	private void extractDetailResponse(SASVoicePhoneResponseListener listener,
			JSONObject responseJSON) {
		String d_type = null;
		JSONObject detailed_data = null;
		try {
			d_type = responseJSON
					.getString(SASVoiceJsonObject.TYPE_DETAIL_KEY);
		} catch (JSONException e) {
		}
		try {
			detailed_data = responseJSON
					.getJSONObject(SASVoiceJsonObject.DETAILS_KEY);
		} catch (JSONException e) {
		}
		if ("WIDGET_CLICK_EVENT".equals(d_type)) {
			if (detailed_data != null) {
				try {
					int uid = detailed_data.getInt(UID_KEY);
					int index = detailed_data.getInt(INDEX_KEY);
					listener.onClickFromChoiceWidget(uid, index);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * more_data is read both as an object and as a string, because SEND_COMMAND uses the text form
	 * and MIC_CLICK_EVENT uses the object form. Each read fails on its own and leaves its variable
	 * null.
	 */
	private void extractDetailAction(SASVoicePhoneResponseListener listener,
			JSONObject responseJSON) {
		String d_type = null;
		String detailed_data_string = null;
		JSONObject detailed_object = null;
		try {
			d_type = responseJSON
					.getString(SASVoiceJsonObject.TYPE_DETAIL_KEY);
		} catch (JSONException e) {
		}
		try {
			detailed_object = responseJSON
					.getJSONObject(SASVoiceJsonObject.DETAILS_KEY);
		} catch (JSONException e) {
		}
		try {
			detailed_data_string = responseJSON
					.getString(SASVoiceJsonObject.DETAILS_KEY);
		} catch (JSONException e) {
		}
		if (TYPE_ACTION_DETAIL_VALUES.SEND_COMMAND.equals(d_type)) {
			// SEND_COMMAND acts only when the listener is a SASVoiceProviderManager. If more_data
			// is present it starts a dialog with that text; otherwise it starts an empty dialog.
			if (listener instanceof SASVoiceProviderManager) {
				if (detailed_data_string != null) {
					((SASVoiceProviderManager) listener)
							.startDialogFlowWithText(detailed_data_string);
				} else {
					((SASVoiceProviderManager) listener).startDialogFlow();
				}
			}
		} else if (TYPE_ACTION_DETAIL_VALUES.MIC_CLICK_EVENT.equals(d_type)) {
			//Check TOS state of VOICE application
			if (detailed_object != null) {
				try {
					String dk = detailed_object.getString("errorState");
					// An errorState of "tos_needed" launches the voice app so the user can accept
					// its terms, and the mic press is skipped. A missing more_data or errorState
					// falls through to micPressEvent.
					if("tos_needed".equals(dk)){
						SASVoiceCore.launchSVoiceToAcceptTos();
						return;
					}
				} catch (JSONException e) {
				}
			}
			listener.micPressEvent();
		}
	}

	// API's for phone
	public String getJSONMessageForWidget(String json) {
		String s;
		try {
			// Valid object JSON is nested as an object under more_data. Otherwise the raw string
			// is stored there instead; for example, "{\"a\":1}" gives more_data {"a":1}, while
			// "hi" gives more_data "hi".
			s = getTypeMoreJSONObject(SASVoiceJsonObject.TYPE_VALUES.ACTION,
					SASVoiceJsonObject.TYPE_ACTION_DETAIL_VALUES.SHOW_WIDGET,
					new JSONObject(json)).toString();
		} catch (JSONException e) {
			s = getTypeMoreJSONObject(SASVoiceJsonObject.TYPE_VALUES.ACTION,
					SASVoiceJsonObject.TYPE_ACTION_DETAIL_VALUES.SHOW_WIDGET,
					json).toString();
		}
		return s;
	}

	/**
	 * Only MESSAGE_TYPE_SYSTEM (0) gives a system bubble, and every other value, not just 1, gives
	 * a user bubble. The result is the bubble model's own JSON, with no envelope.
	 */
	public String getJSONMessageForText(int type, String text) {
		BubbleRootModel brm;
		if (type == MESSAGE_TYPE_SYSTEM)
			brm = new SystemBubbleRootModel();
		else {
			brm = new UserBubbleRootModel();
		}
		brm.setText(text);

		return brm.toJson().toString();
	}

	public String getJSONMessageForIntent(String json) {
		String s;
		try {
			// Same fallback as the widget builder, but here any exception, not only JSONException,
			// triggers the raw-string form.
			s = getTypeMoreJSONObject(SASVoiceJsonObject.TYPE_VALUES.ACTION,
					SASVoiceJsonObject.TYPE_ACTION_DETAIL_VALUES.INTENT,
					new JSONObject(json)).toString();
		} catch (Exception e) {
			s = getTypeMoreJSONObject(SASVoiceJsonObject.TYPE_VALUES.ACTION,
					SASVoiceJsonObject.TYPE_ACTION_DETAIL_VALUES.INTENT, json)
					.toString();
		}

		return s;
	}

	public String getJSONMessageForOpenApp(String json) {
		String s;
		try {
			s = getTypeMoreJSONObject(SASVoiceJsonObject.TYPE_VALUES.ACTION,
					SASVoiceJsonObject.TYPE_ACTION_DETAIL_VALUES.OPEN_APP,
					new JSONObject(json)).toString();
		} catch (Exception e) {
			s = getTypeMoreJSONObject(SASVoiceJsonObject.TYPE_VALUES.ACTION,
					SASVoiceJsonObject.TYPE_ACTION_DETAIL_VALUES.OPEN_APP, json)
					.toString();
		}
		return s;
	}

	/**
	 * Sends INFO/STATE_CHANGE with CORE_STATE. putOpt leaves utime out if the field id is null.
	 */
	public String getJSONMessageForCoreState(String state) {
		JSONObject stateObj = new JSONObject();
		try {
			stateObj.put(
					SASVoiceJsonObject.STATE_CHANGE_KEYS.CORE_STATE, state);
			stateObj.putOpt(SASVoiceJsonObject.FIELDID_STAMP_KEY,
					SASVoiceCore.getDialogFieldId());
		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
		}
		return getInfoJSONMessage(
				SASVoiceJsonObject.TYPE_INFO_DETAIL_VALUES.STATE_CHANGE, stateObj);
	}

	/**
	 * Null arguments are left out, except locale, which falls back to the voice language context.
	 * An exception partway through keeps the keys already added and still sends them. Example:
	 * currentState "IDLE", lang null and locale en_US give more_data with CORE_STATE "IDLE" and
	 * locale "en-US".
	 */
	public String getJSONMessageForGenericCore(String currentState,
			String currentErrorState, String unknownErrorText, String lang,
			String focus, String remoteFocus) {
		JSONObject stateObj = new JSONObject();
		Log.d(TAG, "getJSONMessageForGenericCore(): focus" + focus
				+ " remoteFocus" + remoteFocus);
		try {
			if (currentState != null) {
				stateObj.put(
						SASVoiceJsonObject.STATE_CHANGE_KEYS.CORE_STATE,
						currentState);
			}
			if (currentErrorState != null) {
				stateObj.put(SASVoiceJsonObject.ERROR_KEY,
						currentErrorState);
			}
			
			if(unknownErrorText != null){
				stateObj.put(SASVoiceJsonObject.ERROR_UNKNOWN_KEY, unknownErrorText);
			}

			if (lang != null) {
				stateObj.put(SASVoiceJsonObject.LOCALE_KEY, lang);
			} else {
				stateObj.put(SASVoiceJsonObject.LOCALE_KEY,
						getCurrentAppLocale());
			}

			if (focus != null) {
				stateObj.put(SASVoiceJsonObject.STATE_CHANGE_KEYS.FOCUS_STATE,
						focus);
			}

			if (remoteFocus != null) {
				stateObj.put(
						SASVoiceJsonObject.STATE_CHANGE_KEYS.REMOTE_FOCUS_STATE,
						remoteFocus);
			}

			stateObj.putOpt(SASVoiceJsonObject.FIELDID_STAMP_KEY,
					SASVoiceCore.getDialogFieldId());
		} catch (Exception e) {
		}

		return getInfoJSONMessage(
				SASVoiceJsonObject.TYPE_INFO_DETAIL_VALUES.GENERAL_CORE_INFO,
				stateObj);
	}
	
	/**
	 * Same rules as the core variant, with only the error, locale, unknown-error and utime keys.
	 */
	public String getJSONMessageForGeneric(String lang, String coreError,String unknownErrorText) {
		JSONObject stateObj = new JSONObject();

		try {
			if (coreError != null) {
				stateObj.put(SASVoiceJsonObject.ERROR_KEY, coreError);
			}
	
			if (lang != null) {
				stateObj.put(SASVoiceJsonObject.LOCALE_KEY, lang);
			} else {
				stateObj.put(SASVoiceJsonObject.LOCALE_KEY,
						getCurrentAppLocale());
			}
			
			if(unknownErrorText != null){
				stateObj.put(SASVoiceJsonObject.ERROR_UNKNOWN_KEY, unknownErrorText);
			}
			
			stateObj.putOpt(SASVoiceJsonObject.FIELDID_STAMP_KEY,
					SASVoiceCore.getDialogFieldId());			
		} catch (Exception e) {
		}

		return getInfoJSONMessage(
				SASVoiceJsonObject.TYPE_INFO_DETAIL_VALUES.GENERAL_CORE_INFO,
				stateObj);
	}

	/**
	 * Copies pairs in list order, so a duplicate key keeps the later value. A null list or a
	 * failing put stops the copy, and the pairs added up to that point are still sent.
	 */
	public String getJSONMessageForGeneric(
			ArrayList<SASVoiceGenericSet> list) {
		JSONObject stateObj = new JSONObject();

		try {
			Iterator<SASVoiceGenericSet> it = list.iterator();
			while (it.hasNext()) {
				SASVoiceGenericSet item = it.next();
				stateObj.put(item.getKey(), item.getValue());
			}
		} catch (Exception e) {
		}

		return getInfoJSONMessage(
				SASVoiceJsonObject.TYPE_INFO_DETAIL_VALUES.GENERAL_CORE_INFO,
				stateObj);
	}

	private String getCurrentAppLocale() {
		Resources res = SASVoiceGlobal.getSvLangContext().getResources();
		Configuration conf = res.getConfiguration();
		// Turns Java's underscore form into a hyphenated tag, e.g. en_US becomes en-US. It is read
		// from the voice language context, not from the app context.
		return conf.locale.toString().replace('_', '-');
	}
}
