// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): only the members the project's code calls, doing the plainest working thing.
package com.belviren.core.internal;

/**
 * Where the core reads its prompts, arrays and tones from; a client supplies its own.
 */
public interface ResourceIdProvider {
    enum string {
        core_and, core_car_safereader_hidden_message_body, core_car_sms_message_empty_tts, core_car_tts_LAUNCHAPP_PROMPT_DEMAND, core_car_tts_NO_APPMATCH_DEMAND, core_car_tts_NO_SPOKEN_APPMATCH_DEMAND, core_car_tts_SAFEREADER_MULTI_SMS_FROM_INTRO, core_car_tts_WHICH_CONTACT_DEMAND, core_comma, core_contact_address, core_contact_address_not_found, core_contact_birthday_not_found, core_contact_email, core_contact_email_not_found, core_contact_phone_number, core_contacts_no_match_openquote, core_default_alarm_title, core_dot, core_memo_multiple_found, core_message_none_from_sender, core_message_none_from_sender_spoken, core_message_reading_none, core_message_reading_none_spoken, core_mic_in_use, core_multiple_contacts, core_no_memo_saved, core_no_memo_saved_about, core_no_more_messages_regular, core_no_more_messages_spoken, core_no_more_messages_verbose, core_opening_app, core_phone_in_use, core_readout_multi_message_nocall_shown, core_readout_multi_message_nocall_spoken, core_readout_multi_message_overflow, core_readout_multi_message_shown, core_readout_multi_message_spoken, core_readout_multi_sender, core_readout_multi_sender_command_spoken, core_readout_multi_sender_dm_overflow, core_readout_multi_sender_info_verbose_overflow_spoken, core_readout_multi_sender_info_verbose_spoken, core_readout_multi_sender_overflow, core_readout_multi_sender_overflow_spoken, core_readout_new_messages_for_russian_1, core_readout_new_messages_for_russian_2, core_readout_new_messages_for_russian_3, core_readout_no_match_found_shown, core_readout_no_match_found_spoken, core_readout_single_message, core_readout_single_message_initial_hidden, core_readout_single_message_initial_hidden_nocall, core_readout_single_message_initial_hidden_nocall_spoken, core_readout_single_message_initial_hidden_spoken, core_readout_single_message_initial_nocall_spoken, core_readout_single_message_initial_shown, core_readout_single_message_initial_spoken, core_readout_single_message_next, core_readout_single_message_next_nocall, core_readout_single_message_next_nocall_spoken, core_readout_single_message_next_spoken, core_readout_single_message_nocall, core_readout_single_message_nocall_spoken, core_readout_single_message_spoken, core_single_contact, core_space, core_today, core_tomorrow, core_weather_current, core_weather_date_display, core_weather_default_location, core_weather_general, core_weather_plus_seven, core_weather_with_locatin
    }

    enum array {
        core_weather_phenomenon, core_weather_wind_force, core_weather_wind_direction, core_russian_weekdays
    }

    String getString(string key);

    String getString(string key, Object... args);

    String[] getStringArray(array key);

    int getStartToneResId();

    int getStopToneResId();
}
