/*
 * Forwards six broadcast actions (meta, play state, setting, media info, queue change and boot
 * completed) to SAMusicPlayerProviderImpl by starting it as a service with the same intent. Any
 * other action is ignored.
 */
package com.samsung.accessory.saproviders.samusicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SAMusicPlayerReceiver extends BroadcastReceiver implements SAMusicPlayerMusicIntent {
	private static final String TAG = "Receiver";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		SAMusicPlayerLog.d(TAG, "onReceive() : "+ action);
		if ( ACTION_MUSIC_META_CHANGED.equals(action) || ACTION_MUSIC_PLAYSTATE_CHANGED.equals(action) 
				|| ACTION_MUSIC_SETTING_CHANGED.equals(action) || ACTION_SAMSUNG_MUSIC_MEDIA_INFO.equals(action)
				|| Intent.ACTION_BOOT_COMPLETED.equals(action) || ACTION_SAMSUNG_MUSIC_QUEUE_CHANGED.equals(action) ){
			// setClass retargets the received intent while keeping its action and extras, so the
			// service can tell which broadcast started it.
			intent.setClass(context, SAMusicPlayerProviderImpl.class);
			context.startService(intent);
		}
	}
}
