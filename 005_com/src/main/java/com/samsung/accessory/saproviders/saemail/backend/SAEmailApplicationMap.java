package com.samsung.accessory.saproviders.saemail.backend;

/* Class for 
 * 1. mapping application package names into applicaiton unified names
 * 2. and its vise e-versa
 * */
public class SAEmailApplicationMap {
    private static final String TAG = "SAEamilApplicationMap";
    public static final boolean ALLOW_PACKAGE_NAME = true;
    public static final String UNKNOWN_APP = "unknownapp";

    public static final String EXP_TYPE_UNIFIED = "unified";
    public static final String EXP_TYPE_ALTERNATIVE = "alternative";
    /* Table columns [ Package Name ] [ Unified Name ] [ Exception Type ] */
    /* ExpType can be "unified" "alternative" or null.
     * - unified means that this application can be attributed with unified application name. 
     * - alternative means that this application has alternative application name.
     * - if this column is set as null, this application will follow default mapping policy.
     * */
    public static final int PACKAGE_NAME = 0, UNIFIED_NAME = 1, ORIGINAL_NAME = 0;
    public static final int TABLE_COLUMN = 2;
    /**
     * ALT_NAME and ALT_TYPE index the array returned by handleExceptionalCase, not
     * mApplicationMap.
     */
    public static final int ALT_NAME = 1, ALT_TYPE = 2;
    /**
     * Columns are package name, alternative name and exception type. The only entry is of type
     * "alternative".
     */
    private String[][] mExceptionalCase = new String[][] { { "com.google.android.gsf",
            "com.google.android.talk", EXP_TYPE_ALTERNATIVE },
    };

    private String[][] mApplicationMap;

    public SAEmailApplicationMap(String[] appTable) {
        // Only an even-length table is accepted. Otherwise mApplicationMap stays null, and both
        // converters return UNKNOWN_APP for every input.
        if ((null != appTable) && (0 == (appTable.length % 2))) {
            // There are appTable.length rows, but only the first half are filled. The remaining
            // {null, null} rows never match, since equals(null) is false.
            mApplicationMap = new String[appTable.length][TABLE_COLUMN];
            /* input is a flat list of (package name, unified name) pairs */
            for (int i = 0; i < (appTable.length / TABLE_COLUMN); ++i) {
                // For example, {"a", "A", "b", "B"} becomes row 0 {a, A} and row 1 {b, B}.
                mApplicationMap[i][PACKAGE_NAME] = appTable[TABLE_COLUMN * i + PACKAGE_NAME];
                mApplicationMap[i][UNIFIED_NAME] = appTable[TABLE_COLUMN * i + UNIFIED_NAME];
            }
        } else {
            SAEmailNotiLogs.LogE(TAG, "ApplicationMap : Apps should be paired ");
        }
    }

    private String[] handleExceptionalCase(String applicationName) {
        for (int i = 0; i < mExceptionalCase.length; ++i) {
            if (applicationName.equals(mExceptionalCase[i][PACKAGE_NAME])) {
                // Index 0 is unused. A name that is not in the exception table comes back
                // unchanged with a null type.
                return new String[] { null, mExceptionalCase[i][UNIFIED_NAME],
                        mExceptionalCase[i][UNIFIED_NAME + 1] };
            }
        }
        return new String[] { null, applicationName, null };
    }

    public String convertToUnifiedName(String applicationNameIn) {
        if ((null == mApplicationMap) || (null == applicationNameIn)) {
            applicationNameIn = UNKNOWN_APP;
        } else {
            /* exception cases of type "unified" return their unified name directly */
            final String[] exceptionRet = handleExceptionalCase(applicationNameIn);
            // An "alternative" entry only changes the key looked up below. If that key is not
            // mapped, the original package name is returned, not the alternative.
            if ((null != exceptionRet[ALT_TYPE])
                    && (exceptionRet[ALT_TYPE].equals(EXP_TYPE_UNIFIED))) {
                applicationNameIn = exceptionRet[ALT_NAME];
            } else {
                for (int i = 0; i < mApplicationMap.length; ++i) {
                    if (exceptionRet[ALT_NAME].equals(mApplicationMap[i][PACKAGE_NAME])) {
                        applicationNameIn = mApplicationMap[i][UNIFIED_NAME];
                        // When a package appears twice, its first row wins.
                        break; /* find first only */
                    }
                }
            }
        }
        return applicationNameIn;
    }

    public String revertToPackageName(String applicationNameIn) {
        if ((null == mApplicationMap) || (null == applicationNameIn)) {
            applicationNameIn = UNKNOWN_APP;
        } else {
            for (int i = 0; i < mApplicationMap.length; ++i) {
                // When several packages share a unified name, the first row's package is returned.
                if (applicationNameIn.equals(mApplicationMap[i][UNIFIED_NAME])) {
                    applicationNameIn = mApplicationMap[i][PACKAGE_NAME];
                    break; /* find first only */
                }
            }
        }
        // ALLOW_PACKAGE_NAME is true, so an unmatched name is returned as given.
        return (ALLOW_PACKAGE_NAME ? applicationNameIn : UNKNOWN_APP);
    }
}
