/*
 * Broadcast action names shared by implementing classes, so the receiver can match incoming
 * intents against them without qualifying each constant.
 */
package com.samsung.accessory.saproviders.samusicplayer;

public interface SAMusicPlayerMusicIntent {
	String ACTION_MUSIC_PLAYSTATE_CHANGED = "com.android.music.playstatechanged";
	String ACTION_MUSIC_META_CHANGED = "com.android.music.metachanged";
	String ACTION_MUSIC_SETTING_CHANGED = "com.android.music.settingchanged";
	String ACTION_REQUEST_MUSIC_SETTING = "com.sec.android.app.music.intent.action.REQUEST_NOTIFY_SETTING_CHANGE";
	/**
	 * The explicit public changes nothing, because interface fields are always public, static and
	 * final.
	 */
	public String ACTION_SAMSUNG_MUSIC_QUEUE_CHANGED = "com.samsung.musicplus.action.QUEUE_CHANGED";
	String ACTION_SAMSUNG_MUSIC_MEDIA_INFO = "com.sec.android.music.musicservicecommnad.mediainfo";
	String ACTION_REGISTER_PROVIDER = "android.accessory.device.action.REGISTER_AFTER_INSTALL";
}
