/*
 * Callback interface through which backup, restore, reset and app-data backup tasks report retry,
 * completion, error, cancel and progress; the constants identify the reporting stage.
 */
package com.samsung.android.hostmanager.br;

import java.util.ArrayList;

public interface BackupRestoreListener {
	int BNR_FROM_BACKUP = 1;
	int BNR_FROM_RESTORE_INSTALL = 2;
	int BNR_FROM_RESTORE_SETTING = 3;
	int BNR_FROM_RESET = 4;
	int BNR_APP_DATA_BACKUP = 5;
	void onProgressRetry(int from);
	void onProgressComplete(int from, ArrayList<String> delAppList);
	void onProgressError(int from, int errCode);
	void onProgressCancel(int from);
	void onUpdate(String source, int progress);
}
