package com.ixnotec.dragon.toolkit.audio.nat;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.sinks.PlayerSink;
import com.ixnotec.dragon.toolkit.audio.sources.RecorderSource;
import com.ixnotec.dragon.toolkit.util.WorkerThread;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>As its name suggests, a NativeAudioManager is responsible for managing audio.  It uses the native
 * audio library to do this.</p>
 * 
 * <p>A NativeAudioManager can create a PlayerSink with the createPlayerSink method and create a RecorderSource 
 * with the createRecorderSource method.  Make sure to call the release method when you're done using the NativeAudioManager</p>
 */
public class NativeAudioManager {
    private final WorkerThread workerThread;
    private final NativeAudio audio;
    /**
     * Weak references let sources and sinks that the caller drops be collected. release only stops
     * those still reachable.
     */
    private final List<WeakReference<RecorderSource>> recorderSources;
    private final ArrayList<WeakReference<PlayerSink>> playerSinks;
    private final Handler handler;
    
    
    public NativeAudioManager() {
        this.workerThread = new WorkerThread(NativeAudioManager.class.getName());
        this.audio = new NativeAudioImpl();
        this.recorderSources = new ArrayList<WeakReference<RecorderSource>>();
        this.playerSinks = new ArrayList<WeakReference<PlayerSink>>();

        this.workerThread.start();
        this.handler = this.workerThread.getHandler();
        // Native initialization runs on the worker thread, the same thread that later runs the
        // native release.
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                audio.initialize();
            }
        });
    }

    /**
     * Use this method to create a new player sink.
     * @param audioType the AudioType to use for the PlayerSink to be returned
     * @return a new PlayerSink for the given audioType
     */
    public PlayerSink createPlayerSink(AudioType audioType) {
        PlayerSink sink = new NativePlayerSink(audioType, audio, handler);

        // Cleared references are pruned on each create so the list does not grow with collected
        // sinks. The index steps back after a removal so the next element is not skipped.
        for (int i = 0; i < playerSinks.size(); ++i) {
            PlayerSink existing = playerSinks.get(i).get();
            if (existing == null) {
                playerSinks.remove(i);
                --i;
            }
        }

        playerSinks.add(new WeakReference<PlayerSink>(sink));

        return sink;
    }

    
    public RecorderSource createRecorderSource(AudioType audioType) {
        RecorderSource source = new NativeRecorderSource(audioType, audio, handler);
        
        // Same pruning as for player sinks, with the same index step-back.
        for (int i = 0; i < recorderSources.size(); ++i) {
            RecorderSource src = recorderSources.get(i).get();
            if (src == null) {
                recorderSources.remove(i);
                --i;
            }
        }
        
        recorderSources.add(new WeakReference<RecorderSource>(source));
        
        
        return source;
    }

    
    public void release() {
        for (WeakReference<RecorderSource> weakRef : recorderSources) {
            RecorderSource source = weakRef.get();
            if (source != null) source.stopRecording();
        }

        for (WeakReference<PlayerSink> weakRef : playerSinks) {
            PlayerSink sink = weakRef.get();
            if (sink != null) sink.stopPlaying();
        }
        
        // Native release is queued behind any work already posted to the worker thread.
        handler.post(new Runnable() {
            @Override
            public final void run() {
                audio.release();
            }
        });
        this.workerThread.stop();
    }
}
