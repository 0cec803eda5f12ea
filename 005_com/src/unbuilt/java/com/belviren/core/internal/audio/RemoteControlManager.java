/*
 * Registers the app with the legacy Android media-button and remote-control APIs, unless
 * BluetoothManager reports BVRA support, in which case any existing registration is removed.
 * getInstance creates one shared instance on first use and calls init on every access. init
 * registers only while remoteControlClient is null, so repeated calls are harmless.
 * setPlaybackState forwards play and stop to that client, and destroy releases the registrations
 * and drops the shared instance, so the next getInstance starts fresh.
 */
package com.belviren.core.internal.audio;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RemoteControlClient;
import android.util.Log;

import com.belviren.core.internal.bluetooth.BluetoothManager;
import com.belviren.core.internal.util.ApplicationAdapter;

public final class RemoteControlManager {


    /**
     * Created on first getInstance and cleared by close.
     */
    private static RemoteControlManager instance;

    /**
     * Accepted by setPlaybackState; any other value unregisters instead of being ignored.
     */
    public static final int PLAYSTATE_PLAYING = 1;
    public static final int PLAYSTATE_STOPPED = 2;
    /**
     * Non-null exactly while registered with audioManager; init and unregister test it to avoid
     * registering or releasing twice.
     */
    private RemoteControlClient remoteControlClient;
    private PendingIntent mediaPendingEvent;
    private ComponentName eventReceiver;

    AudioManager audioManager;

    private RemoteControlManager() {}

    public void init() {
        Context applicationContext = ApplicationAdapter.getInstance().getApplicationContext();
        if (!BluetoothManager.isBVRASupportDevice()) {
            if (remoteControlClient == null) {
                audioManager = (AudioManager) ApplicationAdapter.getInstance().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

                // The explicit component makes MEDIA_BUTTON broadcasts go only to
                // MusicIntentReceiver in this package.
                eventReceiver = new ComponentName(applicationContext.getPackageName(), MusicIntentReceiver.class.getName());
                Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                mediaButtonIntent.setComponent(eventReceiver);
                mediaPendingEvent = PendingIntent.getBroadcast(applicationContext, 0, mediaButtonIntent, 0);

                remoteControlClient = new RemoteControlClient(mediaPendingEvent);
                remoteControlClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PLAY |
                        RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE |
                        RemoteControlClient.FLAG_KEY_MEDIA_PAUSE |
                        RemoteControlClient.FLAG_KEY_MEDIA_STOP);

                // Paired with the unregister calls, which must receive these same eventReceiver
                // and client objects.
                audioManager.registerMediaButtonEventReceiver(eventReceiver);
                audioManager.registerRemoteControlClient(remoteControlClient);

                Log.d("VAC_AVRCP", "[LatencyCheck] AVRCP params are set in constructor");
            } else
                Log.d("VAC_AVRCP", "[LatencyCheck] AVRCP params were already set in constructor");
        } else {
            Log.d("VAC_AVRCP", "[LatencyCheck] BVRA support, do not handle AVRCP & unregister");
            // Releases a registration left by an earlier init, so the two paths never coexist.
            unregister();
        }
    }

    public static RemoteControlManager getInstance() {
        if (instance == null) {
            instance = new RemoteControlManager();
        }
        // Because init runs on every call, a change in BVRA support takes effect on the next
        // access.
        instance.init();
        return instance;
    }

    public static void close() {
        instance = null;
    }

    public void unregister() {
        if (remoteControlClient != null) {
            remoteControlClient.setTransportControlFlags(0);
            // audioManager is set whenever remoteControlClient is created, so it is non-null here.
            audioManager.unregisterMediaButtonEventReceiver(eventReceiver);
            audioManager.unregisterRemoteControlClient(remoteControlClient);
            remoteControlClient = null;
            Log.d("VAC_AVRCP", "[LatencyCheck] unregister");
        }
    }

    public void destroy() {
        Log.d("VAC_AVRCP", "[LatencyCheck] destroy");
        unregister();
        // Unregister runs first because close drops the only shared reference to this instance.
        close();
    }

    public void setPlaybackState(int state) {
        if (!BluetoothManager.isBVRASupportDevice()) {
            switch (state) {
                case PLAYSTATE_PLAYING:
                    if (remoteControlClient != null) {
                        Log.d("VAC_AVRCP", "[LatencyCheck] setPlaybackState - playing");
                        remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
                    }
                    break;
                case PLAYSTATE_STOPPED:
                    if (remoteControlClient != null) {
                        Log.d("VAC_AVRCP", "[LatencyCheck] setPlaybackState - stopped");
                        remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_STOPPED);
                    }
                    break;
                // A state of 0, for example, unregisters the client; a later getInstance registers
                // it again.
                default:
                    unregister();
            }
        }
    }
}
