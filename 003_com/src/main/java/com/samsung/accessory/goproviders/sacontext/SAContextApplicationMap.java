/*
 * Translates between Android package names and the short unified names used in launch requests,
 * using a flat array of package/unified pairs that the constructor turns into a two-column table.
 * convertToUnifiedName first checks a fixed exception table, which can either answer directly or
 * substitute another package before the table lookup. revertToPackageName does the reverse lookup,
 * and both return their input unchanged when no row matches.
 */
package com.samsung.accessory.goproviders.sacontext;

import android.util.Log;

public class SAContextApplicationMap {
    private static final String TAG = "SAContextApplicationMap";
    public static final boolean ALLOW_PACKAGE_NAME = true;
    /**
     * The index constants overlap: ORIGINAL_NAME and PACKAGE_NAME are both column 0, UNIFIED_NAME
     * and ALT_NAME are both 1, and ALT_TYPE indexes the third cell of exception rows and of
     * handleExceptionalCase's result.
     */
    public static final int ORIGINAL_NAME = 0;
    public static final int UNIFIED_NAME = 1;
    public static final int PACKAGE_NAME = 0;
    public static final int TABLE_COLUMN = 2;
    public static final int ALT_NAME = 1;
    public static final int ALT_TYPE = 2;
    public static final String EXP_TYPE_ALTERNATIVE = "alternative";
    public static final String EXP_TYPE_UNIFIED = "unified";
    public static final String UNKNOWN_APP = "unknownapp";

    private String[][] mApplicationMap;
    /**
     * Each row holds a source package, a replacement name and a kind; "unified" rows give the
     * final name outright, while "alternative" rows swap in another package before the table
     * lookup.
     */
    private String[][] mExceptionalCase = { { "com.google.android.gsf",
            "com.google.android.talk", EXP_TYPE_ALTERNATIVE },
            { "com.android.mms.mms", SAContextModel.Applications.MMS, EXP_TYPE_UNIFIED },
            { "com.android.mms.sms", SAContextModel.Applications.SMS, EXP_TYPE_UNIFIED } };

    public SAContextApplicationMap(String[] applicationMap) {

        // A null or odd-length array leaves mApplicationMap null, so both conversions return
        // UNKNOWN_APP for every input; an empty array gives a zero-row table, and inputs then come
        // back unchanged.
        if (applicationMap != null && applicationMap.length % 2 == 0) {
            // Rows are allocated for the whole input length but only the first half are filled:
            // {"pkg.a","a","pkg.b","b"} fills rows 0 and 1 and leaves rows 2 and 3 with null
            // cells, which never match because equals(null) is false.
            mApplicationMap = new String[applicationMap.length][TABLE_COLUMN];

            for (int i = 0; i < applicationMap.length / 2; i++) {
                mApplicationMap[i][0] = applicationMap[i * 2
                        + SAContextApplicationMap.PACKAGE_NAME];
                mApplicationMap[i][1] = applicationMap[i * 2
                        + SAContextApplicationMap.UNIFIED_NAME];
            }
        } else {
            Log.e(TAG, "ApplicationMap : Apps should be paired ");
        }
    }

    private String[] handleExceptionalCase(String packageName) {
        String[] ret = new String[TABLE_COLUMN + 1];
        for (int i = 0; i < mExceptionalCase.length; i++) {
            if (packageName.equals(mExceptionalCase[i][0])) {
                ret[ORIGINAL_NAME] = null;
                ret[ALT_NAME] = mExceptionalCase[i][UNIFIED_NAME];
                ret[ALT_TYPE] = mExceptionalCase[i][ALT_TYPE];

                return ret;
            }
        }

        ret[ORIGINAL_NAME] = null;
        ret[ALT_NAME] = packageName;
        ret[ALT_TYPE] = null;

        return ret;
    }

    public String convertToUnifiedName(String packageName) {
        if (mApplicationMap != null && packageName != null) {
            String[] ret = handleExceptionalCase(packageName);
            // A "unified" exception ends the conversion: "com.android.mms.sms" returns "sms"
            // without touching the table.
            if (ret[ALT_TYPE] != null && ret[ALT_TYPE].equals(EXP_TYPE_UNIFIED)) {
                packageName = ret[ALT_NAME];
                return packageName;
            } else {
                for (int i = 0; i < mApplicationMap.length; i++) {
                    // The lookup key is the alternative name, but a miss returns the caller's
                    // original package, so "com.google.android.gsf" is searched as
                    // "com.google.android.talk" and comes back unchanged if that package has no
                    // row.
                    if (ret[ALT_NAME].equals(mApplicationMap[i][PACKAGE_NAME])) {
                        packageName = mApplicationMap[i][UNIFIED_NAME];
                        break;
                    }
                }
            }
            return packageName;
        }

        return UNKNOWN_APP;

    }

    /**
     * The first row whose unified name matches wins, and an unknown name is returned as given.
     */
    public String revertToPackageName(String unifiedName) {
        if (mApplicationMap != null && unifiedName != null) {
            for (int i = 0; i < mApplicationMap.length; i++) {
                if (unifiedName.equals(mApplicationMap[i][UNIFIED_NAME])) {
                    unifiedName = mApplicationMap[i][PACKAGE_NAME];
                    break;
                }
            }
            return unifiedName;
        }
        return UNKNOWN_APP;
    }
}
