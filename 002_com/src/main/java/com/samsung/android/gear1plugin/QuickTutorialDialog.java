/*
 * Hosts a dark dialog that shows the quick tutorial layout; the activity exists only to carry that
 * dialog. The dialog is built once in onCreate, shown on every onResume, and any dismissal
 * finishes the activity. Close stores the "do not show again" check box state under
 * "QuickTutorialIschecked" in the "WatchId" preferences. More opens GMSecondLevelActivity with the
 * Help class name. onStop dismisses the dialog, drops the view references and recycles the
 * window's view tree.
 */
package com.samsung.android.gear1plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import com.samsung.android.gear1plugin.help.Help;
import com.samsung.android.app.watchmanager.RecycleUtils;

public class QuickTutorialDialog extends Activity {

	private static final String TAG = QuickTutorialDialog.class.getSimpleName();

	private AlertDialog mAlertDialog;
	private LayoutInflater mLayoutInflater;
	private View mQuickTutorialView;
	private ScrollView sc;
	private SharedPreferences mPreferenceWatchId;
	private CheckBox mDoNotShowAgainCB;
	private boolean mQuickTutorialIsChecked;

	private TextView mDoNotShowAgainTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		Log.d(TAG, "make quick tutorial dialog");

		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent because the builder's setView attaches the view to the dialog.
		mQuickTutorialView = mLayoutInflater.inflate(R.layout.dialog_quick_tutorial, null);
		// Kept so onConfigurationChanged can reset its height after a rotation or other change.
		sc = (ScrollView) mQuickTutorialView.findViewById(R.id._scrollview);
		mAlertDialog = new AlertDialog.Builder(QuickTutorialDialog.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK).setTitle(R.string.indicator_noti_title).setView(mQuickTutorialView)
				.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Log.d(TAG, "initdialog Quick Tutorial :: Positive onClick");
						// The preferences are opened on the first Close click and reused on later
						// clicks.
						if (mPreferenceWatchId == null) {
							mPreferenceWatchId = getSharedPreferences("WatchId", MODE_PRIVATE);
						}
						SharedPreferences.Editor editor = mPreferenceWatchId.edit();
						// The stored value is read from the check box in the inflated view when
						// Close is pressed.
						editor.putBoolean("QuickTutorialIschecked", isQTDialogChecked(mAlertDialog));
						// commit writes synchronously and returns whether the write succeeded; the
						// result is only logged.
						boolean result = editor.commit();
						Log.d(TAG, "setBmanagerWatchIdPreference saved value = " + isQTDialogChecked(mAlertDialog) + " result = " + result);
						dialog.dismiss();
						finish();

					}
				}).setNegativeButton(R.string.more, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, int which) {
						try {
							Log.d(TAG, "onClickCallMore :: onClickCallMore!");
							Intent intent = new Intent(QuickTutorialDialog.this, GMSecondLevelActivity.class);
							intent.putExtra("MENU", Help.class.getName());
							startActivity(intent);
							// Dismissing fires the dismiss listener below, which finishes this
							// activity once the help screen has been started.
							dialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						// Every way of closing the dialog ends here, including the back key and
						// the Close button, so the activity never stays open without its dialog.
						finish();
					}
				}).create();

		mDoNotShowAgainTV = (TextView) mQuickTutorialView.findViewById(R.id.textViewMoreDetailHelp);

		// Tapping the label toggles the same check box that Close later reads.
		if (mDoNotShowAgainTV != null) {
			mDoNotShowAgainTV.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mDoNotShowAgainCB = (CheckBox) mQuickTutorialView.findViewById(R.id.checkBoxdoNotShowAgain);
					mDoNotShowAgainCB.setChecked(!mDoNotShowAgainCB.isChecked());
					mQuickTutorialIsChecked = !mDoNotShowAgainCB.isChecked();

				}
			});
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The height is read from resources again so that it matches the new configuration.
		int scroll_height = (int) (getResources().getDimension(R.dimen.dialog_quick_tutorial_scrollview_height));
		sc.getLayoutParams().height = scroll_height;
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume()");
		// The dialog is shown from onResume, so it appears again whenever the activity returns to
		// the foreground.
		mAlertDialog.show();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d(TAG, "onStop()");

		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
			mAlertDialog = null;
		}

		if (mLayoutInflater != null) {
			mLayoutInflater = null;
		}

		if (mQuickTutorialView != null) {
			mQuickTutorialView = null;
		}
		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
		System.gc();
	}

	/**
	 * Casts the clicked view to CheckBox, so it must only be bound to a check box.
	 */
	public void onCheckDonotShowAgain(View v) {
		CheckBox checkBox = (CheckBox) v;
		mQuickTutorialIsChecked = checkBox.isChecked();
	}

	/**
	 * Returns false when the dialog is null or the layout has no such check box; the dialog
	 * argument only acts as a null guard.
	 */
	private boolean isQTDialogChecked(AlertDialog dlg) {
		if (dlg != null) {
			mDoNotShowAgainCB = (CheckBox) mQuickTutorialView.findViewById(R.id.checkBoxdoNotShowAgain);
			if (mDoNotShowAgainCB != null) {
				return mDoNotShowAgainCB.isChecked();
			}
		}
		return false;
	}

}
