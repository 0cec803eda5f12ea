package com.samsung.accessory.saproviders.sasvoice.util;

import android.content.Context;

/**
 * The pronunciation rules the voice core's speech output uses, one per process, for the
 * language context it was made with.
 */
public class SASVoiceSVoxPronunciationManager {
    private static SASVoiceSVoxPronunciationManager sInstance;
    private final Context mContext;

    private SASVoiceSVoxPronunciationManager(Context context) {
        mContext = context;
    }

    public static synchronized SASVoiceSVoxPronunciationManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SASVoiceSVoxPronunciationManager(context);
        }
        return sInstance;
    }
}
