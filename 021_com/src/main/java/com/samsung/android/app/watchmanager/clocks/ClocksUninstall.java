/*
 * Lets the user remove clocks from a connected watch: a header shows the current idle clock with
 * its own uninstall button, and a list below shows the clocks that can be removed. Confirming an
 * uninstall sets the static mClockUninstalling flag, sends the request through the backend service
 * and shows a progress dialog that cannot be cancelled. Backend callbacks for uninstall results
 * and idle-widget changes are posted as messages to mHandler, which dismisses the progress dialog
 * and updates the list and the header. mClockList is the hosting FrameActivity's own list object,
 * so removals and shown-state changes made here also change that activity's list.
 */
package com.samsung.android.app.watchmanager.clocks;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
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

import com.samsung.android.app.watchmanager.FrameActivity;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.app.watchmanager.service.BManagerConnectionService;
import com.samsung.android.app.watchmanager.util.Utilities;
import com.samsung.android.managerprovider.backend.ManagerProviderService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import com.samsung.android.gear1plugin.clocks.ClocksInfo;

/**
 * Registers itself with the backend service as the receiver for three kinds of callback: clock
 * uninstall results, clock install results and idle-widget changes.
 */
public class ClocksUninstall extends Fragment implements ManagerProviderService.clockUninstallResultReceiver, ManagerProviderService.clockInstallResultReceiver, ManagerProviderService.clockSetIdleWidgetReiceiver
{
    private final String TAG = "Bmanager.ClockUnInstall";
    /**
     * The only dialog id that onCreateUninstallIdleClockDialog handles; for any other id no dialog
     * is built.
     */
    private final static int ADD_TAG_DIALOG = 3377;
    /**
     * Message codes used as Message.what values for mHandler; they only need to differ from each
     * other.
     */
    private static int MSG_SET_IDLE_CLOCK_WIDGET = 1987;
    private static int MSG_CLOCK_UNINSTALL_SUCCEEDED = 1990;
    private static int MSG_CLOCK_UNINSTALL_FAILED = 1991;
    private static int MSG_JUST_PROVIDER_UNINSTALLED = 1992;
    /**
     * Static, so the flag outlives a recreated fragment; onResume reads it to decide whether the
     * progress dialog must be shown again.
     */
    public static boolean mClockUninstalling = false;

    private View mRootView;
    /**
     * Self reference that is handed to the adapter and cleared in onDestroy.
     */
    public ClocksUninstall mFragment = null;
    private ArrayList<ClocksInfo> mClockList;
    private ArrayList<ClocksInfo> mClockListForUninstall;
    private Activity mContext;
    private ClocksUninstallAdapter mAdapter;
    private ListView mList;
    private ImageView idleClockImage;
    private Button btnIdleClockUninstall;
    /**
     * Index into mClockList of the clock shown in the header; it stays 0 when no clock is marked
     * as shown.
     */
    private int mIdleClockPosition;
    private TextView idleClockName;
    private ImageView ileClockUninstallimg;
    private View btnDivider;
    /**
     * Package of the clock that replaces the idle clock after the idle clock itself is
     * uninstalled.
     */
    public static String defaultIdleClock = "com.sec.android.widgetapp.watch.weatherclock";
    private ClocksInfo mDefaultIdleClock;
    private Dialog mUninstallCheckdialog;
    /**
     * Package of the current idle clock, read from the list at creation and replaced by
     * onClockSetIdleWidgetReceived.
     */
    private String mIdleClockPakageName;
    /**
     * Makes sure the list setup in onStart runs only once per fragment instance.
     */
    private boolean mIsStarted = false;
    private final ClocksUninstallHandler mHandler = new ClocksUninstallHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
	// The view is built only once; later calls return the cached view, so the header and its
	// listener are not rebuilt.
	if (mRootView == null)
	{
	    mContext = getActivity();
	    mFragment = this;
	    mRootView = inflater.inflate(R.layout.activity_clocks_uninstall, container, false);
	    setHasOptionsMenu(true);
	    Utilities.enableStatusBarOpenByNotification(mContext.getWindow());
	    ActionBar actionBar = mContext.getActionBar();
	    actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM);
	    actionBar.setDisplayHomeAsUpEnabled(true);
	    actionBar.setDisplayShowTitleEnabled(true);
	    actionBar.setTitle(getString(R.string.title_activity_clock_delete));
	    mClockList = new ArrayList<ClocksInfo>();
	    // The empty list created just above is discarded: mClockList now refers to the activity's
	    // list object, not a copy.
	    mClockList = ((FrameActivity) mContext).mClockList;

	    idleClockImage = (ImageView) mRootView.findViewById(R.id.clocks_uninstall_idle_clock_image);
	    idleClockName = (TextView) mRootView.findViewById(R.id.clocks_uninstall_idle_clock_name);
	    btnDivider = mRootView.findViewById(R.id.clocks_uninstall_idle_clock_button_divider);
	    String idleClockImageName = null;
	    String idleClockname = null;

	    int mClockList_count = mClockList.size();
	    // The first clock whose shown state is true is the idle clock. If none is true, the name
	    // and image stay null and index 0 is used below.
	    for (int j = 0; j < mClockList_count; j++)
	    {
		if (mClockList.get(j).getShownState())
		{
		    mIdleClockPosition = j;
		    mIdleClockPakageName = mClockList.get(j).getPackageName();
		    idleClockImageName = mClockList.get(j).getImageName();
		    idleClockname = mClockList.get(j).getName();
		    Log.d(TAG, "onCreate() mIdleClockPakageName = " + mIdleClockPakageName);
		    Log.d(TAG, "onCreate() idleClockImageName = " + idleClockImageName);
		    break;
		}
	    }
	    idleClockImage.setImageDrawable(getIdleClockImage(idleClockImageName));
	    idleClockName.setText(idleClockname);

	    ileClockUninstallimg = (ImageView) mRootView.findViewById(R.id.clocks_uninstall_idle_clock_uninstall_button);
	    btnIdleClockUninstall = (Button) mRootView.findViewById(R.id.setidlenuinstallbtn);
	    // A preloaded idle clock cannot be removed, so the button is disabled and the icon and
	    // divider are hidden while still keeping their layout space (INVISIBLE).
	    if (mClockList.get(mIdleClockPosition).getPreloadState())
	    {
		btnIdleClockUninstall.setEnabled(false);
		ileClockUninstallimg.setVisibility(View.INVISIBLE);
		btnDivider.setVisibility(View.INVISIBLE);
	    }
	    btnIdleClockUninstall.setOnClickListener(new View.OnClickListener()
	    {

		@Override
		public void onClick(View v)
		{
		    Log.d(TAG, "uninstall clicked mIdleClockPosition = " + mIdleClockPosition);
		    // The backend can disconnect while this screen is open, so it is checked at click time
		    // rather than at creation.
		    if (BManagerConnectionService.mBackendService != null)
		    {
			onCreateUninstallIdleClockDialog(ADD_TAG_DIALOG, mIdleClockPosition, mClockList.get(mIdleClockPosition).getName());
		    }
		    else
		    {
			clockConnectionLostToastPopup();
		    }
		}
	    });
	    return mRootView;
	}
	return mRootView;
    }

    public void clockConnectionLostToastPopup()
    {
	Toast.makeText(mContext, getString(R.string.connect_lost), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResume()
    {
	// The set-idle and install receivers are registered on every resume. The uninstall receiver is
	// registered only when an uninstall is confirmed.
	if (BManagerConnectionService.mBackendService != null)
	{
	    BManagerConnectionService.mBackendService.registerClockSetIdleWidgetReceiver(this);
	    BManagerConnectionService.mBackendService.registerClockInstallResultReceiver(this);
	}
	// A fragment recreated during an uninstall has no dialog yet, so a new progress dialog is
	// built; an existing dialog that is hidden is shown again.
	if (mClockUninstalling)
	{
	    if (mUninstallCheckdialog == null)
		WatchClockUninstallprogress();
	    else if (mUninstallCheckdialog != null)
	    {
		if (!mUninstallCheckdialog.isShowing())
		{
		    mUninstallCheckdialog.show();
		}
	    }
	}
	else
	{
	    // The result arrived while the fragment was paused, so any progress dialog still showing
	    // is stale.
	    if (mUninstallCheckdialog != null)
	    {
		if (mUninstallCheckdialog.isShowing())
		{
		    mUninstallCheckdialog.dismiss();
		}
	    }
	}
	super.onResume();
    }

    private void setInitailIdleClock()
    {

	// There is no break, so the last matching clock wins; when nothing matches, mDefaultIdleClock
	// stays null.
	for (ClocksInfo clockInfo : mClockList)
	{
	    if (clockInfo.getPackageName().equalsIgnoreCase(defaultIdleClock))
	    {
		mDefaultIdleClock = clockInfo;
	    }
	}
    }

    @Override
    public void onStart()
    {
	super.onStart();
	if (!mIsStarted)
	{
	    mIsStarted = true;
	    // Shallow clone: the list itself is a copy, but it holds the same ClocksInfo objects as
	    // mClockList.
	    mClockListForUninstall = (ArrayList<ClocksInfo>) mClockList.clone();
	    int count = mClockListForUninstall.size();
	    // The loop runs once per original element. i counts the elements checked, and j points at
	    // the next unchecked one, which stays put after a removal. Example [P,U,P]: index 0 is
	    // removed giving [U,P], U is kept and j becomes 1, then P is removed, leaving [U].
	    for (int i = 0, j = 0; i < count; i++)
	    {
		if (mClockListForUninstall.get(j).getPreloadState())
		    mClockListForUninstall.remove(j);
		else
		    j++;
	    }
	    setInitailIdleClock();
	    mAdapter = new ClocksUninstallAdapter(mContext, mFragment, mDefaultIdleClock, mClockListForUninstall);
	    mList = (ListView) mRootView.findViewById(R.id.clocks_uninstall_listview);
	    // If the runtime lacks this platform method, the NoSuchMethodError is caught and only
	    // logged, so the list still gets its adapter below.
	    try
	    {
		if (mList != null)
		{
		    standin.platform.SamsungPlatform.updateCustomEdgeGlow(mList, getResources().getDrawable(R.drawable.tw_overscroll_edge_holo), getResources().getDrawable(R.drawable.tw_overscroll_glow_holo));
		}
		else
		{
		    Log.e(TAG, "ListView is NULL");
		}
	    }
	    catch (NoSuchMethodError e)
	    {
		Log.e(TAG, "updateCustomEdgeGlow ERROR");
	    }
	    catch (Exception e)
	    {
		Log.e(TAG, "updateCustomEdgeGlow Exception");
		e.printStackTrace();
	    }
	    mList.setAdapter(mAdapter);
	}
    }

    /**
     * Opens the file with this name in the app's private files directory (getFileStreamPath) and
     * decodes it into a Drawable. A missing file is only logged.
     */
    private Drawable getIdleClockImage(String name)
    {
	Log.d(TAG, "getIdleClockImage() name =" + name);
	File file = mContext.getFileStreamPath(name);
	InputStream img = null;
	try
	{
	    img = new BufferedInputStream(new FileInputStream(file));
	}
	catch (FileNotFoundException e)
	{
	    e.printStackTrace();
	}
	Drawable d1 = Drawable.createFromStream(img, null);
	return d1;
    }

    /**
     * Builds and shows the confirmation dialog for uninstalling the idle clock. The message names
     * both the clock being removed and the default idle clock that replaces it.
     */
    protected Dialog onCreateUninstallIdleClockDialog(final int id, final int position, String app_name)
    {
	final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
	Dialog dialog = null;
	final String msg = app_name;
	Log.d(TAG, "uninstall onCreateDialog app_name = " + msg + ", position = " + position);
	switch (id)
	{
	    case ADD_TAG_DIALOG:
		String defaultIdleClockName = null;
		int size = mClockList.size();
		// Looks up the default clock's display name; it stays null when that package is not in the
		// list.
		for (int i = 0; i < size; i++)
		    if (mClockList.get(i).getPackageName().equals(defaultIdleClock))
		    {
			defaultIdleClockName = mClockList.get(i).getName();
			Log.d(TAG, "onCreateUninstallIdleClockDialog() defaultIdleClock = " + defaultIdleClockName);
			break;
		    }

		String Id = null;
		Id = String.format(getResources().getString(R.string.dialog_idle_clock_uninstall_popup), msg, defaultIdleClockName);
		builder.setTitle(R.string.title_dialog_uninstall)
			.setMessage(Id)
			.setCancelable(true)
			.setPositiveButton(R.string.bnr_ok, new DialogInterface.OnClickListener()
			{
			    @Override
			    public void onClick(DialogInterface dialog, int id)
			    {
				// The backend is checked again because the connection can drop while the dialog is
				// open. The result receiver is registered before the request is sent, and the flag
				// is set before the progress dialog appears, so onResume can restore the dialog.
				if (BManagerConnectionService.mBackendService != null)
				{
				    toRegisterClockUninstallResultReceiver();
				    String packageName = mClockList.get(position).getPackageName();
				    Log.d(TAG, "onCreateDialog() packageName =" + packageName);
				    mClockUninstalling = true;
				    BManagerConnectionService.mBackendService.wappsUnIstallApkRequest(1, packageName);
				    WatchClockUninstallprogress();
				}
				else
				{
				    Log.d(TAG, "BManagerActivity.checkConnection() fail");
				    clockConnectionLostToastPopup();
				}
				dialog.dismiss();
			    }
			})
			.setNegativeButton(R.string.bnr_canel, new DialogInterface.OnClickListener()
			{
			    @Override
			    public void onClick(DialogInterface dialog, int id)
			    {
				dialog.cancel();
			    }
			});
		dialog = builder.create();
		((AlertDialog) dialog).show();
		break;
	}

	dialog.setOwnerActivity(mContext);
	return dialog;
    }

    /**
     * Called after the idle clock is removed. It finds the default clock's index in mClockList,
     * marks that clock as shown in clocklist, shows it in the header with the uninstall controls
     * disabled, and tells the watch to switch to it. If the default is absent, the old index is
     * kept.
     */
    private void uninstallIdleClockUpdateUI(ArrayList<ClocksInfo> clocklist)
    {
	Log.d(TAG, "uninstallIdleClockUpdateUI() mClockList size = " + clocklist.size());
	int j;
	for (j = 0; j < mClockList.size(); j++)
	{
	    if (mClockList.get(j).getPackageName().equals(defaultIdleClock))
	    {
		mIdleClockPosition = j;
		mIdleClockPakageName = mClockList.get(j).getPackageName();
		clocklist.get(j).setShownState(true);
		break;
	    }
	}
	// The only caller passes mClockList, so clocklist and mClockList index the same elements here.
	Log.d(TAG, "uninstallIdleClockUpdateUI() new idle clock Name = " + clocklist.get(mIdleClockPosition).getName() + ", Position = " + mIdleClockPosition);
	idleClockImage.setImageDrawable(getIdleClockImage(clocklist.get(mIdleClockPosition).getImageName()));
	idleClockName.setText(clocklist.get(mIdleClockPosition).getName());
	btnIdleClockUninstall.setEnabled(false);
	ileClockUninstallimg.setVisibility(View.INVISIBLE);
	btnDivider.setVisibility(View.INVISIBLE);
	BManagerConnectionService.mBackendService.sendClockChangeOrder(mClockList.get(mIdleClockPosition).getPackageName());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
	boolean returnValue = false;
	switch (item.getItemId())
	{
	    case android.R.id.home:
		mContext.onBackPressed();
		returnValue = true;
		break;
	}
	return returnValue;
    }

    public void doBackPressed()
    {
    }

    /**
     * The static flag is cleared first so that a later onResume does not show the progress dialog
     * again.
     */
    private void dismissDialog()
    {
	Log.d(TAG, "dismissDialog()");
	mClockUninstalling = false;
	if (mUninstallCheckdialog != null)
	    mUninstallCheckdialog.dismiss();
    }

    /**
     * Makes the clock with package mIdleClockPakageName the only one marked as shown and updates
     * the header for it. If no clock matches, every clock is cleared and the old index is kept.
     * Unlike creation, this hides the preloaded controls with GONE.
     */
    private void handleSetNewIdleClockWidget()
    {
	Log.d(TAG, "handleSetNewIdleClockWidget() -- mIdleClockPakageName : " + mIdleClockPakageName);

	int size = mClockList.size();
	for (int i = 0; i < size; i++)
	{
	    if (mClockList.get(i).getPackageName().equals(mIdleClockPakageName))
	    {
		mIdleClockPosition = i;
		mClockList.get(i).setShownState(true);
	    }
	    else
	    {
		mClockList.get(i).setShownState(false);
	    }
	}

	idleClockImage.setImageDrawable(getIdleClockImage(mClockList.get(mIdleClockPosition).getImageName()));
	idleClockName.setText(mClockList.get(mIdleClockPosition).getName());
	if (mClockList.get(mIdleClockPosition).getPreloadState() == true)
	{
	    btnIdleClockUninstall.setEnabled(false);
	    ileClockUninstallimg.setVisibility(View.GONE);
	    btnDivider.setVisibility(View.GONE);
	}
	else
	{
	    btnIdleClockUninstall.setEnabled(true);
	    ileClockUninstallimg.setVisibility(View.VISIBLE);
	    btnDivider.setVisibility(View.VISIBLE);
	}
    }

    private void uninstallFaileToast()
    {
	Toast.makeText(mContext, R.string.fail_uninstall, Toast.LENGTH_LONG).show();
    }

    /**
     * Position bookkeeping after a clock is removed. When another clock was removed ahead of the
     * idle clock, the idle index is taken again from the idle clock's index in mClockList. Both
     * positions start at 0 when a package is not found in the list.
     */
    private void handleClockUninstallResult(String bPackageName, boolean uninstallComplete) throws Exception
    {
	int idleClockPosition = 0, removedClockPosition = 0;
	String mPack;
	int mSize = 0;
	Log.d(TAG, "handleClockUninstallResult() Idle Clock PakageName = " + mIdleClockPakageName);
	Log.d(TAG, "handleClockUninstallResult() Remove PackageName = " + bPackageName);
	// Removing a clock that is not the idle clock only takes it out of the adapter and recomputes
	// the index. Removing the idle clock also switches the header to the default clock.
	if (mIdleClockPakageName.equals(bPackageName) == false)
	{
	    mAdapter.removeUninstalledClock(bPackageName);
	    mSize = mClockList.size();
	    for (int i = 0; i < mSize; i++)
	    {
		mPack = mClockList.get(i).getPackageName();
		if (mPack.equals(mIdleClockPakageName))
		{
		    idleClockPosition = i;
		}
		if (mPack.equals(bPackageName))
		{
		    removedClockPosition = i;
		}
	    }
	    // Example: with the idle clock at 3 and the removed package not found,
	    // removedClockPosition stays 0, and 0 < 3 sets mIdleClockPosition to 3.
	    if (removedClockPosition < idleClockPosition)
		mIdleClockPosition = idleClockPosition;
	}
	else
	{
	    mAdapter.removeUninstalledClock(bPackageName);
	    uninstallIdleClockUpdateUI(mClockList);
	}
	// A toast appears only for a full uninstall (code 1); a provider-only removal updates the list
	// without one.
	if (uninstallComplete)
	    Toast.makeText(mContext, getString(R.string.watchapp_uninstalled), Toast.LENGTH_LONG).show();
	mAdapter.notifyDataSetChanged();
	Log.d(TAG, "handleClockUninstallResult() idle clock Position is = " + mIdleClockPosition);
	// Scrolls the list using an index into mClockList.
	mList.setSelection(mIdleClockPosition);
    }

    @Override
    public void onClockUninstallResultReceived(String bPackageName, int reson)
    {
	// Any other code posts nothing, and a failure message carries no package name.
	Log.d(TAG, "onClockUninstallResultReceived -- reson : " + reson);
	// 1: uninstalled, 3: only the provider was uninstalled, 2: failed
	if (reson == 1)
	{
	    Message msg = Message.obtain();
	    msg.what = MSG_CLOCK_UNINSTALL_SUCCEEDED;
	    msg.obj = bPackageName;
	    mHandler.sendMessage(msg);
	}
	else if (reson == 3)
	{
	    Message msg = Message.obtain();
	    msg.what = MSG_JUST_PROVIDER_UNINSTALLED;
	    msg.obj = bPackageName;
	    mHandler.sendMessage(msg);
	}
	else if (reson == 2)
	{
	    Message msg = Message.obtain();
	    msg.what = MSG_CLOCK_UNINSTALL_FAILED;
	    mHandler.sendMessage(msg);
	}
    }


    /**
     * Works through a WeakReference to the fragment; once that reference is cleared, incoming
     * messages are dropped.
     */
    private class ClocksUninstallHandler extends Handler
    {
	private WeakReference<ClocksUninstall> mActivity;
	public ClocksUninstallHandler(ClocksUninstall activity)
	{
	    mActivity = new WeakReference<ClocksUninstall>(activity);
	}

	@Override
	public void handleMessage(Message msg)
	{
	    ClocksUninstall activity =  mActivity.get();
	    if (activity != null)
	    {
		if (msg.what == MSG_CLOCK_UNINSTALL_SUCCEEDED)
		{
		    Log.i(TAG, "clock uninstall succeeded, update UI");
		    // The progress state is cleared before the list update, so an exception thrown by
		    // handleClockUninstallResult still leaves the dialog dismissed.
		    activity.dismissDialog();
		    String bPackagName = msg.obj.toString();
		    try
		    {
			activity.handleClockUninstallResult(bPackagName, true);
		    }
		    catch (Exception e)
		    {
			e.printStackTrace();
		    }
		}
		else if (msg.what == MSG_CLOCK_UNINSTALL_FAILED)
		{
		    Log.d(TAG, "clock uninstall failed");
		    activity.dismissDialog();
		    activity.uninstallFaileToast();
		}
		else if (msg.what == MSG_JUST_PROVIDER_UNINSTALLED)
		{
		    String bPackagName = msg.obj.toString();
		    activity.dismissDialog();
		    try
		    {
			activity.handleClockUninstallResult(bPackagName, false);
		    }
		    catch (Exception e)
		    {
			e.printStackTrace();
		    }
		}
		else if (msg.what == MSG_SET_IDLE_CLOCK_WIDGET)
		{
		    activity.handleSetNewIdleClockWidget();
		}
	    }
	}
    }


    @Override
    public void onClockInstallResultReceived(boolean isInstalled, ClocksInfo clockInfo)
    {
	Log.d(TAG, "onClockInstallResultReceived -- ");
	if (isInstalled)
	{
	    mClockList.remove(clockInfo);
	    mAdapter.notifyDataSetChanged();
	}
    }

    /**
     * Calls mBackendService directly; its only caller checks beforehand that the service is
     * non-null.
     */
    public void toRegisterClockUninstallResultReceiver()
    {
	BManagerConnectionService.mBackendService.registerClockUninstallResultReceiver(this);
    }

    @Override
    public void onDestroy()
    {
	super.onDestroy();
	if (mContext != null)
	{
	    RecycleUtils.recursiveRecycle(mContext.getWindow().getDecorView());
	    if (mAdapter != null)
	    {
		mAdapter = null;
	    }
	    if (mList != null)
	    {
		mList = null;
	    }
	    if (idleClockImage != null)
	    {
		idleClockImage = null;
	    }
	    if (idleClockName != null)
	    {
		idleClockName = null;

	    }
	    if (ileClockUninstallimg != null)
	    {
		ileClockUninstallimg = null;
	    }
	    if (btnIdleClockUninstall != null)
	    {
		btnIdleClockUninstall = null;
	    }
	    if (btnDivider != null)
	    {
		btnDivider = null;
	    }
	    if (mDefaultIdleClock != null)
	    {
		mDefaultIdleClock = null;
	    }
	    if (mFragment != null)
	    {
		mFragment = null;
	    }
	    if (mRootView != null)
	    {
		mRootView = null;
	    }
	    System.gc();
	    if (mUninstallCheckdialog != null)
	    {
		mUninstallCheckdialog.dismiss();
	    }
	}
    }

    /**
     * Always builds a new dialog and replaces the field. It shows the progress circle layout with
     * its text hidden and a transparent background, and it ignores back presses and outside
     * touches, so code has to dismiss it.
     */
    public void WatchClockUninstallprogress()
    {
	mUninstallCheckdialog = new Dialog(mContext, R.style.DataReceiveProgressDialog);
	LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	View v = inflater.inflate(R.xml.progress_circle, null);
	TextView textviewprogress = (TextView) v.findViewById(R.id.loadingdatacheck);
	textviewprogress.setVisibility(View.GONE);
	mUninstallCheckdialog.setContentView(v);
	mUninstallCheckdialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
	mUninstallCheckdialog.setCancelable(false);
	mUninstallCheckdialog.setCanceledOnTouchOutside(false);
	mUninstallCheckdialog.show();
    }

    @Override
    public void onClockSetIdleWidgetReceived(String pakageName)
    {
	Log.d(TAG, "onClockSetIdleWidgetReceived() mIdleClockPakageName = " + mIdleClockPakageName);
	// The package is stored before the message is posted because the message carries no payload
	// and the handler reads this field.
	mIdleClockPakageName = pakageName;
	Message msg = Message.obtain();
	msg.what = MSG_SET_IDLE_CLOCK_WIDGET;
	mHandler.sendMessage(msg);

    }
}
