/*
 * Converts application names between package names and unified names, using a flat list of pairs
 * handed to the constructor. A small fixed table of exceptional packages is checked first: some
 * map straight to a unified name, others are swapped for another package before the lookup. Both
 * directions return UNKNOWN_APP when the map was never built or the input is null, and return the
 * input unchanged when nothing matches.
 */
package com.samsung.accessory.sacontextprovider.backend;

import android.util.Log;

import java.lang.reflect.Array;

/*
**  Convert application name
**  Package name <-> Unified name
*/

public class ApplicationMap {
   private static final String TAG = "ApplicationMap";
   public static final boolean ALLOW_PACKAGE_NAME = true;

   public static final String EXP_TYPE_ALTERNATIVE = "alternative";   // Look up the alternative name in the map
   public static final String EXP_TYPE_UNIFIED = "unified";           // Use the exceptional name directly as the unified name
   public static final String UNKNOWN_APP = "unknownapp";
   /**
    * Width of one pair in the constructor's flat list and of each map row.
    */
   public static final int TABLE_COLUMN = 2;                          // Don't change
   public static final int ORIGINAL_NAME = 0;                         // Don't change
   public static final int UNIFIED_NAME = 1;
   /**
    * These three index rows of mExceptionalCase; ALT_NAME equals UNIFIED_NAME, so the alternative
    * name lands in the slot the lookup reads.
    */
   public static final int PACKAGE_NAME = 0;
   public static final int ALT_NAME = 1;
   public static final int ALT_TYPE = 2;
   /**
    * Stays null when the constructor rejects its input, which makes both conversions return
    * UNKNOWN_APP.
    */
   private String[][] mApplicationMap = null;
   // Special name conversion for applications whose package names don't match the map
   private String[][] mExceptionalCase =  {{"com.google.android.gsf", "com.google.android.talk", EXP_TYPE_ALTERNATIVE},
                                           {"com.android.mms.mms", "mms", EXP_TYPE_UNIFIED},
                                           {"com.android.mms.sms", "sms", EXP_TYPE_UNIFIED}
                                          };

   /**
    * A flat list such as {"pkgA","a","pkgB","b"} becomes rows {pkgA,a} and {pkgB,b}; a null or
    * odd-length list leaves the map unbuilt.
    */
   public ApplicationMap(String[] appMap) {
      if(appMap == null || appMap.length % TABLE_COLUMN != 0) {      // Should be pairs
         Log.e(TAG,"ApplicationMap : Apps should be paired ");
         return;
      }
      // The array gets appMap.length rows, but only the first half are filled; the rest keep null
      // names, which equals never matches.
      mApplicationMap = (String[][]) Array.newInstance(String.class, new int[] {appMap.length, TABLE_COLUMN});
      for(int i=0; i< (appMap.length/TABLE_COLUMN); i++) {
         mApplicationMap[i][ORIGINAL_NAME] = appMap[i * TABLE_COLUMN + 0];
         mApplicationMap[i][UNIFIED_NAME] = appMap[i * TABLE_COLUMN + 1];
      }
   }

   /**
    * Returns a three-slot array with slot 0 unused. On a match it holds the exceptional name and
    * its type; otherwise it holds the original name and a null type.
    */
   private String[] handleExceptionalCase(String originalName) {
      String[] aNewInfo = new String[3];
      for (int i=0; i<mExceptionalCase.length; i++) {
         if(originalName.equals(mExceptionalCase[i][PACKAGE_NAME])) {
            aNewInfo[UNIFIED_NAME] = mExceptionalCase[i][ALT_NAME];
            aNewInfo[ALT_TYPE] = mExceptionalCase[i][ALT_TYPE];
            return aNewInfo;
         }
      }
      aNewInfo[UNIFIED_NAME] = originalName;
      return aNewInfo;
   }

   /**
    * An entry of unified type returns its name directly, for example "com.android.mms.sms" gives
    * "sms". An alternative entry looks up its replacement package in the map instead. If nothing
    * matches, originalName is returned.
    */
   public String convertToUnifiedName(String originalName) {
      String unifiedName = UNKNOWN_APP;
      if(mApplicationMap == null || originalName == null) {
         return unifiedName;
      }
      String[] newn = handleExceptionalCase(originalName);
      if(newn[ALT_TYPE] != null && newn[ALT_TYPE].equals(EXP_TYPE_UNIFIED)) {
         unifiedName = newn[UNIFIED_NAME];
      } else {
         unifiedName = originalName;
         for(int i=0; i<mApplicationMap.length; i++) {
            if(newn[UNIFIED_NAME].equals(mApplicationMap[i][ORIGINAL_NAME])){
               unifiedName = mApplicationMap[i][UNIFIED_NAME];
               break;
            }
         }
      }
      return unifiedName;
   }

   /**
    * Takes the first row whose unified name matches. The exceptional table is not consulted, so
    * "sms" reverts only if the map itself has it; otherwise the input comes back unchanged.
    */
   public String revertToPackageName(String unifiedName) {
      String packageName = UNKNOWN_APP;
      if(mApplicationMap == null || unifiedName == null) {
         return packageName;
      }
      packageName = unifiedName;
      for(int i=0; i<mApplicationMap.length; i++) {
         if(unifiedName.equals(mApplicationMap[i][UNIFIED_NAME])){
            packageName = mApplicationMap[i][ORIGINAL_NAME];
            break;
         }
      }
      return packageName;
   }
}
