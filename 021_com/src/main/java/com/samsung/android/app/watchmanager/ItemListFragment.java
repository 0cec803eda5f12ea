/*
 * Side-panel fragment that lists the main menu and opens the matching screen on tap. onCreateView
 * builds eight rows when BManagerActivity reports connected status 2, otherwise only the device
 * row and the Help row. mPosition holds the index into mMenu of the screen shown on top of the
 * host FrameActivity's fragment stack, and the adapter uses it to highlight a row. onItemClick
 * turns a row number into that same index, pops certain settings screens, then pushes a new
 * fragment unless that screen is already on top. reAttach detaches and re-attaches the fragment so
 * the list is rebuilt for the current connection state.
 */
package com.samsung.android.app.watchmanager;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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

import com.samsung.android.app.watchmanager.clocks.Clocks;
import com.samsung.android.app.watchmanager.findmywatch.WatchFindMyWatchActivity;
import com.samsung.android.app.watchmanager.help.Help;
import com.samsung.android.app.watchmanager.notification.WatchNotificationActivity;
import com.samsung.android.app.watchmanager.setting.WatchSettingsALPM;
import com.samsung.android.app.watchmanager.setting.WatchSettingsActivity;
import com.samsung.android.app.watchmanager.setting.WatchSettingsOpensourcelicences;
import com.samsung.android.app.watchmanager.setting.WatchSettingsSmartRelay;
import com.samsung.android.app.watchmanager.setting.WatchSettingsWakeupByGesture;
import com.samsung.android.app.watchmanager.settings.SettingsMain;
import com.samsung.android.gear1plugin.stub.StubCommon;
import com.samsung.android.app.watchmanager.util.Utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ItemListFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Set in onAttach, which the framework calls before onCreateView, where it serves as the
     * adapter's context.
     */
    private Activity mContext;
    private MenuItemAdapter mMenuAdapter;
    private List<MainListViewItem> mMenuList;
    private String TAG = "ItemListFragment";
    private final int mMainMenuCnt = 8;
    /**
     * mMenu and mIcon are parallel arrays: index i of each forms one row, and onItemClick and the
     * disconnected layout depend on Help staying at index 7.
     */
    private int[] mMenu;
    private int[] mIcon;
    /**
     * Index into mMenu, not a row number: with the short disconnected list, row 1 corresponds to
     * index 7.
     */
    private int mPosition = 0;
    private ListView mMainMenu = null;
    private final String STATE_ACTIVATED_POSITION = "activated_position";
    /**
     * -1 means no row is checked; any other value is written to the saved state and restored in
     * onViewCreated.
     */
    private int mActivatedPosition = -1;

    class ViewHolder {
        View listDivider;
        TextView menuIndex;
        TextView menuSubTitle;
        ImageView menuThumnail;
        TextView menuTitle;

        ViewHolder() {
        }
    }

    private class MenuItemAdapter extends ArrayAdapter<MainListViewItem> {
        Context mContext;
        private List<MainListViewItem> menulist;

        public MenuItemAdapter(Context context, List<MainListViewItem> apps) {
            super(context, 0, apps);
            this.mContext = context;
            this.menulist = apps;
        }

        /**
         * Inflates a new row every time and ignores convertView, so no views are recycled; the
         * holder is only attached as a tag.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            MainListViewItem info = this.menulist.get(position);
            ViewHolder holder = new ViewHolder();
            View view = LayoutInflater.from(this.mContext).inflate(R.layout.item_list_fragment_mainmenu, parent, false);
            holder.menuIndex = (TextView) view.findViewById(R.id.Menu_Index);
            holder.menuThumnail = (ImageView) view.findViewById(R.id.Menu_Icon);
            holder.menuTitle = (TextView) view.findViewById(R.id.Menu_Name);
            holder.menuSubTitle = (TextView) view.findViewById(R.id.Menu_Sub);
            holder.listDivider = view.findViewById(R.id.Menu_Line);
            view.setTag(holder);
            int currentPos = position;
            // When disconnected the second row is the Help entry
            if (!(ItemListFragment.this.isConnected() || 1 != position)) {
                currentPos = 7;
            }
            // Worked case: disconnected, Help on top, so mPosition is 7; row 1 maps to currentPos
            // 7, matches, and gets the pressed background and the arrow.
            if (ItemListFragment.this.mPosition == currentPos) {
                // Each branch uses the pressed background; the arrow is shown for indexes 0 or 1
                // when connected, and for 0 or 7 when disconnected.
                if (ItemListFragment.this.isConnected() && (ItemListFragment.this.mPosition == 0 || 1 == ItemListFragment.this.mPosition)) {
                    view.setBackgroundResource(R.drawable.tw_list_pressed_holo_light);
                    view.findViewById(R.id.list_arrow).setVisibility(View.VISIBLE);
                } else if (ItemListFragment.this.isConnected() || (ItemListFragment.this.mPosition != 0 && 7 != ItemListFragment.this.mPosition)) {
                    view.setBackgroundResource(R.drawable.tw_list_pressed_holo_light);
                } else {
                    view.setBackgroundResource(R.drawable.tw_list_pressed_holo_light);
                    view.findViewById(R.id.list_arrow).setVisibility(View.VISIBLE);
                }
                // -1 is 0xFFFFFFFF, opaque white, so the text stays readable on the pressed
                // background.
                holder.menuTitle.setTextColor(-1);
                holder.menuSubTitle.setTextColor(-1);
            } else {
                view.setBackgroundResource(R.drawable.list_bg);
                view.findViewById(R.id.list_arrow).setVisibility(View.GONE);
            }
            holder.menuThumnail.setBackgroundResource(info.getIconResId());
            holder.menuTitle.setText(info.getTitleResId());
            // Row 0 is the paired device: it shows a section header, and when the activity's views
            // exist it uses the device name and maps status 2, 1 and 3 to connected, disconnected
            // and unpaired text.
            if (position == 0) {
                holder.menuIndex.setText(ItemListFragment.this.getResources().getString(R.string.title_activity_paired_watch));
                if (!(BManagerActivity.mDeviceName == null || BManagerActivity.mConnText == null)) {
                    holder.menuTitle.setText(BManagerActivity.mDeviceName.getText());
                    if (BManagerActivity.mConnStatus == 2) {
                        holder.menuSubTitle.setText(R.string.main_connected);
                    } else if (BManagerActivity.mConnStatus == 1) {
                        holder.menuSubTitle.setText(R.string.main_disconnected);
                    } else if (BManagerActivity.mConnStatus == 3) {
                        holder.menuSubTitle.setText(R.string.main_bt_unpaired);
                    }
                }
                holder.menuIndex.setVisibility(View.VISIBLE);
                holder.menuSubTitle.setVisibility(View.VISIBLE);
            } else {
                // Row 1 opens the second section with its own header, whether that row is Clocks
                // or Help.
                if (1 == position) {
                    holder.menuIndex.setText(R.string.menu_appsandsettigns);
                    holder.menuIndex.setVisibility(View.VISIBLE);
                }
                holder.menuThumnail.setBackgroundResource(info.getIconResId());
                holder.menuTitle.setText(info.getTitleResId());
            }
            return view;
        }

        public int getCount() {
            return this.menulist.size();
        }
    }

    /**
     * Builds the title and icon tables in the fixed order that the menu indexes 0 to 7 use
     * everywhere else in this class.
     */
    public ItemListFragment() {
        int[] iArr = new int[8];
        iArr[0] = R.string.device_name;
        iArr[1] = R.string.menu_clocks;
        iArr[2] = R.string.menu_myapp;
        iArr[3] = R.string.menu_samsungapps;
        iArr[4] = R.string.menu_findmywatch;
        iArr[5] = R.string.setting_notification;
        iArr[6] = R.string.menu_settings;
        iArr[7] = R.string.menu_help;
        this.mMenu = iArr;
        iArr = new int[8];
        iArr[0] = R.drawable.b_wmanager_paired_list_icon_devicename;
        iArr[1] = R.drawable.b_wmanager_paired_list_icon_clock;
        iArr[2] = R.drawable.b_wmanager_paired_list_icon_myapps;
        iArr[3] = R.drawable.b_wmanager_paired_list_icon_samsungapps;
        iArr[4] = R.drawable.b_wmanager_paired_list_icon_findmywatch;
        iArr[5] = R.drawable.b_wmanager_paired_list_icon_notification;
        iArr[6] = R.drawable.b_wmanager_paired_list_icon_settings;
        iArr[7] = R.drawable.b_wmanager_paired_list_icon_help;
        this.mIcon = iArr;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.item_list_fragment, container, false);
        this.mMainMenu = (ListView) rootView.findViewById(R.id.BmanagerMenuList);
        // The list is rebuilt from scratch on every view creation, so a detach and attach picks up
        // a changed connection state.
        this.mMenuList = new ArrayList<>();
        this.mMenuList.clear();
        if (isConnected()) {
            for (int i = 0; i < 8; i++) {
                this.mMenuList.add(new MainListViewItem(this.mIcon[i], this.mMenu[i]));
            }
        } else {
            // Disconnected layout: only indexes 0 and 7, so the list has two rows and row 1 stands
            // for Help.
            this.mMenuList.add(new MainListViewItem(this.mIcon[0], this.mMenu[0]));
            this.mMenuList.add(new MainListViewItem(this.mIcon[7], this.mMenu[7]));
        }
        this.mMenuAdapter = new MenuItemAdapter(this.mContext, this.mMenuList);
        this.mMainMenu.setAdapter(this.mMenuAdapter);
        this.mMainMenu.setDivider(null);
        // Mode 2 is OVER_SCROLL_NEVER.
        this.mMainMenu.setOverScrollMode(2);
        this.mMainMenu.setOnItemClickListener(this);
        // Matches the highlight to the fragment on top of the host stack; any other fragment
        // leaves mPosition at its default of 0.
        if (((FrameActivity) getActivity()).mFragmentStack.peek() instanceof PairedWatchActivity) {
            this.mPosition = 0;
        } else if (((FrameActivity) getActivity()).mFragmentStack.peek() instanceof Clocks) {
            if (!isConnected()) {
                // When disconnected, Clocks highlights index 7, the Help row, since the short list
                // has no Clocks row.
                this.mPosition = 7;
            } else {
                this.mPosition = 1;
            }
        } else if (((FrameActivity) getActivity()).mFragmentStack.peek() instanceof MyAppsTabActivity) {
            this.mPosition = 2;
        } else if (((FrameActivity) getActivity()).mFragmentStack.peek() instanceof WatchFindMyWatchActivity) {
            this.mPosition = 4;
        } else if (((FrameActivity) getActivity()).mFragmentStack.peek() instanceof WatchNotificationActivity) {
            this.mPosition = 5;
        } else if (((FrameActivity) getActivity()).mFragmentStack.peek() instanceof WatchSettingsActivity) {
            this.mPosition = 6;
        } else if (((FrameActivity) getActivity()).mFragmentStack.peek() instanceof Help) {
            this.mPosition = 7;
        }
        return rootView;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!(savedInstanceState == null || !savedInstanceState.containsKey("activated_position"))) {
            setActivatedPosition(savedInstanceState.getInt("activated_position"));
        }
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Phones hide this panel right after creation; only tablets keep it visible next to the
        // content.
        if (ft != null && !Utilities.isTablet()) {
            ft.hide(this).commit();
        }
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = (FrameActivity) activity;
    }

    public void onDetach() {
        super.onDetach();
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.mActivatedPosition != -1) {
            outState.putInt("activated_position", this.mActivatedPosition);
        }
    }

    public void setActivateOnItemClick(boolean activateOnItemClick) {
        // 1 is CHOICE_MODE_SINGLE and 0 is CHOICE_MODE_NONE.
        this.mMainMenu.setChoiceMode(activateOnItemClick ? 1 : 0);
    }

    private void setActivatedPosition(int position) {
        // -1 clears the check on the previously activated row instead of checking a row.
        if (position == -1) {
            this.mMainMenu.setItemChecked(this.mActivatedPosition, false);
        } else {
            this.mMainMenu.setItemChecked(position, true);
        }
        this.mActivatedPosition = position;
    }

    private boolean isConnected() {
        // Status 2 is the only value treated as connected; 1, 3 and any other value count as not
        // connected.
        if (BManagerActivity.mConnStatus == 2) {
            return true;
        }
        return false;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        int pos = position;
        // Same mapping as the adapter: with the two-row list, row 1 resolves to index 7, Help.
        if (!isConnected() && 1 == position) {
            pos = 7;
        }
        // Detail settings screens and SettingsMain are popped first, so the checks below test
        // whichever fragment is underneath.
        if ((((FrameActivity) getActivity()).mFragmentStack.peek() instanceof WatchSettingsALPM) || (((FrameActivity) getActivity()).mFragmentStack.peek() instanceof WatchSettingsSmartRelay) || (((FrameActivity) getActivity()).mFragmentStack.peek() instanceof WatchSettingsWakeupByGesture) || (((FrameActivity) getActivity()).mFragmentStack.peek() instanceof WatchSettingsOpensourcelicences)) {
            ((FrameActivity) getActivity()).onBackPressed();
        } else if (((FrameActivity) getActivity()).mFragmentStack.peek() instanceof SettingsMain) {
            ((FrameActivity) getActivity()).onBackPressed();
        }
        // Switches on the string resource ID at that index, so the case order does not matter, but
        // each case must match an entry in mMenu.
        switch (this.mMenu[pos]) {
            case R.string.device_name:
                this.mPosition = 0;
                // Tapping the screen already on top updates mPosition and does nothing else.
                if (!(((FrameActivity) getActivity()).mFragmentStack.peek() instanceof PairedWatchActivity)) {
                    ((FrameActivity) getActivity()).startFragment(new PairedWatchActivity());
                    return;
                }
                return;
            case R.string.menu_myapp:
                this.mPosition = 2;
                if (!(((FrameActivity) getActivity()).mFragmentStack.peek() instanceof MyAppsTabActivity)) {
                    // My Apps opens only when its cached list file exists and is readable;
                    // otherwise the user is asked to reconnect.
                    File wappListFile = this.mContext.getFileStreamPath("wapplist.xml");
                    if (!wappListFile.exists() || !wappListFile.canRead()) {
                        Toast.makeText(this.mContext, getString(R.string.initial_data_reconnect), 1).show();
                        return;
                    } else {
                        ((FrameActivity) getActivity()).startFragment(new MyAppsTabActivity());
                        return;
                    }
                }
                return;
            case R.string.menu_findmywatch:
                this.mPosition = 4;
                if (!(((FrameActivity) getActivity()).mFragmentStack.peek() instanceof WatchFindMyWatchActivity)) {
                    ((FrameActivity) getActivity()).startFragment(new WatchFindMyWatchActivity());
                    return;
                }
                return;
            case R.string.menu_clocks:
                this.mPosition = 1;
                if (!(((FrameActivity) getActivity()).mFragmentStack.peek() instanceof Clocks)) {
                    File clockListFile = this.mContext.getFileStreamPath("clocklist.xml");
                    if (!clockListFile.exists() || !clockListFile.canRead()) {
                        Toast.makeText(this.mContext, getString(R.string.initial_data_reconnect), 1).show();
                        return;
                    } else {
                        ((FrameActivity) getActivity()).startFragment(new Clocks());
                        return;
                    }
                }
                return;
            case R.string.menu_samsungapps:
                // mPosition is left as is here because this entry starts another app instead of a
                // fragment.
                int isDisabled = 0;
                String SamsungAppName = "Samsung Apps";
                try {
                    // An IllegalArgumentException means the package is not found; the toast is
                    // shown, but the code still goes on to send the intent below.
                    isDisabled = this.mContext.getPackageManager().getApplicationEnabledSetting("com.sec.android.app.samsungapps");
                } catch (IllegalArgumentException e) {
                    Toast.makeText(this.mContext, getString(R.string.need_provider_desc, new Object[]{SamsungAppName}), 1).show();
                }
                Log.d(this.TAG, "onItemClick menu_samsungapps isDisabled : " + isDisabled);
                // 2 and 3 are COMPONENT_ENABLED_STATE_DISABLED and DISABLED_USER; the default 0
                // and the enabled states pass.
                if (isDisabled == 2 || isDisabled == 3) {
                    Toast.makeText(this.mContext, getString(R.string.samsungapp_disabled_connect_error, new Object[]{SamsungAppName}), 1).show();
                    return;
                }
                String modelOpt = "";
                String model = StubCommon.getModelName();
                Log.d(this.TAG, "model name : " + model);
                // For a model "X" the extra becomes "X_SM-V700"; an empty model name leaves the
                // extra as an empty string.
                if (!"".equals(model)) {
                    modelOpt = new StringBuilder(String.valueOf(model)).append("_SM-V700").toString();
                }
                Log.d(this.TAG, "model name : " + modelOpt);
                Intent intent = new Intent();
                intent.setData(Uri.parse("samsungapps://MainCategoryList/"));
                intent.putExtra("fakeModel", modelOpt);
                // CLEAR_TOP reuses an existing store activity, and INCLUDE_STOPPED_PACKAGES lets
                // the intent reach a store app that is stopped.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                try {
                    startActivity(intent);
                    return;
                } catch (ActivityNotFoundException e2) {
                    e2.printStackTrace();
                    Log.d(this.TAG, "menu_samsungapps ActivityNotFoundException");
                    return;
                } catch (Exception e3) {
                    e3.printStackTrace();
                    return;
                }
            case R.string.menu_help:
                this.mPosition = 7;
                if (!(((FrameActivity) getActivity()).mFragmentStack.peek() instanceof Help)) {
                    ((FrameActivity) getActivity()).startFragment(new Help());
                    return;
                }
                return;
            case R.string.menu_settings:
                this.mPosition = 6;
                if (!(((FrameActivity) getActivity()).mFragmentStack.peek() instanceof WatchSettingsActivity)) {
                    ((FrameActivity) getActivity()).startFragment(new WatchSettingsActivity());
                    return;
                }
                return;
            case R.string.setting_notification:
                this.mPosition = 5;
                if (!(((FrameActivity) getActivity()).mFragmentStack.peek() instanceof WatchNotificationActivity)) {
                    File notificationlistFile = this.mContext.getFileStreamPath("notification_result.xml");
                    // Only the file's existence is checked here, unlike the clock and app lists,
                    // which also require it to be readable.
                    if (notificationlistFile.exists()) {
                        ((FrameActivity) getActivity()).startFragment(new WatchNotificationActivity());
                        return;
                    } else {
                        Toast.makeText(this.mContext, "Loading application's data...Pleae wait", 1).show();
                        return;
                    }
                }
                return;
            default:
                return;
        }
    }

    /**
     * The transaction is committed on a new thread, so the lock covers only starting that thread,
     * and any failure is just printed.
     */
    public synchronized void reAttach() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Detach then attach destroys and recreates the view, which runs onCreateView
                    // again and rebuilds the rows and the highlight.
                    ItemListFragment.this.getFragmentManager().beginTransaction().detach(ItemListFragment.this).attach(ItemListFragment.this).commit();
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            }
        }).start();
    }
}
