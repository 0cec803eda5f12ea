/*
 * Forwards music-player, video-player and boot broadcasts to SAMusicProviderImpl by starting it
 * with the received intent, so the service sees the original action and extras; any other action
 * is only logged.
 */
package com.samsung.accessory.samusicprovider.backend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SAMusicBroadcastReceiver extends BroadcastReceiver {
    /**
     * These strings must match the broadcast actions exactly, since onReceive compares them with
     * case-sensitive equals.
     */
    private static final String ACTION_MUSIC_META_CHANGED = "com.android.music.metachanged";
    private static final String ACTION_MUSIC_PLAYSTATE_CHANGED = "com.android.music.playstatechanged";
    private static final String ACTION_MUSIC_SETTING_CHANGE = "com.android.music.settingchanged";
    private static final String ACTION_MUSIC_STATUS_INFO = "com.sec.android.music.musicservicecommnad.mediainfo";
    private static final String ACTION_VIDEO_META_CHANGED = "com.sec.android.videoplayer.metachanged";
    private static final String ACTION_VIDEO_STATUS_INFO = "com.sec.android.videoplayer.playerstatus";
    private static final String TAG = "SAMusicBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "onReceive() : " + action);
        // BOOT_COMPLETED shares this path, so the provider is also started once after the device
        // boots.
        if (action.equals(ACTION_MUSIC_STATUS_INFO)
                || action.equals(ACTION_MUSIC_SETTING_CHANGE)
                || action.equals(ACTION_MUSIC_PLAYSTATE_CHANGED)
                || action.equals(ACTION_MUSIC_META_CHANGED)
                || action.equals(ACTION_VIDEO_STATUS_INFO)
                || action.equals(ACTION_VIDEO_META_CHANGED)
                || action.equals("android.intent.action.BOOT_COMPLETED")) {
            // Setting the class on the received intent makes it explicit while keeping its action
            // and extras for the service.
            intent.setClass(context, SAMusicProviderImpl.class);
            context.startService(intent);
            // Returning here keeps handled actions out of the unsupported log below.
            return;
        }
        Log.d(TAG, "unsupported type" + intent.getAction());
    }
}
