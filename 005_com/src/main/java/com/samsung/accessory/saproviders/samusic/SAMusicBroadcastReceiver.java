/*
 * Receives music, video-player and boot broadcasts and forwards each supported one to
 * SAMusicProviderImpl as a service start; any other action is only logged.
 */
package com.samsung.accessory.saproviders.samusic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SAMusicBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "SAMusicBroadcastReceiver";

    private static final String ACTION_MUSIC_STATUS_INFO = "com.sec.android.music.musicservicecommnad.mediainfo";
    private static final String ACTION_MUSIC_SETTING_CHANGE = "com.android.music.settingchanged";
    private static final String ACTION_MUSIC_PLAYSTATE_CHANGED = "com.android.music.playstatechanged";
    private static final String ACTION_MUSIC_META_CHANGED = "com.android.music.metachanged";

    private static final String ACTION_VIDEO_STATUS_INFO = "com.sec.android.videoplayer.playerstatus";
    private static final String ACTION_VIDEO_META_CHANGED = "com.sec.android.videoplayer.metachanged";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "onReceive() : " + action);
        // Matching is exact and case-sensitive on the action string.
        if(action.equals(ACTION_MUSIC_STATUS_INFO)
                || action.equals(ACTION_MUSIC_SETTING_CHANGE)
                || action.equals(ACTION_MUSIC_PLAYSTATE_CHANGED)
                || action.equals(ACTION_MUSIC_META_CHANGED)
                || action.equals(ACTION_VIDEO_STATUS_INFO)
                || action.equals(ACTION_VIDEO_META_CHANGED)
                || action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            // setClass makes the received intent explicit for SAMusicProviderImpl while keeping
            // its action and extras, so the service sees the original action; for example, a
            // playstatechanged broadcast starts the service with that same action.
            intent.setClass(context, SAMusicProviderImpl.class);
            context.startService(intent);
        } else {
            Log.d(TAG, "unsupported type" + intent.getAction());
        }
    }
}
