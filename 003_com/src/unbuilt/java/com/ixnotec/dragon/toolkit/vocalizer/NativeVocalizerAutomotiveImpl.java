/*
 * Wraps a native speech engine loaded through JNI. create builds a native instance and registers a
 * callback that copies PCM samples into a fixed-size buffer and passes each full or final buffer
 * to the current SpeakListener as an AudioChunk. The native handle is zero when no instance
 * exists, and it gates the other calls. release frees each loaded resource before destroying the
 * instance, and create calls release first so only one instance is live. speak sets the listener
 * and buffer that the callback writes into, so it must follow a successful create.
 */
package com.ixnotec.dragon.toolkit.vocalizer;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class NativeVocalizerAutomotiveImpl implements NativeVocalizer {
	/**
	 * Status codes returned by the native calls; only OK is checked, and any other value is
	 * treated as failure.
	 */
	public class Status {
		public final static int OK = 0;
		public final static int OOM = 1;
		public final static int INVALID_MODEL = 2;
		public final static int FILE_ERROR = 3;
		public final static int OTHER_ERROR = 4;
	}

	public interface OutputDeviceListener {
		public void notify(short[] samples, boolean isLast);
	}

	/**
	 * Set to false by the static block below when the native library cannot be loaded; the link
	 * error is caught and not rethrown.
	 */
	static boolean libraryLoaded;

	static {
		libraryLoaded = true;

		try {
			System.loadLibrary("dmt_vfa");
		} catch (UnsatisfiedLinkError ex) {
			libraryLoaded = false;
		}
	}

	public native int getVocalizerModels(FileManager fm, List<VocalizerModelJni> models);

	public native void vocalizerCancel(long vocalizer);

	public native int vocalizerCreate(long[] vocalizer_handle, FileManager fm, String data, String conf,
			int vb1_max_bytes, OutputDeviceListener output_device_handler);

	public native void vocalizerDestroy(long vocalizer);

	public native int vocalizerGetAudioFrequency(long vocalizer);

	public native int vocalizerLoadResource(long vocalizer, String type, String nmp_fileno, long[] resource_handle);

	public native void vocalizerReleaseResource(long vocalizer, long resource_handle);

	public native int vocalizerSpeak(long vocalizer, String text, int intPitchDelta, int intVolume, int intSpeed);

	/**
	 * Native instance handle; zero means no instance, and then every public method except
	 * listModels does nothing or returns false.
	 */
	private long handle;
	private NativeVocalizer.SpeakListener speakListener;
	private AudioType audioType;
	private int bufferPosition;
	private int bufferLength;
	private short[] outputBuffer;
	/**
	 * Maps each resource name to its native resource handle, so a name is loaded at most once and
	 * every entry is released in release.
	 */
	private final HashMap<String, Long> loadedResources;
	private final FileManager fileManager;

	NativeVocalizerAutomotiveImpl(FileManager fileManager) {
		this.fileManager = fileManager;
		loadedResources = new HashMap<>();
	}

	@Override
	public final AudioType create(String data, String conf, int vb1_max_bytes) {
		// Any earlier instance is destroyed and audioType reset, so a failed create returns null
		// rather than the previous type.
		release();
		audioType = null;

		// Unless data or conf is non-empty, no native instance is attempted and null is returned.
		if ((data != null && data.length() > 0) || (conf != null && conf.length() > 0)) {
			long[] vocalizer_handle = new long[1];
			int statusCode = vocalizerCreate(vocalizer_handle, fileManager, data, conf, vb1_max_bytes, new OutputDeviceListener() {
				@SuppressWarnings("synthetic-access")
				@Override
				public void notify(short[] samples, boolean isLast) {
					boolean out_of_samples = false;
					int i = 0;
					int remaining = 0;

					// Copy samples until the buffer is full; remaining holds the index of the
					// first sample that did not fit. Example: buffer of 4 with 3 used and 3 new
					// samples, one is copied and remaining becomes 1.
					if (samples != null) {
						while (i < samples.length && !out_of_samples) {
							if (bufferPosition < outputBuffer.length) {
								outputBuffer[bufferPosition] = samples[i];
								bufferPosition++;
							} else {
								out_of_samples = true;
								remaining = i;
							}
							i++;
						}
					}

					// A chunk goes out when the buffer overflowed or the engine signals the end; a
					// final call with nothing buffered still emits a chunk of length zero.
					if (out_of_samples || isLast) {
						short[] soundArray;
						int length;

						length = bufferPosition;

						soundArray = new short[length];
						System.arraycopy(outputBuffer, 0, soundArray, 0, soundArray.length);

						final AudioChunk chunk = new AudioChunk(audioType, soundArray);

						bufferPosition = 0;

						// Overflowed samples move to the front of the emptied buffer; in the
						// example above, samples 1 and 2 start the next chunk.
						if (samples != null) {
							while (remaining < samples.length) { // buffer remaining data
								outputBuffer[bufferPosition] = samples[remaining];
								bufferPosition++;
								remaining++;
							}
						}

						// The chunk counts as last only if every sample fit; otherwise leftover
						// samples still have to be delivered.
						if (speakListener != null) {
							speakListener.onNewChunk(chunk, isLast && !out_of_samples);
						}

						// Calling again with no samples and isLast set flushes the leftover
						// samples as the final chunk.
						if (out_of_samples && isLast) {
							notify(null, true);
						}
					}
				}
			});

			if (statusCode == Status.OK && vocalizer_handle[0] != 0) {
				this.handle = vocalizer_handle[0];
				int frequency = vocalizerGetAudioFrequency(handle);

				// The native frequency code maps to a sample rate (11 becomes 11025 Hz, 22 becomes
				// 22050 Hz); any other code destroys the new instance and leaves audioType null.
				switch (frequency) {
					case 8:
						audioType = new AudioType(AudioType.Encoding.PCM_16, 8000);
						break;
					case 11:
						audioType = new AudioType(AudioType.Encoding.PCM_16, 11025);
						break;
					case 16:
						audioType = new AudioType(AudioType.Encoding.PCM_16, 16000);
						break;
					case 22:
						audioType = new AudioType(AudioType.Encoding.PCM_16, 22050);
						break;
					default:
						Logger.error(this, "Unable to create native Vocalizer (invalid model frequency).");
						vocalizerDestroy(handle);
						handle = 0;
						break;
				}
			} else {
				Logger.error(this, "Unable to create native Vocalizer (error status = " + statusCode + ").");
			}
		}

		return audioType;
	}

	@Override
	public final void release() {
		if (handle != 0) {
			for (Map.Entry<String, Long> entry : loadedResources.entrySet()) {
				vocalizerReleaseResource(handle, entry.getValue());
			}
			loadedResources.clear();
			vocalizerDestroy(handle);
			handle = 0;
		}
	}

	@Override
	public final void unloadResource(String label) {
		if (handle != 0) {
			Long resourceHandle = loadedResources.remove(label);

			if (resourceHandle != null) {
				vocalizerReleaseResource(handle, resourceHandle);
			} else {
				Logger.warn(this, "The vocalizer resource was never loaded or has already been released: " + label);
			}
		}
	}

	@Override
	public final boolean speak(String text, int intPitchDelta, int intSpeed, int intVolume, int chunkSize, SpeakListener listener) {
		// audioType is non-null here because create sets the handle back to zero whenever no
		// sample rate was chosen; the buffer is sized from chunkSize by the audio type, and true
		// is returned only if the native call reports OK.
		if (handle != 0) {
			this.speakListener = listener;
			this.bufferPosition = 0;
			this.bufferLength = audioType.getSampleCount(chunkSize);
			this.outputBuffer = new short[bufferLength];

			return (vocalizerSpeak(handle, text, intPitchDelta, intVolume, intSpeed) == Status.OK);
		}
		return false;
	}

	@Override
	public final boolean loadResource(String name, String assetPath) {
		// A name that is already loaded is refused with a warning; without a native instance,
		// false is returned without logging.
		if (!loadedResources.containsKey(name)) {
			if (handle != 0) {
				long[] newResource = new long[1];
				int statusCode = vocalizerLoadResource(handle, name, assetPath, newResource);
				if (statusCode == Status.OK && newResource[0] != 0) {
					loadedResources.put(name, newResource[0]);
					return true;
				}
				Logger.warn(this, "Unable to load resource (error status = " + statusCode + ").");
			}
		} else {
			Logger.warn(this, "This resource is already loaded.");
		}
		return false;
	}

	@Override
	public final boolean listModels(List<VocalizerModelJni> models) {
		return getVocalizerModels(fileManager, models) == Status.OK;
	}

	@Override
	public final void cancel() {
		if (handle != 0) {
			vocalizerCancel(handle);
		}
	}
}
