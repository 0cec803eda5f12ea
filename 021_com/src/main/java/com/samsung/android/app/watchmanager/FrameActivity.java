/*
 * Hosts the watch manager's screens as fragments in one activity and keeps its own record of them
 * in the static mFragmentStack, alongside the framework back stack. onCreate builds a new stack or
 * keeps the old one, opens a screen in detail_container, and on two-pane layouts puts an
 * ItemListFragment in list_container. startFragment and addFragmentToStack push screens, and a
 * top-level screen clears the stack first, so index 0 holds one top-level screen with its sub
 * pages above it. Back presses, key events, leave hints and restored state go to the top fragment
 * when its type is known, and results go to the screen that owns the top page. On tablets a quick
 * tutorial dialog appears until the user saves the "do not show again" choice in the "WatchId"
 * preferences.
 */
package com.samsung.android.app.watchmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.samsung.android.app.watchmanager.clocks.Clocks;
import com.samsung.android.gear1plugin.clocks.ClocksInfo;
import com.samsung.android.app.watchmanager.favorite.Favorite;
import com.samsung.android.app.watchmanager.favorite.FavoriteAdd;
import com.samsung.android.gear1plugin.favorite.FavoriteInfo;
import com.samsung.android.app.watchmanager.favorite.FavoriteRemove;
import com.samsung.android.app.watchmanager.favorite.FavoriteReorder;
import com.samsung.android.app.watchmanager.findmywatch.WatchFindMyWatchActivity;
import com.samsung.android.app.watchmanager.help.Help;
import com.samsung.android.app.watchmanager.notification.WatchNotificationActivity;
import com.samsung.android.app.watchmanager.setting.WatchSettingsALPM;
import com.samsung.android.app.watchmanager.setting.WatchSettingsActivity;
import com.samsung.android.app.watchmanager.setting.WatchSettingsOpensourcelicences;
import com.samsung.android.app.watchmanager.setting.WatchSettingsSmartRelay;
import com.samsung.android.app.watchmanager.setting.WatchSettingsWakeupByGesture;
import com.samsung.android.app.watchmanager.settings.SettingsMain;
import com.samsung.android.app.watchmanager.util.Utilities;
import com.samsung.android.app.watchmanager.watchapps.WatchApps;
import com.samsung.android.gear1plugin.watchapps.WatchAppsInfo;
import com.samsung.android.app.watchmanager.watchapps.WatchAppsReorder;
import com.samsung.android.app.watchmanager.watchapps.WatchAppsUninstall;

import java.util.ArrayList;
import java.util.Stack;

public class FrameActivity extends Activity {

    private static final String TAG = "FrameActivity";
    
    /**
     * True only when the inflated layout has a list_container; in that two-pane mode the list
     * stays beside the detail pane and open/close transitions are skipped.
     */
    private boolean		mHasTwoPane;
    private FragmentManager fm;
    
    /**
     * Set to the newest instance in onCreate and cleared by recycle() from onDestroy, so getFrame
     * returns null once the activity is destroyed.
     */
    public static FrameActivity mFrame;
    /**
     * Static, so it outlives one activity instance; onCreate checks whether it is null to decide
     * between replacing and adding the list, and onDestroy nulls it.
     */
    public static ItemListFragment listFragment = null; 
    
    /**
     * Connection code read by PairedWatchActivity; it comes from the CONNECTION_STATUS extra in
     * onCreate (default -1) or is mapped from BManagerActivity.mConnStatus in startFragment.
     */
    public static int mCONNECTION_STATUS = -1;
    
    public static String mAppName = null;
    public static String mSettingFile = null;
    public static String mAppImage = null;
    public static boolean mShowStatus = false;
    public static boolean mPreloadStatus = false;
    public static boolean mIsFromClocks = false;
	
    public static boolean mIsALPMChecked = false;
	public static boolean mIsSmartRelayChecked = false;
	public static boolean mIsWakeupbygestureChecked = false;
	
	public static ArrayList<ClocksInfo> mClockList = null;
	
	public static boolean mIsCalledFromFavoriteClass = true;
	public static ArrayList<FavoriteInfo> mFavoriteOrderList = null;
	
	public static ArrayList<WatchAppsInfo> mWatchAppList = null;	
	public static int mWatchAppListNum = 0;
	public static String mImageName = null;
    
    /**
     * Copied from the "support-more-noti" extra whenever onCreate opens WatchNotificationActivity.
     */
    public static boolean mSupport_more_noti = false;
    
    /**
     * When true, the next onCreate discards any kept stack, starts an empty one and clears this
     * flag.
     */
    public static boolean mIsFirst = false;
    /**
     * Static, so it survives the activity being recreated; index 0 is the current top-level screen
     * and the top entry is the visible page.
     */
    public static Stack<Fragment> mFragmentStack = null;
    
    public static FrameActivity getFrame() {
    	return mFrame;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);
        
        mFrame = this;
        
        // Only the two-pane layout provides list_container, so its presence alone decides the
        // mode.
        mHasTwoPane = (findViewById(R.id.list_container) != null);
         
        fm = getFragmentManager();
		FragmentTransaction trx = fm.beginTransaction();
		
		// A new stack is made while mIsFirst is set or when no stack exists. Otherwise the static
		// stack from an earlier instance is kept, so the code below can rebuild from its bottom
		// entry. The stack must exist before a MENU intent arrives, since it is read below without
		// a null check.
		if (mIsFirst || mFragmentStack == null) {
			mFragmentStack = new Stack<Fragment>();
			
			mIsFirst = false;
		}
		
		// Utilities is given the stack, whether it is new or kept, on every create.
		Utilities.setFragmentStack(mFragmentStack);
		
    	Intent intent = getIntent();
    	if (intent.hasExtra("MENU")) {
    		final String menu = intent.getStringExtra("MENU");
    		
    		// With a kept stack the MENU value is ignored: a fresh instance of the bottom entry's
    		// type is built, which clears the stack through addFragmentToStack. Example: a stack
    		// of WatchSettingsActivity then WatchSettingsALPM becomes a single new
    		// WatchSettingsActivity.
    		if (mFragmentStack.size() > 0 ) {
        		if (mFragmentStack.get(0) instanceof PairedWatchActivity) {
        			mCONNECTION_STATUS = intent.getIntExtra("CONNECTION_STATUS", -1);
        			
        			trx.replace(R.id.detail_container, addFragmentToStack(new PairedWatchActivity()));
        		} else if (mFragmentStack.get(0) instanceof Clocks) {
        			trx.replace(R.id.detail_container, addFragmentToStack(new Clocks()));
        		} else if (mFragmentStack.get(0) instanceof MyAppsTabActivity) {
        			trx.replace(R.id.detail_container, addFragmentToStack(new MyAppsTabActivity()));
        		} else if (mFragmentStack.get(0) instanceof WatchFindMyWatchActivity) {
        			trx.replace(R.id.detail_container, addFragmentToStack(new WatchFindMyWatchActivity()));
        		} else if (mFragmentStack.get(0) instanceof WatchNotificationActivity) {
        			mSupport_more_noti = intent.getBooleanExtra("support-more-noti", false);
        			
        			trx.replace(R.id.detail_container, addFragmentToStack(new WatchNotificationActivity()));
        		} else if (mFragmentStack.get(0) instanceof WatchSettingsActivity) {
        			trx.replace(R.id.detail_container, addFragmentToStack(new WatchSettingsActivity()));
        		} else if (mFragmentStack.get(0) instanceof Help) {
        			trx.replace(R.id.detail_container, addFragmentToStack(new Help()));
        		} 
        		
        		trx.addToBackStack(null);
    		} else {
	    		// With an empty stack the MENU string picks the first screen, which is added to
	    		// the empty detail pane; an unknown name adds nothing and leaves the stack empty.
	    		if (menu.equals("PairedWatchActivity")) {
	    			mCONNECTION_STATUS = intent.getIntExtra("CONNECTION_STATUS", -1);
	    			trx.add(R.id.detail_container, addFragmentToStack(new PairedWatchActivity()));
	    		} else if (menu.equals("Clocks")) {
	    			trx.add(R.id.detail_container, addFragmentToStack(new Clocks()));
	    		} else if (menu.equals("MyAppsTabActivity")) {
	    			trx.add(R.id.detail_container, addFragmentToStack(new MyAppsTabActivity()));
	    		} else if (menu.equals("WatchFindMyWatchActivity")) {
	    			trx.add(R.id.detail_container, addFragmentToStack(new WatchFindMyWatchActivity()));
	    		} else if (menu.equals("WatchNotificationActivity")) {
	    			mSupport_more_noti = intent.getBooleanExtra("support-more-noti", false);
	    			trx.add(R.id.detail_container, addFragmentToStack(new WatchNotificationActivity()));
	    		} else if (menu.equals("WatchSettingsActivity")) {
	    			trx.add(R.id.detail_container, addFragmentToStack(new WatchSettingsActivity()));
	    		} else if (menu.equals("Help")) {
	    			trx.add(R.id.detail_container, addFragmentToStack(new Help()));
	    		}
    		}
		}	
    	
        // A non-null listFragment means an earlier instance already placed a list, so a new one
        // replaces it; otherwise the first list is added.
        if (mHasTwoPane) {
        	if (listFragment != null) {
        		listFragment = new ItemListFragment();
        		trx.replace(R.id.list_container, listFragment);
        	} else {
        		listFragment = new ItemListFragment();
            	trx.add(R.id.list_container, listFragment);
        	}	     
		}
        // One commit carries both the detail pane and list pane changes.
        trx.commit();
        
        if(Utilities.isTablet()) {
        	checkQuickTutorial();
        }
    }
    
    /**
     * A three-argument method of its own, not one of Activity's setResult overloads. It needs a
     * non-empty stack. Favorite edit pages send the result to Favorite.getFavorite(), and watch
     * app edit pages send it to WatchApps.getWatchApps(). Any other top page gets nothing. For
     * settings sub pages the entry at size - 2 must be a WatchSettingsActivity, or the cast throws
     * ClassCastException.
     */
    public void setResult(int requestCode, int resultCode, Intent data) {
    	 if (mFragmentStack.peek() instanceof WatchSettingsALPM || mFragmentStack.peek() instanceof WatchSettingsSmartRelay 
   			  || mFragmentStack.peek() instanceof WatchSettingsWakeupByGesture || mFragmentStack.peek() instanceof WatchSettingsOpensourcelicences) {
    		 // Sub pages of the settings screen hand the result to the settings page below them
    		((WatchSettingsActivity) mFragmentStack.get(mFragmentStack.size() - 2)).onActivityResult(requestCode, resultCode, data);
    		 
   		   } else if (mFragmentStack.peek() instanceof FavoriteAdd || mFragmentStack.peek() instanceof FavoriteReorder || mFragmentStack.peek() instanceof FavoriteRemove) {
   		      Favorite.getFavorite().onActivityResult(requestCode, resultCode, data);
   		   } else if (mFragmentStack.peek() instanceof WatchAppsUninstall || mFragmentStack.peek() instanceof WatchAppsReorder) {	   		   
   		      WatchApps.getWatchApps().onActivityResult(requestCode, resultCode, data);
   		   } 
    }
    
    /**
     * Pops the visible page and shows the new top entry in the detail pane. The stack needs at
     * least two entries, since peek on the emptied stack would throw EmptyStackException. Example:
     * Clocks then X becomes Clocks, shown again.
     */
    public void doFragmentFinish() {
    	FragmentTransaction trx = fm.beginTransaction();
    	
    	mFragmentStack.pop();   	
    	trx.replace(R.id.detail_container, mFragmentStack.peek());

    	if (!mHasTwoPane) {
    		// The close animation is used only in single-pane mode, matching the open animation in
    		// startFragment.
    		trx.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
    	}
    	
    	trx.addToBackStack(null);
    	trx.commit();
    }
    
    @Override
    public void onDestroy() {
    	 // recycle() clears the static mFrame before super runs. Nulling listFragment makes the
    	 // next onCreate add a fresh list rather than replace one.
    	 recycle();
         super.onDestroy();    
         
    	 if (listFragment != null) {
    		 listFragment = null;
    	 }
    	 
    	 if(mQuickTutorialDialog != null) {
    		 mQuickTutorialDialog.dismiss();
    	 }
    	 
    	 System.gc();
    }
    
    /**
     * super is never called, so Back is driven by mFragmentStack alone. A null stack makes Back do
     * nothing.
     */
    @Override
    public void onBackPressed() {
    	if (mFragmentStack != null) {
    		// Above one entry, the top page gets doBackPressed when its type defines one, then
    		// doFragmentFinish shows the page below it.
    		if (mFragmentStack.size() > 1){
    			if (mFragmentStack.peek() instanceof SettingsMain) {   			
    				((SettingsMain) mFragmentStack.peek()).doBackPressed();
            	} else if (mFragmentStack.peek() instanceof WatchAppsUninstall) {
            		((WatchAppsUninstall) mFragmentStack.peek()).doBackPressed();
            	} else if (mFragmentStack.peek() instanceof WatchSettingsALPM) {
            		((WatchSettingsALPM) mFragmentStack.peek()).doBackPressed();
            	} else if (mFragmentStack.peek() instanceof WatchSettingsSmartRelay) {
            		((WatchSettingsSmartRelay) mFragmentStack.peek()).doBackPressed();
            	} else if (mFragmentStack.peek() instanceof WatchSettingsWakeupByGesture) {
            		((WatchSettingsWakeupByGesture) mFragmentStack.peek()).doBackPressed();
            	} else if (mFragmentStack.peek() instanceof WatchSettingsOpensourcelicences) {
            		((WatchSettingsOpensourcelicences) mFragmentStack.peek()).doBackPressed();
            	}
    			
    			doFragmentFinish();
        	} else {
        		// With one entry left, the top-level screen gets its hook,
        		// BManagerActivity.tabletFinish is set and the activity finishes.
        		if (mFragmentStack.peek() instanceof PairedWatchActivity) {
        			((PairedWatchActivity) mFragmentStack.peek()).doBackPressed();
        		} else if (mFragmentStack.peek() instanceof WatchFindMyWatchActivity) {
        			((WatchFindMyWatchActivity) mFragmentStack.peek()).doBackPressed();
        		} else if (mFragmentStack.peek() instanceof WatchNotificationActivity) {
        			((WatchNotificationActivity) mFragmentStack.peek()).doBackPressed();
        		} else if (mFragmentStack.peek() instanceof WatchSettingsActivity) {
        			((WatchSettingsActivity) mFragmentStack.peek()).doBackPressed();
        		} 

        		BManagerActivity.tabletFinish = true;
        		
        		finish();
        	}
    	}
    }
    
    @Override
    protected void onUserLeaveHint() {
    	super.onUserLeaveHint();
    	 
    	// Only Find My Watch is told when the user leaves the activity, and only while it is the
    	// visible page.
    	if (mFragmentStack != null && !mFragmentStack.isEmpty()
    			&& mFragmentStack.peek() instanceof WatchFindMyWatchActivity) {
    		((WatchFindMyWatchActivity) mFragmentStack.peek()).doUserLeaveHint();
    	}
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
    	super.onRestoreInstanceState(bundle);
    	
    	// The restored bundle is forwarded only to FavoriteAdd, and only when it is on top of the
    	// stack.
    	if (mFragmentStack != null && !mFragmentStack.isEmpty()
    			&& mFragmentStack.peek() instanceof FavoriteAdd) {
    		((FavoriteAdd) mFragmentStack.peek()).doRestoreInstanceState(bundle);
    	}
    }
    
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int key = -1;
		boolean retval = false;

		if (mFragmentStack == null || mFragmentStack.isEmpty()) {
			return super.dispatchKeyEvent(event);
		}
		
		// For any other top page key stays -1, which sends the event to the default dispatch
		// below.
		if (mFragmentStack.peek() instanceof MyAppsTabActivity) {
			key = ((MyAppsTabActivity)mFragmentStack.peek()).doDispatchKeyEvent(event);
		} else if (mFragmentStack.peek() instanceof Clocks) {
			key = ((Clocks)mFragmentStack.peek()).doDispatchKeyEvent(event);
		} else if (mFragmentStack.peek() instanceof SettingsMain) {
			key = ((SettingsMain)mFragmentStack.peek()).doDispatchKeyEvent(event);		    
		}
		
		// 0 and 1 are the fragment's own answer, anything else falls back to the default handling
		if (key == 0) {
			retval = false;
		} else if (key == 1) {
			retval = true;
		} else {
			retval = super.dispatchKeyEvent(event);
		}

		return retval;
	}
	
	/**
	 * Replaces the detail pane with fragment, records it in mFragmentStack and adds a framework
	 * back stack entry. Top-level types clear the stack.
	 */
	public void startFragment(Fragment fragment) {
		FragmentTransaction trx = fm.beginTransaction();
		
		if (fragment instanceof PairedWatchActivity) {
			// Maps BManagerActivity.mConnStatus to the paired-watch code: 2 gives 1, 1 gives 0, 3
			// gives 2, and any other value gives 0. Example: mConnStatus 3 sets mCONNECTION_STATUS
			// to 2.
			int connectionStatus = 0;
			if (BManagerActivity.mConnStatus == 2) {
				connectionStatus = 1;
			} else if (BManagerActivity.mConnStatus == 1) {
				connectionStatus = 0;
			} else if (BManagerActivity.mConnStatus == 3) {
				connectionStatus = 2;
			} 
			mCONNECTION_STATUS = connectionStatus;
		}
		
		trx.replace(R.id.detail_container, addFragmentToStack(fragment));
		
		if (!mHasTwoPane) {
			trx.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		}
		trx.addToBackStack(null);	
		trx.commit();
	}
	
	/**
	 * Returns the pushed fragment so callers can pass the result straight to add or replace. The
	 * seven listed top-level types first empty the stack, leaving them alone at index 0, while
	 * other types stack on the current page. Example: Clocks then X, followed by a push of Help,
	 * leaves only Help.
	 */
	public Fragment addFragmentToStack(Fragment fragment) {
		if (fragment instanceof PairedWatchActivity || fragment instanceof Clocks || fragment instanceof MyAppsTabActivity || fragment instanceof WatchFindMyWatchActivity || fragment instanceof WatchNotificationActivity || fragment instanceof WatchSettingsActivity || fragment instanceof Help) {
			// On two-pane layouts reAttach() is called on listFragment, when it exists, when
			// leaving a non-empty stack.
			if (mFragmentStack.size() > 0 && mHasTwoPane && listFragment != null) {
				listFragment.reAttach();
			}
			mFragmentStack.clear();
		}
		
		return mFragmentStack.push(fragment);
	}
	
    /* QuickTutorial */
	
	private final int DIALOG_QUICK_TUTORIAL = 1;
	/**
	 * The "WatchId" preferences (mode 0), opened on first use by either checkQuickTutorial or
	 * setBmanagerWatchIdPreference.
	 */
	private SharedPreferences mPreferenceWatchId;

	private AlertDialog mQuickTutorialDialog = null;
	private boolean mQuickTutorialIsChecked = false;
	
	/**
	 * Stores the state of the view passed in; v must be a CheckBox, or the cast throws.
	 */
	public void onCheckDonotShowAgain(View v) {
		mQuickTutorialIsChecked = ((CheckBox) v).isChecked();
	}

	/**
	 * Shows the tutorial unless QuickTutorialIschecked is true; the default of false means a first
	 * run shows it. The dialog is built once per instance and is not shown a second time while it
	 * is already showing.
	 */
	private void checkQuickTutorial() {
		if (mPreferenceWatchId == null) {
			mPreferenceWatchId = getSharedPreferences("WatchId", 0); // MODE_PRIVATE
		}

		boolean isQuicktutorial = mPreferenceWatchId.getBoolean("QuickTutorialIschecked", false);
		Log.d(TAG, "mischeckedQuickTutorial = " + isQuicktutorial);

		if (!isQuicktutorial) {
			if (mQuickTutorialDialog == null) {
				mQuickTutorialDialog = initDialog(DIALOG_QUICK_TUTORIAL);
			}

			if (!mQuickTutorialDialog.isShowing()) {
				mQuickTutorialDialog.show();
			}
		}
	}
	
	/**
	 * Writes one boolean with commit(), which saves before returning, and logs whether the write
	 * succeeded.
	 */
	private void setBmanagerWatchIdPreference(String _key, boolean _value) {
		if (mPreferenceWatchId == null) {
			mPreferenceWatchId = getSharedPreferences("WatchId", 0); // MODE_PRIVATE
		}

		SharedPreferences.Editor editor = mPreferenceWatchId.edit();
		editor.putBoolean(_key, _value);
		boolean result = editor.commit();
	
		Log.d(TAG, "setBmanagerWatchIdPreference saved value = " + _value+ " result = " + result);
	}
	
	/**
	 * Only DIALOG_QUICK_TUTORIAL builds a dialog; any other id returns null.
	 */
	private AlertDialog initDialog(int id) {
		LayoutInflater inflater;
		
		inflater = LayoutInflater.from(this);
		AlertDialog mDlgQuickTutorial = null;		
		
		switch (id) {
			case DIALOG_QUICK_TUTORIAL :
				final View mainView = inflater.inflate(R.layout.dialog_quick_tutorial, null);
				mDlgQuickTutorial = new AlertDialog.Builder(FrameActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
				.setTitle(R.string.indicator_noti_title)
				.setView(mainView)
				.setPositiveButton(R.string.close,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									// Close saves the checkbox state: checked stops the tutorial
									// on later tablet launches, and unchecked writes false so it
									// shows again.
									setBmanagerWatchIdPreference("QuickTutorialIschecked", isQTDialogChecked(mQuickTutorialDialog));
									Log.d(TAG, "initdialog Quick Tutorial :: Positive onClick");
								}
				}) 
				.setNegativeButton(R.string.more, 
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								try {
									Log.d(TAG, "onClickCallMore :: onClickCallMore!");
									// More opens Help in the detail pane; Help is top-level, so
									// the fragment stack is cleared first.
									startFragment(new Help());
								} catch (Exception e) {
									e.printStackTrace();
									
								}
							}
						}).create();

				// Tapping this text flips the "do not show again" checkbox, so the text acts as
				// its label.
				TextView tv_DoNotShowAgain = (TextView)mainView.findViewById(R.id.textViewMoreDetailHelp);
				if (tv_DoNotShowAgain != null) {
					tv_DoNotShowAgain.setOnClickListener( new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							CheckBox cb_DoNotShowAgain = (CheckBox)mainView.findViewById(R.id.checkBoxdoNotShowAgain);
							boolean isChecked = cb_DoNotShowAgain.isChecked();
							cb_DoNotShowAgain.setChecked(!isChecked);
							
						}
					});
				}
				
				
				// On dismissal the dialog window's views are recycled through RecycleUtils; the
				// field is read here because the local reference is only stored in it after
				// initDialog returns.
				mDlgQuickTutorial.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface arg0) {
						if(mQuickTutorialDialog != null) {
							RecycleUtils.recursiveRecycle(mQuickTutorialDialog.getWindow().getDecorView());
							System.gc();
						}
					}
				});
				break;				
		}
		return mDlgQuickTutorial;
	}
	
	/**
	 * Returns the checkbox state, or false when the dialog or its checkbox is missing.
	 */
	private boolean isQTDialogChecked(AlertDialog dlg) {
		if (dlg != null) {
			CheckBox cb_QuickBox = (CheckBox)dlg.findViewById(R.id.checkBoxdoNotShowAgain);
			if (cb_QuickBox != null) {
				return cb_QuickBox.isChecked();
			}
		}
		return false;
	}
	
	/**
	 * Per instance, not static: a drawable stored and returned by setFavoriteClockIcon and
	 * getFavoriteClockIcon.
	 */
	public Drawable mIdleClockIcon = null;
	public void setFavoriteClockIcon(Drawable d) {
		mIdleClockIcon = d;
	}
	public Drawable getFavoriteClockIcon() {
		return mIdleClockIcon;
	}
	/* QuickTutorial */ 
	
	public static void recycle() {
		// Drops the static instance reference so getFrame returns null until the next onCreate.
		mFrame = null;
	}
}
