/*
 * Defines cues played around recognition phases. start() stores a DoneListener and calls the
 * subclass's onStart, and the subclass calls done() when it ends. done() notifies the listener and
 * then clears it, so repeated calls do nothing. cancel() clears the listener before onCancel, so a
 * cancelled prompt does not report done unless it is started again. The subclasses play an audio
 * source, a sequence of prompts, a vibration, a media placeholder or local text-to-speech.
 */
package com.ixnotec.dragon.toolkit.speechkit;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Handler;
import android.os.Vibrator;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.sinks.PlayerSink;
import com.ixnotec.dragon.toolkit.audio.sinks.SpeakerPlayerSink;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.vocalizer.Vocalizer;

import java.util.LinkedList;

public abstract class SKPrompt {
	interface DoneListener {
		void onDone(SKPrompt prompt);
	}
	
	private DoneListener listener;
	
	SKPrompt() {}
	
	protected abstract void onStart();
	protected abstract void onCancel();
	
	final void cancel() {
		this.listener = null;
		onCancel();
	}
	
	final void start(DoneListener listener) {
		this.listener = listener;
		onStart();
	}
	
	protected final void done() {
		if (this.listener != null) {
			listener.onDone(this);
			this.listener = null;
		}
	}
	
	/**
	 * Plays the given source on the speaker and reports done when the sink stops. Cancelling only
	 * disconnects the source.
	 */
	public static class SourceAudio extends SKPrompt {
		private final AudioSource<AudioChunk> source;
		private PlayerSink sink;
		
		public SourceAudio(AudioSource<AudioChunk> source) {
			this.source = source;
		}
		
		protected void onStart() {
			this.sink = new SpeakerPlayerSink(this.source.getAudioType());
			this.sink.connectAudioSource(this.source);
			this.sink.startPlaying(new PlayerSink.Listener() {
				public void onStopped(PlayerSink self) {
					sink = null;
					done();
				}
				
				public void onStarted(PlayerSink self) {}
			});
		}
		
		protected void onCancel() {
			if (this.sink != null) {
				this.sink.disconnectAudioSource();
				this.sink = null;
			}
		}
	}
	
	/**
	 * Plays its children in order, removing each as it starts, so a finished or cancelled
	 * composite has no children left. An empty composite logs a warning and reports done at once.
	 */
	public static class Composite extends SKPrompt {
		private SKPrompt current;
		private final LinkedList<SKPrompt> prompts;
		
		public Composite() {
			this.prompts = new LinkedList<SKPrompt>();
		}
		
		public void addPrompt(SKPrompt prompt) {
			this.prompts.add(prompt);
		}
		
		protected void onStart() {
			if (this.prompts.isEmpty()) {
				Logger.warn(this, "Composite prompt is empty");
				done();
			} else {
				playNext();
			}
		}
		
		protected void onCancel() {
			this.prompts.clear();
			
			if (this.current != null) {
				this.current.cancel();
				this.current = null;
			}
		}
		
		/**
		 * Called only while the list is non-empty; onDone either plays the next child or reports
		 * done after the last one.
		 */
		private void playNext() {
			this.current = this.prompts.remove();
			this.current.start(new DoneListener() {
				public void onDone(SKPrompt prompt) {
					current = null;
					if (prompts.isEmpty()) {
						done();
					} else {
						playNext();
					}
				}
			});
		}
	}
	
	/**
	 * Completion is timed by a Handler posted durationMs later, not by the vibrator. new Handler()
	 * needs a Looper on the calling thread. Cancelling drops the vibrator, so a later start only
	 * logs an error and reports done.
	 */
	public static class Vibrate extends SKPrompt {
		private final int durationMs;
		private Vibrator vibrator;
		private Handler handler;
		private Runnable stopTask;
		
		public Vibrate(Context ctx, int durationMs) {
			this.vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
			this.durationMs = durationMs;
		}
		
		protected void onCancel() {
			if (this.vibrator != null) {
				this.vibrator.cancel();
				this.vibrator = null;
			}
			
			if (this.handler != null) {
				this.handler.removeCallbacks(this.stopTask);
				this.handler = null;
				this.stopTask = null;
			}
		}
		
		protected void onStart() {
			if (this.vibrator == null) {
				Logger.error(this, "Unable to get vibrator service");
				done();
				return;
			}
			
			this.vibrator.vibrate(this.durationMs);
			this.handler = new Handler();
			this.stopTask = new Runnable() {
				public void run() {
					handler = null;
					stopTask = null;
					done();
				}
			};
			this.handler.postDelayed(this.stopTask, this.durationMs);
		}
		
	}
	
	public static class MediaAudio extends SKPrompt {
		public MediaAudio(AssetFileDescriptor audioFile) {
		}
		
		protected void onCancel() {
		}
		
		/**
		 * Reports done at once without playing anything.
		 */
		protected void onStart() {
			Logger.error(this, "Audio prompts not implemented");
			done();
		}
		
	}
	
	/*package*/ static final class TtsPrompt extends SKPrompt {
		private final Vocalizer vocalizer;
		private final String text;
		private PlayerSink sink;
		
		TtsPrompt(Vocalizer vocalizer, String text) {
			this.vocalizer = vocalizer;
			this.text = text;
		}
		
		/**
		 * Generates speech for the text with the local vocalizer, plays it on the speaker and
		 * reports done when the sink stops.
		 */
		protected final void onStart() {
			AudioSource<AudioChunk> source = this.vocalizer.generateTts(this.text, null, null);
			this.sink = new SpeakerPlayerSink(source.getAudioType());
			this.sink.connectAudioSource(source);
			this.sink.startPlaying(new PlayerSink.Listener() {
				public void onStopped(PlayerSink self) {
					sink = null;
					done();
				}
				
				public void onStarted(PlayerSink self) {}
			});
		}
		
		protected final void onCancel() {
			if (this.sink != null) {
				this.sink.disconnectAudioSource();
				this.sink = null;
			}
		}
		
	}
}
