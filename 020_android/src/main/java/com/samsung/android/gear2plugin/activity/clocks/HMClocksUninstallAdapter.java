/*
 * Binds the removable clocks to list rows, each with an icon, a name and a remove button, and runs
 * the uninstall confirmation flow. Icons are decoded once, at construction, into mClockIconsList,
 * which stays index-aligned with the clock list. removeUninstalledClock drops both entries at the
 * same index. Tapping remove opens a confirmation dialog. On OK, if the chosen clock is the one
 * shown, the default clock is marked shown and the setup written back, then the uninstall is
 * requested. A modal spinner then stays up until the fragment's result handling calls
 * dismissProgress or a 45-second timer expires.
 */
package com.samsung.android.gear2plugin.activity.clocks;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gear2plugin.HostManagerInterface;
import com.samsung.android.gear2plugin.R;
import com.samsung.android.gear2plugin.activity.HMMainFragmentActivity;
import com.samsung.android.gear2plugin.settings.Utilities;
import com.samsung.android.gear2plugin.util.CustomDialog;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;

public class HMClocksUninstallAdapter extends ArrayAdapter<ClocksSetup>
{
	private static final String TAG = HMClocksUninstallAdapter.class.getSimpleName();
	/**
	 * The same object the fragment holds and ArrayAdapter wraps, so removals here are visible to
	 * the fragment's size check.
	 */
	private ArrayList<ClocksSetup> mClocksUninstallSetupList = null;
	/**
	 * Entry i is the icon for clock i, or null when no image bytes were found.
	 */
	private ArrayList<Drawable> mClockIconsList;
	private Context mContext;
	private HostManagerInterface mHostManagerInterface;
	private LayoutInflater mInflater;
	private int mResource;
	/**
	 * Holder of the most recently bound row only; distroyAdapter clears just this row's listener.
	 */
	private ViewHolder mView;
	/**
	 * Null whenever no confirmation dialog is open; both the OK and the cancel path reset it.
	 */
	private CustomDialog uninstalling_clock_dialog = null;
	private Dialog mDataCheckdialog = null;
	/**
	 * Set by the fragment; the spinner timeout runs only while this fragment is added and not
	 * removing.
	 */
	private BaseFragment mFragment = null;
	
	/**
	 * Each instance captures the row position at bind time, so getView creates a new one on every
	 * bind.
	 */
	private class clockRemoveClickListener implements View.OnClickListener
	{
		private int mPosition;
		
		public clockRemoveClickListener(int position)
		{
			mPosition = position;
		}
		
		@Override
		public void onClick(View v)
		{
			onCreateUninstallDialog(0, mPosition, mClocksUninstallSetupList.get(mPosition).getClockName());
			Log.d(TAG, "Clock to be uninstalling.... " + mClocksUninstallSetupList.get(mPosition).getClockName());
		}
	};
	
	public HMClocksUninstallAdapter(Context context, int resource, ArrayList<ClocksSetup> uninstalbleClocksList)
	{
		super(context, resource, uninstalbleClocksList);
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mResource = resource;
		mClocksUninstallSetupList = uninstalbleClocksList;
		mClockIconsList = new ArrayList<Drawable>();
		mHostManagerInterface = HostManagerInterface.getInstance();
		// Must run after mClocksUninstallSetupList is set, because getCount reads that list.
		saveClockIcons();
	}
	
	private void saveClockIcons()
	{
		if (mClocksUninstallSetupList != null)
		{
			Log.d(TAG, String.valueOf(mClocksUninstallSetupList));
			for (int i = 0; i < getCount(); i++)
			{
			    String imgFileName = mClocksUninstallSetupList.get(i).getClockImageName();
			    // Image bytes are looked up by the clock's image file name; a null result leaves a
			    // null icon at this index.
			    byte[] imgData = HostManagerInterface.getInstance().getImageByteArray(imgFileName);
			    if (imgData != null)
			    {
			      Drawable drawble = getDrawableFromBytearray(mContext, imgData);
			      Log.d(TAG, "saveClockIcons() imgFileName = " + imgFileName + ", imgData length = " + (imgData.length));
			      mClockIconsList.add(i, drawble);
				}
			    else
			    {
			      // keep the icon list aligned with the clock list
			      mClockIconsList.add(i, null);
			    }
			}
		}
	}
	
	@Override
	public int getCount()
	{
		// Reads the list directly, so a removal shows up as one fewer row on the next
		// notifyDataSetChanged.
		return mClocksUninstallSetupList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Log.d(TAG, "start getView1 position =" + position);
		
		// A new row is inflated and its views cached in a tag holder; recycled rows reuse the
		// holder and are simply rebound.
		if (convertView == null)
		{
			mView = new ViewHolder();

			convertView = mInflater.inflate(mResource, null);
			mView.clockLayout = (LinearLayout) convertView.findViewById(R.id.layoutclocksuninstall);
	      	mView.clockName = (TextView) convertView.findViewById(R.id.clocks_uninstallable_item_name);
	      	mView.clockImage = (ImageView) convertView.findViewById(R.id.clocks_uninstallable_item_image);
	      	mView.clockRemove = (ImageView) convertView.findViewById(R.id.clocks_uninstall);
		  	Log.d(TAG, "clockName: " + mView.clockName);
		  
		  	convertView.setTag(mView);
		}
		else
		{
		  mView = (ViewHolder) convertView.getTag();
		}
	  
		// A null list entry leaves a recycled row showing its previous content.
		if (mClocksUninstallSetupList.get(position) != null)
		{
			Log.d(TAG, "start getView2 position = " + position);
			mView.clockImage.setImageDrawable(mClockIconsList.get(position));
			mView.clockName.setText(mClocksUninstallSetupList.get(position).getClockName());
			mView.clockRemove.setOnClickListener(new clockRemoveClickListener(position));
			mView.clockRemove.setVisibility(View.VISIBLE);
		} 
		return convertView;
	}
	
	 public void clockConnectionLostToastPopup()
	 {
		 try
		 {
			 // The two strings are joined directly, with no separator added, and shown only in
			 // debuggable builds.
			 if (Utilities.DEBUGGABLE()) Toast.makeText(mContext, mContext.getResources().getString(R.string.uninstall_falied) + mContext.getResources().getString(R.string.connect_lost), Toast.LENGTH_SHORT).show();
		 }
		 catch (Exception e)
		 {				
		 }		   
	}
	
	/**
	 * position indexes mClocksUninstallSetupList and must still be valid when the dialog opens.
	 * The package name is read now and captured for the OK handler.
	 */
	protected void onCreateUninstallDialog(int id, final int position, final String app_name)
	{
	    final String deviceID = HMMainFragmentActivity.getInstance().getDeviceId_2();
	    Log.d(TAG, "onCreateUninstallDialog deviceID : " + deviceID);
	    Log.d(TAG, "uninstall onCreateDialog app_name : " + app_name  + ", position = " + position);
	    
		final String packageName = mClocksUninstallSetupList.get(position).getPacakgename();
		Log.d(TAG, "before call, package name :" + packageName);
		String noti;
		
		// Removing the clock currently shown gets a message that also names the default idle
		// clock, taken from the fragment's static field.
		if (mClocksUninstallSetupList.get(position).getShownState() == true)
		{
			noti = String.format(mContext.getResources().getString(R.string.clocks_noti_uninstall_idle_clock), app_name, HMClocksUninstall.mDefaultIdleClockName);
		}
		else
		{
			noti = String.format(mContext.getResources().getString(R.string.clocks_noti_uninstall_clock), app_name);
		}
		
		uninstalling_clock_dialog = new CustomDialog(mContext, 3);
		if (uninstalling_clock_dialog != null)
		{
			uninstalling_clock_dialog.setTitleText(mContext.getResources().getString(R.string.title_activity_clock_delete));
			uninstalling_clock_dialog.setCanceledOnTouchOutside(false);
			uninstalling_clock_dialog.setMessageText(noti);
			
		    // Only message what 0 acts; any other value is ignored and the dialog stays open.
		    uninstalling_clock_dialog.setOkHandler(new Handler()
		    {
		    	@Override
		    	public void handleMessage(Message msg)
		    	{
		    		switch (msg.what)
		    		{
			    		case 0:
			    		{
			    			// With no interface the request is skipped and a connection-lost toast
			    			// appears, but the dialog still closes and the spinner still shows.
			    			if (HostManagerInterface.getInstance() != null)
			    			{
			    				HMClocksUninstall.mClockUninstalling = true;
			    				boolean isRemovingIdleClock = false;

			    				// Scans the whole list for an entry with the chosen package that
			    				// is marked shown; null entries and null package names are
			    				// skipped.
			    				for (ClocksSetup uninstallableClockItem: mClocksUninstallSetupList)
			    				{
			    					if (uninstallableClockItem != null && uninstallableClockItem.getPacakgename() != null &&
			    							uninstallableClockItem.getPacakgename().equals(packageName) &&
			    							uninstallableClockItem.getShownState() == true)
			    					{
			    						isRemovingIdleClock = true;
			    					}
			    				}
			    				
			    				if (isRemovingIdleClock)
			    				{
			    					// Re-fetches the full setup and marks the default clock shown.
			    					// The setup is written back before the uninstall request goes
			    					// out below.
			    					ArrayList<ClocksSetup> clockList = mHostManagerInterface.getClocksSetup(null);
			    					String defaultClockPkgName = mHostManagerInterface.getDefaultClockPkgName();
			    					
			    					for (ClocksSetup clock : clockList)
			    					{
			    						if (clock != null)
			    						{
			    							if (clock.getPacakgename() != null && clock.getPacakgename().equals(defaultClockPkgName))
			    							{
			    								clock.setShownState(true);
			    							}
			    						}
			    					}
			    									    					
									mHostManagerInterface.setClocksSetup(null, clockList, defaultClockPkgName);
			    				}
			    				
			    				mHostManagerInterface.uninstallApp(deviceID, packageName, 1);
			    				try
			    				{
			    					if (Utilities.DEBUGGABLE()) Toast.makeText(mContext, mContext.getResources().getString(R.string.clocks_uninstalling), Toast.LENGTH_SHORT).show();
			    				}
			    				catch (Exception e)
			    				{
			    				}		  
			    			}
			    			else
			    			{
			    				Log.d(TAG, "Connection failed.");
			    				clockConnectionLostToastPopup();
			    			}
			    	
			    			// Clearing both handlers and the field releases the dialog; a later
			    			// tap builds a fresh one.
			    			uninstalling_clock_dialog.dismiss();
			    			uninstalling_clock_dialog.setOkHandler(null);
			    			uninstalling_clock_dialog.setCancelHandler(null);
			    			uninstalling_clock_dialog = null;
			    			showloadingIcon();
			    			break;
			    		}
			    		default:
			    			break;
		    		}
				}

				// Reuses an existing progress dialog or creates one. Its key listener consumes
				// every key, back included, so the user cannot close it. It stays until
				// dismissProgress runs or the 45-second timer fires.
				private void showloadingIcon()
				{
					if (mDataCheckdialog == null)
					{
						mDataCheckdialog = new Dialog(mContext, R.style.DataReceiveProgressDialog);
					}

					LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View v = layoutInflater.inflate(R.layout.progress_circle, null);
					mDataCheckdialog.setContentView(v);
					mDataCheckdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
					mDataCheckdialog.setCancelable(false);
					mDataCheckdialog.setCanceledOnTouchOutside(false);
					mDataCheckdialog.setOnKeyListener(new DialogInterface.OnKeyListener()
						{
							@Override
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
							{
								return true;
							}
						});

					if (mDataCheckdialog != null)
					{
						mDataCheckdialog.show();
						startConnectUI();
					}
					
					Handler checkboxEnabler = new Handler();
					checkboxEnabler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							// The timer dismisses the spinner only if the fragment is still
							// attached and not being removed and the dialog is still showing;
							// otherwise it does nothing.
							if (mFragment != null && mFragment.isAdded() && !mFragment.isRemoving() && mDataCheckdialog != null && mDataCheckdialog.isShowing())
							{
								mDataCheckdialog.dismiss();
								mDataCheckdialog = null;
							}
						}
					}, (1000 * 45)); //45 sec
				}
				  
				// Starts an endlessly repeating rotation on the spinner view; it is skipped if the
				// view or the animation cannot be found.
				private void startConnectUI()
				{
					Log.d(TAG, "startConnectUI");
					View tweenRotate = mDataCheckdialog.findViewById(R.id.loadingdatacheck);
					Animation animation = AnimationUtils.loadAnimation(mDataCheckdialog.getContext(), R.anim.rotate);
					if (tweenRotate != null && animation != null)
					{
						animation.setFillAfter(true);
						animation.setRepeatMode(Animation.RESTART);
						tweenRotate.startAnimation(animation);
						animation.setRepeatCount(Animation.INFINITE);
					}
				}
		    });
	    
		    uninstalling_clock_dialog.setCancelHandler(new Handler()
		    {
		    	@Override
		    	public void handleMessage(Message msg)
		    	{
		    		// Cancel only closes the dialog: nothing is sent and the list is unchanged.
		    		uninstalling_clock_dialog.dismiss();
		    		uninstalling_clock_dialog.setOkHandler(null);
		    		uninstalling_clock_dialog.setCancelHandler(null);
		    		uninstalling_clock_dialog = null;
		    	}
		    });
	    
		    uninstalling_clock_dialog.setCanceledOnTouchOutside(false);
		    uninstalling_clock_dialog.show();
		}
	}
	  
  	/**
  	 * Removes only the first entry whose package matches, at the same index in both lists, and
  	 * decrements the shared counter HMClocksAdapter.NotPreloadCount. The spinner is dismissed
  	 * whether or not a match was found. The caller must call notifyDataSetChanged to redraw.
  	 */
  	void removeUninstalledClock(String uninstalledPackageName)
  	{
	    int size = mClocksUninstallSetupList.size();
	    for (int i = 0; i < size; i++)
	    {
	    	if (mClocksUninstallSetupList.get(i).getPacakgename().equals(uninstalledPackageName))
	    	{
	    		Log.d(TAG, "remove uninstalled clock from list, uninstalledPackageName = " + uninstalledPackageName);
	    		mClocksUninstallSetupList.remove(i);
	    		mClockIconsList.remove(i);
	    		HMClocksAdapter.NotPreloadCount--;
	    		break;
	    	}
	    }
    
    dismissProgress();
  }
  
	/**
	 * Nulling the field after dismissal makes the next showloadingIcon build a fresh dialog.
	 */
	void dismissProgress()
	{
		if (mDataCheckdialog != null && mDataCheckdialog.isShowing())
		{
			mDataCheckdialog.dismiss();
			mDataCheckdialog = null;
		}
	}
	
	static class ViewHolder
	{
		public LinearLayout clockLayout;
		public TextView clockName;
		public ImageView clockImage;
		public ImageView clockRemove;
	}
	
	/**
	 * Releases the inflater and icons once the fragment is destroyed; the adapter is not meant to
	 * bind rows afterwards.
	 */
	void distroyAdapter()
	{
		if (mView != null)
		{
			mView.clockRemove.setOnClickListener(null);
			mView = null;
		}
		
		mInflater = null;

		if (mClockIconsList != null)
		{
			mClockIconsList.clear();
			mClockIconsList = null;
		}
	}
	
	/**
	 * BitmapFactory.decodeByteArray returns null for bytes it cannot decode, which gives a
	 * drawable with no bitmap.
	 */
	private Drawable getDrawableFromBytearray(Context context, byte[] imgData)
	{
		Bitmap bm = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bm);
		return bitmapDrawable;
	}
	
	void setFragment(BaseFragment fragment)
	{
		mFragment = fragment;
	}
}
