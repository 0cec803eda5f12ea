/*
 * Captures 16 kHz PCM audio from the microphone or from a streamed file and sends it to a cloud
 * recognizer, reporting listening start and stop, a result or an error to a Listener. Audio flows
 * from the recorder through an energy pipe that updates the audio level, then a Speex encoder,
 * then an optional end-pointer, and on to the recognizer. The pipes are connected only after the
 * recorder has started and any start prompt has finished. start() must come before
 * stopListening(). finish() tears everything down once and sets finished, which the recorder,
 * prompt, end-pointer and result callbacks check so that late events are ignored.
 */
package com.ixnotec.dragon.toolkit.speechkit;

import com.ixnotec.dragon.toolkit.audio.AudioEnergyListener;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.SpeechDetectionListener;
import com.ixnotec.dragon.toolkit.audio.pipes.AudioEnergyCalculatorPipe;
import com.ixnotec.dragon.toolkit.audio.pipes.EndPointerPipe;
import com.ixnotec.dragon.toolkit.audio.pipes.SpeexEncoderPipe;
import com.ixnotec.dragon.toolkit.audio.sources.MicrophoneRecorderSource;
import com.ixnotec.dragon.toolkit.audio.sources.RecorderSource;
import com.ixnotec.dragon.toolkit.audio.sources.StreamingFileRecorderSource;
import com.ixnotec.dragon.toolkit.cloudservices.CloudServices;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognitionError;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognitionResult;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognizer;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.RecogSpec;
import com.ixnotec.dragon.toolkit.util.internal.d;

public final class SKCloudRecognizer {
	/**
	 * Last power reported by the energy pipe's callback; it stays 0 until the first level arrives.
	 */
	private float audioLevel;
	/**
	 * Created only in start() when endPointerType is not NONE; when present, it is the source the
	 * recognizer reads instead of the encoder.
	 */
	private EndPointerPipe endPointer;
	
	private boolean started;
	/**
	 * Makes stopListening act only once per start, whether end-of-speech or the caller triggers
	 * it.
	 */
	private boolean listeningStopped;
	private final CloudRecognizer recognizer;
	
	/**
	 * Set only by finish() and never cleared.
	 */
	private boolean finished;
	
	/**
	 * Ids accepted by setPrompt; any other id is ignored.
	 */
	public static final class PromptTypes {
		public static final int START_LISTENING = 0;
		public static final int STOP_LISTENING = 1;
		public static final int RESULT = 2;
		public static final int ERROR = 3;
	}
	
	/**
	 * Any value other than NONE turns the end-pointer on; LONG is not otherwise told apart here.
	 */
	public static final class EndPointerTypes {
		public static final int NONE = 0;
		public static final int LONG = 1;
	}
	
	public static interface Listener {
		void onListeningStart(SKCloudRecognizer self);
		void onListeningStop(SKCloudRecognizer self);
		void onResult(SKCloudRecognizer self, CloudRecognitionResult result);
		void onError(SKCloudRecognizer self, CloudRecognitionError error);
	}
	
	private final Listener listener;
	private final RecorderSource recorder;
	private final CloudServices services;
	private SKPrompt startPrompt;
	private SKPrompt stopPrompt;
	private SKPrompt resultPrompt;
	private SKPrompt errorPrompt;
	/**
	 * The start or stop prompt now playing with a done listener; finish() cancels it. Result and
	 * error prompts are started without being tracked here.
	 */
	private SKPrompt currentPrompt;
	
	private final AudioEnergyCalculatorPipe energyPipe;
	
	private final SpeexEncoderPipe encoderPipe;
	
	/* These are the params that will be used to start the recognition */
	private final RecogSpec recogSpec;
	private final int endPointerType;
	
	/**
	 * A null filePath selects the microphone; otherwise the file is streamed with the given byte
	 * order. The pipes are built here but stay unconnected until start().
	 */
	SKCloudRecognizer(CloudServices services, RecogSpec recogSpec, int endPointerType, String filePath, boolean recorderSourceIsLittleEndian, Listener listener) {
		this.services = services;
		this.recognizer = new CloudRecognizer(services);
		
		if (filePath == null) {
			recorder = new MicrophoneRecorderSource(AudioType.PCM_16k);
		} else {
			recorder = new StreamingFileRecorderSource(AudioType.PCM_16k, filePath, recorderSourceIsLittleEndian);
		}
		
		energyPipe = new AudioEnergyCalculatorPipe(new AudioEnergyListener() {
			public void onEnergyLevelAvailable(float power) {
				audioLevel = power;
			}
		});
		
		encoderPipe = new SpeexEncoderPipe();

		this.recogSpec = recogSpec;
		this.endPointerType = endPointerType;
		this.listener = listener;
	}
	
	/**
	 * finished is set before teardown so that callbacks arriving during or after it return early;
	 * a second call does nothing.
	 */
	private void finish() {
		if (this.finished) {
			return;
		}
		
		this.finished = true;
		
		if (this.currentPrompt != null) {
			this.currentPrompt.cancel();
			this.currentPrompt = null;
		}
		
		this.startPrompt = null;
		this.stopPrompt = null;
		this.resultPrompt = null;
		this.errorPrompt = null;
		
		this.recorder.stopRecording();
		this.recognizer.cancel();
		this.encoderPipe.release();
	}
	
	/**
	 * Tears down without calling any Listener method.
	 */
	public void cancel() {
		if (!this.finished) {
			finish();
		}
	}
	
	public float getAudioLevel() {
		return this.audioLevel;
	}
	
	/**
	 * Each prompt field is cleared once it is used, so a prompt plays at most once per recognizer.
	 */
	public void setPrompt(int id, SKPrompt prompt) {
		switch (id) {
			case PromptTypes.START_LISTENING:
				this.startPrompt = prompt;
				break;
			
			case PromptTypes.STOP_LISTENING:
				this.stopPrompt = prompt;
				break;
			
			case PromptTypes.RESULT:
				this.resultPrompt = prompt;
				break;
			
			case PromptTypes.ERROR:
				this.errorPrompt = prompt;
				break;
				
			default:
				break;
		}
	}
	
	public void start() {
		d.a(this, !this.started, "Already started");
		d.a(this, !this.finished, "Already finished");
		this.started = true;
		this.listeningStopped = false;
		
		// Recorder stop and error events produce no notification here.
		this.recorder.startRecording(new RecorderSource.Listener() {
			public void onStopped(RecorderSource self) {
				
			};
			
			public void onStarted(RecorderSource self) {
				if (finished) {
					return;
				}
				
				// The audio pipes are connected only after the start prompt reports done, so
				// listening starts when the prompt ends; the field is cleared so the prompt cannot
				// play again.
				if (startPrompt != null) {
					currentPrompt = startPrompt;
					startPrompt = null;
					currentPrompt.start(new SKPrompt.DoneListener() {
						public void onDone(SKPrompt prompt) {
							if (finished) {
								return;
							}
							
							currentPrompt = null;
							
							energyPipe.connectAudioSource(recorder);
							encoderPipe.connectAudioSource(energyPipe);
							
							listener.onListeningStart(SKCloudRecognizer.this);
						}
					});
				} else {
					energyPipe.connectAudioSource(recorder);
					encoderPipe.connectAudioSource(energyPipe);
					
					listener.onListeningStart(SKCloudRecognizer.this);
				}	
			}
			
			public void onError(RecorderSource self) {
				
			};
		});
		
		// With an end-pointer the chain is recorder, energy, encoder, end-pointer, recognizer.
		if (this.endPointerType != EndPointerTypes.NONE) {
			this.endPointer = new EndPointerPipe(new SpeechDetectionListener() {
				
				@Override
				public void onStartOfSpeech() {
					if(finished){
						return;
					}
				}

				@Override
				public void onEndOfSpeech() {
					if (finished){
						return;
					}
					if(endPointer!=null){
						endPointer.disconnectAudioSource();
					}
					encoderPipe.disconnectAudioSource();
					energyPipe.disconnectAudioSource();
					stopListening();

				}
				
			});			
			this.endPointer.connectAudioSource(this.encoderPipe);
		}
		
		// Recognition starts now, before the recorder reports that it has started; it reads
		// whichever pipe ends the chain.
		this.recognizer.startRecognition(this.recogSpec, (this.endPointer != null) ? this.endPointer : this.encoderPipe,
			new CloudRecognizer.Listener() {
				// The result prompt is started with no done listener, so finish() does not cancel
				// it. The Listener hears about the result only after teardown.
				public void onResult(CloudRecognitionResult result) {
					if (finished) {
						return;
					}
					
					if (resultPrompt != null) {
						resultPrompt.start(null);
						resultPrompt = null;
					}
					
					finish();
					
					listener.onResult(SKCloudRecognizer.this, result);
				};
				
				// The error prompt plays only while the recognizer is unfinished, but the Listener
				// is notified even when it is already finished, for example after cancel().
				public void onError(CloudRecognitionError error) {
					if (!finished) {
						if (errorPrompt != null) {
							errorPrompt.start(null);
							errorPrompt = null;
						}
					}
					
					finish();
					
					listener.onError(SKCloudRecognizer.this, error);
				};
			}
		);
	}
	
	/**
	 * Asks the recognizer for its result, stops recording and reports onListeningStop. Any prompt
	 * that is playing is then cancelled and replaced by the stop prompt. Repeat calls do nothing
	 * until the next start.
	 */
	public void stopListening() {
		d.a(this, this.started, "Not started yet");
		d.a(this, !this.finished, "Already finished");
		
		if (!this.listeningStopped) {
			this.listeningStopped = true;
			
			this.recognizer.processResult();
			this.recorder.stopRecording();
		
			this.listener.onListeningStop(this);
			
			if (this.stopPrompt != null) {
				if (this.currentPrompt != null) {
					this.currentPrompt.cancel();
				}
				
				this.currentPrompt = this.stopPrompt;
				
				this.stopPrompt = null;
				
				this.currentPrompt.start(new SKPrompt.DoneListener() {
					public void onDone(SKPrompt prompt) {
						if (finished) {
							return;
						}
						
						// Clears the tracked prompt only if no other prompt has replaced it since.
						if (prompt == currentPrompt) {
							currentPrompt = null;
						}
					}
				});
			}
		}
	}
}
