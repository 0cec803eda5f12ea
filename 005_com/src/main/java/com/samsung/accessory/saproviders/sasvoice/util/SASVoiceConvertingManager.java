/*
 * Converts objects from the voice core's model types into ModelObject instances, choosing a
 * converter class by the runtime class of the source. A static table built at class load pairs
 * each supported source class with a SASVoiceBaseConverter subclass. getSClassFromNClass looks up
 * that converter, instantiates it and calls its ConvertingNtoS. Unsupported types and failed
 * instantiation both yield null.
 */
package com.samsung.accessory.saproviders.sasvoice.util;

import com.samsung.accessory.saproviders.sasvoice.handlers.SASVoiceNaverAdaptor;
import com.samsung.accessory.saproviders.sasvoice.utils.unit.SASVoiceAlarmConverter;
import com.samsung.accessory.saproviders.sasvoice.utils.unit.SASVoiceAudioTtsRequestConverter;
import com.samsung.accessory.saproviders.sasvoice.utils.unit.SASVoiceBaseConverter;
import com.samsung.accessory.saproviders.sasvoice.utils.unit.SASVoiceContactComponentConverter;
import com.samsung.accessory.saproviders.sasvoice.utils.unit.SASVoiceContactConverter;
import com.samsung.accessory.saproviders.sasvoice.utils.unit.SASVoiceEventConverter;
import com.samsung.accessory.saproviders.sasvoice.utils.unit.SASVoiceLocalSearchComponentConverter;
import com.samsung.accessory.saproviders.sasvoice.utils.unit.SASVoiceLocalSearchConverter;
import com.samsung.accessory.saproviders.sasvoice.utils.unit.SASVoiceMemoConverter;
import com.samsung.accessory.saproviders.sasvoice.utils.unit.SASVoiceNaverAdaptorConverter;
import com.samsung.accessory.saproviders.sasvoice.utils.unit.SASVoiceTaskConverter;
import com.samsung.svoicedatas.ModelObject;
import com.belviren.core.internal.audio.TTSRequest;
import com.belviren.core.internal.contacts.ContactData;
import com.belviren.core.internal.contacts.ContactMatch;
import com.belviren.core.internal.localsearch.DefaultLocalSearchListing;
import com.belviren.core.internal.localsearch.LocalSearchAdaptor;
import com.belviren.core.internal.memo.Memo;
import com.belviren.core.internal.schedule.ScheduleEvent;
import com.belviren.core.internal.schedule.ScheduleTask;
import com.belviren.core.internal.util.Alarm;

import java.util.HashMap;
import java.util.Map;

public class SASVoiceConvertingManager {

	/**
	 * Lookup uses the exact runtime class, so an instance of a subclass of a registered type finds
	 * no entry. The table is filled only in the static block below.
	 */
	private static final Map<Class<?>, Class<? extends SASVoiceBaseConverter>> modelLists = new HashMap<Class<?>, Class<? extends SASVoiceBaseConverter>>();

	static {
		modelLists.put(Alarm.class, SASVoiceAlarmConverter.class);
		modelLists.put(Memo.class, SASVoiceMemoConverter.class);
		modelLists.put(ScheduleEvent.class, SASVoiceEventConverter.class);
		modelLists.put(ScheduleTask.class, SASVoiceTaskConverter.class);
		modelLists.put(ContactMatch.class, SASVoiceContactConverter.class);
		modelLists.put(ContactData.class,
				SASVoiceContactComponentConverter.class);
		modelLists.put(LocalSearchAdaptor.class,
				SASVoiceLocalSearchConverter.class);
		modelLists.put(DefaultLocalSearchListing.class,
				SASVoiceLocalSearchComponentConverter.class);
		modelLists.put(SASVoiceNaverAdaptor.class,
				SASVoiceNaverAdaptorConverter.class);
		modelLists.put(TTSRequest.class,
				SASVoiceAudioTtsRequestConverter.class);
	}

	/**
	 * Example: an Alarm source creates a new SASVoiceAlarmConverter and returns its ConvertingNtoS
	 * result, while a String source has no entry and returns null. A null src throws
	 * NullPointerException at getClass().
	 */
	public static final ModelObject getSClassFromNClass(Object src)
			throws SASVoiceSvParseException {
		ModelObject sClass = null;
		Class<? extends SASVoiceBaseConverter> temp = modelLists.get(src
				.getClass());

		if (temp != null) {
			try {
				// A fresh converter is built on every call through Class.newInstance, which needs
				// an accessible no-argument constructor. If construction fails, the stack trace is
				// printed and null is returned. SASVoiceSvParseException is not caught here and
				// reaches the caller.
				SASVoiceBaseConverter converter = temp.newInstance();
				sClass = converter.ConvertingNtoS(src);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}	
		return sClass;
	}

}
