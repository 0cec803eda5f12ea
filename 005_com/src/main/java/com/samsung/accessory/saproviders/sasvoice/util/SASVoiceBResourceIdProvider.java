/*
 * Supplies the voice core with language-dependent resources: two tone sound ids, plain strings,
 * formatted strings and string arrays. Every text lookup reads from the context returned by
 * SASVoiceGlobal.getSvLangContext() at call time, so the text follows whatever language that
 * context carries when the call is made. Each override tests the requested key against a fixed set
 * of keys and maps it to an entry in this app's R class, often one with the same name. Unmatched
 * keys go to the BResourceIdProvider superclass in getString(key) and getStringArray, while the
 * formatted getString returns null instead. SASVoiceGlobal's language context needs to be
 * available before any string or array is requested, because each lookup uses its result directly.
 */
package com.samsung.accessory.saproviders.sasvoice.util;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.sasvoice.SASVoiceGlobal;
import com.belviren.core.internal.ResourceIdProvider;
import com.belviren.core.internal.associatedservice.BResourceIdProvider;

/**
 * Overrides only the lookups below; every other member of BResourceIdProvider keeps its inherited
 * behaviour. Holds no fields, so results change only with what SASVoiceGlobal returns at the time
 * of the call.
 */
public class SASVoiceBResourceIdProvider extends BResourceIdProvider {

   /**
    * Both tone getters return compile-time constant ids from R.raw and never touch SASVoiceGlobal,
    * so unlike the string lookups they give the same result whatever the current language is.
    */
   @Override
   public int getStartToneResId() {
      return R.raw.new_voice_start_bt;
   }

   /**
    * Returns only the raw resource id; nothing is loaded or played here, and the id is the stop
    * counterpart of the start tone above.
    */
   @Override
   public int getStopToneResId() {
      return R.raw.new_voice_stop_bt;
   }
   /**
    * Resolves strings that take no format arguments. The nested conditional tests the key from top
    * to bottom and the first equal key wins. Eight keys are handled here, and anything else goes
    * to super.getString(key), so the base class supplies the text for every key this app does not
    * override.
    */
   @Override
   public String getString(ResourceIdProvider.string key){
       // core_space is the one key not read from a resource of the same name: it maps to
       // R.string.sasvoice_space. The other seven read the identically named R.string entry, so
       // the enum key and the resource id have to be kept in step when either is renamed. Example:
       // key core_comma yields getSvLangContext().getString(R.string.core_comma) in the current
       // language.
       String s = key.equals(ResourceIdProvider.string.core_space) ? SASVoiceGlobal.getSvLangContext().getString(R.string.sasvoice_space)
               : key.equals(ResourceIdProvider.string.core_comma) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_comma)
               : key.equals(ResourceIdProvider.string.core_dot) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_dot)
               : key.equals(ResourceIdProvider.string.core_and) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_and)
               : key.equals(ResourceIdProvider.string.core_readout_multi_sender_command_spoken) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_readout_multi_sender_command_spoken)
               : key.equals(ResourceIdProvider.string.core_car_sms_message_empty_tts) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_car_sms_message_empty_tts)
               : key.equals(ResourceIdProvider.string.core_mic_in_use) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_mic_in_use)
               : key.equals(ResourceIdProvider.string.core_phone_in_use) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_phone_in_use) : super.getString(key);
       // For matched keys the value is the resource text of the language context; for all other
       // keys it is whatever the superclass returns.
       return s;
   }

   /**
    * Resolves format strings by passing args on to Context.getString(int, Object...), which
    * substitutes them into the resource's placeholders. Keys are compared in order and the first
    * match wins. Unlike the one-argument overload, a key missing from this chain returns null
    * rather than deferring to the superclass, so callers need to handle a null result. core_space
    * again maps to R.string.sasvoice_space rather than a same-named resource.
    */
   @Override
   public String getString(ResourceIdProvider.string key, Object... args) {
       // Two keys choose between resources at run time. core_weather_with_locatin uses the _one
       // variant with only args[0] when getvLanguage() is non-null, args is non-null and the
       // language equals "ko-KR"; otherwise the whole args array goes to the regular resource. The
       // null check comes first, so an unset language falls to the regular resource.
       // core_weather_default_location uses the _old resource when getMotherVoiceVersionCode() is
       // below 11040000, otherwise the current one. Example: language "ko-KR" with args {"Seoul",
       // "sunny"} formats core_weather_with_locatin_one with "Seoul" alone, while the same args
       // under "en-US" format core_weather_with_locatin with both values.
       String s = key.equals(ResourceIdProvider.string.core_weather_with_locatin) ? (SASVoiceGlobal.getvLanguage() != null && args != null && SASVoiceGlobal.getvLanguage().equals("ko-KR") ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_weather_with_locatin_one, args[0]) : SASVoiceGlobal.getSvLangContext().getString(R.string.core_weather_with_locatin, args))
               : key.equals(ResourceIdProvider.string.core_today) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_today, args)
               : key.equals(ResourceIdProvider.string.core_weather_default_location) ? (SASVoiceGlobal.getMotherVoiceVersionCode() < 11040000 ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_weather_default_location_old, args) : SASVoiceGlobal.getSvLangContext().getString(R.string.core_weather_default_location, args))
               : key.equals(ResourceIdProvider.string.core_weather_plus_seven) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_weather_plus_seven, args)
               : key.equals(ResourceIdProvider.string.core_space) ? SASVoiceGlobal.getSvLangContext().getString(R.string.sasvoice_space, args)
               : key.equals(ResourceIdProvider.string.core_tomorrow) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_tomorrow, args)
               : key.equals(ResourceIdProvider.string.core_weather_general) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_weather_general, args)
               : key.equals(ResourceIdProvider.string.core_weather_plus_seven) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_weather_plus_seven, args)
               : key.equals(ResourceIdProvider.string.core_weather_current) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_weather_current, args)
               : key.equals(ResourceIdProvider.string.core_weather_date_display) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_weather_date_display, args)
               : key.equals(ResourceIdProvider.string.core_message_reading_none) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_message_reading_none, args)
               : key.equals(ResourceIdProvider.string.core_message_reading_none_spoken) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_message_reading_none_spoken, args)
               : key.equals(ResourceIdProvider.string.core_car_safereader_hidden_message_body) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_car_safereader_hidden_message_body, args)
               : key.equals(ResourceIdProvider.string.core_car_tts_WHICH_CONTACT_DEMAND) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_car_tts_WHICH_CONTACT_DEMAND, args)
               : key.equals(ResourceIdProvider.string.core_contact_email_not_found) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_contact_email_not_found, args)
               : key.equals(ResourceIdProvider.string.core_contacts_no_match_openquote) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_contacts_no_match_openquote, args)
               : key.equals(ResourceIdProvider.string.core_contact_birthday_not_found) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_contact_birthday_not_found, args)
               : key.equals(ResourceIdProvider.string.core_contact_address_not_found) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_contact_address_not_found, args)
               : key.equals(ResourceIdProvider.string.core_single_contact) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_single_contact, args)
               : key.equals(ResourceIdProvider.string.core_multiple_contacts) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_multiple_contacts, args)
               : key.equals(ResourceIdProvider.string.core_car_tts_NO_SPOKEN_APPMATCH_DEMAND) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_car_tts_NO_SPOKEN_APPMATCH_DEMAND, args)
               : key.equals(ResourceIdProvider.string.core_message_none_from_sender) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_message_none_from_sender, args)
               : key.equals(ResourceIdProvider.string.core_message_none_from_sender_spoken) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_message_none_from_sender_spoken, args)
               : key.equals(ResourceIdProvider.string.core_no_more_messages_verbose) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_no_more_messages_verbose, args)
               : key.equals(ResourceIdProvider.string.core_no_more_messages_regular) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_no_more_messages_regular, args)
               : key.equals(ResourceIdProvider.string.core_no_more_messages_spoken) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_no_more_messages_spoken, args)
               : key.equals(ResourceIdProvider.string.core_readout_no_match_found_shown) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_readout_no_match_found_shown, args)
               : key.equals(ResourceIdProvider.string.core_readout_no_match_found_spoken) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_readout_no_match_found_spoken, args)
               : key.equals(ResourceIdProvider.string.core_readout_single_message_initial_hidden_nocall) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_readout_single_message_initial_hidden_nocall, args)
               : key.equals(ResourceIdProvider.string.core_readout_single_message_initial_hidden_nocall_spoken) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_readout_single_message_initial_hidden_nocall_spoken, args)
               : key.equals(ResourceIdProvider.string.core_readout_single_message_initial_nocall_spoken) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_readout_single_message_initial_nocall_spoken, args)
               : key.equals(ResourceIdProvider.string.core_readout_single_message_next_nocall) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_readout_single_message_next_nocall, args)
               : key.equals(ResourceIdProvider.string.core_readout_single_message_next_nocall_spoken) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_readout_single_message_next_nocall_spoken, args)
               : key.equals(ResourceIdProvider.string.core_readout_single_message_nocall) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_readout_single_message_nocall, args)
               : key.equals(ResourceIdProvider.string.core_readout_single_message_nocall_spoken) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_readout_single_message_nocall_spoken, args)
               : key.equals(ResourceIdProvider.string.core_readout_multi_message_nocall_shown) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_readout_multi_message_nocall_shown, args)
               : key.equals(ResourceIdProvider.string.core_readout_multi_message_nocall_spoken) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_readout_multi_message_nocall_spoken, args)
               : key.equals(ResourceIdProvider.string.core_readout_new_messages_for_russian_1) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_readout_new_messages_for_russian_1, args)
               : key.equals(ResourceIdProvider.string.core_readout_new_messages_for_russian_2) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_readout_new_messages_for_russian_2, args)
               : key.equals(ResourceIdProvider.string.core_readout_new_messages_for_russian_3) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_readout_new_messages_for_russian_3, args)
               : key.equals(ResourceIdProvider.string.core_readout_single_message_initial_hidden) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_readout_single_message_initial_hidden, args)
               : key.equals(ResourceIdProvider.string.core_readout_single_message_initial_hidden_spoken) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_readout_single_message_initial_hidden_spoken, args)
               : key.equals(ResourceIdProvider.string.core_readout_single_message_initial_shown) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_readout_single_message_initial_shown, args)
               : key.equals(ResourceIdProvider.string.core_readout_single_message_initial_spoken) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_readout_single_message_initial_spoken, args)
               : key.equals(ResourceIdProvider.string.core_readout_single_message_next) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_readout_single_message_next, args)
               : key.equals(ResourceIdProvider.string.core_readout_single_message_next_spoken) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_readout_single_message_next_spoken, args)
               : key.equals(ResourceIdProvider.string.core_readout_single_message) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_readout_single_message, args)
               : key.equals(ResourceIdProvider.string.core_readout_single_message_spoken) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_readout_single_message_spoken, args)
               : key.equals(ResourceIdProvider.string.core_car_tts_SAFEREADER_MULTI_SMS_FROM_INTRO) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_car_tts_SAFEREADER_MULTI_SMS_FROM_INTRO, args)
               : key.equals(ResourceIdProvider.string.core_readout_multi_message_shown) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_readout_multi_message_shown, args)
               : key.equals(ResourceIdProvider.string.core_readout_multi_message_spoken) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_readout_multi_message_spoken, args)
               : key.equals(ResourceIdProvider.string.core_readout_multi_message_overflow) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_readout_multi_message_overflow, args)
               : key.equals(ResourceIdProvider.string.core_readout_multi_sender) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_readout_multi_sender, args)
               : key.equals(ResourceIdProvider.string.core_readout_multi_sender_info_verbose_spoken) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_readout_multi_sender_info_verbose_spoken, args)
               : key.equals(ResourceIdProvider.string.core_readout_multi_sender_info_verbose_overflow_spoken) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_readout_multi_sender_info_verbose_overflow_spoken, args)
               : key.equals(ResourceIdProvider.string.core_readout_multi_sender_command_spoken) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_readout_multi_sender_command_spoken, args)
               : key.equals(ResourceIdProvider.string.core_readout_multi_sender_dm_overflow) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_readout_multi_sender_dm_overflow, args)
               : key.equals(ResourceIdProvider.string.core_readout_multi_sender_overflow_spoken) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_readout_multi_sender_overflow_spoken, args)
               : key.equals(ResourceIdProvider.string.core_readout_multi_sender_overflow) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_readout_multi_sender_overflow, args)
               : key.equals(ResourceIdProvider.string.core_contact_phone_number) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_contact_phone_number, args)
               : key.equals(ResourceIdProvider.string.core_contact_email) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_contact_email, args)
               : key.equals(ResourceIdProvider.string.core_contact_address) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_contact_address, args)
               : key.equals(ResourceIdProvider.string.core_opening_app) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_opening_app, args)
               : key.equals(ResourceIdProvider.string.core_memo_multiple_found) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_memo_multiple_found, args)
               : key.equals(ResourceIdProvider.string.core_no_memo_saved) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_no_memo_saved, args)
               : key.equals(ResourceIdProvider.string.core_no_memo_saved_about) ? SASVoiceGlobal.getSvLangContext().getString(R.string.core_no_memo_saved_about, args) : null;
       // null here means the key matched none of the branches above; no superclass fallback is
       // tried.
       return s;
   }
   /**
    * Resolves string arrays from the language context's Resources. Four enum keys are mapped here
    * and the rest come from the superclass.
    */
   @Override
   public String[] getStringArray(ResourceIdProvider.array key){
       String[] s;
       // Switching on an enum key throws NullPointerException for a null key before any resource
       // is read.
       switch(key){
           // The three weather keys read arrays whose names drop the core_ prefix, for example
           // core_weather_phenomenon reads R.array.weather_phenomenon, so the resource file uses
           // the shorter names.
           case core_weather_phenomenon:
              s = SASVoiceGlobal.getSvLangContext().getResources().getStringArray(R.array.weather_phenomenon);
              break;
           case core_weather_wind_force:
              s = SASVoiceGlobal.getSvLangContext().getResources().getStringArray(R.array.weather_wind_force);
              break;
           case core_weather_wind_direction:
              s = SASVoiceGlobal.getSvLangContext().getResources().getStringArray(R.array.weather_wind_direction);
              break;
           // Unlike the weather keys, this array keeps the same name as its enum key.
           case core_russian_weekdays:
              s = SASVoiceGlobal.getSvLangContext().getResources().getStringArray(R.array.core_russian_weekdays);
              break;
           // Every enum constant not listed above falls through to the base provider, so adding a
           // case here overrides the inherited array for that key.
           default:
               s = super.getStringArray(key);
       }
       return s;
   }
}
