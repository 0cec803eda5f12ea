/*
 * Shows a notice dialog that cannot be cancelled, using the message from the launching intent's
 * "notiMessage" extra, and closes the activity when OK is tapped. The dialog is built once in
 * onCreate, shown on each onResume, and dismissed and released in onDestroy along with the
 * window's views.
 */
package com.samsung.android.app.watchmanager.setupwizard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.app.watchmanager.util.HostManagerUtils;

public class UnableGearAlertDialogActivity extends Activity {

	private AlertDialog mAlertDialog;
	private String notiMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The orientation request comes before super.onCreate, and portrait is locked only when
		// the device is not a tablet.
		if (!HostManagerUtils.isTablet())
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The intent must carry extras, because getExtras() returns null when there are none and
		// the getString call would then throw.
		notiMessage = getIntent().getExtras().getString("notiMessage");
		// The dialog is only created here; onResume shows it, so it appears on first start and
		// again after every return to the foreground.
		mAlertDialog = new AlertDialog.Builder(UnableGearAlertDialogActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
				.setCancelable(false).setTitle(getResources().getString(R.string.sw_notice)).setMessage(notiMessage)
				.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) { // butonclick
																					// 시
																					// 수행될거
						dialog.dismiss();
						finish();
					}
				}).create();
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onResume() {
		super.onResume();

		mAlertDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The null check and reset let onDestroy release the dialog once without touching a dialog
		// that was already dropped.
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
			mAlertDialog = null;
		}
		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
		System.gc();
	}
}
