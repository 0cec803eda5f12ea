/*
 * Builds the manager's main menu list and routes taps on it to the matching screen fragment.
 * setListView fills the menu from the parallel mMenu and mIcon arrays: all eight rows when
 * GMMainFragmentActivity.mConnStatus is 2, otherwise only the device row and the help row.
 * mPosition comes from the current top fragment or the last tap and picks the row that getView
 * highlights. Several fields are static, so setSubTitle can refresh the first row and the list
 * after a status change, provided onCreateView has already created mMenuList.
 */
package com.samsung.android.gear1plugin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gear1plugin.clocks.Clocks;
import com.samsung.android.gear1plugin.findmywatch.WatchFindMyWatchActivity;
import com.samsung.android.gear1plugin.help.Help;
import com.samsung.android.gear1plugin.notification.WatchNotificationActivity;
import com.samsung.android.gear1plugin.setting.WatchSettingsActivity;
import com.samsung.android.gear1plugin.stub.StubCommon;
import com.samsung.android.gear1plugin.util.PreferenceUtil;
import com.samsung.android.uhm.framework.ui.base.BaseActivity;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ItemListFragment extends Fragment implements
		AdapterView.OnItemClickListener {
	private static String TAG = "ItemListFragment";

	/**
	 * Row to highlight, as an index into the full eight-entry menu even when only two rows are
	 * shown, so 7 means the help entry.
	 */
	private int mPosition = 0;

	/**
	 * Kept in step with mIcon: entry i of each array describes the same row, and onItemClick
	 * dispatches on these string ids.
	 */
	private static int[] mMenu = { R.string.device_name,
			R.string.menu_clocks,
			R.string.menu_myapp, R.string.menu_samsungapps,
			R.string.menu_findmywatch, R.string.setting_notification, R.string.menu_settings,
			R.string.menu_help };

	private static int[] mIcon = {
			R.drawable.b_wmanager_paired_list_icon_devicename,
			R.drawable.b_wmanager_paired_list_icon_clock,
			R.drawable.b_wmanager_paired_list_icon_myapps,
			R.drawable.b_wmanager_paired_list_icon_samsungapps,
			R.drawable.b_wmanager_paired_list_icon_findmywatch,
			R.drawable.b_wmanager_paired_list_icon_notification,
			R.drawable.b_wmanager_paired_list_icon_settings,
			R.drawable.b_wmanager_paired_list_icon_help };

	/**
	 * Shared with setSubTitle; getView binds the first row's views into this holder so its
	 * subtitle can be changed from outside the adapter.
	 */
	public static ViewHolder mHolder;
	private static ListView mMainMenu = null;
	private static MenuItemAdapter mMenuAdapter = null;
	private static List<MainListViewItem> mMenuList = null;
	private Activity mContext;

	/**
	 * Must not exceed the length of mMenu or mIcon, because setListView reads indices 0 to
	 * mMainMenuCnt - 1 from both.
	 */
	private static final int mMainMenuCnt = 8;
	private final String STATE_ACTIVATED_POSITION = "activated_position";
	/**
	 * Checked row that is saved and restored with the instance state; INVALID_POSITION means no
	 * row is checked.
	 */
	private int mActivatedPosition = ListView.INVALID_POSITION;

	public ItemListFragment() {}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Initialize mContext in onAttach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.item_list_fragment,
				container, false);

		mHolder = new ViewHolder();
		mMainMenu = (ListView) rootView.findViewById(R.id.BmanagerMenuList);
		mMenuList = new ArrayList<MainListViewItem>();
		setListView();
		// mContext is set in onAttach, which runs before onCreateView, so the adapter gets the
		// attached activity.
		mMenuAdapter = new MenuItemAdapter(mContext, mMenuList);
		mMainMenu.setAdapter(mMenuAdapter);
		mMainMenu.setDivider(null);
		mMainMenu.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mMainMenu.setOnItemClickListener(this);

		// Maps the fragment already on top back to its menu index. Clocks while disconnected maps
		// to 7, which highlights the help row, the only second row shown then. With no match,
		// mPosition keeps its previous value, which is 0 on a new instance.
		if (GMMainFragmentActivity.topFragment == null) {
			mPosition = 0;
		} else if (GMMainFragmentActivity.topFragment instanceof PairedWatchActivity) {
			mPosition = 0;
		} else if (GMMainFragmentActivity.topFragment instanceof Clocks) {
			if (!isConnected()) {
				mPosition = 7;
			} else {
				mPosition = 1;
			}
		} else if (GMMainFragmentActivity.topFragment instanceof MyAppsTabActivity) {
			mPosition = 2;
		} else if (GMMainFragmentActivity.topFragment instanceof WatchFindMyWatchActivity) {
			mPosition = 4;
		} else if (GMMainFragmentActivity.topFragment instanceof WatchNotificationActivity) {
			mPosition = 5;
		} else if (GMMainFragmentActivity.topFragment instanceof WatchSettingsActivity) {
			mPosition = 6;
		} else if (GMMainFragmentActivity.topFragment instanceof Help) {
			mPosition = 7;
		}

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Restore the previously serialized activated item position.
		if (savedInstanceState != null
				&& savedInstanceState
				.containsKey(STATE_ACTIVATED_POSITION)) {
			setActivatedPosition(savedInstanceState
					.getInt(STATE_ACTIVATED_POSITION));
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException unless the host activity extends BaseActivity.
		mContext = (BaseActivity) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mActivatedPosition != ListView.INVALID_POSITION) {
			// Serialize and persist the activated item position.
			outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
		}
	}

	public void setActivateOnItemClick(boolean activateOnItemClick) {
		// Needs mMainMenu from onCreateView; single choice mode lets setItemChecked mark one row,
		// and CHOICE_MODE_NONE turns checking off.
		mMainMenu.setChoiceMode(activateOnItemClick ? ListView.CHOICE_MODE_SINGLE
				: ListView.CHOICE_MODE_NONE);
	}

	private void setActivatedPosition(int position) {
		// INVALID_POSITION unchecks the previously activated row; any other value checks the given
		// row.
		if (position == ListView.INVALID_POSITION)
			mMainMenu.setItemChecked(mActivatedPosition, false);
		else
			mMainMenu.setItemChecked(position, true);

		mActivatedPosition = position;
	}

	public static void setSubTitle() {
		Log.d(TAG, "Set SubTitle");
		// The null checks let this run before row 0 has been bound. Status 2 shows connected, 1
		// disconnected and 3 unpaired; any other code leaves the text unchanged.
		if (mHolder != null && mHolder.menuSubTitle != null) {
			Log.d(TAG, "Holder is NOT null!");
			if (GMMainFragmentActivity.mConnStatus == 2) {
				mHolder.menuSubTitle.setText(R.string.main_connected);
			} else if (GMMainFragmentActivity.mConnStatus == 1) {
				mHolder.menuSubTitle.setText(R.string.main_disconnected);
			} else if (GMMainFragmentActivity.mConnStatus == 3) {
				mHolder.menuSubTitle.setText(R.string.main_bt_unpaired);
			}
		} else {
			Log.d(TAG, "Holder is null!");
		}

		setListView();
		if (mMenuAdapter != null) {
			mMenuAdapter.notifyDataSetChanged();
		}
	}

	private static void setListView() {
		// Refills the same List instance that the adapter holds, so notifyDataSetChanged shows the
		// new rows. Example: status 1 gives two rows, device name (index 0) and help (index 7).
		mMenuList.clear();
		if (GMMainFragmentActivity.mConnStatus != 2) {
			Log.d(TAG, "setListView: Disconnected");
			mMenuList.add(new MainListViewItem(mIcon[0], mMenu[0]));
			mMenuList.add(new MainListViewItem(mIcon[7], mMenu[7]));
		} else {
			Log.d(TAG, "setListView: Connected");
			for (int i = 0; i < mMainMenuCnt; i++) {
				mMenuList.add(new MainListViewItem(mIcon[i], mMenu[i]));
			}
		}
	}

	/**
	 * Holds one row's views; only row 0's instance is kept, in mHolder.
	 */
	class ViewHolder {
		ImageView menuThumnail;
		TextView menuIndex;
		TextView menuTitle;
		TextView menuSubTitle;
		View listDivider;
	}

	private class MenuItemAdapter extends ArrayAdapter<MainListViewItem> {
		Context mContext;
		private List<MainListViewItem> menulist;

		public MenuItemAdapter(Context context, List<MainListViewItem> apps) {
			super(context, 0, apps);
			mContext = context;
			menulist = apps;
		}

		@Override
		public int getCount() {
			return menulist.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MainListViewItem info = menulist.get(position);
			ViewHolder holder = null;
			View view = null;
			// Row 0 binds into the shared static holder so setSubTitle reaches the current device
			// row; other rows get a holder used only for this call.
			if (position == 0) {
				holder = mHolder;
			} else {
				holder = new ViewHolder();
			}

			// A new row is inflated on every call and convertView is ignored, so every row starts
			// from the layout's defaults.
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_list_fragment_mainmenu, parent, false);

			holder.menuIndex = (TextView) view.findViewById(R.id.Menu_Index);
			holder.menuThumnail = (ImageView) view.findViewById(R.id.Menu_Icon);
			holder.menuTitle = (TextView) view.findViewById(R.id.Menu_Name);
			holder.menuSubTitle = (TextView) view.findViewById(R.id.Menu_Sub);
			holder.listDivider = view.findViewById(R.id.Menu_Line);
			view.setTag(holder);

			int currentPos = position;
			// Converts a displayed row to a full-menu index: when disconnected, row 1 is help,
			// index 7. Example: disconnected with mPosition 7, row 1 gives currentPos 7 and is
			// highlighted.
			if (!isConnected() && 1 == position) {
				currentPos = 7;
			}

			if (mPosition == currentPos) {
				// The arrow shows only for the device row and the row below it (clocks when
				// connected, help when disconnected); other highlighted rows get only the pressed
				// background.
				if (isConnected()
						&& (mPosition == 0 || 1 == mPosition)) {
					view.setBackgroundResource(R.drawable.tw_list_pressed_holo_light);
					view.findViewById(R.id.list_arrow).setVisibility(View.VISIBLE);
				} else if (!isConnected()
						&& (mPosition == 0 || 7 == mPosition)) {
					view.setBackgroundResource(R.drawable.tw_list_pressed_holo_light);
					view.findViewById(R.id.list_arrow).setVisibility(View.VISIBLE);
				} else {
					view.setBackgroundResource(R.drawable.tw_list_pressed_holo_light);
				}

				holder.menuTitle.setTextColor(0xffffffff);
				holder.menuSubTitle.setTextColor(0xffffffff);
			} else {
				view.setBackgroundResource(R.drawable.list_bg);
				view.findViewById(R.id.list_arrow).setVisibility(View.GONE);
			}

			holder.menuThumnail.setBackgroundResource(info.getIconResId());
			holder.menuTitle.setText(info.getTitleResId());

			if (position == 0) {
				holder.menuIndex
						.setText(getResources()
								.getString(R.string.title_activity_paired_watch));
				// Status 3 always shows the no-device text, whatever names are stored.
				if (GMMainFragmentActivity.mConnStatus == 3) {
					holder.menuTitle
							.setText(getResources().getString(
									R.string.main_nodevice));
				} else {
					String connectedDeviceName = PreferenceUtil
							.getConnectedDeviceNameSharedPreferences(
									getActivity(),
									"MODEL_NAME");
					// rename
					String connectedAliaseDeviceRename = PreferenceUtil
							.getConnectedAliaseDeviceRenameSharedPreferences(
									getActivity(),
									"MODEL_ALIASE_RENAME");
					// A stored alias is used unless it is null or the literal text "null"; then
					// the stored model name is shown, and an empty model name falls back to the
					// no-device text.
					if (connectedAliaseDeviceRename == null) {
						if ("".equals(connectedDeviceName)) {
							holder.menuTitle.setText(getResources()
									.getString(R.string.main_nodevice));
						} else {
							holder.menuTitle.setText(connectedDeviceName);
						}
					} else if (("null").equals(connectedAliaseDeviceRename)) {
						if ("".equals(connectedDeviceName)) {
							holder.menuTitle.setText(getResources()
									.getString(R.string.main_nodevice));
						} else {
							holder.menuTitle.setText(connectedDeviceName);
						}
					} else {
						holder.menuTitle.setText(connectedAliaseDeviceRename);
					}
				}

				if (GMMainFragmentActivity.mConnStatus == 2) {
					holder.menuSubTitle.setText(R.string.main_connected);
				} else if (GMMainFragmentActivity.mConnStatus == 1) {
					holder.menuSubTitle.setText(R.string.main_disconnected);
				} else if (GMMainFragmentActivity.mConnStatus == 3) {
					holder.menuSubTitle.setText(R.string.main_bt_unpaired);
				}
				notifyDataSetChanged();

				holder.menuIndex.setVisibility(View.VISIBLE);
				holder.menuSubTitle.setVisibility(View.VISIBLE);
			} else {
				// Only row 1 sets the section header text and makes it visible; other rows leave
				// the header as the layout defines it.
				if (1 == position) {
					holder.menuIndex.setText(R.string.menu_appsandsettigns);
					holder.menuIndex.setVisibility(View.VISIBLE);
				}

				holder.menuThumnail.setBackgroundResource(info.getIconResId());
				holder.menuTitle.setText(info.getTitleResId());
			}
			return view;
		}
	}

	private boolean isConnected() {
		return GMMainFragmentActivity.mConnStatus == 2;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int pos = position;
		// Same row-to-index mapping as getView, so a tap on row 1 while disconnected is handled as
		// help.
		if (!isConnected() && 1 == pos) {
			pos = 7;
		}

		// Dispatches on the row's title string id, and each screen case stores that entry's index
		// in mPosition; tapping the screen already on top only updates mPosition.
		switch (mMenu[pos]) {
		case R.string.menu_clocks:
			mPosition = 1;
			if (!(GMMainFragmentActivity.topFragment instanceof Clocks)) {
				// The clock screen opens only when its list file exists and is readable in the
				// app's private files directory; otherwise a toast asks the user to reconnect.
				File editedFile = mContext
						.getFileStreamPath("clocklist.xml");
				if (editedFile.exists() && editedFile.canRead()) {
					BaseFragment frag = new Clocks();
					((GMMainFragmentActivity) getActivity())
							.startFragment(frag);
				} else {
					Toast.makeText(mContext,
							getString(R.string.initial_data_reconnect),
							Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.string.menu_myapp:
			mPosition = 2;
			if (!(GMMainFragmentActivity.topFragment instanceof MyAppsTabActivity)) {
				File installListFile = mContext
						.getFileStreamPath("wapplist.xml");
				if (installListFile.exists() && installListFile.canRead()) {
					BaseFragment frag = new MyAppsTabActivity();
					((GMMainFragmentActivity) getActivity())
							.startFragment(frag);
				} else {
					Toast.makeText(mContext,
							getString(R.string.initial_data_reconnect),
							Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.string.menu_samsungapps:
			int isDisabled = PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;
			String SamsungAppName = "Samsung Apps";
			try {
				// An unknown package makes getApplicationEnabledSetting throw
				// IllegalArgumentException; a toast is shown, but isDisabled stays DEFAULT, so the
				// launch below is still attempted.
				isDisabled = mContext.getPackageManager()
						.getApplicationEnabledSetting(
								"com.sec.android.app.samsungapps");
			} catch (IllegalArgumentException e) {
				Toast.makeText(
						mContext,
						getString(R.string.need_provider_desc, SamsungAppName),
						Toast.LENGTH_LONG).show();
			}
			Log.d(TAG, "onItemClick menu_samsungapps isDisabled : " + isDisabled);
			// Only the two disabled states block the launch; DEFAULT and ENABLED go on to start
			// the store.
			if (isDisabled == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
					|| isDisabled == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
				Toast.makeText(
						mContext,
						getString(R.string.samsungapp_disabled_connect_error,
								SamsungAppName), Toast.LENGTH_LONG).show();
			} else {
				String fakeModel = "";
				String model = StubCommon.getModelName();
				Log.d(TAG, "model name : " + model);
				// An empty model name leaves fakeModel empty; otherwise a fixed suffix is appended
				// to the model name.
				if (!"".equals(model))
					fakeModel = model + "_SM-V700";
				Log.d(TAG, "model name : " + fakeModel);

				Intent intent = new Intent();
				intent.setData(Uri.parse("samsungapps://MainCategoryList/"));
				intent.putExtra("fakeModel", fakeModel);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				try {
					// ActivityNotFoundException means no installed app handles the URI; this and
					// any other failure are only logged.
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
					Log.d(TAG, "menu_samsungapps ActivityNotFoundException");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.string.menu_findmywatch:
			mPosition = 4;
			if (!(GMMainFragmentActivity.topFragment instanceof WatchFindMyWatchActivity)) {
				BaseFragment frag = new WatchFindMyWatchActivity();
				((GMMainFragmentActivity) getActivity()).startFragment(frag);
			}
			break;
		case R.string.menu_settings:
			mPosition = 6;
			if (!(GMMainFragmentActivity.topFragment instanceof WatchSettingsActivity)) {
				BaseFragment frag = new WatchSettingsActivity();
				((GMMainFragmentActivity) getActivity()).startFragment(frag);
			}
			break;
		case R.string.menu_help:
			mPosition = 7;
			if (!(GMMainFragmentActivity.topFragment instanceof Help)) {
				BaseFragment frag = new Help();
				((GMMainFragmentActivity) getActivity()).startFragment(frag);
			}
			break;
		case R.string.setting_notification:
			mPosition = 5;
			if (!(GMMainFragmentActivity.topFragment instanceof WatchNotificationActivity)) {
				// Unlike the other file checks, only existence is tested here; a missing results
				// file shows a waiting toast instead of opening the screen.
				File list = mContext.getFileStreamPath("notification_result.xml");

				if (list.exists()) {

					BaseFragment frag = new WatchNotificationActivity();
					((GMMainFragmentActivity) getActivity()).startFragment(frag);

				} else {
					Toast.makeText(mContext,
							"Loading application's data...Pleae wait",
							Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.string.device_name:
			mPosition = 0;
			if (!(GMMainFragmentActivity.topFragment instanceof PairedWatchActivity)) {
				BaseFragment frag = new PairedWatchActivity();
				((GMMainFragmentActivity) getActivity()).startFragment(frag);
			}
			break;
		}
	}

	/**
	 * Detaching and reattaching destroys and rebuilds this fragment's view through onCreateView,
	 * which recomputes mPosition and the rows. The transaction runs on a new thread and any
	 * exception is only printed; synchronized covers only starting that thread.
	 */
	synchronized public void reAttach() {
		new Thread(new Runnable() {
			public void run() {
				try {
					FragmentManager fm = getFragmentManager();
					if (fm != null) {
						fm.beginTransaction().detach(ItemListFragment.this)
								.attach(ItemListFragment.this).commit();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
