/*
 * Mirrors a fixed table of settings from an application content provider into the local Settings
 * store. initSettings reads each value through ApplicationQueryManager at SETTINGS/<name> and
 * converts it by the entry's type in setValue. First-run-only entries are copied once; the rest
 * are copied on every call and kept live by a ContentObserver that re-copies on change. The
 * observers live in the static Setting objects, so they are process-wide state. A repeated
 * initSettings replaces them, and uninitSettings unregisters them through the ContentResolver of
 * the Context passed in.
 */
package com.belviren.midas.samsungutils.configuration;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.belviren.core.internal.associatedservice.ApplicationQueryManager;
import com.belviren.core.internal.settings.Settings;

public final class SettingsInitializer {
    /**
     * The third argument marks first-run-only entries, which are never observed. Each name is both
     * the local Settings key and the last segment of the provider path. appstate.first_run.calypso
     * is itself first-run-only, so on first run its freshly written false may be replaced by the
     * provider's value.
     */
    private static final Setting[] SETTINGS = {new Setting("language", TYPE.STRING, false), new Setting("car_safereader_read_message", TYPE.BOOLEAN, false), new Setting("location_enabled", TYPE.BOOLEAN, false), new Setting("custom_tone_encoding", TYPE.STRING, true), new Setting("calendar.default_calendar_key", TYPE.STRING, true), new Setting("dm.username", TYPE.STRING, true), new Setting("FORCE_NON_DM", TYPE.BOOLEAN, true), new Setting("auto_dial", TYPE.STRING, true), new Setting("auto_endpointing", TYPE.BOOLEAN, true), new Setting("CARRIER", TYPE.STRING, true), new Setting("CARRIER_COUNTRY", TYPE.STRING, true), new Setting("SERVER_NAME", TYPE.STRING, true), new Setting("SERVICES_HOST_NAME", TYPE.STRING, true), new Setting("https.asr_enabled", TYPE.BOOLEAN, true), new Setting("https.hello_enabled", TYPE.BOOLEAN, true), new Setting("https.lmtt_enabled", TYPE.BOOLEAN, true), new Setting("https.log_enabled", TYPE.BOOLEAN, true), new Setting("https.tts_enabled", TYPE.BOOLEAN, true), new Setting("https.vcs_enabled", TYPE.BOOLEAN, true), new Setting("https.rollout_groupid", TYPE.INTEGER, true), new Setting("https.rollout_percentage", TYPE.INTEGER, true), new Setting("calendar.app_package", TYPE.STRING, true), new Setting("calendar.preference_filename", TYPE.STRING, true), new Setting("new_contact_match_algo", TYPE.BOOLEAN, true), new Setting("processing_tone_fadeout_period", TYPE.INTEGER, true), new Setting("profanity_filter", TYPE.BOOLEAN, false), new Setting("tos_accepted", TYPE.BOOLEAN, false), new Setting("tos_accepted_date", TYPE.STRING, false), new Setting("tos_accepted_version", TYPE.INTEGER, false), new Setting("iux_complete", TYPE.BOOLEAN, false), new Setting("samsung_disclaimer_accepted", TYPE.BOOLEAN, false), new Setting("car_iux_tts_cacheing_required", TYPE.BOOLEAN, true), new Setting("tts_local_tts_fallback_engine", TYPE.STRING, true), new Setting("tts_local_ignore_use_speech_rate", TYPE.BOOLEAN, true), new Setting("tts_local_required_engine", TYPE.BOOLEAN, true), new Setting("use_audiotrack_tone_player", TYPE.BOOLEAN, true), new Setting("use_default_phone", TYPE.BOOLEAN, true), new Setting("use_hidden_calendars", TYPE.BOOLEAN, true), new Setting("use_mediasync_tone_approach", TYPE.BOOLEAN, true), new Setting("use_network_tts", TYPE.BOOLEAN, true), new Setting("use_non_j_audio_sources", TYPE.BOOLEAN, true), new Setting("validate_launch_intent_version", TYPE.BOOLEAN, true), new Setting("vcs.timeout.ms", TYPE.INTEGER, true), new Setting("weather_use_vp_location", TYPE.STRING, true), new Setting("auto_punctuation", TYPE.BOOLEAN, true), new Setting("uuid", TYPE.STRING, false), new Setting("zip_timestamp_", TYPE.STRING, true), new Setting("asr.manager", TYPE.BOOLEAN, true), new Setting("asr.http.keep_alive", TYPE.BOOLEAN, true), new Setting("asr.http.timeout.connect_ms", TYPE.INTEGER, true), new Setting("asr.http.timeout.read_ms", TYPE.INTEGER, true), new Setting("stats.enable", TYPE.BOOLEAN, true), new Setting("acceptedtext.enable", TYPE.BOOLEAN, true), new Setting("activitylog.enable", TYPE.BOOLEAN, true), new Setting("appstate.first_run.calypso", TYPE.BOOLEAN, true), new Setting("DEVICE_MODEL", TYPE.STRING, true), new Setting("dynamic_config_disabled", TYPE.BOOLEAN, true), new Setting("endpoint.time.speech.long", TYPE.INTEGER, true), new Setting("endpoint.time.speech.long.msg", TYPE.INTEGER, true), new Setting("endpoint.time.speech.medium", TYPE.INTEGER, true), new Setting("endpoint.time.speech.short", TYPE.INTEGER, true), new Setting("endpoint.time_withoutspeech", TYPE.INTEGER, true), new Setting("endpoint.time_withspeech", TYPE.INTEGER, true), new Setting("hello_request_complete", TYPE.BOOLEAN, true), new Setting("max_audio_time", TYPE.INTEGER, true), new Setting("nothing_recognized_reprompt.count", TYPE.STRING, true), new Setting("nothing_recognized_reprompt.max_value", TYPE.STRING, true), new Setting("SERVER_RESONSE_FILE", TYPE.STRING, true), new Setting("SERVER_RESONSE_LOGGGING", TYPE.STRING, true), new Setting("speex.complexity", TYPE.INTEGER, true), new Setting("speex.quality", TYPE.INTEGER, true), new Setting("speex.variable_bitrate", TYPE.INTEGER, true), new Setting("speex.voice_activity_detection", TYPE.INTEGER, true)};
    private static final String TAG = SettingsInitializer.class.getSimpleName();

    /**
     * Chooses the parser setValue applies to the provider's string; STRING is also the fallback
     * branch.
     */
    private enum TYPE {
        BOOLEAN,
        INTEGER,
        LONG,
        FLOAT,
        STRING
    }

    private SettingsInitializer() {
    }

    public static void initSettings(final Context context, String applicationContentProviderBase) {
        // The flag is read with a default of true and cleared before any copying, so only the
        // first call on a fresh store takes the first-run branch, even if that call fails partway.
        boolean firstRun = Settings.getBoolean("appstate.first_run.calypso", true);
        Settings.setBoolean("appstate.first_run.calypso", false);
        initializeProviderSpecificSettings();
        // One query manager is made per call and captured by every observer made in this call, so
        // later onChange callbacks query the base passed here.
        final ApplicationQueryManager applicationQueryManager = new ApplicationQueryManager(context, applicationContentProviderBase);
        for (final Setting setting : SETTINGS) {
            // Three cases: on first run, first-run-only entries are copied once without an
            // observer; other entries are copied and observed on every call; first-run-only
            // entries are skipped on later runs.
            if (firstRun && setting.firstRunInitOnly) {
                Log.d(TAG, "First run initializes " + setting.name);
                setValue(setting.name, applicationQueryManager.getValue(setting.contentProviderPath), setting.type);
            } else if (!setting.firstRunInitOnly) {
                Log.d(TAG, "Initializing " + setting.name + " and adding content observer.");
                setValue(setting.name, applicationQueryManager.getValue(setting.contentProviderPath), setting.type);
                // Dropping the observer from a previous call keeps repeated initSettings calls
                // from stacking several observers, and several re-copies, on one setting.
                if (setting.contentObserver != null) {
                    context.getContentResolver().unregisterContentObserver(setting.contentObserver);
                }
                // For a base B and the setting language this gives B/SETTINGS/language; a null
                // base becomes the text null through String.valueOf.
                Uri path = Uri.parse(String.valueOf(applicationContentProviderBase) + "/" + setting.contentProviderPath);
                // The Handler on the main looper makes onChange run on the main thread; it ignores
                // what changed and re-reads the whole value from the provider.
                setting.contentObserver = new ContentObserver(new Handler(context.getMainLooper())) {
                    public void onChange(boolean selfChange) {
                        SettingsInitializer.setValue(setting.name, applicationQueryManager.getValue(setting.contentProviderPath), setting.type);
                        super.onChange(selfChange);
                    }
                };
                // Passing true also fires for changes to URIs below this path.
                context.getContentResolver().registerContentObserver(path, true, setting.contentObserver);
            } else {
                Log.d(TAG, "Setting " + setting.name + " is skipped since it's updated on the first run only.");
            }
        }
    }

    private static void initializeProviderSpecificSettings() {
        // Writes the current use_voice_prompt value back with a default of true, so an unset
        // preference becomes a stored true and an existing one is kept.
        Settings.setBoolean("use_voice_prompt", Settings.getBoolean("use_voice_prompt", true));
    }

    /**
     * Observers are set to null after unregistering so a later initSettings does not unregister
     * them again; first-run-only entries never hold one.
     */
    public static void uninitSettings(Context context) {
        for (Setting setting : SETTINGS) {
            if (setting.contentObserver != null) {
                context.getContentResolver().unregisterContentObserver(setting.contentObserver);
                setting.contentObserver = null;
            }
        }
    }

    private static void setValue(String name, String value, TYPE type) {
        Log.d(TAG, "Copying value for " + name + ": Value: " + value + " Type: " + type.name());
        // Null, empty or the literal text null leaves the local value unchanged instead of
        // clearing it.
        if (value == null || "null".equals(value) || value.length() <= 0) {
            Log.d(TAG, "Failed to update from master " + name);
            return;
        }
        try {
            switch (type) {
                case BOOLEAN:
                    // Boolean.valueOf never throws: any text other than true, in any letter case,
                    // stores false, so 1 becomes false.
                    Settings.setBoolean(name, Boolean.valueOf(value).booleanValue());
                    return;
                case INTEGER:
                    // Text such as 2.5, or 3000000000, which exceeds the int range, throws
                    // NumberFormatException, which is logged below and leaves the stored value as
                    // it was.
                    Settings.setInt(name, Integer.valueOf(value).intValue());
                    return;
                case LONG:
                    Settings.setLong(name, Long.valueOf(value).longValue());
                    return;
                case FLOAT:
                    Settings.setFloat(name, Float.valueOf(value).floatValue());
                    return;
                default:
                    Settings.setString(name, value);
                    return;
            }
        } catch (NumberFormatException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    private static class Setting {
        private final TYPE type;
        private final String contentProviderPath;
        private final boolean firstRunInitOnly;
        private final String name;
        /**
         * Non-null only while an observer for this entry is registered; set by initSettings and
         * cleared by uninitSettings.
         */
        private ContentObserver contentObserver;

        public Setting(String name, TYPE type, boolean firstRunInitOnly) {
            this.name = name;
            this.contentProviderPath = "SETTINGS/" + name;
            this.type = type;
            this.firstRunInitOnly = firstRunInitOnly;
        }
    }
}
