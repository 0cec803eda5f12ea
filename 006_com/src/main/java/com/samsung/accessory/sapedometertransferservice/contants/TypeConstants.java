/*
 * Named values for the text colour, transfer period and show-date settings; White, HOURS_0_ and
 * CHECK equal SharedPreferencesHelper's read defaults.
 */
package com.samsung.accessory.sapedometertransferservice.contants;

public final class TypeConstants {

	public interface Text_Colour {
		public final static int Orange = 0;
		public final static int White = 1;
	}

	public interface Period {
		public final static int HOURS_0_ = -1;
		public final static int HOURS_3_ = 0;
	}
	
	public interface Show_Date {
		public final static boolean CHECK = true;
	}

}
