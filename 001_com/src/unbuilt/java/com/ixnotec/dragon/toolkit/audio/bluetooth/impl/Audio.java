package com.ixnotec.dragon.toolkit.audio.bluetooth.impl;

import android.media.AudioManager;
import android.media.MediaRecorder;

/**
 * Stream and source constants, resolved once when the class loads.
 */
public class Audio {

  public static final int VOICE_CALL_STREAM;
  public static final int MUSIC_STREAM;
  public static final int BLUETOOTH_STREAM;
  public static final int DEFAULT_AUDIO_SOURCE;
  public static int DEFAULT_AUDIO_STREAM;

  static {
    Reflection reflection = new Reflection();
    // VOICE_RECOGNITION may be missing; fall back to the default source then
    Integer voiceRecognitionSource = (Integer) reflection.getFieldValue(MediaRecorder.AudioSource.class, "VOICE_RECOGNITION");
    DEFAULT_AUDIO_SOURCE = (voiceRecognitionSource != null) ? voiceRecognitionSource
        : MediaRecorder.AudioSource.DEFAULT;

    // The flag chooses the music stream or the ring stream as the default.
    if (AndroidVersion.USE_MUSIC_STREAM_FOR_BLUETOOTH) {
      DEFAULT_AUDIO_STREAM = AudioManager.STREAM_MUSIC;
    } else {
      DEFAULT_AUDIO_STREAM = AudioManager.STREAM_RING;
    }

    // Read by reflection rather than by name. Falls back to the voice call stream if missing.
    Integer bluetoothStream = (Integer) reflection.getFieldValue(AudioManager.class, "STREAM_BLUETOOTH_SCO");
    BLUETOOTH_STREAM = (bluetoothStream != null) ? bluetoothStream : AudioManager.STREAM_VOICE_CALL;
    MUSIC_STREAM = AudioManager.STREAM_MUSIC;
    VOICE_CALL_STREAM = AudioManager.STREAM_VOICE_CALL;
  }
}
