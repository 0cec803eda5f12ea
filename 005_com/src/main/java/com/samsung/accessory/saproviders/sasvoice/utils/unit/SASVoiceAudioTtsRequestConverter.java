/*
 * Maps a TTSRequest onto an AudioTtsRequest. The focus type, stream, body text, flags, focus
 * request and "TTS anyway" setting are copied, while local/network TTS permission and caching get
 * fixed values. Null or non-TTSRequest input returns a default AudioTtsRequest rather than
 * throwing.
 */
package com.samsung.accessory.saproviders.sasvoice.utils.unit;

import com.samsung.svoicedatas.ModelObject;
import com.samsung.svoicedatas.model.items.AudioTtsRequest;
import com.belviren.core.internal.audio.TTSRequest;

public class SASVoiceAudioTtsRequestConverter extends SASVoiceBaseConverter {

	@Override
	public ModelObject ConvertingNtoS(Object NObject) {
		AudioTtsRequest STtsReq = new AudioTtsRequest();
		if(NObject != null && NObject instanceof TTSRequest) {
			TTSRequest NTtsReq = (TTSRequest) NObject;
			// These request settings are fixed values in TTSRequest
			STtsReq.setAllowLocalTts(true);
			STtsReq.setAllowNetworkTts(true);
			STtsReq.setAudioFocusType(NTtsReq.audioFocusType);
			STtsReq.setAudioStream(NTtsReq.audioStream);
			STtsReq.setTtsString(NTtsReq.body);
			STtsReq.setFlag(NTtsReq.flags);
			STtsReq.setRequestAudioFocus(NTtsReq.requestAudioFocus);
			// The result may be cached but not persistently, whatever the source request says.
			STtsReq.setCacheable(true);
			STtsReq.setPersistentCache(false);
			STtsReq.setTtsAnyway(NTtsReq.isTtsAnyway());
		}
		return STtsReq;
	}

}
