/*
 * Backs a list of installed clocks in which each row shows a clock's icon, name and radio button,
 * plus a settings control when a settings file applies. Icons are read once from the app's private
 * files into a list kept index-aligned with the clock list. The caller must keep the clock list
 * and the checked-flag list the same length and in step. Tapping a row makes it the only
 * selection, sends a change order through the backend service, has the owning fragment save and
 * apply it, then redraws. Tapping the settings control records the position and starts that
 * clock's settings.
 */
package com.samsung.android.app.watchmanager.clocks;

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

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.app.watchmanager.service.BManagerConnectionService;
import com.samsung.android.gear1plugin.settings.SettingsPreCheckSettingCondition;
import com.samsung.android.app.watchmanager.settings.SettingsTypeDecision;
import com.samsung.android.app.watchmanager.util.Utilities;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import com.samsung.android.gear1plugin.clocks.ClocksInfo;

public class ClocksAdapter extends BaseAdapter {
    private static String TAG = "Bmanager.ClocksAdapter";

    private Activity mActivity;
    private Context mContext;
    private Clocks mFragment;

    private ArrayList<ClocksInfo> mClockList;

    /**
     * One flag per clock position; the row click listener reads it to ignore taps on the current
     * selection, and rewrites it so that exactly one entry is true.
     */
    private ArrayList<Boolean> isChecked;

    /**
     * Icons decoded by saveClockIcons, one per clock at the same index, so getView can fetch them
     * by list position.
     */
    private ArrayList<Drawable> mClockIconsList;
    /**
     * Weak references to the icon views bound in getView, so that recycle can release their images
     * without keeping the views alive.
     */
    private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();

    /**
     * Passes each weakly held icon view to RecycleUtils.recursiveRecycle; get() returns null for a
     * view that has already been collected.
     */
    public void recycle() {
        for (WeakReference<View> weakview : mRecycleList) {
            RecycleUtils.recursiveRecycle(weakview.get());
        }
    }

    /**
     * Row click handler, bound to the row's position each time getView runs.
     */
    private class selectClockClickListener implements View.OnClickListener {
        private int mIdleClockPosition;

        public selectClockClickListener(int position) {
            mIdleClockPosition = position;
        }

        public void onClick(View v) {
            Log.d(TAG, "selectClockClickListener position =" + mIdleClockPosition);

            // Without a backend connection no change order can be sent, so the tap is ignored
            // before any selection state changes.
            if (BManagerConnectionService.mBackendService == null) {
                return;
            }

            if (mIdleClockPosition >= isChecked.size()) {
                return;
            }

            // Tapping the already selected clock does nothing, so the same change order is not
            // sent twice.
            if (isChecked.get(mIdleClockPosition)) {
                return;
            }

            try {
                // With 4 clocks and a tap on position 2, isChecked becomes false, false, true,
                // false, and only clock 2 gets a true shown state, which getView later uses to
                // check the radio button.
                for (int index = 0; index < mClockList.size(); index++) {
                    if (index == mIdleClockPosition) {
                        isChecked.set(index, true);
                        mClockList.get(index).setShownState(true);
                        mFragment.setIdleClockPosition(index);

                    } else {
                        isChecked.set(index, false);
                        mClockList.get(index).setShownState(false);
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "selectClockClickListener sendClockChangeOrder -- ");
            BManagerConnectionService.mBackendService.sendClockChangeOrder(mClockList
                    .get(mIdleClockPosition).getPackageName());
            try {
                // The fragment persists the new selection first and then applies it as the idle
                // clock; a failure in either step is logged and the list is still redrawn.
                mFragment.saveXML();
                mFragment.handleSetNewIdleClock();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Redraws the rows so every radio button reflects the new shown states, then rebuilds
            // the hosting activity's options menu.
            notifyDataSetChanged();
            mActivity.invalidateOptionsMenu();
        }
    }

    private class clockSettingClickListener implements View.OnClickListener {
        private Context mContext;
        private int mPosition;

        public clockSettingClickListener(Context context, int position) {
            mContext = context;
            mPosition = position;
        }

        public void onClick(View v) {
            // Records which clock's settings were opened so the owner can read it back through
            // getChoosePosition.
            mChoosePosition = mPosition;
            SettingsTypeDecision mClocksSettingsTypeDecision = new SettingsTypeDecision(
                    mClockList.get(mPosition).getName(),
                    mClockList.get(mPosition).getSettingFileName(),
                    mClockList.get(mPosition).getImageName(),
                    mClockList.get(mPosition).getShownState(),
                    mClockList.get(mPosition).getPreloadState(), true, mContext);
            mClocksSettingsTypeDecision.startSetting();
        }
    }

    /**
     * Caches a row's child views in the row's tag so a recycled row skips the findViewById
     * lookups; clockBtn is looked up only on tablets and stays null otherwise.
     */
    public static class ViewHolder {
        public LinearLayout clockLayout;
        public ImageView clockImage;
        public TextView clockName;
        public RadioButton selectClock;
        public ImageView clockSettingDivider;
        public ImageView clockSetting;
        public Button clockBtn;
    }

    /**
     * Position of the clock whose settings were last opened, or -1 until any settings control is
     * tapped.
     */
    private int mChoosePosition;

    /**
     * The context must be an Activity because it is cast for file access, inflation and menu
     * refresh. Icons load immediately, so iClockList must be filled when the adapter is built.
     */
    public ClocksAdapter(Context context, Clocks fragment, ArrayList<ClocksInfo> iClockList,
            ArrayList<Boolean> iIsChecked) {
        mContext = context;
        mFragment = fragment;
        mActivity = (Activity) context;
        mClockList = iClockList;
        isChecked = iIsChecked;
        mChoosePosition = -1;
        mClockIconsList = new ArrayList<Drawable>();
        saveClockIcons();
    }

    /**
     * Reloads every icon after swapping the list so that icons stay aligned by index; the checked
     * flags must be replaced separately through updateClockRadioBtnList to keep both lists the
     * same length.
     */
    public void updateClockIconsList(ArrayList<ClocksInfo> clockList) {
        Log.d(TAG, "updateClockIconsList() clockList.size()" + clockList.size());
        mClockList = clockList;
        mClockIconsList.clear();
        saveClockIcons();
    }

    public void updateClockRadioBtnList(ArrayList<Boolean> checked) {
        Log.d(TAG, "updateClockRadioBtnList() checked.size()" + checked.size());
        isChecked = checked;
    }

    /**
     * Reads each clock's image by its image name from the app's private files directory and
     * decodes it into a Drawable.
     */
    private void saveClockIcons() {
        Log.d(TAG, "saveClockIcons .. ");
        if (mClockList != null) {
            InputStream is = null;
            for (int i = 0; i < getCount(); i++) {
                String fileName = mClockList.get(i).getImageName();
                File imagefile = mActivity.getFileStreamPath(fileName);
                Log.d(TAG, "clock image file " + imagefile);
                try {
                    is = new BufferedInputStream(new FileInputStream(imagefile));

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // Inserting at index i keeps entry i tied to clock i, because the icon list is
                // empty whenever this loop starts; a missing file is logged rather than ending the
                // loop.
                mClockIconsList.add(i, Drawable.createFromStream(is, null));
                if (is != null) {
                    try {
                        is.close();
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
        return mClockList.size();
    }

    @Override
    public Object getItem(int position) {
        return mClockList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list is replaced.
        return position;
    }

    /**
     * Only the checked flag changes; the clock's shown state, which drives the radio button in
     * getView, stays as it was.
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The ViewHolder will buffer the assess
        ViewHolder holder;
        LayoutInflater inflator = mActivity.getLayoutInflater();
        Log.d(TAG, "start getView position =" + position);

        // A new row is inflated and its child views are cached in a ViewHolder, while a recycled
        // row reuses the holder from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflator.inflate(R.layout.clocks_listview_items, null);
            holder.clockLayout = ((LinearLayout) convertView.findViewById(R.id.layoutclock));
            holder.clockName = ((TextView) convertView
                    .findViewById(R.id.clocks_installed_item_name));
            holder.selectClock = ((RadioButton) convertView.findViewById(R.id.clock_radiobutton));
            holder.clockImage = ((ImageView) convertView
                    .findViewById(R.id.clocks_installed_item_image));
            holder.clockSettingDivider = (ImageView) convertView
                    .findViewById(R.id.clocks_settings_line);
            holder.clockSetting = (ImageView) convertView.findViewById(R.id.clocks_settings);
            // Every later use of clockBtn repeats this isTablet check, since the field is null on
            // other devices.
            if (Utilities.isTablet()) {
                holder.clockBtn = (Button) convertView.findViewById(R.id.settingbtn);
            }
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (mClockList.get(position) != null) {
            holder.clockImage.setImageDrawable(mClockIconsList.get(position));
            holder.clockName.setText(mClockList.get(position).getName());

            // The radio button mirrors the clock's shown state, not isChecked.
            if (mClockList.get(position).getShownState() == true) {
                holder.selectClock.setChecked(true);
            } else {
                holder.selectClock.setChecked(false);
            }

            boolean isShowClockSetting = true;
            // Clocks flagged for a pre-check have their settings file evaluated with the key
            // ClockSetting; a false result hides the settings control.
            if (mClockList.get(position).getPreCheckSettingCondition()) {
                SettingsPreCheckSettingCondition preCheckSettingCondition = new SettingsPreCheckSettingCondition(
                        mContext);
                isShowClockSetting = preCheckSettingCondition
                        .getResultParsingMotherConditionOfSetting(mClockList.get(position)
                                .getSettingFileName(), "ClockSetting");
            }

            // The literal string "null" as the settings file name means no settings. Listeners are
            // set on every bind because a recycled row would otherwise keep the previous row's
            // position.
            if ((mClockList.get(position).getSettingFileName().equals("null") != true)
                    && (isShowClockSetting)) {
                holder.clockSettingDivider.setVisibility(View.VISIBLE);
                holder.clockSetting.setVisibility(View.VISIBLE);
                if (Utilities.isTablet()) {
                    holder.clockBtn.setVisibility(View.VISIBLE);
                    holder.clockBtn.setOnClickListener(new clockSettingClickListener(mContext,
                            position));
                } else {
                    holder.clockSetting.setOnClickListener(new clockSettingClickListener(mContext,
                            position));
                }

            } else {
                // GONE rather than INVISIBLE, so the hidden controls take no space in the row.
                holder.clockSettingDivider.setVisibility(View.GONE);
                holder.clockSetting.setVisibility(View.GONE);
                if (Utilities.isTablet()) {
                    holder.clockBtn.setVisibility(View.GONE);
                }
            }
            mRecycleList.add(new WeakReference<View>(holder.clockImage));
        }
        // Rebound on every call, even for a null entry, so the listener always carries the row's
        // current position.
        holder.clockLayout.setOnClickListener(new selectClockClickListener(position));
        return convertView;
    }
}
