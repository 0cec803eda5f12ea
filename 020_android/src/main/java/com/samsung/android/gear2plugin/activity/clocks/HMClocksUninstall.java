/*
 * Shows the clocks that the user can remove and keeps that list in step with uninstall results.
 * onCreate pulls the full clock setup from the HostManagerInterface singleton, resolves the
 * default idle clock's name and registers mHandler. It finishes the activity when there is no
 * interface or no clock. onCreateView keeps only non-preloaded clocks and hands that same list
 * object to HMClocksUninstallAdapter, which removes entries from it as uninstalls finish. Results
 * arriving in onClockUninstallResultReceived become messages to mHandler, which updates the
 * adapter or closes the screen. The static fields are shared with the adapter: it reads
 * mDefaultIdleClockName for its dialog text and sets mClockUninstalling when the user confirms.
 */
package com.samsung.android.gear2plugin.activity.clocks;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.samsung.android.gear2plugin.GlobalConst;
import com.samsung.android.gear2plugin.HostManagerInterface;
import com.samsung.android.gear2plugin.R;
import com.samsung.android.gear2plugin.settings.Utilities;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class HMClocksUninstall extends BaseFragment implements HostManagerInterface.clockUninstallResultReceiver
{
	private static final String TAG = HMClocksUninstall.class.getSimpleName();
	public HostManagerInterface mHostManagerInterface;
	/**
	 * Full clock list from the host manager, preloaded clocks included; released in onDestroy.
	 */
	private ArrayList<ClocksSetup> mClocksSetupList = null;
	/**
	 * Non-preloaded subset; the adapter stores and removes from this same object, so size checks
	 * here see its removals.
	 */
	private ArrayList<ClocksSetup> mClocksUninstallSetupList = null;
	private ListView mClocksUninstallListView;
	private HMClocksUninstallAdapter mClocksUninstallAdapter;
	public static boolean mClockUninstalling = false;
	/**
	 * Static so the adapter's confirmation message can name the clock that replaces a removed idle
	 * clock.
	 */
	public static String mDefaultIdleClockPkgName = null;
	public static String mDefaultIdleClockName = null;
	/**
	 * -1 means there is no row to scroll to when the view is built.
	 */
	private int mChoosePosition = -1;
	/**
	 * Holds this fragment only weakly, so queued messages are dropped once the fragment is
	 * collected.
	 */
	private final ClocksUninstallHandler mHandler = new ClocksUninstallHandler(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate()");
		mHostManagerInterface = HostManagerInterface.getInstance();
		
		if (mHostManagerInterface == null)
		{
			getActivity().finish();
		}
		else
		{
			mClocksSetupList = mHostManagerInterface.getClocksSetup(null);
			
			// An empty or absent clock list leaves nothing to show, so the screen closes at once.
			if (mClocksSetupList == null || mClocksSetupList.size() < 1)
			{
				getActivity().finish();
			}
			else
			{
				mDefaultIdleClockPkgName = mHostManagerInterface.getDefaultClockPkgName();
				
				if (mDefaultIdleClockPkgName != null)
				{
					// getIdleClockName compares against mDefaultIdleClockPkgName, so that field
					// must be set and non-null before this call.
					mDefaultIdleClockName = getIdleClockName();
				}
				else
				{
					// Empty strings instead of null keep later String.format calls from printing
					// "null".
					mDefaultIdleClockPkgName = "";
					mDefaultIdleClockName = "";
				}
				
				// Registered only when a clock list exists; onDestroy clears it again with null.
				mHostManagerInterface.setUninstallHandler(mHandler);				
			}
		}
	}
		
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
	View view = inflater.inflate(R.layout.activity_clocks_uninstall, container, false);
	
	mClocksUninstallListView = (ListView) view.findViewById(R.id.clocks_uninstall_listview);
	
	// For example, 5 clocks with 2 preloaded give a list of 3 rows.
	mClocksUninstallSetupList = getNotPreLoadClocks();
	
	Log.d(TAG, "mClocksSetupList, Removable List size: " + mClocksUninstallSetupList.size());
	
	mClocksUninstallAdapter = new HMClocksUninstallAdapter(getActivity(), R.layout.clocks_uninstall_listview, mClocksUninstallSetupList);
	// The adapter checks this fragment's attached state before its 45-second timeout dismisses the
	// progress dialog.
	mClocksUninstallAdapter.setFragment(this);
	
	if (mClocksUninstallAdapter != null)
	{
		mClocksUninstallListView = (ListView) view.findViewById(R.id.clocks_uninstall_listview);
		mClocksUninstallListView.setAdapter(mClocksUninstallAdapter);
		mClocksUninstallListView.setItemsCanFocus(true);
	}
	
	if (mClocksUninstallAdapter != null && mChoosePosition != -1)
	{
		mClocksUninstallListView.setSelectionFromTop(mChoosePosition, 0);
	}
	
	return view;
  }
  
@Override
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    Log.d(TAG, "onSaveInstanceState");

      outState.putParcelableArrayList("clocksRemoveSetupState", mClocksUninstallSetupList);
  }

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Log.d(TAG, "onDestroy()");
		
		if (mHostManagerInterface != null)
		{
			// Unregister before dropping the reference so the host manager holds no handler for a
			// destroyed fragment.
			mHostManagerInterface.setUninstallHandler(null);
			mHostManagerInterface = null;
		}
		
		if (mClocksUninstallListView != null)
		{
			mClocksUninstallListView.setAdapter(null);
			mClocksUninstallListView.setOnKeyListener(null);
			mClocksUninstallListView = null;
		}
		
		if (mClocksUninstallAdapter != null)
		{
			// Lets the adapter drop its icons and its row listener before the reference is
			// cleared.
			mClocksUninstallAdapter.distroyAdapter();
			mClocksUninstallAdapter = null;
		}
		
		if (mClocksSetupList != null)
		{
			mClocksSetupList.clear();
			mClocksSetupList = null;
		}
		
		if (mClocksUninstallSetupList != null)
		{
			mClocksUninstallSetupList.clear();
			mClocksUninstallSetupList = null;
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}
		
	/**
	 * Keeps the source order: count always equals the result's size, so add(count, clock) appends.
	 * For example, flags [true, false, false] give the second and third clocks at indices 0 and 1.
	 * A null source list yields an empty list.
	 */
	private ArrayList<ClocksSetup> getNotPreLoadClocks()
	{
		ArrayList<ClocksSetup> clocksSetupList = new ArrayList<ClocksSetup>();
		
		if (mClocksSetupList != null)
		{
			int count = 0;
			
			for (int i = 0; i < mClocksSetupList.size(); i++)
			{
				ClocksSetup clock = mClocksSetupList.get(i);
				boolean preloadStatus = clock.getPreloadClock();
				Log.d(TAG, "preloadStatus, " + preloadStatus + "count:" + i);
				
				if (!preloadStatus)
				{
					clocksSetupList.add(count, clock);
					count++;
				}
			}
		}
		
		return clocksSetupList;
	}
	
	/**
	 * Returns the name of the first clock whose package equals the default package. If none
	 * matches, it falls back to the first clock's name, which onCreate guarantees exists. It
	 * returns null only when the list itself is null.
	 */
	private String getIdleClockName()
	{
		if (mClocksSetupList != null)
		{
			for (int i = 0; i < mClocksSetupList.size(); i++)
			{
				ClocksSetup clock = mClocksSetupList.get(i);
				
				if (mDefaultIdleClockPkgName.equals(clock.getPacakgename()))
				{
					return clock.getClockName();
				}
			}
			
			return mClocksSetupList.get(0).getClockName();
		}
		
		return null;
	}

	/**
	 * uninstallComplete is true for a full uninstall and false when only the provider went; only
	 * the first shows the success toast, but both update the list.
	 */
	private void handleClockUninstallResult(String bPackageName, boolean uninstallComplete) throws Exception
	{
		Log.d(TAG, "handleClockUninstallResult() Remove PackageName = " + bPackageName);
		
		if (uninstallComplete)
		{
			try
			{
				// The toast appears only in debuggable builds; any exception while showing it is
				// swallowed so the list update still runs.
				if (Utilities.DEBUGGABLE()) Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.clocks_uninstalled), Toast.LENGTH_LONG).show();
			}
			catch (Exception e)
			{
			}
		}
		
		// The size is checked before removal: a size of 1 means the removed clock was the last
		// row, so the screen closes after a 500 ms pause instead of showing an empty list. With 2
		// rows, the matching row is removed and 1 remains.
		if (mClocksUninstallSetupList == null || mClocksUninstallSetupList.size() == 1)
		{
			Thread.sleep(500);
			Log.d(TAG, "Last clock app was also uninstalled, no need to show Uninstall UI.");
			getActivity().finish();			
		}
		else
		{
			// Removes the row and its icon at the same index and dismisses the progress dialog;
			// the list only redraws after notifyDataSetChanged.
			mClocksUninstallAdapter.removeUninstalledClock(bPackageName);
			Log.d(TAG, "handleClockUninstallResult() notifyDataSetChanged");
			mClocksUninstallAdapter.notifyDataSetChanged();
		}
	}
	
	private void uninstallFailedToast()
	{
		try
		{
			if (Utilities.DEBUGGABLE()) Toast.makeText(getActivity().getBaseContext(), getActivity().getResources().getString(R.string.clocks_uninstallation_failed), Toast.LENGTH_LONG).show();
		}
		catch (Exception e)
		{				
		} 
	}
		
	@Override
	public void onClockUninstallResultReceived(String bPackageName, int reson)
	{
		Log.d(TAG, "onClockUninstallResultReceived() bPackageName:" + bPackageName + "reson" + reson);
		
		// 1: uninstalled, 3: only the provider was uninstalled, 2: failed
		if (reson == 1)
		{
			Message msg = Message.obtain();
			msg.what = GlobalConst.MSG_CLOCK_UNINSTALL_SUCCEEDED;
			msg.obj = bPackageName;
			mHandler.sendMessage(msg);					
		}
		else if (reson == 3)
		{
			Message msg = Message.obtain();
			msg.what = GlobalConst.MSG_JUST_PROVIDER_UNINSTALLED;
			msg.obj = bPackageName;
			mHandler.sendMessage(msg);					
		}
		else if (reson == 2)
		{
			// A failure carries no package name, because the handler only toasts and dismisses the
			// progress dialog.
			Message msg = Message.obtain();
			msg.what = GlobalConst.MSG_CLOCK_UNINSTALL_FAILED;
			mHandler.sendMessage(msg);										
		}
	}
	
	private class ClocksUninstallHandler extends Handler
	{
		private WeakReference<HMClocksUninstall> mActivity;
		public ClocksUninstallHandler(HMClocksUninstall activity) 
		{
			mActivity = new WeakReference<HMClocksUninstall>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			// A null result means the fragment was collected; the message is then dropped.
			final HMClocksUninstall activity = mActivity.get();
			if (activity != null)
			{
				if (msg.what == GlobalConst.MSG_CLOCK_UNINSTALL_SUCCEEDED)
				{
					Log.i(TAG, "clock uninstall succeeded, update UI");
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
				else if (msg.what == GlobalConst.MSG_CLOCK_UNINSTALL_FAILED)
				{
					Log.d(TAG, "clock uninstall failed");
					activity.uninstallFailedToast();
					// The adapter is null after onDestroy, so a late failure result skips the
					// dismiss.
					if (activity.mClocksUninstallAdapter != null)
					{
						activity.mClocksUninstallAdapter.dismissProgress();
					}
				}
				else if (msg.what == GlobalConst.MSG_JUST_PROVIDER_UNINSTALLED)
				{
					String bPackagName = msg.obj.toString();
					try
					{
						activity.handleClockUninstallResult(bPackagName, false);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}			
			}
		}
	}
	
	@Override
  protected void customizeActionBar()
  {
    mActionBarHelper.removeAllActionBarButtons();
    mActionBarHelper.setActionBarTitle(R.string.title_activity_clock_delete);
  }
}
