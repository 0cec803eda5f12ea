package com.samsung.accessory.saproviders.sasvoice.handlers;

import com.belviren.core.internal.dialogmanager.vvs.handlers.WeatherLookupHandler;

/**
 * The weather handler used outside China Telecom phones: the core's weather lookup as it is.
 */
public class SASVoiceJPWeatherLookupHandler extends WeatherLookupHandler {
}
