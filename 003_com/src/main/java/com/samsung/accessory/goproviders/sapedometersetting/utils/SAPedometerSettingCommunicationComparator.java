/*
 * Orders request results by creation time, so sorting with this comparator puts the
 * earliest-created result first.
 */
package com.samsung.accessory.goproviders.sapedometersetting.utils;

import com.samsung.accessory.goproviders.sapedometersetting.sap.SAPedometerSettingSARequestResult;

import java.util.Comparator;

public class SAPedometerSettingCommunicationComparator implements Comparator<SAPedometerSettingSARequestResult> {

	@Override
	public int compare(SAPedometerSettingSARequestResult comm1, SAPedometerSettingSARequestResult comm2) {
		long t1 = comm1.getTimeCreated(), t2 = comm2.getTimeCreated();
		// Long.compare avoids the overflow that subtracting two long timestamps and casting the
		// difference to int could cause.
		return Long.compare(t1, t2);
	}
}
