/*
 * Holds a fixed set of Vocon language constants and builds regular-expression strings for
 * acoustic-model and clc data file names in one language. A caller builds a pattern with
 * acousticModelPattern or clcFilePattern, matches a file name against it, and reads the captured
 * pieces back through the getters. The getters only index groups of the Matcher they are given.
 */
package com.ixnotec.dragon.toolkit.vocon;

import java.util.regex.Matcher;

class VoconLanguages {

   /**
    * Each constant pairs a three-letter lowercase code with a descriptive name.
    */
   public static final VoconLanguage EUROPEAN_FRENCH = new VoconLanguage("frf", "European French");
   public static final VoconLanguage CANADIAN_FRENCH = new VoconLanguage("frc", "Canadian French");
   public static final VoconLanguage FINNISH = new VoconLanguage("fif", "Finnish");
   public static final VoconLanguage BRITISH_ENGLISH = new VoconLanguage("eng", "British English");
   public static final VoconLanguage AUSTRALIAN_ENGLISH = new VoconLanguage("ena", "Australian English");
   public static final VoconLanguage UNITED_STATES_ENGLISH = new VoconLanguage("enu","United States English");
   public static final VoconLanguage JAPANESE = new VoconLanguage("jpj","Japanese");
   public static final VoconLanguage KOREAN = new VoconLanguage("kok","Korean");
   public static final VoconLanguage EUROPEAN_SPANISH = new VoconLanguage("spe", "European Spanish");
   public static final VoconLanguage MEXICAN_SPANISH = new VoconLanguage("spm", "Spanish Mexico");
   public static final VoconLanguage US_SPANISH = new VoconLanguage("spu", "US Spanish");
   public static final VoconLanguage SWEDISH = new VoconLanguage("sws", "Swedish");
   public static final VoconLanguage RUSSIAN = new VoconLanguage("rur", "Russian");
   public static final VoconLanguage EUROPEAN_PORTUGUESE = new VoconLanguage("ptp", "European Portuguese");
   public static final VoconLanguage BRAZILIAN_PORTUGUESE = new VoconLanguage("ptb", "Brazilian Portuguese");
   public static final VoconLanguage POLISH =new VoconLanguage("plp", "Polish");
   public static final VoconLanguage GERMAN = new VoconLanguage("ged", "German");
   public static final VoconLanguage DUTCH = new VoconLanguage("dun", "Dutch");
   public static final VoconLanguage CANTONESE_SIMPLIFIED = new VoconLanguage("cac", "Cantonese Simplified");
   public static final VoconLanguage CANTONESE_TRADITIONAL = new VoconLanguage("cah", "Cantonese Traditional");
   public static final VoconLanguage MANDARIN_TRADITIONAL = new VoconLanguage("mnt", "Mandarin Traditional");
   public static final VoconLanguage MANDARIN_SIMPLIFIED = new VoconLanguage("mnc", "Mandarin Simplified");
   public static final VoconLanguage UKRAINIAN = new VoconLanguage("uku", "Ukrainian");
   public static final VoconLanguage DANISH = new VoconLanguage("dad", "Danish");
   public static final VoconLanguage NORWEGIAN = new VoconLanguage("non", "Norwegian");
   public static final VoconLanguage ITALIAN = new VoconLanguage("iti", "Italian");
   public static final VoconLanguage GREEK = new VoconLanguage("grg", "Greek"); 
   public static final VoconLanguage TURKISH = new VoconLanguage("trt", "Turkish");

   /**
    * Lists each of the 28 constants exactly once, in an order different from their declaration
    * order.
    */
   public static final VoconLanguage[] ALL_LANGUAGES = {CANTONESE_TRADITIONAL,
      EUROPEAN_FRENCH, FINNISH, BRITISH_ENGLISH, AUSTRALIAN_ENGLISH, JAPANESE, SWEDISH, RUSSIAN,
      EUROPEAN_PORTUGUESE, POLISH, GERMAN, DUTCH, MANDARIN_TRADITIONAL, CANADIAN_FRENCH, 
      US_SPANISH,UNITED_STATES_ENGLISH,EUROPEAN_SPANISH,MEXICAN_SPANISH,BRAZILIAN_PORTUGUESE,
      UKRAINIAN,CANTONESE_SIMPLIFIED, DANISH, NORWEGIAN, ITALIAN, MANDARIN_SIMPLIFIED, GREEK, KOREAN, TURKISH};

   static String acousticModelPattern(String language, int sizeKb) {
      // Language and sizeKb are inserted verbatim. For example, ("enu", 3200) gives
      // acmod(\d+)_3200_enu_([a-z]+)_([a-z]+)_f(\d+)(.*)\.dat, which matches
      // acmod5_3200_enu_gen_car_f16_x.dat with groups "5", "gen", "car", "16" and "_x".
      return "acmod(\\d+)_~size_kb~_~language~_([a-z]+)_([a-z]+)_f(\\d+)(.*)\\.dat"
            .replace("~language~", language)
            .replace("~size_kb~", String.valueOf(sizeKb));
   }

   static String clcFilePattern(String language, String domain){
      // ("enu", "dict") gives clc_enu_dict(.*)\.dat; its only group is the suffix, so
      // clc_enu_dict_v2.dat yields group 1 "_v2".
      return "clc_~language~_~domain~(.*)\\.dat".replace("~language~", language).replace("~domain~", domain);
   }

   static String getDomain(Matcher filePatternMatcher) {
      // Group 3 exists only in the acoustic-model pattern, where it is "car" in the example. The
      // matcher must already have matched, or group throws IllegalStateException.
      return filePatternMatcher.group(3);
   }

   static String getDialect(Matcher filePatternMatcher) {
      // Reads group 2, "gen" in the acoustic-model example.
      return filePatternMatcher.group(2);
   }

   static String getModelNumber(Matcher filePatternMatcher) {
      // Group 1 is the digits after acmod, "5" in the example; on a clc matcher it is the
      // file-name suffix instead.
      return filePatternMatcher.group(1);
   }

   static String getVariant(Matcher filePatternMatcher) {
      // Also reads group 2, so on the same matcher it returns the same text as getDialect.
      return filePatternMatcher.group(2);
   }


}
