package com.ixnotec.dragon.toolkit.audio.sources;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;

/**
 * Impersonator for RecorderSource, which streams audio read from a file or a raw resource.
 */
public class StreamingFileRecorderSource extends RecorderSource {

	private AssetFileDescriptor _assetFd;

	private String _filePath;

	private FileInputStream _fis = null;

	private Runnable _pollRunnable;

	private Handler _handler;

	private boolean _finished = false;

	private final int resourceId;

	private final Context context;

	private byte[] _buffer;

	private int _chunkCount = 0;

	private final int _chunkMillis;

	private boolean _littleEndian;

	/**
	 * @param resourceId
	 *            raw resource holding the audio; if audioType.encoding is SPEEX, each frame should be preceded by a
	 *            varint indicating the speex buffer length.
	 */
	public StreamingFileRecorderSource(AudioType audioType, int chunkMillis, int resourceId, Context context) {
		// A null handler makes the base class create a worker thread, so startRecordingInternal
		// and polling run on it.
		super(audioType, null);

		this.resourceId = resourceId;
		this.context = context;
		this._filePath = null;
		this._littleEndian = true;
		this._chunkMillis = chunkMillis;
	}

	/**
	 * @param littleEndian
	 *            true if the data in the file is in little endian byte order.
	 */
	public StreamingFileRecorderSource(AudioType audioType, int chunkMillis, String filePath, boolean littleEndian) {
		super(audioType, null);

		this._filePath = filePath;
		this._littleEndian = littleEndian;
		this.resourceId = -1;
		this.context = null;
		this._chunkMillis = chunkMillis;
	}

	public StreamingFileRecorderSource(AudioType audioType, String filePath) {
		// Defaults to 400 ms chunks.
		this(audioType, 400, filePath, true);
	}

	public StreamingFileRecorderSource(AudioType audioType, String filePath, boolean littleEndian) {
		this(audioType, 400, filePath, littleEndian);
	}

	private void releaseResources() {
		if (_handler != null) {
			_handler.removeCallbacks(_pollRunnable);
		}
		if (_fis != null) {
			try {
				_fis.close();
			} catch (IOException e) {
				// we don't have a lot we can do with an exception at this point, we're already
				// shutting down
			}
		}
		if (_assetFd != null) {
			try {
				_assetFd.close();
			} catch (IOException e) {
				// we don't have a lot we can do with an exception at this point, we're already
				// shutting down
			}
		}

		// stopRecordingInternal is a no-op once _finished is true, so this never closes the source
		// twice. It is ignored if a stop was already requested.
		stopRecording();
	}

	@Override
	protected boolean isCodecSupported(AudioType audioType) {
		// the audioType stored in a file can be anything
		return true;
	}

	@Override
	protected boolean startRecordingInternal(final AudioType audioType) {
		this._finished = false;

		// Bound to the thread running startRecordingInternal, so every poll runs on that thread.
		_handler = new Handler();

		try {
			if (_filePath != null) {
				_fis = new FileInputStream(new File(_filePath));
			} else if (resourceId != -1 && context != null) {
				_assetFd = context.getResources().openRawResourceFd(resourceId);
				if (_assetFd == null) {
					throw new IllegalArgumentException("resourceId must refer to an uncompressed resource");
				}
				_fis = _assetFd.createInputStream();
			} else {
				Logger.error(this, "startRecordingInternal() FileInputStream has not been created!!!");
				return false;
			}
		} catch (FileNotFoundException e1) {
			Logger.error(this, "startRecordingInternal() FileNotFoundException!!!");
			_finished = true;
			return false;
		} catch (IOException e) {
			Logger.error(this, "startRecordingInternal() IOException!!!");
			_finished = true;
			return false;
		}

		int bytes = -1;
		handleStarted();

		// bytes per chunk for 16-bit PCM at the known sample rates
		if (audioType.encoding == AudioType.Encoding.PCM_16) {
			if (audioType.frequency == 8000) {
				bytes = _chunkMillis * 16000 / 1000;
			} else if (audioType.frequency == 11025) {
				bytes = _chunkMillis * 22050 / 1000;
			} else if (audioType.frequency == 16000) {
				bytes = _chunkMillis * 32000 / 1000;
			} else if (audioType.frequency == 22050) {
				bytes = _chunkMillis * 44100 / 1000;
			} else if (audioType.frequency == 44100) {
				bytes = _chunkMillis * 88200 / 1000;
			} else {
				bytes = (int) ((long) _chunkMillis * audioType.frequency * 2 / 1000);
			}
		}
		if (bytes > 0) {
			_buffer = new byte[bytes];
		}

		_pollRunnable = new Runnable() {
			@Override
			public void run() {
				if (!_finished) {
					boolean finishing = false;
					if (audioType.encoding == AudioType.Encoding.SPEEX) {
						byte[] lengthBuffer = new byte[1];
						int speexBufferLen = 0;
						// The frame length is a varint: high bytes first, 7 bits each, with the
						// top bit meaning more follow. For example, 0x81 0x05 gives 133.
						do {
							int lengthCount = 0;
							try {
								lengthCount = _fis.read(lengthBuffer);
							} catch (IOException e) {
								Logger.error(this, "TimerRunnable.run() reading header _fis.read() threw " + e
										+ "!!!");
							}
							// End of file or a read error inside a header ends the stream as a
							// normal close.
							if (lengthCount != lengthBuffer.length) {
								_finished = true;
								releaseResources();
								handleSourceClosed();
								return;
							}
							speexBufferLen = speexBufferLen << 7;
							speexBufferLen = speexBufferLen | (lengthBuffer[0] & 0x7f);
						} while ((lengthBuffer[0] & 0x80) != 0);
						// A zero-length frame is reported as dropped frames, and the source is
						// closed.
						if (speexBufferLen > 0) {
							_buffer = new byte[speexBufferLen];
						} else {
							Logger.error(this, "Read file length error: speexBufferLen =" + speexBufferLen);
							handleFramesDropped();
							_finished = true;
							releaseResources();
							handleSourceClosed();
							return;
						}
					}
					int read = 0;
					try {
						// A read error leaves read at 0. For PCM this becomes a full chunk of
						// silence and polling continues.
						read = _fis.read(_buffer, 0, _buffer.length);
					} catch (IOException e) {
						Logger.error(this, "TimerRunnable.run() _fis.read() threw " + e + "!!!");
					}
					// A short PCM read is zero-padded to a full chunk, so every chunk has the same
					// length and timestamps step evenly.
					if (read == -1) {
						// end of stream reached, signal finished
						finishing = true;
					} else if (read != _buffer.length && audioType.encoding == AudioType.Encoding.PCM_16) {
						// need to zero pad the buffer
						Arrays.fill(_buffer, read, _buffer.length, (byte) 0);
						read = _buffer.length;
					}
					// have data (partial or full), create chunk
					if (read > 0) {
						AudioChunk audioChunk = null;
						if (audioType.encoding == AudioType.Encoding.PCM_16) {
							short[] chunkBuffer = new short[(int) (((double) read / 2.0))];
							// Two bytes make one sample. A trailing odd byte is dropped.
							for (int i = 0; i < read - 1; i = i + 2) {
								if (_littleEndian) {
									// convert from little-endian
									chunkBuffer[i / 2] = (short) (((_buffer[i + 1] << 8) & 0xff00) | (_buffer[i] & 0x00ff));
								} else {
									chunkBuffer[i / 2] = (short) (((_buffer[i] << 8) & 0xff00) | (_buffer[i + 1] & 0x00ff));
								}
							}
							// The timestamp is the chunk index times _chunkMillis: 0, 400, 800 for
							// 400 ms chunks.
							audioChunk = new AudioChunk(audioType, chunkBuffer, _chunkMillis * _chunkCount++);
						} else {
							// speex must be passed as byte[] not short[]
							byte[] chunkBuffer = new byte[read];
							System.arraycopy(_buffer, 0, chunkBuffer, 0, read);
							audioChunk = new AudioChunk(audioType, chunkBuffer, 100);
						}

						handleNewAudio(audioChunk);
					}
					// After the last data, the source closes instead of rescheduling.
					if (!finishing) {
						_handler.postDelayed(_pollRunnable, _chunkMillis);
					} else {
						_finished = true;
						releaseResources();
						handleSourceClosed();
					}
				}
			}
		};

		_handler.postDelayed(_pollRunnable, _chunkMillis);
		return true;
	}

	@Override
	protected void stopRecordingInternal() {
		// _finished makes release and close happen once, whether reached from end of stream or
		// from a stop request.
		if (!this._finished) {
			this._finished = true;
			releaseResources();
			handleSourceClosed();
		}
	}
}
