/*
 * Shows the contacts setting screen, where the user picks whether all contacts or only favorites
 * are used. onCreateView inflates the layout, sets up the action bar and reads the stored choice
 * from shared preferences into mContactsSettingValue. On tablets it also builds a breadcrumb
 * header. Tapping the setting row opens a single-choice dialog. A pick is saved to preferences,
 * shown in the subtext and sent to the backend service when one is available. onResume redraws the
 * subtext from the in-memory value, so onCreateView must have loaded it first.
 */
package com.samsung.android.gear1plugin.favorite;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gear1plugin.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.gear1plugin.service.BManagerConnectionService;
import com.samsung.android.gear1plugin.util.Utilities;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class FavoriteContacts extends BaseFragment {

    private final String TAG = "Bmanager.FavoriteContacts";
    private Activity mContext;
    private View mRootView;

	public static final String CONTACTS_SETTINGS_PREFERENCE = "contacts_setting_preference";
	public static final String CONTACTS_SETTINGS_PREFERENCE_KEY = "contacts_setting";
	private TextView mSubText = null;
	String AppImage = null;
	/**
	 * Holds -1 until onCreateView loads the stored value. It is used both as the dialog's checked
	 * index and as the subtext selector: 0 means all contacts, and any other value shows the
	 * favorites text.
	 */
	private int mContactsSettingValue = -1;
	private RelativeLayout mContactsSettingLayout = null;
	private TextView mHeader;

    public FavoriteContacts() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
        mRootView = inflater.inflate(R.layout.activity_favorite_contacts, container, false);
        setHasOptionsMenu(true);

		Utilities.enableStatusBarOpenByNotification(mContext.getWindow());
        final ActionBar actionBar = mContext.getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
                | ActionBar.DISPLAY_HOME_AS_UP
                | ActionBar.DISPLAY_SHOW_HOME);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.setting_contacts));

		mContactsSettingLayout = (RelativeLayout)mRootView.findViewById(R.id.favorite_contacts_area1);
        mContactsSettingLayout.setOnClickListener(new View.OnClickListener() {           
            @Override
            public void onClick(View v) {
                onClickFavoriteContactsSettings(v);                
            }
        });        
        mSubText = (TextView) mRootView.findViewById(R.id.favorite_contacts_text02);
        // Must run before onResume calls setSubText. When nothing is stored, getSharedPref yields
        // 0, so a first launch shows "all contacts".
        mContactsSettingValue = getSharedPref();
        
    	if (Utilities.isTablet()) {
    		mHeader = (TextView) mRootView.findViewById(R.id.header_category);
    		// Builds "myapp > favorites > contacts" as HTML; only the last two segments sit inside
    		// the font tag and take its color.
    		String htmlString = getResources().getString(R.string.menu_myapp) + " &gt " + getResources().getString(R.string.menu_favorites) + "<font color='#1d4d74'> &gt " + getResources().getString(R.string.setting_contacts) + "</font>";
    		if (mHeader != null) {
    			mHeader.setText(Html.fromHtml(htmlString));
    		}
        }

        return mRootView;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up arrow acts as a back press and returns true so the item is treated as
                // handled; any other item returns false.
                mContext.onBackPressed();
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    public void onStart() {
        setSecondDepth(true);
        super.onStart();
    }

    public void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
        // Redraws from the field, not from preferences, so it shows whatever the dialog last set
        // while this fragment existed.
        setSubText();
    }
    
	@Override
    public void onDestroy() {
        super.onDestroy();
		if (mSubText != null) {
			mSubText = null;
		}
		if (mRootView != null) {
			// Recycles only this fragment's root view, not the views of the whole activity window.
			RecycleUtils.recursiveRecycle(mRootView);
			System.gc();
		}
    }

    public void onDestroyView() {
        super.onDestroyView();
        if (mRootView != null) {
            // Detaches this root view from its container, leaving any other children it holds.
            ViewGroup parentViewGroup = (ViewGroup) mRootView.getParent();
            if (parentViewGroup != null) {
                parentViewGroup.removeView(mRootView);
            }
        }
    }    
    
	public void onClickFavoriteContactsSettings(View v) {

		String  allConrtact_txt = getString(R.string.contacts_setting_all_contact);
		String  favoriteConrtact_txt = getString(R.string.contacts_setting_favorite_contact);   
		// Array order defines the stored meaning: index 0 is all contacts and index 1 is
		// favorites, which matches setSubText and the value sent to the device.
		final String[] items = { allConrtact_txt, favoriteConrtact_txt };
		AlertDialog.Builder mDialog = new AlertDialog.Builder(mContext);
		mDialog.setTitle(getString(R.string.contacts_setting_title));
		// The current value preselects a row, e.g. a stored 1 checks favorites. The -1 initial
		// value would check nothing, but onCreateView replaces it before the row can be clicked.
		mDialog.setSingleChoiceItems(items, mContactsSettingValue, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				/* Store the chosen setting and send it to the device */
				mContactsSettingValue = whichButton;
				// The choice is saved before sending, so it persists even when the backend service
				// is absent and the send is skipped.
				setSharedPref(whichButton);
				setSubText();

				// A static service reference. When it is null the choice stays only local, and
				// nothing here resends it later.
				if (BManagerConnectionService.mBackendService != null) {
					BManagerConnectionService.mBackendService.sendContactsSettings(mContactsSettingValue);
				} else {
					Log.d(TAG,"BManagerActivity.getBackendService() is null");
				}
				dialog.dismiss();
			}
		}).setNegativeButton(R.string.bnr_canel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		mDialog.show();                
	}
	private void setSubText() {
		// Only exactly 0 maps to all contacts; 1, or any other value, falls to favorites.
		if (mContactsSettingValue == 0) {
			mSubText.setText(getString(R.string.contacts_setting_all_contact));
		} else {
			mSubText.setText(getString(R.string.contacts_setting_favorite_contact));
		}
	}
	private void setSharedPref(int value){
		Log.d("TAG", "setSharedPref() value - " + value);
		// Mode 0 is Context.MODE_PRIVATE. commit() writes synchronously, and its boolean result is
		// ignored.
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(CONTACTS_SETTINGS_PREFERENCE,0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(CONTACTS_SETTINGS_PREFERENCE_KEY, value);
		editor.commit();
	}
	private int getSharedPref(){
		Log.d("TAG", "getSharedPref()");
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(CONTACTS_SETTINGS_PREFERENCE,0);
		// The default of 0 (all contacts) applies when the key has never been written.
		int data = sharedPreferences.getInt(CONTACTS_SETTINGS_PREFERENCE_KEY, 0);
		return data;
	}    
}
