/*
 * Callback contract for backup, restore and reset progress. Each method gets one of the BNR_FROM_
 * codes, which names the operation that completed, should be retried, failed with a message id, or
 * was cancelled.
 */
package com.samsung.android.app.watchmanager.setting;

import java.util.ArrayList;

public interface BackupNResetProgressListener extends com.samsung.android.gear1plugin.setting.BackupNResetProgressListener {
	public final static int BNR_FROM_BACKUP = 1;
	public final static int BNR_FROM_RESTORE_INSTALL = 2;
	public final static int BNR_FROM_RESTORE_SETTING = 3;
	public final static int BNR_FROM_RESET = 4;

	public void onProgressComplete(int from, ArrayList<String> p);
	public void onProgressRetry(int from);
	public void onProgressError(int from, int message);
	public void onProgressCancel(int from);
}
