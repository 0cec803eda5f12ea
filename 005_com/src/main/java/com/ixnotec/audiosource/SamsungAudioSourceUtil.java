/*
 * Picks fixed recording parameters for microphone capture. The source and channel codes ignore
 * their arguments. The sample rate is 8000 only while Bluetooth audio is on outside an associated
 * service, and 16000 otherwise.
 */
package com.ixnotec.audiosource;

import com.belviren.core.internal.BelvirenAndroidCore;
import com.belviren.core.internal.audio.AudioSourceUtil;
import com.belviren.core.internal.audio.MicrophoneStream;
import com.belviren.core.internal.bluetooth.BluetoothManager;

public class SamsungAudioSourceUtil implements AudioSourceUtil {
    public void notifyAudioSourceSet(int audioSource) {
    }

    public int chooseAudioSource(MicrophoneStream.TaskType taskType, MicrophoneStream.AudioSourceType audioSourceType) {
        return 6;
    }

    public int chooseChannelConfig(int audioSource) {
        return 2;
    }

    public int chooseMicSampleRate() {
        return BluetoothManager.isBluetoothAudioOn() && !BelvirenAndroidCore.isAssociatedService() ? 8000 : 16000;
    }
}
