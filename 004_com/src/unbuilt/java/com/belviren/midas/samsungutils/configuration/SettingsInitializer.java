/*
 * Copies a fixed list of settings from another app's content provider into the local Settings
 * store and keeps most of them in sync. initSettings reads and clears a stored first-run flag,
 * then fetches each entry's value through ApplicationQueryManager at "SETTINGS/<name>" and hands
 * it to setValue, which parses it by the entry's TYPE. Entries not marked first-run-only also get
 * a ContentObserver that repeats the copy on every change. The observers live in the static
 * SETTINGS entries, so uninitSettings removes whatever the last initSettings registered.
 */
package com.belviren.midas.samsungutils.configuration;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.belviren.core.internal.associatedservice.ApplicationQueryManager;
import com.belviren.core.internal.settings.Settings;

/**
 * Helper class to initialize settings, and observe changes.
 * 
 */
public final class SettingsInitializer {
	private static final String TAG = SettingsInitializer.class.getSimpleName();

	/**
	 * This table is process-wide shared state. Entries are fixed except for their contentObserver
	 * field, which initSettings and uninitSettings read and replace.
	 */
	private static final Setting[] SETTINGS = { 
		// non first-run settings
		new Setting("language", TYPE.STRING, false),
		new Setting("audiofilelog_enabled", TYPE.BOOLEAN, false),
		new Setting("phrasespot_waveformlogging_enabled", TYPE.BOOLEAN, false),
		new Setting("driving_mode_audio_files", TYPE.BOOLEAN, false),
		new Setting("car_safereader_read_message", TYPE.BOOLEAN, false),
		new Setting("location_enabled", TYPE.BOOLEAN, false),
		new Setting("driving_mode_audio_files", TYPE.BOOLEAN, false),
		new Setting("custom_tone_encoding", TYPE.STRING, false),
		new Setting("calendar.default_calendar_key", TYPE.STRING, false),
		new Setting("dm.username", TYPE.STRING, false),
		new Setting("FORCE_NON_DM", TYPE.BOOLEAN, false),
		new Setting("use_voice_prompt_confirm_with_user", TYPE.BOOLEAN, false),
		new Setting("contacts.use_other_names", TYPE.BOOLEAN, false),
		new Setting("auto_dial", TYPE.STRING, false),
		new Setting("auto_endpointing", TYPE.BOOLEAN, false),
		new Setting("CARRIER", TYPE.STRING, false),
		new Setting("CARRIER_COUNTRY", TYPE.STRING, false),
		new Setting("SERVER_NAME", TYPE.STRING, false),
		new Setting("SERVICES_HOST_NAME", TYPE.STRING, false),
		new Setting("EVENTLOG_HOST_NAME", TYPE.STRING, false),
		new Setting("HELLO_HOST_NAME", TYPE.STRING, false),
		new Setting("LMTT_HOST_NAME", TYPE.STRING, false),
		
		new Setting("https.asr_enabled", TYPE.BOOLEAN, false),
		new Setting("https.hello_enabled", TYPE.BOOLEAN, false),
		new Setting("https.lmtt_enabled", TYPE.BOOLEAN, false),
		new Setting("https.log_enabled", TYPE.BOOLEAN, false),
		new Setting("https.tts_enabled", TYPE.BOOLEAN, false),
		new Setting("https.vcs_enabled", TYPE.BOOLEAN, false),
		new Setting("https.rollout_groupid", TYPE.INTEGER, false),
		new Setting("https.rollout_percentage", TYPE.INTEGER, false),
		new Setting("calendar.app_package", TYPE.STRING, false),
		new Setting("calendar.preference_filename", TYPE.STRING, false),
		new Setting("new_contact_match_algo", TYPE.BOOLEAN, false),
		new Setting("processing_tone_fadeout_period", TYPE.INTEGER, false),

		new Setting("profanity_filter", TYPE.BOOLEAN, false),
		
		new Setting("tos_accepted", TYPE.BOOLEAN, false),
		new Setting("tos_accepted_date", TYPE.STRING, false),
		new Setting("tos_accepted_version", TYPE.INTEGER, false),
		new Setting("iux_complete", TYPE.BOOLEAN, false),
		new Setting("samsung_disclaimer_accepted", TYPE.BOOLEAN, false),
		new Setting("car_iux_tts_cacheing_required", TYPE.BOOLEAN, false),

		new Setting("tts_local_tts_fallback_engine", TYPE.STRING, false),

		new Setting("tts_local_ignore_use_speech_rate", TYPE.BOOLEAN, false),
		new Setting("tts_local_required_engine", TYPE.BOOLEAN, false),
		new Setting("use_audiotrack_tone_player", TYPE.BOOLEAN, false),
		new Setting("use_default_phone", TYPE.BOOLEAN, false),
		new Setting("use_hidden_calendars", TYPE.BOOLEAN, false),
		new Setting("use_mediasync_tone_approach", TYPE.BOOLEAN, false),
		new Setting("use_network_tts", TYPE.BOOLEAN, false),
		new Setting("use_non_j_audio_sources", TYPE.BOOLEAN, false),
		new Setting("validate_launch_intent_version", TYPE.BOOLEAN, false),
		new Setting("vcs.timeout.ms", TYPE.INTEGER, false),
		new Setting("weather_use_vp_location", TYPE.STRING, false),
		new Setting("use_voice_prompt", TYPE.BOOLEAN, false),
		new Setting("auto_punctuation", TYPE.BOOLEAN, false),

		new Setting("uuid", TYPE.STRING, false),
		new Setting("zip_timestamp_", TYPE.STRING, false),
		new Setting("asr.manager", TYPE.BOOLEAN, false),
		new Setting("asr.http.keep_alive", TYPE.BOOLEAN, false),
		new Setting("asr.http.timeout.connect_ms", TYPE.INTEGER, false),
		new Setting("asr.http.timeout.read_ms", TYPE.INTEGER, false),
		new Setting("stats.enable", TYPE.BOOLEAN, false),
		new Setting("acceptedtext.enable", TYPE.BOOLEAN, false),
		new Setting("activitylog.enable", TYPE.BOOLEAN, false),
		
		// first run only settings
		new Setting("appstate.first_run.calypso", TYPE.BOOLEAN, true),
		new Setting("DEVICE_MODEL", TYPE.STRING, true),
		new Setting("dynamic_config_disabled", TYPE.BOOLEAN, true),
		new Setting("endpoint.time.speech.long", TYPE.INTEGER, true),
		new Setting("endpoint.time.speech.long.msg", TYPE.INTEGER, true),
		new Setting("endpoint.time.speech.medium", TYPE.INTEGER, true),
		new Setting("endpoint.time.speech.short", TYPE.INTEGER, true),
		new Setting("endpoint.time_withoutspeech", TYPE.INTEGER, true),
		new Setting("endpoint.time_withspeech", TYPE.INTEGER, true),
		new Setting("hello_request_complete", TYPE.BOOLEAN, true),
		new Setting("max_audio_time", TYPE.INTEGER, true),
		new Setting("nothing_recognized_reprompt.count", TYPE.STRING, true),
		new Setting("nothing_recognized_reprompt.max_value",
				TYPE.STRING, true),
		 new Setting("SERVER_RESONSE_FILE", TYPE.STRING, true),
		new Setting("SERVER_RESONSE_LOGGGING", TYPE.STRING, true),
		new Setting("speex.complexity", TYPE.INTEGER, true),
		new Setting("speex.quality", TYPE.INTEGER, true),
		new Setting("speex.variable_bitrate", TYPE.INTEGER, true),
		new Setting("speex.voice_activity_detection", TYPE.INTEGER, true) };

	/**
	 * Selects which parser and Settings setter setValue uses for an entry's value.
	 */
	private enum TYPE {
		BOOLEAN, INTEGER, LONG, FLOAT, STRING
	};

	private SettingsInitializer() {
		// do nothing
	}

	/**
	 * Perform a provider query for each setting, set it to the appropriate
	 * value, and register a content observer to listen for changes.
	 * 
	 * @param context
	 *            The context owning this app.
	 * @param applicationContentProviderBase
	 *            The base content provider URI for querying and observing
	 *            updates.
	 */
	public static void initSettings(final Context context,
			String applicationContentProviderBase) {
		// determine if this is first run
		final boolean firstRun = Settings.getBoolean(
				"appstate.first_run.calypso", true);
		// The flag defaults to true when never stored, so the first call on a fresh install sees
		// true. It is cleared before the loop, but "appstate.first_run.calypso" is itself a
		// first-run-only entry, so the provider's value copied in the loop can set it again.
		Settings.setBoolean("appstate.first_run.calypso", false);

		// One query manager serves both the initial copies and every observer created below, which
		// keep it reachable through their closures.
		final ApplicationQueryManager applicationQueryManager = new ApplicationQueryManager(
				context, applicationContentProviderBase);

		for (final Setting setting : SETTINGS) {
			// There are three cases. On the first run, first-run-only entries are copied without
			// an observer. Regular entries are copied and observed on every call. On later calls,
			// first-run-only entries are only logged.
			if (firstRun && setting.firstRunInitOnly) {
				Log.d(TAG, "First run initializes " + setting.name);
				setValue(setting.name, applicationQueryManager
						.getValue(setting.contentProviderPath), setting.type);
			} else if (!setting.firstRunInitOnly) {
				Log.d(TAG, "Initializing " + setting.name
						+ " and adding content observer.");
				setValue(setting.name, applicationQueryManager
						.getValue(setting.contentProviderPath), setting.type);

				// An entry may still hold an observer from an earlier initSettings. Unregistering
				// it first keeps repeat calls from leaving two live observers for one setting.
				if (setting.contentObserver != null) {
					context.getContentResolver().unregisterContentObserver(
							setting.contentObserver);
				}

				final Uri uri = Uri.parse(applicationContentProviderBase
						+ "/" + setting.contentProviderPath);
				// The handler ties onChange to the main looper, so the provider query inside
				// onChange runs on the main thread.
				setting.contentObserver = new ContentObserver(new Handler(
						context.getMainLooper())) {
					@Override
					public void onChange(boolean selfChange) {
						setValue(setting.name, applicationQueryManager
								.getValue(setting.contentProviderPath),
								setting.type);
						super.onChange(selfChange);
					}
				};
				// Passing true also delivers changes for URIs below this one.
				context.getContentResolver().registerContentObserver(uri, true,
						setting.contentObserver);
			} else {
				Log.d(TAG, "Setting " + setting.name
						+ " is skipped since it's updated on the first run only.");
			}
		}
	}

	/**
	 * Unregister content observers.
	 * 
	 * @param context
	 *            The context owning this app.
	 */
	public static void uninitSettings(final Context context) {
		// Clearing the field means a second uninitSettings call, or a later initSettings, finds
		// nothing left to unregister.
		for (Setting setting : SETTINGS) {
			if (setting.contentObserver != null) {
				context.getContentResolver().unregisterContentObserver(
						setting.contentObserver);
				setting.contentObserver = null;
			}
		}
	}

	/**
	 * The name is both the local Settings key and the tail of the provider path. contentObserver
	 * is the only mutable field: initSettings writes it and uninitSettings clears it.
	 */
	private static class Setting {

		private final String name;
		private final TYPE type;
		private final String contentProviderPath;
		private final boolean firstRunInitOnly;
		private ContentObserver contentObserver;

		public Setting(String name, TYPE type, boolean firstRunInitOnly) {
			this.name = name;
			// For example, "language" maps to "SETTINGS/language".
			this.contentProviderPath = "SETTINGS/" + name;
			this.type = type;
			this.firstRunInitOnly = firstRunInitOnly;
		}
	}

	/**
	 * Writes value into Settings under name, parsed according to type. A null or empty value
	 * leaves the stored setting untouched and is only logged.
	 */
	private static void setValue(String name, String value, TYPE type) {
		Log.d(TAG, "Copying value for " + name + ": Value: " + value
				+ " Type: " + type.name());

		if (value != null && value.length() > 0) {
			try {
				switch (type) {
				case BOOLEAN:
					// Boolean.valueOf gives true only for "true" in any letter case, so "1" or
					// "yes" store false.
					Settings.setBoolean(name, Boolean.valueOf(value));
					break;
				case INTEGER:
					// A non-numeric value such as "abc" throws NumberFormatException, caught
					// below, so the stored setting keeps its previous value.
					Settings.setInt(name, Integer.valueOf(value));
					break;
				case LONG:
					Settings.setLong(name, Long.valueOf(value));
					break;
				case FLOAT:
					Settings.setFloat(name, Float.valueOf(value));
					break;
				case STRING:
				// STRING, and any type without its own branch, stores the raw text.
				default:
					Settings.setString(name, value);
				}
			} catch (NumberFormatException ex) {
				// Parse failures are logged and swallowed, so initSettings carries on with the
				// next entry.
				Log.e(TAG, ex.getMessage());
			}
		} else {
			Log.d(TAG, "Failed to update from master " + name);
		}
	}
}
