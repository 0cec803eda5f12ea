/*
 * Queues text-to-speech requests and plays them one at a time. Each queued spec gets a new
 * CloudVocalizer, and its audio is passed through a Speex decoder when needed before it plays on a
 * speaker sink. The vocalizer field marks the active request: it is non-null while an item is in
 * progress, and callbacks compare it with their captured activeVocalizer to drop events from a
 * cancelled or replaced request. When playback stops, the next item starts. On a transaction error
 * the current item and every queued item are reported done with that error, and nothing further
 * plays.
 */
package com.ixnotec.dragon.toolkit.speechkit;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.pipes.SpeexDecoderPipe;
import com.ixnotec.dragon.toolkit.audio.sinks.PlayerSink;
import com.ixnotec.dragon.toolkit.audio.sinks.SpeakerPlayerSink;
import com.ixnotec.dragon.toolkit.cloudservices.CloudConfig;
import com.ixnotec.dragon.toolkit.cloudservices.CloudServices;
import com.ixnotec.dragon.toolkit.cloudservices.TransactionError;
import com.ixnotec.dragon.toolkit.cloudservices.vocalizer.CloudVocalizer;
import com.ixnotec.dragon.toolkit.cloudservices.vocalizer.TtsSpec;
import com.ixnotec.dragon.toolkit.data.Data;
import com.ixnotec.dragon.toolkit.util.internal.d;

import java.util.ArrayList;
import java.util.LinkedList;

public class SKCloudVocalizer {
	public static interface Listener {
		void onSpeakingBegin(SKCloudVocalizer self, Object userObject);
		/**
		 * hasNext says whether more items remain to be reported; error is null when playback ended
		 * normally.
		 */
		void onSpeakingDone(SKCloudVocalizer self, boolean hasNext, TransactionError error, Object userObject);
	}
	
	/**
	 * Wraps a value sent as tts_language; Voice below is sent as tts_voice.
	 */
	public final static class Language {
		private final String value;
		
		public Language(String value) {
			this.value = value;
		}
	}
	
	public final static class Voice {
		private final String value;

		public Voice(String value) {
			this.value = value;
		}
	}
	
	/**
	 * Pairs a spec with the caller's object, which is passed back in every callback for that item.
	 */
	private static final class QueuedSpeech {
		final TtsSpec spec;
		final Object userObject;

		public QueuedSpeech(TtsSpec spec, Object userObject) {
			this.spec = spec;
			this.userObject = userObject;
		}
	}
	
	/**
	 * Created only when the item's audio is Speex; otherwise the sink reads the vocalizer's audio
	 * directly.
	 */
	private SpeexDecoderPipe decoderPipe;
	private PlayerSink playerSink;
	private CloudVocalizer vocalizer;
	private final CloudServices services;
	private final CloudConfig config;
	private final Listener listener;
	
	private final LinkedList<QueuedSpeech> queue;

	/*package*/ SKCloudVocalizer(CloudServices services, CloudConfig config, Listener listener) {
		this.services = services;
		this.config = config;
		this.listener = listener;
		this.queue = new LinkedList<SKCloudVocalizer.QueuedSpeech>();
	}
	
    /**
     * Cancels the request and then tears down the sink before the decoder. The vocalizer field is
     * left as it is for the caller to clear.
     */
    private void stopPlayback() {
    	if (this.vocalizer != null) {
    		this.vocalizer.cancel();
    	}
    	
    	if (this.playerSink != null) {
    		this.playerSink.disconnectAudioSource();
    		this.playerSink.stopPlaying();
			
			this.playerSink = null;
    	}
    	
    	if (this.decoderPipe != null) {
    		this.decoderPipe.disconnectAudioSource();
    		this.decoderPipe.release();
			
			this.decoderPipe = null;
    	}
    }
    
	/**
	 * Empties the queue first so that nothing plays next, then stops the current item and marks
	 * the object idle.
	 */
	public void cancel() {
		this.queue.clear();
		stopPlayback();
		this.vocalizer = null;
	}
	
	/**
	 * Enqueues the spec and starts it at once only when nothing is active; otherwise it waits
	 * until the items ahead of it finish.
	 */
	public void speakString(TtsSpec ttsSpec, Object userObject) {
		d.a("ttsSpec", ttsSpec);
		d.a("ttsSpec", "have the same audio output type of the SpeechKit object", ttsSpec.getAudioType().equals(this.config.playerCodec));
		
		this.queue.add(new QueuedSpeech(ttsSpec, userObject));
		
		if (this.vocalizer == null) {
			playNext();
		}
	}
	
	public void speakString(String text, boolean phrasesArePronouncedPhoneticallyAccordingToTts, Language language, Object userObject) {
		d.a("language", language.value);
		speakText(text, phrasesArePronouncedPhoneticallyAccordingToTts, language.value, null, userObject);
	}
	
	public void speakString(String text, boolean phrasesArePronouncedPhoneticallyAccordingToTts, Voice voice, Object userObject) {
		d.a("voice", voice.value);
		speakText(text, phrasesArePronouncedPhoneticallyAccordingToTts, null, voice.value, userObject);
	}
	
	/**
	 * tts_type is ssml when the flag is set and text otherwise. A voice takes precedence over a
	 * language. The output is always SPEEX_WB, so playNext inserts a decoder.
	 */
	private void speakText(String text, boolean phrasesArePronouncedPhoneticallyAccordingToTts, String language, String voice, Object userObject) {
		d.a("text", text);
		
		Data.Dictionary inputDic = new Data.Dictionary();
		
		inputDic.put("tts_input", text);
		inputDic.put("tts_type", phrasesArePronouncedPhoneticallyAccordingToTts ? "ssml" : "text");
		
		Data.Dictionary paramDic = new Data.Dictionary();
		if (voice != null) {
			paramDic.put("tts_voice", voice);
		} else {
			paramDic.put("tts_language", language);
		}
		
		TtsSpec spec = new TtsSpec("NVC_TTS_CMD", paramDic, "TEXT_TO_READ", inputDic, AudioType.SPEEX_WB);
		
		speakString(spec, userObject);
	}

	private void playNext() {
		if (this.queue.isEmpty()) {
			return;
		}
		
		// A new vocalizer for each item; the captured copy lets callbacks tell whether they still
		// belong to the active item.
		final CloudVocalizer activeVocalizer = this.vocalizer = new CloudVocalizer(this.services);

		final QueuedSpeech next = this.queue.remove();
		
		AudioSource<AudioChunk> audio = this.vocalizer.generateTts(next.spec, new CloudVocalizer.Listener() {
			public void onSuccess() {}
			
			// With two items still queued, count starts at 2: the current item is reported with
			// hasNext true, the first queued item true with count 1, and the last false with count
			// 0. The queue is copied before it is cleared so that every pending item can still be
			// reported.
			public void onError(TransactionError error) {
				if (SKCloudVocalizer.this.vocalizer != activeVocalizer) {
					return;
				}

				SKCloudVocalizer.this.vocalizer = null;
				
				int count = SKCloudVocalizer.this.queue.size();
				
				// Every pending speech is reported as done with the same error
				ArrayList<QueuedSpeech> queueCopy = new ArrayList<SKCloudVocalizer.QueuedSpeech>(SKCloudVocalizer.this.queue);
				
				SKCloudVocalizer.this.queue.clear();
				
				stopPlayback();
				
				if (SKCloudVocalizer.this.listener != null) {
					SKCloudVocalizer.this.listener.onSpeakingDone(SKCloudVocalizer.this, count > 0, error, next.userObject);
					count--;
					
					for (QueuedSpeech speech : queueCopy) {
						SKCloudVocalizer.this.listener.onSpeakingDone(SKCloudVocalizer.this, count > 0, error, speech.userObject);
						count--;
					}
				}
			}
		});
		
		// The sink is built for the decoder's output type, not for the spec's Speex type.
		if (next.spec.getAudioType().encoding == AudioType.Encoding.SPEEX) {
			this.decoderPipe = new SpeexDecoderPipe();
			this.decoderPipe.connectAudioSource(audio);
			this.playerSink = new SpeakerPlayerSink(this.decoderPipe.getAudioType());
			this.playerSink.connectAudioSource(this.decoderPipe);
		} else {
			this.playerSink = new SpeakerPlayerSink(audio.getAudioType());
			this.playerSink.connectAudioSource(audio);
		}
		
		this.playerSink.startPlaying(new PlayerSink.Listener() {
			// vocalizer is cleared before the callback so that a speakString call inside it can
			// start playback itself. playNext then runs only if that did not happen.
			public void onStopped(PlayerSink sink) {
				if (activeVocalizer != SKCloudVocalizer.this.vocalizer) {
					return;
				}
				
				SKCloudVocalizer.this.vocalizer = null;
				
				stopPlayback();
				
				if (SKCloudVocalizer.this.listener != null) {
					SKCloudVocalizer.this.listener.onSpeakingDone(SKCloudVocalizer.this, !SKCloudVocalizer.this.queue.isEmpty(), null, next.userObject);
				}
				
				if (SKCloudVocalizer.this.vocalizer == null) {
					playNext();
				}
			};
			
			public void onStarted(PlayerSink sink) {
				if (activeVocalizer != SKCloudVocalizer.this.vocalizer) {
					return;
				}
				
				if (SKCloudVocalizer.this.listener != null) {
					SKCloudVocalizer.this.listener.onSpeakingBegin(SKCloudVocalizer.this, next.userObject);
				}
			};
		});
	}
}
