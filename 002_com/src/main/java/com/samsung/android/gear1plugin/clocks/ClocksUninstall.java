/*
 * Shows a screen for removing watch clocks, with a header for the clock currently set as idle and
 * a list of the clocks that can be removed. The clock list is shared with GMSecondLevelActivity.
 * onCreateView finds the shown clock in it, and onStart copies it without the preloaded entries to
 * feed the list adapter. Removing the idle clock goes through a confirmation dialog, which
 * registers for results, sends the request to the backend service and shows a blocking progress
 * dialog. Backend callbacks for uninstall results and idle-clock changes become messages on
 * mHandler, whose handlers dismiss the progress dialog and refresh the header and the list.
 */
package com.samsung.android.gear1plugin.clocks;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gear1plugin.GMSecondLevelActivity;
import com.samsung.android.gear1plugin.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.gear1plugin.service.BManagerConnectionService;
import com.samsung.android.gear1plugin.util.Utilities;
import com.samsung.android.managerprovider.backend.ManagerProviderService;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class ClocksUninstall extends BaseFragment implements
		ManagerProviderService.clockUninstallResultReceiver, ManagerProviderService.clockInstallResultReceiver,
		ManagerProviderService.clockSetIdleWidgetReiceiver {

	private final String TAG = ClocksUninstall.class.getSimpleName();
	private ClocksUninstallAdapter mAdapter;
	private ArrayList<ClocksInfo> mClockList;
	/**
	 * Shallow copy of mClockList with the preloaded clocks removed, built once in onStart and
	 * handed to the adapter. Later adds or removes on mClockList do not change which entries it
	 * holds, but the ClocksInfo objects are shared.
	 */
	private ArrayList<ClocksInfo> mClockListForUninstall;
	/**
	 * The entry whose package equals defaultIdleClock, found by setInitailIdleClock; it stays null
	 * when no such entry exists.
	 */
	private ClocksInfo mDefaultIdleClock;
	private ListView mList;
	private Activity mContext;
	private boolean mIsStarted = false;
	public ClocksUninstall mFragment;
	private static final int ADD_TAG_DIALOG = 3377;

	private Dialog mUninstallCheckdialog;

	/**
	 * Static, so it outlives a recreated fragment. onResume reads it to bring back the progress
	 * dialog while a request is pending, and dismissDialog clears it.
	 */
	public static boolean mClockUninstalling = false;
	/**
	 * Index into mClockList, not into the filtered copy, of the clock shown as idle; it stays 0
	 * when no clock has its shown state set.
	 */
	private int mIdleClockPosition;
	private Button btnIdleClockUninstall;
	private ImageView ileClockUninstallimg;
	private ImageView idleClockImage;
	private TextView idleClockName;
	private View mRootView;
	private View btnDivider;
	/**
	 * Receives the backend callbacks as messages, so the UI work they trigger runs on the looper
	 * of the thread that created the fragment.
	 */
	private final ClocksUninstallHandler mHandler = new ClocksUninstallHandler(this);
	private static int MSG_SET_IDLE_CLOCK_WIDGET = 1987;
	private static int MSG_CLOCK_UNINSTALL_SUCCEEDED = 1990;
	private static int MSG_CLOCK_UNINSTALL_FAILED = 1991;
	private static int MSG_JUST_PROVIDER_UNINSTALLED = 1992;
	public static String defaultIdleClock = "com.sec.android.widgetapp.watch.weatherclock";
	/**
	 * Package of the current idle clock. It is compared against removed packages, and
	 * onClockSetIdleWidgetReceived overwrites it before its message is handled.
	 */
	private String mIdleClockPakageName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mContext = getActivity();
		mFragment = this;
		mRootView = inflater.inflate(R.layout.activity_clocks_uninstall, container, false);
		setHasOptionsMenu(true); // to set Home Button
		Utilities.enableStatusBarOpenByNotification(mContext.getWindow());
		ActionBar actionBar = mContext.getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_HOME);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(getString(R.string.title_activity_clock_delete));
		actionBar.setCustomView(null);

		mClockList = new ArrayList<ClocksInfo>();
		mClockList = GMSecondLevelActivity.mClockList;
		idleClockImage = (ImageView) mRootView.findViewById(R.id.clocks_uninstall_idle_clock_image);
		idleClockName = (TextView) mRootView.findViewById(R.id.clocks_uninstall_idle_clock_name);
		btnDivider = mRootView.findViewById(R.id.clocks_uninstall_idle_clock_button_divider);

		String clockImageName = null;
		String clockname = null;
		// The loop stops at the first clock whose shown state is set. If none is set,
		// clockImageName and clockname stay null and the position keeps its earlier value.
		int mClockList_count = mClockList.size();
		for (int i = 0; i < mClockList_count; i++) {
			if (mClockList.get(i).getShownState()) {
				mIdleClockPosition = i;
				mIdleClockPakageName = mClockList.get(i).getPackageName();
				clockImageName = mClockList.get(i).getImageName();
				clockname = mClockList.get(i).getName();
				Log.d(TAG, "onCreate() mIdleClockPakageName = " + mIdleClockPakageName);
				Log.d(TAG, "onCreate() idleClockImageName = " + clockImageName);
				break;
			}
		}
		idleClockImage.setImageDrawable(getIdleClockImage(clockImageName));
		idleClockName.setText(clockname);

		ileClockUninstallimg = (ImageView) mRootView.findViewById(R.id.clocks_uninstall_idle_clock_uninstall_button);
		btnIdleClockUninstall = (Button) mRootView.findViewById(R.id.setidlenuinstallbtn);
		// A preloaded idle clock cannot be removed, so the button is disabled and its image and
		// divider are hidden; INVISIBLE keeps their layout space.
		if (mClockList.get(mIdleClockPosition).getPreloadState()) {
			btnIdleClockUninstall.setEnabled(false);
			ileClockUninstallimg.setVisibility(View.INVISIBLE);
			btnDivider.setVisibility(View.INVISIBLE);
		}

		btnIdleClockUninstall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "uninstall clicked mIdleClockPosition = " + mIdleClockPosition);
				// The dialog is offered only while the backend service is connected; otherwise a
				// connection-lost toast is shown.
				if (BManagerConnectionService.mBackendService != null) {
					onCreateUninstallIdleClockDialog(ADD_TAG_DIALOG, mIdleClockPosition, mClockList
							.get(mIdleClockPosition).getName());
				} else {
					clockConnectionLostToastPopup();
				}
			}
		});

		return mRootView;
	}

	public void clockConnectionLostToastPopup() {
		Toast.makeText(mContext, getString(R.string.connect_lost), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onResume() {
		// Registers for idle-clock changes and install results on every resume; the
		// uninstall-result receiver is registered only when a request is sent.
		if (BManagerConnectionService.mBackendService != null) {
			BManagerConnectionService.mBackendService.registerClockSetIdleWidgetReceiver(ClocksUninstall.this);
			BManagerConnectionService.mBackendService.registerClockInstallResultReceiver(ClocksUninstall.this);
		}
		// While a request is pending, the non-cancelable progress dialog is kept up, and it is
		// built again if this instance has none. When nothing is pending, a leftover dialog is
		// closed.
		if (mClockUninstalling) {
			if (mUninstallCheckdialog == null) {
				WatchClockUninstallprogress();
			} else if (mUninstallCheckdialog != null && !mUninstallCheckdialog.isShowing()) {
				mUninstallCheckdialog.show();
			}
		} else if (mUninstallCheckdialog != null && mUninstallCheckdialog.isShowing()) {
			mUninstallCheckdialog.dismiss();
		}
		super.onResume();
	}

	/**
	 * Scans the whole list, ignoring case; if several entries match, the last one wins.
	 */
	private void setInitailIdleClock() {
		Iterator<ClocksInfo> iterator = mClockList.iterator();
		while (iterator.hasNext()) {
			ClocksInfo ci = iterator.next();
			String packagename = ci.getPackageName();
			if (packagename.equalsIgnoreCase(defaultIdleClock)) {
				mDefaultIdleClock = ci;
			}
		}
	}

	@Override
	public void onStart() {
		setSecondDepth(true);
		super.onStart();
		// mIsStarted makes the filtering and adapter setup run once per fragment instance, not on
		// every return to the screen.
		if (mIsStarted == false) {
			mIsStarted = true;
			if (mClockList != null) {
				mClockListForUninstall = (ArrayList<ClocksInfo>) mClockList.clone();
				int count = mClockListForUninstall.size();
				int index  = 0;
				// index advances only past kept entries, because remove shifts later items left.
				// Example: for [preloaded, user, preloaded], it removes at 0, keeps the user clock
				// at 0, then removes at 1, leaving [user].
				for (int i = 0; i < count; i++) {
					if (mClockListForUninstall.get(index).getPreloadState()) {
						mClockListForUninstall.remove(index);
					} else {
						index++;
					}
				}
			}
			setInitailIdleClock();
			mAdapter = new ClocksUninstallAdapter(mContext, mFragment, mDefaultIdleClock, mClockListForUninstall);
			mList = (ListView) mRootView.findViewById(R.id.clocks_uninstall_listview);
			// NoSuchMethodError is thrown where the runtime lacks the edge-glow method; that error
			// and any other exception are only logged.
			try
			{
				if (mList != null) {
					standin.platform.SamsungPlatform.updateCustomEdgeGlow(mList, getResources().getDrawable(R.drawable.tw_overscroll_edge_holo),
							getResources().getDrawable(R.drawable.tw_overscroll_glow_holo));
					mList.setAdapter(mAdapter);
				} else {
					Log.e(TAG, "ListView is NULL");
				}
			} catch (NoSuchMethodError e) {
				Log.e(TAG, "updateCustomEdgeGlow ERROR");
			} catch (Exception e) {
				Log.e(TAG, "updateCustomEdgeGlow Exception");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Opens the image by name in the app's private files directory via getFileStreamPath. When the
	 * file is missing, the exception is printed and the still-null stream is passed to
	 * createFromStream.
	 */
	private Drawable getIdleClockImage(String name) {
		Log.d(TAG, "getIdleClockImage() name =" + name);
		File file = mContext.getFileStreamPath(name);
		InputStream img = null;
		try {
			img = new BufferedInputStream(new FileInputStream(file));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		Drawable drawable = Drawable.createFromStream(img, null);
		return drawable;
	}

	/**
	 * Builds and shows the confirmation dialog only for ADD_TAG_DIALOG. Its message names the
	 * clock being removed and the default clock, whose name is found by an exact package match in
	 * mClockList.
	 */
	protected Dialog onCreateUninstallIdleClockDialog(int id, final int position, String app_name) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		AlertDialog dialog = null;
		Log.d(TAG, "uninstall onCreateDialog app_name = " + app_name + ", position = " + position);
		switch (id) {
			case ADD_TAG_DIALOG:
				String defaultIdleClockName = null;
				int size = mClockList.size();
				for (int i = 0; i < size; i++) {
					String packagName = mClockList.get(i).getPackageName();
					if (packagName.equals(defaultIdleClock)) {
						defaultIdleClockName = mClockList.get(i).getName();
						Log.d(TAG, "onCreateUninstallIdleClockDialog() defaultIdleClock = " + defaultIdleClockName);
						break;
					}
				}
				String noti = String.format(getResources().getString(R.string.dialog_idle_clock_uninstall_popup),
						app_name, defaultIdleClockName);
				builder.setTitle(R.string.title_dialog_uninstall).setMessage(noti).setCancelable(true)
						.setPositiveButton(R.string.bnr_ok, new DialogInterface.OnClickListener() {
							// The result receiver is registered and mClockUninstalling is set
							// before the request is sent, so the receiver is in place for the
							// result. If the screen is left meanwhile, onResume restores the
							// progress dialog.
							public void onClick(DialogInterface dialog, int id) {
								if (BManagerConnectionService.mBackendService != null) {
									toRegisterClockUninstallResultReceiver();
									String packageName = mClockList.get(position).getPackageName();
									Log.d(TAG, "onCreateDialog() packageName =" + packageName);
									mClockUninstalling = true;
									BManagerConnectionService.mBackendService.wappsUnIstallApkRequest(1, packageName);
									WatchClockUninstallprogress();
								} else {
									Log.d(TAG, "BManagerActivity.checkConnection() fail");
									clockConnectionLostToastPopup();
								}
								dialog.dismiss();
							}
						}).setNegativeButton(R.string.bnr_canel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				dialog = builder.create();
				dialog.show();
				break;
		}
		// Ties the dialog to the hosting activity.
		dialog.setOwnerActivity(mContext);

		return dialog;
	}

	/**
	 * Called when the removed clock was the idle one, so the default clock becomes idle.
	 * mClockList is searched for defaultIdleClock, and the match's shown state is set through
	 * clocklist, which is the same list at the only call site. The header then shows the default
	 * clock, its uninstall button is disabled, and the backend is told to switch the watch to that
	 * package.
	 */
	private void uninstallIdleClockUpdateUI(ArrayList<ClocksInfo> clocklist) {

		Log.d(TAG, "uninstallIdleClockUpdateUI() mClockList size = " + clocklist.size());
		for (int i = 0; i < mClockList.size(); i++) {
			if (mClockList.get(i).getPackageName().equals(defaultIdleClock)) {
				mIdleClockPosition = i;
				mIdleClockPakageName = mClockList.get(i).getPackageName();
				clocklist.get(i).setShownState(true);
				break;
			}
		}
		Log.d(TAG, "uninstallIdleClockUpdateUI() new idle clock Name = " + clocklist.get(mIdleClockPosition).getName()
				+ ", Position = " + mIdleClockPosition);
		idleClockImage.setImageDrawable(getIdleClockImage(clocklist.get(mIdleClockPosition).getImageName()));
		idleClockName.setText(clocklist.get(mIdleClockPosition).getName());
		btnIdleClockUninstall.setEnabled(false);
		ileClockUninstallimg.setVisibility(View.INVISIBLE);
		btnDivider.setVisibility(View.INVISIBLE);
		BManagerConnectionService.mBackendService.sendClockChangeOrder(mClockList.get(mIdleClockPosition)
				.getPackageName());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Respond to the action bar's Up button
			case android.R.id.home:
				// Up in the action bar acts like the back key of the hosting activity.
				mContext.onBackPressed();
				return true;

			default:
				return false;
		}
	}

	public void doBackPressed() {
		// Do nothing
	}

	/**
	 * Clears the pending flag before dismissing, so a later onResume does not show the progress
	 * dialog again.
	 */
	private void dismissDialog() {
		Log.d(TAG, "dismissDialog()"); 
		mClockUninstalling = false;
		if (mUninstallCheckdialog != null) {
			mUninstallCheckdialog.dismiss();
		}
	}

	/**
	 * Runs on mHandler after onClockSetIdleWidgetReceived has stored the new package. Entries
	 * matching that package are marked shown and all others cleared, then the header and button
	 * state are redone. If none matches, the old position is kept. Here hidden views use GONE,
	 * unlike onCreateView.
	 */
	private void handleSetNewIdleClockWidget() {
		Log.d(TAG, "handleSetNewIdleClockWidget() -- mIdleClockPakageName : " + mIdleClockPakageName);
		for (int index = 0; index < mClockList.size(); index++) {
			if (mClockList.get(index).getPackageName().equals(mIdleClockPakageName)) {
				mIdleClockPosition = index;
				mClockList.get(index).setShownState(true);
			} else {
				mClockList.get(index).setShownState(false);
			}
		}
		idleClockImage.setImageDrawable(getIdleClockImage(mClockList.get(mIdleClockPosition).getImageName()));
		idleClockName.setText(mClockList.get(mIdleClockPosition).getName());
		if (mClockList.get(mIdleClockPosition).getPreloadState()) {
			btnIdleClockUninstall.setEnabled(false);
			ileClockUninstallimg.setVisibility(View.GONE);
			btnDivider.setVisibility(View.GONE);
		} else {
			btnIdleClockUninstall.setEnabled(true);
			ileClockUninstallimg.setVisibility(View.VISIBLE);
			btnDivider.setVisibility(View.VISIBLE);
		}
	}

	private void uninstallFaileToast() {
		Toast.makeText(mContext, R.string.fail_uninstall, Toast.LENGTH_LONG).show();
	}

	/**
	 * uninstallComplete is false when only the provider was removed, so no toast is shown. If the
	 * idle clock is the one removed, the default clock takes over. Otherwise the idle position
	 * is taken again from the idle clock's index in mClockList when the removed clock was before it.
	 */
	private void handleClockUninstallResult(String bPackageName, boolean uninstallComplete) throws Exception {
		Log.d(TAG, "handleClockUninstallResult() Idle Clock PakageName = " + mIdleClockPakageName);
		Log.d(TAG, "handleClockUninstallResult() Remove PackageName = " + bPackageName);
		// Both branches first remove the clock from the adapter; only the idle-clock branch also
		// changes the header.
		if (mIdleClockPakageName.equals(bPackageName)) {
			mAdapter.removeUninstalledClock(bPackageName);
			uninstallIdleClockUpdateUI(mClockList);
		} else {
			mAdapter.removeUninstalledClock(bPackageName);
			int mSize = mClockList.size();
			int idleClockPosition = 0;
			int removedClockPosition = 0;
			// One pass records the last index of the idle package and of the removed package; each
			// stays 0 when not found.
			for (int i = 0; i < mSize; i++) {
				String mPack = mClockList.get(i).getPackageName();
				if (mPack.equals(mIdleClockPakageName)) {
					idleClockPosition = i;
				}
				if(mPack.equals(bPackageName)){
					removedClockPosition = i;
				}
			}
			// Example: with the idle clock at 4 and the removed clock found at 2,
			// mIdleClockPosition becomes 4; if the removed clock was at 6, the old position is
			// kept.
			if(removedClockPosition < idleClockPosition){
				mIdleClockPosition = idleClockPosition;
			}
		}
		if (uninstallComplete) {
			Toast.makeText(mContext, getString(R.string.watchapp_uninstalled), Toast.LENGTH_LONG).show();
		}
		mAdapter.notifyDataSetChanged();
		Log.d(TAG, "handleClockUninstallResult() idle clock Position is = " + mIdleClockPosition);
		// Scrolls the list to the idle clock's index.
		mList.setSelection(mIdleClockPosition);
	}

	/**
	 * Called only from the confirm button, just before an uninstall request is sent.
	 */
	public void toRegisterClockUninstallResultReceiver() {
		BManagerConnectionService.mBackendService.registerClockUninstallResultReceiver(ClocksUninstall.this);
	}

	@Override
	public void onClockUninstallResultReceived(String bPackageName, int reson) {
		// Reason 1 maps to success, 3 to a provider-only removal and 2 to failure. The package is
		// attached only for 1 and 3, and any other value is ignored.
		Log.d(TAG, "onClockUninstallResultReceived -- reson : " + reson);
		if (reson == 1) { //response success from Platform
			Message msg = Message.obtain();
			msg.what = MSG_CLOCK_UNINSTALL_SUCCEEDED;
			msg.obj = bPackageName;
			mHandler.sendMessage(msg);
		} else if (reson == 3) { //only the provider was uninstalled
			Message msg = Message.obtain();
			msg.what = MSG_JUST_PROVIDER_UNINSTALLED;
			msg.obj = bPackageName;
			mHandler.sendMessage(msg);
		} else if (reson == 2) {
			Message msg = Message.obtain();
			msg.what = MSG_CLOCK_UNINSTALL_FAILED;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onDestroy() {
		// Recycles the activity's whole view tree and drops the view, adapter and self references,
		// then dismisses a still-open progress dialog. Nothing is done when mContext was never
		// set.
		super.onDestroy();
		if (mContext != null) {
			RecycleUtils.recursiveRecycle(mContext.getWindow().getDecorView());
			if (this.mAdapter != null) {
				this.mAdapter = null;
			}
			if (this.mList != null) {
				this.mList = null;
			}
			if(this.idleClockImage != null){
				this.idleClockImage = null;
			}
			if(this.idleClockName != null){
				this.idleClockName = null;
			}
			if(this.ileClockUninstallimg != null){
				this.ileClockUninstallimg = null;
			}
			if(this.btnIdleClockUninstall != null){
				this.btnIdleClockUninstall = null;
			}
			if(this.btnDivider != null){
				this.btnDivider = null;
			}
			if(this.mDefaultIdleClock != null){
				this.mDefaultIdleClock = null;
			}
			if(this.mFragment != null){
				this.mFragment = null;
			}
			if(this.mRootView != null){
				this.mRootView = null;
			}
			System.gc();
			if(this.mUninstallCheckdialog != null){
				this.mUninstallCheckdialog.dismiss();
			}
		}
	}

	/**
	 * Static, holding the fragment through a WeakReference so queued messages do not keep it
	 * alive; messages that arrive after it is collected are dropped.
	 */
	private static class ClocksUninstallHandler extends Handler {
		private WeakReference<ClocksUninstall> mActivity;

		public ClocksUninstallHandler(ClocksUninstall activity) {
			mActivity = new WeakReference<ClocksUninstall>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ClocksUninstall activity = mActivity.get();

			if (activity != null) {
				// Success and provider-only removal share handleClockUninstallResult and differ
				// only in whether the completion toast shows. Its exceptions are printed and
				// otherwise swallowed.
				if (msg.what == MSG_CLOCK_UNINSTALL_SUCCEEDED) { // success message
					Log.i(activity.TAG, "clock uninstall succeeded, update UI");
					activity.dismissDialog();
					String bPackagName = msg.obj.toString();
					try {
						activity.handleClockUninstallResult(bPackagName, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				else if (msg.what == MSG_CLOCK_UNINSTALL_FAILED) { //failed
					// A failure only closes the progress dialog and shows a toast; the lists and
					// header stay unchanged.
					Log.d(activity.TAG, "clock uninstall failed");
					activity.dismissDialog();
					activity.uninstallFaileToast();
				} else if (msg.what == MSG_JUST_PROVIDER_UNINSTALLED) {
					String bPackagName = msg.obj.toString();
					activity.dismissDialog();
					try {
						activity.handleClockUninstallResult(bPackagName, false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (msg.what == MSG_SET_IDLE_CLOCK_WIDGET) {
					activity.handleSetNewIdleClockWidget();
				}
			}
		}
	}

	@Override
	public void onClockInstallResultReceived(boolean isInstalled, ClocksInfo clockInfo) {
		Log.d(TAG, "onClockInstallResultReceived -- ");
		// When isInstalled is true, the given entry is removed from the shared mClockList by
		// equals and the adapter is refreshed.
		if (isInstalled) {
			mClockList.remove(clockInfo);
			mAdapter.notifyDataSetChanged();
		}
	}

	public void WatchClockUninstallprogress() {
		// Builds a new transparent progress dialog with its text view hidden. Back and outside
		// touches cannot cancel it, so it stays until dismissDialog, onResume or onDestroy closes
		// it.
		mUninstallCheckdialog = new Dialog(mContext, R.style.DataReceiveProgressDialog);
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.progress_circle, null);
		TextView provider_progress_text = (TextView) v.findViewById(R.id.loadingdatacheck);
		provider_progress_text.setVisibility(View.GONE);
		mUninstallCheckdialog.setContentView(v);
		mUninstallCheckdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mUninstallCheckdialog.setCancelable(false);
		mUninstallCheckdialog.setCanceledOnTouchOutside(false);
		mUninstallCheckdialog.show();
	}

	@Override
	public void onClockSetIdleWidgetReceived(String pakageName) {
		Log.d(TAG, "onClockSetIdleWidgetReceived() mIdleClockPakageName = " + mIdleClockPakageName);
		// Stores the package at once but defers the UI update to mHandler through
		// MSG_SET_IDLE_CLOCK_WIDGET.
		mIdleClockPakageName = pakageName;
		Message msg = Message.obtain();
		msg.what = MSG_SET_IDLE_CLOCK_WIDGET;
		mHandler.sendMessage(msg);
	}
}
