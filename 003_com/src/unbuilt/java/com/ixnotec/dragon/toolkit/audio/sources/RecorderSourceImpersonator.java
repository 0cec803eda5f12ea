/*
 * Generates fake audio: once recording starts with PCM_16k, it posts a 320-sample all-zero chunk
 * every 100 ms on a handler for the thread that ran the start, until a stop is requested. Stopping
 * is deferred, since stopRecordingInternal only sets a flag and the next tick sends one last chunk
 * and then closes the source.
 */
package com.ixnotec.dragon.toolkit.audio.sources;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;

/**
 * Impersonator for RecorderSource.
 * <p>
 * Does not actually record any audio. Instead, generates chunks of silence at regular intervals.
 */
public class RecorderSourceImpersonator extends RecorderSource {

	private boolean stopRequested2;
	private boolean active;

	public RecorderSourceImpersonator(AudioType audioType) {
		// Passing a handler means the base class never creates a worker thread, so start and stop
		// run on the constructing thread.
		super(audioType, new Handler());
	}

	@Override
	public boolean isActive() {
		// Replaces the base closed flag, so this is true only from a successful start until the
		// final tick.
		return active;
	}

	@Override
	protected boolean isCodecSupported(AudioType audioType) {
		boolean found = false;
		if (audioType.equals(AudioType.PCM_16k)) {
			found = true;
		}
		return found;
	}

	@Override
	protected boolean startRecordingInternal(AudioType audioType) {
		boolean supported = false;
		if (audioType.equals(AudioType.PCM_16k)) {
			this.active = true;
			this.stopRequested2 = false;
			supported = true;
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					AudioChunk chunk = new AudioChunk(AudioType.PCM_16k, new short[320]);
					handleNewAudio(chunk);

					if (!RecorderSourceImpersonator.this.stopRequested2) {
						// post in 0.1 second
						handler.postDelayed(this, 100);
					} else {
						RecorderSourceImpersonator.this.stopRequested2 = false;
						RecorderSourceImpersonator.this.active = false;
						handleSourceClosed();
					}
				}
			}, 100);
		}
		return supported;
	}

	@Override
	protected void stopRecordingInternal() {
		// Read by the next tick, so closing happens up to 100 ms later.
		this.stopRequested2 = true;
	}
}
