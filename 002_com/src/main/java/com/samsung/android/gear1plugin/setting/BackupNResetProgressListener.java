/*
 * Callbacks for completion, error, cancel and retry of a progress, each tagged with an int subid.
 * The four BNR_FROM constants are implicitly static and final, with values 1 to 4.
 */
package com.samsung.android.gear1plugin.setting;

import java.util.ArrayList;

public interface BackupNResetProgressListener {
	
	public static int BNR_FROM_BACKUP = 1;
	public static int BNR_FROM_RESTORE_INSTALL = 2;
	public static int BNR_FROM_RESTORE_SETTING = 3;
	public static int BNR_FROM_RESET = 4;
	
    public void onProgressComplete(int subid, ArrayList<String> arrayList);
    public void onProgressError(int subid, int errorCode);
    public void onProgressCancel(int subid);
    public void onProgressRetry(int subid);

}
