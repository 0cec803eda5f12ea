/*
 * Lists installed watch clocks, one row per ClocksInfo, with the clock's image read from the app's
 * private files, its name, and an uninstall button that is disabled and hidden for preloaded
 * clocks. Pressing the button opens a confirmation dialog; when the clock is the one currently
 * shown, the message also names the default clock. Confirming registers the fragment's result
 * receiver, sets the static uninstalling flag, sends the request through the shared backend
 * service and starts the fragment's progress display, or shows a connection-lost toast when that
 * service is null. removeUninstalledClock works on the same list object the caller passed in.
 */
package com.samsung.android.app.watchmanager.clocks;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.service.BManagerConnectionService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import com.samsung.android.gear1plugin.clocks.ClocksInfo;

public class ClocksUninstallAdapter extends BaseAdapter{
	
	private static String TAG="Bmanager.ClocksUninstallAdapter";
	private ArrayList<ClocksInfo> mClockList;
	private Activity mActivity;
	/**
	 * Only its name is read, to fill the message shown when the clock being removed is the current
	 * one.
	 */
	ClocksInfo mDefaultClocksInfo;
	
	
	/**
	 * Receives the receiver registration, progress and connection-lost calls made from the confirm
	 * button.
	 */
	ClocksUninstall mFragment;
	
	/**
	 * The only dialog id onCreateUninstallDialog handles; any other id builds nothing and returns
	 * null.
	 */
	private static final int ADD_TAG_DIALOG = 3376;
	
	public ClocksUninstallAdapter(Context context,ClocksUninstall fragment, ClocksInfo defaultIdleClock, ArrayList<ClocksInfo> clocklist) {
		// The context must be an Activity or the cast throws; it supplies the inflater, private
		// files and resources used below.
		mActivity = (Activity)context;
		// Kept by reference, so removals made here also change the caller's list.
		mClockList = clocklist;
		mFragment = fragment;
		mDefaultClocksInfo = defaultIdleClock;
		
	}

	@Override
	public int getCount() {
		return mClockList.size();
	}

	@Override
	public Object getItem(int position) {
		return mClockList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when an entry is removed.
		return position;
	}
	
	/**
	 * Matches on package name and removes only the first match, so a duplicate package would leave
	 * its later entries in place.
	 */
	public void removeUninstalledClock(String uninstalledPackageName){
		int size = mClockList.size();
		
		// size is read once, but the break right after the removal stops the loop before it could
		// index past the shorter list.
		for (int i = 0; i< size ; i++){
		
			if ( (mClockList.get(i).getPackageName()).equals(uninstalledPackageName)){
				Log.d(TAG,"remove uninstalled clock from list, uninstalledPackageName = "+uninstalledPackageName);
				mClockList.remove(i);
				break;
			}
		}	
		
	}
	
	public ArrayList<ClocksInfo> getClockList() {
		return mClockList;
	}
	
	public static class ViewHolder{
		public TextView clockName;
		public ImageView clockImage;
		public ImageView btnimage;
		public Button btnFlag;
		public View btnDvider;
	}
		
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflator = mActivity.getLayoutInflater();
		ViewHolder view;
		
		// A row is inflated once and its child views are cached in a ViewHolder tag; recycled rows
		// reuse that holder instead of calling findViewById again.
		if(convertView == null)
		{
			view = new ViewHolder();
			convertView = inflator.inflate(R.layout.clocks_uninstall_listview_items, null);
			view.clockName =  (TextView)convertView.findViewById (R.id.clocks_uninstall_item_name);
			view.clockImage = (ImageView)convertView.findViewById(R.id.clocks_uninstall_item_image);
			view.btnimage = (ImageView)convertView.findViewById (R.id.clocks_uninstall_button);
			view.btnFlag = (Button)convertView.findViewById(R.id.clocknuinstallbtn);
			view.btnDvider = convertView.findViewById(R.id.clocks_uninstall_button_divider);
			convertView.setTag(view);
		}
		else
		{
			view = (ViewHolder) convertView.getTag();
		}
		
		// For a null entry nothing is rebound, so a recycled row keeps whatever it showed before.
		if (mClockList.get(position) != null) {
			
			/* set  clock image */
			String clockimagename = mClockList.get(position).getImageName();
			// The image name is resolved against the app's private files directory; if the file is
			// missing, the exception is printed and the stream stays null.
			File file = mActivity.getFileStreamPath(clockimagename);
			InputStream clockimage = null;

			Log.d(TAG, "file" + file);
			try {

				clockimage = new BufferedInputStream(new FileInputStream(file));

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			Drawable d1 = Drawable.createFromStream(clockimage, null);
			// The stream is closed right after decoding because the Drawable has already been
			// built from it.
			if (clockimage != null) {
				try {
					clockimage.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			view.clockImage.setImageDrawable(d1);
			
			/* set  clock name */
			view.clockName.setText(mClockList.get(position).getName());
			
			
			/* set  clock uninstall button*/
			//if it is preinstalled, disable uninstall button
			Log.d(TAG,"mClockList["+position+"]"+mClockList.get(position).getPreloadState());

			// Both branches set the enabled state and the visibility, so a recycled row never
			// keeps another clock's button state; INVISIBLE rather than GONE keeps the row layout
			// unchanged for preloaded clocks.
			if (!mClockList.get(position).getPreloadState()){
				
				// this is not prloaded
				view.btnFlag.setEnabled(true);
				view.btnimage.setVisibility(View.VISIBLE);
				view.btnDvider.setVisibility(View.VISIBLE);
				// The listener captures this row's position, not the clock itself.
				view.btnFlag.setOnClickListener( new uninstallButtonCLickListener(position));
			}else{
				// this is preloaded 
				view.btnFlag.setEnabled(false);
				view.btnimage.setVisibility(View.INVISIBLE);
				
				/* preinstall case, white divider also need to be hide */
				view.btnDvider.setVisibility(View.INVISIBLE);
				
			}
		}
		
		return convertView;
	}	
	
	
	private class uninstallButtonCLickListener implements View.OnClickListener
    {
    	private int mPositon;
    	
    	public uninstallButtonCLickListener(int position) {
    		mPositon = position;
    	}
    	
		@Override
		public void onClick(View v) {
			
			// The name is read from the list at click time, at the position stored when the row
			// was bound.
			onCreateUninstallDialog(ADD_TAG_DIALOG, mPositon, mClockList.get(mPositon).getName());
			
		}		
    }
	
	
	/**
	 * Builds, shows and returns the confirmation dialog for the clock at position; app_name is
	 * used only in the message text.
	 */
	protected Dialog onCreateUninstallDialog(int id, final int position, String app_name) {
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		
		Log.d(TAG, "uninstall onCreateDialog app_name : " + app_name + ", position = "+ position);
		
		switch(id) {		

		case ADD_TAG_DIALOG: 
			
			/* if the clock to be uninstalled is currently displaying on watch, 
			 * then, need to pop-up different dailog box 
			 * that will change clock to default and uninstall the clock
			 * */
			if (mClockList.get(position).getShownState()){
				// The format string takes the clock's name first, then the default clock's name.
				String noti = String.format(mActivity.getResources().getString(R.string.dialog_idle_clock_uninstall_popup),
						app_name,mDefaultClocksInfo.getName());
				
				builder.setTitle(R.string.title_dialog_uninstall)
			        .setMessage(noti)			        
			           .setCancelable(true)
			           .setPositiveButton(R.string.bnr_ok, new DialogInterface.OnClickListener() {
			               public void onClick(DialogInterface dialog, int id) {				
			            	  			            	   
			            	   // The backend service is reached through a static reference; when
			            	   // it is null the request is not sent and only a toast appears.
			            	   if(BManagerConnectionService.mBackendService != null) {
				        			// Registration comes before the send, so the receiver is
				        			// already in place when a result arrives.
				        			mFragment.toRegisterClockUninstallResultReceiver();
									String packageName = mClockList.get(position).getPackageName();
									Log.d(TAG, "onCreateDialog() packageName =" +packageName );
									// The static flag is set before the request goes out, so other
									// code can see that an uninstall is under way.
									ClocksUninstall.mClockUninstalling = true;
									BManagerConnectionService.mBackendService.wappsUnIstallApkRequest(1, packageName);
									
									mFragment.WatchClockUninstallprogress();
			            		}else{
			            			Log.d(TAG, "BManagerActivity.checkConnection() fail");
			            			mFragment.clockConnectionLostToastPopup();
			            		}				            		
				            	
			            	   dialog.dismiss();
			            	   
			               }
			           })
			           .setNegativeButton(R.string.bnr_canel, new DialogInterface.OnClickListener() {
			               public void onClick(DialogInterface dialog, int id) {
			                        dialog.cancel();
			               }
			           });
			
			/* normal case, no need to change clock to default */ 		
			}else{
			
			
			
					
			// Same confirm and cancel actions as the current-clock case; only the message differs,
			// taking the clock name as its single argument.
			builder.setTitle(R.string.title_dialog_uninstall)
			        .setMessage(mActivity.getResources().getString(R.string.dialog_clock_uninstall_popup,app_name))			
			           .setCancelable(true)
			           .setPositiveButton(R.string.bnr_ok, new DialogInterface.OnClickListener() {
			               public void onClick(DialogInterface dialog, int id) {
			            	  			            	   
			            	   if(BManagerConnectionService.mBackendService != null) {
				        			mFragment.toRegisterClockUninstallResultReceiver();
									String packageName = mClockList.get(position).getPackageName();
									Log.d(TAG, "onCreateDialog() packageName =" +packageName );
									ClocksUninstall.mClockUninstalling = true;
									BManagerConnectionService.mBackendService.wappsUnIstallApkRequest(1, packageName);
									
									mFragment.WatchClockUninstallprogress();
			            		}else{
			            			Log.d(TAG, "BManagerActivity.checkConnection() fail");
			            			mFragment.clockConnectionLostToastPopup();
			            		}				            		
				            	
			            	   dialog.dismiss();
			            	   
			               }
			           })
			           .setNegativeButton(R.string.bnr_canel, new DialogInterface.OnClickListener() {
			               public void onClick(DialogInterface dialog, int id) {
			                        dialog.cancel();
			               }
			           });
			}			
			
			// The dialog is shown here, so callers do not need to show the returned dialog.
			dialog = builder.create();
			dialog.show();
			break;
		
		default:
			break;
		}
		// The owner activity is set only when a dialog was built, after it is shown.
		if (dialog != null) { 
			dialog.setOwnerActivity(mActivity); 
		}
		return dialog;
	}
}
