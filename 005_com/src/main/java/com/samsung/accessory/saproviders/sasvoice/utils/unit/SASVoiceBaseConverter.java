/*
 * Common parent of these converters: each turns one source object into a ModelObject and may
 * report unusable input through SASVoiceSvParseException.
 */
package com.samsung.accessory.saproviders.sasvoice.utils.unit;

import com.samsung.accessory.saproviders.sasvoice.util.SASVoiceSvParseException;
import com.samsung.svoicedatas.ModelObject;

public abstract class SASVoiceBaseConverter {

	public abstract ModelObject ConvertingNtoS(Object NModel) throws SASVoiceSvParseException;
}
