/*
 * Backs a list view of installed clocks, one row per ClocksInfo, showing a decoded icon, the name,
 * a radio button for the clock currently shown, and a settings control when the clock has a
 * setting file. The constructor and updateClockIconsList decode every icon into mClockIconsList up
 * front, so getView can look icons up by the same position as mClockList. Tapping a row makes it
 * the only checked and shown clock and asks the backend service to switch clocks. It then has the
 * Clocks fragment save and apply the change before redrawing. recycle releases the image views
 * recorded by getView and clears the fragment, activity and context fields, so it belongs at the
 * end of the adapter's use.
 */
package com.samsung.android.gear1plugin.clocks;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.samsung.android.gear1plugin.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.gear1plugin.service.BManagerConnectionService;
import com.samsung.android.gear1plugin.settings.SettingsPreCheckSettingCondition;
import com.samsung.android.gear1plugin.settings.SettingsTypeDecision;
import com.samsung.android.gear1plugin.util.Utilities;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ClocksAdapter extends BaseAdapter {

    /**
     * Owning Clocks screen; after a selection it is told the new idle clock position and asked to
     * save and apply it. Cleared by recycle.
     */
    private Clocks mFragment;

    private Context mContext;

    private Activity mActivity;

    private static String TAG = "Bmanager.ClocksAdapter";

    private ArrayList<ClocksInfo> mClockList;

    /**
     * Per-position checked flags, parallel to mClockList; a row click only proceeds when its
     * position is below this list's size.
     */
    private ArrayList<Boolean> isChecked;

    /**
     * Position whose settings control was clicked last, or -1 until one is clicked.
     */
    private int mChoosePosition;

    /**
     * Image views handed out by getView, held weakly so discarded rows can still be collected;
     * recycle walks this list.
     */
    private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();

    /**
     * Decoded icons, index-aligned with mClockList and filled by saveClockIcons.
     */
    private ArrayList<Drawable> mClockIconsList;

    public ClocksAdapter(Context context, Clocks fragment, ArrayList<ClocksInfo> iClockList, ArrayList<Boolean> checked) {
        mContext = context;
        mFragment = fragment;
        // The same object as mContext, so the context passed in must be an Activity or
        // construction throws ClassCastException.
        mActivity = (Activity) context;
        mClockList = iClockList;
        isChecked = checked;
        mChoosePosition = -1;
        mClockIconsList = new ArrayList<Drawable>();
        // Icons are decoded here so the first getView already finds them.
        saveClockIcons();
    }

    /**
     * Recursively recycles each recorded image view, then drops the fragment, activity and context
     * references; getView and saveClockIcons both use mActivity, so the adapter should not be
     * drawn or updated afterwards.
     */
    public void recycle() {
        for (WeakReference<View> ref : mRecycleList) {
            RecycleUtils.recursiveRecycle(ref.get());
        }
        if (null != mFragment) {
            mFragment = null;
        }
        if (null != mActivity) {
            mActivity = null;
        }
        if (null != mContext) {
            mContext = null;
        }
    }

    /**
     * Replaces the clock list and rebuilds the icons; clearing first keeps mClockIconsList the
     * same length as the new list. Checked flags are separate and change only through
     * updateClockRadioBtnList.
     */
    public void updateClockIconsList(ArrayList<ClocksInfo> clockList) {
        Log.d(TAG, "updateClockIconsList() clockList.size()" + clockList.size());
        mClockList = clockList;
        mClockIconsList.clear();
        saveClockIcons();
    }

    /**
     * Only swaps the reference; no redraw is triggered here.
     */
    public void updateClockRadioBtnList(ArrayList<Boolean> checked) {
        Log.d(TAG, "updateClockRadioBtnList() checked.size()" + checked.size());
        isChecked = checked;
    }

    /**
     * Reads each clock's image by its image name from the app's private files directory and
     * decodes it into a Drawable at the same index. Each stream is closed right after decoding.
     * With a null list nothing is decoded.
     */
    private void saveClockIcons() {
        Log.d(TAG, "saveClockIcons .. ");
        InputStream img = null;
        if (mClockList != null) {
            for (int n = 0; n < getCount(); n++) {
                String imgName = mClockList.get(n).getImageName();
                File file = mActivity.getFileStreamPath(imgName);
                Log.d(TAG, "clock image file " + file);
                try {
                    img = new BufferedInputStream(new FileInputStream(file));
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                }
                // add(n, ...) on a list that starts empty keeps icon n matching clock n.
                mClockIconsList.add(n, Drawable.createFromStream(img, null));
                if (img != null) {
                    try {
                        img.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            Log.d(TAG, "saveClockIcons .. mClockIconsList.size() : " + mClockIconsList.size());
        }
    }

    @Override
    public int getCount() {
        // Both the icon loop and the list view follow the size of mClockList.
        return mClockList.size();
    }

    @Override
    public Object getItem(int position) {
        return mClockList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change when the list is replaced.
        return position;
    }

    /**
     * Only changes the flag; row radio buttons are drawn from the clock's shown state, not from
     * isChecked.
     */
    public void unCheckPosotion(int position) {
        isChecked.set(position, false);
    }

    public void CheckPositon(int position) {
        isChecked.set(position, true);
    }

    public int getChoosePosition() {
        return mChoosePosition;
    }

    /**
     * Reuses convertView through its ViewHolder tag, then binds icon, name and radio state and
     * decides whether the settings control is shown. Click listeners are attached anew on every
     * bind because a reused row may now stand for a different position.
     */
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

        ViewHolder view = null;
        LayoutInflater inflator = mActivity.getLayoutInflater();
        Log.d(TAG, "start getView position =" + position);

        if (convertView == null) {
            view = new ViewHolder();
            convertView = inflator.inflate(R.layout.clocks_listview_items, null);
            view.clockLayout = (LinearLayout) convertView.findViewById(R.id.layoutclock);
            view.clockName = (TextView) convertView.findViewById(R.id.clocks_installed_item_name);
            view.selectClock = (RadioButton) convertView.findViewById(R.id.clock_radiobutton);
            view.clockImage = (ImageView) convertView.findViewById(R.id.clocks_installed_item_image);
            view.clockSettingDivider = (ImageView) convertView.findViewById(R.id.clocks_settings_line);
            view.clockSetting = (ImageView) convertView.findViewById(R.id.clocks_settings);
            // The settings button exists only in the tablet layout, so clockBtn stays null on
            // phones and every use of it sits behind the same check.
            if (Utilities.isTablet()) {
                view.clockBtn = (Button) convertView.findViewById(R.id.settingbtn);
            }
            convertView.setTag(view);
        } else {
            view = (ViewHolder) convertView.getTag();
        }

        // A null entry leaves a reused row showing its previous contents; only the click listener
        // below is updated.
        if (mClockList.get(position) != null) {
            view.clockImage.setImageDrawable(mClockIconsList.get(position));

            view.clockName.setText(mClockList.get(position).getName());
            if (mClockList.get(position).getShownState()) {
                view.selectClock.setChecked(true);
            } else {
                view.selectClock.setChecked(false);
            }

            // Settings are shown by default; clocks flagged for a pre-check let
            // SettingsPreCheckSettingCondition decide from their setting file under the
            // "ClockSetting" condition.
            boolean isShowClockSetting = true;
            if (mClockList.get(position).getPreCheckSettingCondition()) {
                SettingsPreCheckSettingCondition precheck = new SettingsPreCheckSettingCondition(mContext);
                isShowClockSetting = precheck.getResultParsingMotherConditionOfSetting(
                        mClockList.get(position).getSettingFileName(), "ClockSetting");
            }
            // The literal string "null" marks a clock without a setting file: such a clock hides
            // the divider and icon even when the pre-check passed.
            if (!mClockList.get(position).getSettingFileName().equals("null") && isShowClockSetting) {
                view.clockSettingDivider.setVisibility(View.VISIBLE);
                view.clockSetting.setVisibility(View.VISIBLE);

                // On tablets the separate button takes the click; on phones the settings icon
                // itself does.
                if (Utilities.isTablet()) {
                    view.clockBtn.setVisibility(View.VISIBLE);
                    view.clockBtn.setOnClickListener(new clockSettingClickListener(mContext, position));
                } else {
                    view.clockSetting.setOnClickListener(new clockSettingClickListener(mContext,
                            position));
                }
            } else {
                view.clockSettingDivider.setVisibility(View.GONE);
                view.clockSetting.setVisibility(View.GONE);
                if (Utilities.isTablet()) {
                    view.clockBtn.setVisibility(View.GONE);
                }
            }
            // Every bind records the image view again, so one view can appear several times in
            // mRecycleList.
            mRecycleList.add(new WeakReference<View>(view.clockImage));
        }

        // Set outside the null check so every row, including one with a null clock, gets a
        // listener for its current position.
        view.clockLayout.setOnClickListener(new selectClockClickListener(position));

        return convertView;
    }

    public static class ViewHolder {
        public LinearLayout clockLayout;

        public TextView clockName;

        public ImageView clockImage;

        public RadioButton selectClock;

        public ImageView clockSettingDivider;

        public Button clockBtn;

        public ImageView clockSetting;
    }

    /**
     * Opens one clock's settings: records its position in mChoosePosition and hands the clock's
     * details, read at click time, to SettingsTypeDecision.
     */
    private class clockSettingClickListener implements View.OnClickListener {
        /**
         * Captured at bind time, so it is not affected by recycle clearing the adapter's own
         * mContext.
         */
        private Context mContext;

        private int mPosition;

        public clockSettingClickListener(Context context, int position) {
            mContext = context;
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            mChoosePosition = mPosition;
            SettingsTypeDecision decision = new SettingsTypeDecision(
                    mClockList.get(mPosition).getName(), mClockList.get(mPosition).getSettingFileName(),
                    mClockList.get(mPosition).getImageName(), mClockList.get(mPosition).getShownState(),
                    mClockList.get(mPosition).getPreloadState(), true, mContext);
            decision.startSetting();
        }
    }

    /**
     * Makes the clicked clock the watch's idle clock.
     */
    private class selectClockClickListener implements View.OnClickListener {

        private int mIdleClockPosition;

        public selectClockClickListener(int position) {
            mIdleClockPosition = position;
        }

        @Override
        public void onClick(View v) {
            Log.d(TAG, "selectClockClickListener position =" + mIdleClockPosition);
            // Without the backend service connection, nothing changes locally either, so the local
            // selection always comes with the order sent to the device.
            if (BManagerConnectionService.mBackendService != null) {

                if (mIdleClockPosition < isChecked.size()) {
                    // Tapping the clock that is already checked does nothing.
                    if (!isChecked.get(mIdleClockPosition)) {

                        try {
                            // Walks the whole list so exactly one entry ends up checked and shown;
                            // for example, clicking position 2 of 4 leaves the flags false, false,
                            // true, false.
                            for (int i = 0; i < mClockList.size(); i++) {
                                if (i == mIdleClockPosition) {
                                    isChecked.set(i, true);
                                    mClockList.get(i).setShownState(true);
                                    mFragment.setIdleClockPosition(i);
                                } else {
                                    isChecked.set(i, false);
                                    mClockList.get(i).setShownState(false);
                                }
                            }
                        }catch (IndexOutOfBoundsException e){
                            e.printStackTrace();
                        }
                        Log.d(TAG, "selectClockClickListener sendClockChangeOrder -- ");
                        // Sends the chosen clock's package name to the backend so the device
                        // switches to it.
                        BManagerConnectionService.mBackendService.sendClockChangeOrder(mClockList.get(mIdleClockPosition)
                                .getPackageName());

                        // Any exception from saving or applying is logged, and the redraw below
                        // still happens.
                        try {
                            mFragment.saveXML();
                            mFragment.handleSetNewIdleClock();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Redraws rows with the new radio states and rebuilds the options menu.
                        notifyDataSetChanged();
                        mActivity.invalidateOptionsMenu();

                    }
                }
            }
        }
    }
}
