/*
 * Fragment that shows the watch contacts setting and lets the user switch between all contacts and
 * favorite contacts. onCreateView loads the stored choice and the app icon; tapping the row opens
 * a single-choice dialog whose pick is saved to private preferences, shown in the subtitle and
 * sent to the backend service when it exists. onResume refreshes the subtitle from the field, so
 * it relies on onCreateView having loaded the value first.
 */
package com.samsung.android.app.watchmanager.watchapps;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.app.watchmanager.FrameActivity;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.service.BManagerConnectionService;
import com.samsung.android.app.watchmanager.util.Utilities;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class WatchAppsContactsSettings extends Fragment {
	private static String TAG = "WatchAppsContactsSettings";
	private TextView mHeader;
	private Activity mContext;
	private View mRootView;
	public static final String CONTACTS_SETTINGS_PREFERENCE = "contacts_setting_preference";
	public static final String CONTACTS_SETTINGS_PREFERENCE_KEY = "contacts_setting";
	private TextView mSubText = null;
	String AppImage = null;
	/**
	 * Index of the chosen option: 0 is all contacts and 1 is favorite contacts, matching the
	 * dialog item order. It stays -1 until onCreateView reads the preference.
	 */
	private int mContactsSettingValue = -1;
	private LinearLayout mContactsSettingLayout = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reusing the cached view makes the setup below run only once per fragment instance, even
		// if the view is requested again.
		if (mRootView != null) {
			return mRootView;
		} else {
			mContext = getActivity();
			mRootView = inflater.inflate(
					R.layout.activity_watchapp_contacts_setting, container,
					false);
			setHasOptionsMenu(true);

			Utilities.enableStatusBarOpenByNotification(mContext.getWindow());

			Log.d("TAG", "OnCreate--");

			ActionBar actionBar = mContext.getActionBar();
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
					| ActionBar.DISPLAY_HOME_AS_UP
					| ActionBar.DISPLAY_SHOW_CUSTOM);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar
					.setTitle(getString(R.string.contacts_setting_actionbar_title));

			mContactsSettingLayout = (LinearLayout) mRootView
					.findViewById(R.id.WatchAppContactsSettingLinear);

			mContactsSettingLayout
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							onClickContactsSettings(v);
						}
					});

			// This local variable shadows the field; the icon file name comes from the static
			// FrameActivity.mImageName.
			FrameActivity mContext = ((FrameActivity) this.mContext);
			AppImage = FrameActivity.mImageName;
			mSubText = (TextView) mRootView.findViewById(R.id.sub_title_text);
			setAppinfoItem(AppImage);
			mContactsSettingValue = getSharedPref();

			// On tablets a breadcrumb header is built as HTML, with the last segment drawn in its
			// own color.
			if (Utilities.isTablet()) {

				mHeader = (TextView) mRootView.findViewById(R.id.header_category);
				String headerText = getResources().getString(R.string.menu_myapp)
						+ " &gt " + getResources().getString(R.string.watchapp_all)
						+ "<font color='#1d4d74'> &gt "
						+ getResources().getString(R.string.setting_contacts)
						+ "</font>";
				if (mHeader != null) {
					mHeader.setText(Html.fromHtml(headerText));
				}
			}

			return mRootView;
		}
	}

	/**
	 * Looks for the named file in the app's private files directory; if it exists, the icon is
	 * decoded from it, otherwise the default settings icon is shown.
	 */
	private void setAppinfoItem(String _s) {
		BitmapDrawable d;
		Drawable background;
		ImageView appIcon = (ImageView) mRootView
				.findViewById(R.id.contacts_settings_app);

		String fileName = _s;
		File captureFile = mContext.getFileStreamPath(fileName);
		InputStream in = null;
		if (captureFile.exists()) {
			try {
				in = new BufferedInputStream(new FileInputStream(captureFile));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			background = Drawable.createFromStream(in, null);
			appIcon.setImageDrawable(background);
		} else {
			d = (BitmapDrawable) getResources().getDrawable(
					R.drawable.b_wmanager_paired_list_icon_settings);
			appIcon.setImageDrawable(d);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		setSubText();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			mContext.onBackPressed();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);

	}

	/**
	 * The item order defines the stored value: position 0 is all contacts and 1 is favorites, so
	 * reordering these strings changes what saved values mean. The current value preselects its
	 * item.
	 */
	public void onClickContactsSettings(View view) {
		String allConrtact_txt = getString(R.string.contacts_setting_all_contact);
		String favoriteConrtact_txt = getString(R.string.contacts_setting_favorite_contact);
		
		String[] items = new String[] { allConrtact_txt, favoriteConrtact_txt };
		AlertDialog.Builder mDialog = new AlertDialog.Builder(mContext);
		mDialog.setTitle(getString(R.string.contacts_setting_title));
		mDialog.setSingleChoiceItems(items, mContactsSettingValue,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// The choice is kept in the field, saved, shown and then sent. If no
						// backend service is running, the change is only saved locally.
						mContactsSettingValue = whichButton;
						setSharedPref(whichButton);
						setSubText();
						if (BManagerConnectionService.mBackendService != null) {
							BManagerConnectionService.mBackendService
									.sendContactsSettings(mContactsSettingValue);
						} else {
							Log.d(TAG,
									"BManagerActivity.getBackendService() is null");
						}
						dialog.dismiss();
					}
				}).setNegativeButton(R.string.bnr_canel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});

		mDialog.show();
	}

	private void setSubText() {
		// Any value other than 0 shows the favorites text; for example, 1 shows favorites.
		if (mContactsSettingValue == 0) {
			mSubText.setText(getString(R.string.contacts_setting_all_contact));
		}else {
			mSubText.setText(getString(R.string.contacts_setting_favorite_contact));
		}
	}

	private void setSharedPref(int value) {
		Log.d("TAG", "setSharedPref() value - " + value);
		SharedPreferences appPref = mContext.getSharedPreferences(
				CONTACTS_SETTINGS_PREFERENCE, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = appPref.edit();
		editor.putInt(CONTACTS_SETTINGS_PREFERENCE_KEY, value);
		// commit writes synchronously, so the value is on disk before the dialog is dismissed.
		editor.commit();

	}

	private int getSharedPref() {
		Log.d("TAG", "getSharedPref()");
		SharedPreferences pref = mContext.getSharedPreferences(
				CONTACTS_SETTINGS_PREFERENCE, Activity.MODE_PRIVATE);
		// Defaults to 0, so on first use the setting shows and preselects all contacts.
		int data = pref.getInt(CONTACTS_SETTINGS_PREFERENCE_KEY, 0);
		return data;
	}
	
}
