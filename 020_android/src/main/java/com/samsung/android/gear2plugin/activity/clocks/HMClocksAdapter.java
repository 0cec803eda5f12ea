/*
 * Builds a list adapter that shows one row per clock, with its icon, name, a radio button for the
 * active clock and an optional settings button. The constructor counts non-preloaded clocks and
 * then writes each clock's image bytes from the host manager into the app files dir, keeping a
 * decoded drawable per clock at the same index. getView binds rows from the clock list and that
 * icon list. Tapping a row marks it as the only shown clock and sends the whole list back to the
 * host manager. Tapping settings copies the clock's setting file and opens the settings screen.
 * The update and theme setters only replace fields, which the next getView reads.
 */
package com.samsung.android.gear2plugin.activity.clocks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gear2plugin.HostManagerInterface;
import com.samsung.android.gear2plugin.R;
import com.samsung.android.gear2plugin.settings.SettingsPreCheckSettingCondition;
import com.samsung.android.gear2plugin.settings.SettingsTypeDecision;
import com.samsung.android.gear2plugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.ClocksSetup;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class HMClocksAdapter extends ArrayAdapter<ClocksSetup> {
    /**
     * Log tag; the same value is used by the click listeners and the file helpers.
     */
    private static String TAG = HMClocksAdapter.class.getSimpleName();
    private LayoutInflater mInflater = null;
    private int mResource = 0;
    /**
     * Holder of the row bound most recently; getView reassigns it on every call, and
     * destroyAdapter clears only this one.
     */
    private ViewHolder mView = null;
    private HMClocks mClocks;
    private String mIdleClockPakageName;
    private ArrayList<Boolean> mIsCheckedList;
    /**
     * Index of the clock whose settings were opened last; stays -1 until a settings button is
     * tapped.
     */
    private int mChoosePosition = -1;
    /**
     * Background mode for rows in the "function" group: 0 means mBGValue is used as a hex colour,
     * 1 or 2 means mListItemImageBGDrawable is used, and other values leave the background
     * unchanged.
     */
    private int mBGMode = -1;
    private String mBGValue = null;
    private Drawable mListItemImageBGDrawable = null;
    /**
     * Static, so the count is shared by every adapter instance. The constructor adds to it without
     * resetting it, while getNotPreloadCount resets it and counts again.
     */
    public static int NotPreloadCount;

    private ArrayList<ClocksSetup> mClocksSetupList;
    /**
     * Decoded icons kept in step with mClocksSetupList by index; an entry is null when the host
     * manager had no image bytes.
     */
    private ArrayList<Drawable> mClockIconsList;
    public HostManagerInterface mHostManagerInterface = null;

    public HMClocksAdapter(HMClocks Clocks, Context context, int resource, ArrayList<ClocksSetup> objects,
                           ArrayList<Boolean> checkesList, int bgMode, String bgvalue) {
        super(context, resource, objects);
        mClocks = Clocks;
        mInflater = LayoutInflater.from(context);
        mResource = resource;
        mClocksSetupList = objects;
        mIsCheckedList = checkesList;
        mHostManagerInterface = HostManagerInterface.getInstance();
        mBGMode = bgMode;
        mBGValue = bgvalue;
        // Runs before saveClockIcons, because getCount already reflects the list passed to super.
        checkPreloadCount();
        mClockIconsList = new ArrayList<Drawable>();

        saveClockIcons();
    }

    /**
     * Adds one for each clock that is not preloaded. It does nothing when the list is null.
     */
    private void checkPreloadCount() {
        Log.d(TAG, "checkPreloadCount() .. mClocksSetupList = " + mClocksSetupList);
        if (mClocksSetupList != null) {
            for (int i = 0; i < getCount(); i++) {
                if (!mClocksSetupList.get(i).getPreloadClock()) {
                    NotPreloadCount++;
                }
            }
        }
    }

    // Writes each clock image to the files dir and keeps a drawable of it for the list
    private void saveClockIcons() {
        // Entries are added at index i, so icon i always belongs to clock i as the list stood at
        // construction time.
        for (int i = 0; i < mClocksSetupList.size(); i++) {
            String imgFileName = mClocksSetupList.get(i).getClockImageName();
            byte getImageData[] = mHostManagerInterface.getImageByteArray(imgFileName);
            if (getImageData != null) {

                String filePath = getContext().getFilesDir().getAbsolutePath();
                File dir = null;
                OutputStream fos = null;
                try {
                    dir = new File(filePath);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    Log.d(TAG, "copyAppImageFile dir = " + dir);
                    String absolutePath = dir.getAbsolutePath();
                    File file = new File(absolutePath + File.separator + imgFileName);
                    // Throws IOException when the image name resolves outside the files dir. The
                    // catch below then skips the write, but the drawable is still decoded from the
                    // bytes in memory.
                    checkInsideDir(dir, file);

                    // Removes any stale copy so the new bytes fully replace it.
                    if (file.exists()) {
                        boolean deleted = file.delete();
                        Log.d(TAG, "copyAppImageFile() deleted = " + deleted);
                    }

                    fos = new BufferedOutputStream(new FileOutputStream(file));
                    Log.d(TAG, "copyAppImageFile() outputStream = " + fos);

                    if (fos != null) {

                        try {
                            fos.write(getImageData);
                            fos.flush();

                        } catch (NullPointerException ex) {
                            ex.printStackTrace();
                        } finally {
                            if (fos != null) {
                                fos.close();
                            }
                        }
                    }
                } catch (FileNotFoundException ex) {
                    ex.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();

                }

                // The drawable is built from the bytes in memory and not from the file, so the row
                // icon still appears even if the write failed.
                Bitmap bm =
                    BitmapFactory.decodeByteArray(getImageData, 0,
                        getImageData.length);
                Drawable drawableFromByteArray = new BitmapDrawable(getContext().getResources(), bm);
                mClockIconsList.add(i, drawableFromByteArray);
                Log.d(TAG, "getView()" + " imgFileName = " + imgFileName + ", imgData length = " + getImageData.length);
            } else {
                mClockIconsList.add(i, null);
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Log.d(TAG, "start getView position =" + position);
        // ViewHolder pattern: child views are looked up once per inflated row and reused through
        // the tag when a row is recycled.
        if (convertView == null) {
            mView = new ViewHolder();
            convertView = mInflater.inflate(mResource, null);
            mView.clockLayout = (LinearLayout) convertView.findViewById(R.id.layoutclock);
            mView.clockName = (TextView) convertView.findViewById(R.id.clocks_installed_item_name);
            mView.selectClock = (RadioButton) convertView.findViewById(R.id.clock_radiobutton);
            mView.clockImage = (ImageView) convertView.findViewById(R.id.clocks_installed_item_image);
            mView.clockSettingDivider = (ImageView) convertView.findViewById(R.id.clocks_settings_line);
            mView.ClockSettingLayout = (RelativeLayout) convertView.findViewById(R.id.layoutsettingicon);
            convertView.setTag(mView);
        } else {
            mView = (ViewHolder) convertView.getTag();
        }
        // Positions past the end of the list, or null entries, keep whatever a recycled row showed
        // before; only the row click listener is reset.
        if (mClocksSetupList != null && mClocksSetupList.size() > position) {
            if (mClocksSetupList.get(position) != null) {
                mView.clockImage.setImageDrawable(mClockIconsList.get(position));
                mView.clockName.setText(mClocksSetupList.get(position).getClockName());
                mView.ClockSettingLayout.setOnClickListener(new clockSettingClickListener(position));

                // Sets the radio state on both branches, so a recycled row never carries over the
                // check of another clock.
                if (mClocksSetupList.get(position).getShownState() == true) {
                    mView.selectClock.setChecked(true);
                } else {
                    mView.selectClock.setChecked(false);
                }

                boolean isShowClockSetting = true;
                // When a precondition exists, the setting file is copied into the files dir first,
                // and the parsed "ClockSetting" condition decides whether the settings button is
                // shown.
                if (mClocksSetupList.get(position).getPrecheckSettingCondition()) {
                    String settingFileName = mClocksSetupList.get(position).getSettingFileName();
                    HostManagerUtils.copyAppSettingFile(getContext(), settingFileName);
                    String path = getContext().getFilesDir() + File.separator + settingFileName;

                    SettingsPreCheckSettingCondition mSetting = new SettingsPreCheckSettingCondition(getContext());
                    isShowClockSetting = mSetting.getResultParsingMotherConditionOfSetting(path, "ClockSetting");
                }
                // The literal string "null" marks a clock without a setting file; the divider and
                // button are shown only when a file exists and the condition passed.
                if (!(mClocksSetupList.get(position).getSettingFileName().equals("null")) && isShowClockSetting) {
                    mView.clockSettingDivider.setVisibility(View.VISIBLE);
                    mView.ClockSettingLayout.setVisibility(View.VISIBLE);
                } else {
                    mView.clockSettingDivider.setVisibility(View.GONE);
                    mView.ClockSettingLayout.setVisibility(View.GONE);
                }

                if (mClocksSetupList.get(position).getGroup().equals("function")) {
                    if (mBGMode == 0) {
                        if (mBGValue != null) {
                            // Example: a value of "FF0000" becomes "#FF0000", which parseColor
                            // reads as opaque red.
                            mView.clockImage.setBackgroundColor(Color.parseColor("#" + mBGValue));
                        }
                    } else if ((mBGMode == 1) || (mBGMode == 2)) {
                        mView.clockImage.setBackground(mListItemImageBGDrawable);
                    }
                }
            }
        }
        // Set outside the bounds check, so every row, valid or not, gets a listener bound to its
        // current position.
        mView.clockLayout.setOnClickListener(new selectClockClickListener(position));
        return convertView;
    }

    public int getChoosePosition() {
        return mChoosePosition;

    }

    /**
     * Recounts from zero over the current list and stores the result in the shared static field as
     * well as returning it.
     */
    public int getNotPreloadCount() {
        NotPreloadCount = 0;
        for (int i = 0; i < getCount(); i++) {
            if (!mClocksSetupList.get(i).getPreloadClock()) {
                NotPreloadCount++;
            }
        }
        return NotPreloadCount;
    }

    /**
     * Makes the tapped clock the single shown clock and pushes the change to the host manager.
     */
    private class selectClockClickListener implements View.OnClickListener {
        private int mIdleClockPosition;

        public selectClockClickListener(int position) {
            mIdleClockPosition = position;
        }

        @Override
        public void onClick(View v) {
            // Ignores taps while the owning fragment is not attached or is being removed, because
            // the callbacks below use it and its activity.
            if (mClocks.isAdded() && !mClocks.isRemoving()) {
                Log.d(TAG, "selectClockClickListener position =" + mIdleClockPosition);

                if (mIdleClockPosition < mIsCheckedList.size()) {
                    // A tap on the clock that is already checked does nothing.
                    if (!mIsCheckedList.get(mIdleClockPosition)) {
                        try {
                            for (int i = 0; i < mClocksSetupList.size(); i++) {
                                // Exactly one index ends up true in both mIsCheckedList and the
                                // shown state of the clocks; every other index is set to false.
                                if (i == mIdleClockPosition) {
                                    mIsCheckedList.set(i, true);
                                    mClocksSetupList.get(i).setShownState(true);
                                    mIdleClockPakageName = mClocksSetupList.get(i).getPacakgename();
                                    mClocks.setIdleClockPosition(i);
                                    // A preloaded clock with no setting file is applied right
                                    // away; any other clock first asks for a preview image using
                                    // its package name.
                                    if (mClocksSetupList.get(i).getSettingFileName().equals("null")
                                        && mClocksSetupList.get(i).getPreloadClock()) {
                                        mClocks.handleSetNewIdleClock();
                                    } else {
                                        mClocks.requestPreviewImage(mClocksSetupList.get(i).getPacakgename());
                                    }
                                } else {
                                    mIsCheckedList.set(i, false);
                                    mClocksSetupList.get(i).setShownState(false);
                                }
                            }
                            // Sends the full updated list together with the new clock's package
                            // name. If mIsCheckedList is shorter than the clock list, set throws
                            // first, the catch skips this call, and some entries may already have
                            // been changed.
                            mHostManagerInterface.setClocksSetup(null, mClocksSetupList, mIdleClockPakageName);
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                        Log.d(TAG, "selectClockClickListener sendClockChangeOrder -- " + mIdleClockPakageName);
                        // Rebinds the rows so the radio buttons match the new selection, and asks
                        // the activity to rebuild its options menu.
                        HMClocksAdapter.this.notifyDataSetChanged();
                        mClocks.getActivity().invalidateOptionsMenu();
                    }
                }
            }
        }
    }

    private class clockSettingClickListener implements View.OnClickListener {
        private int mPosition;

        public clockSettingClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(final View v) {
            if (mClocks.isAdded() && !mClocks.isRemoving()) {
                // Records which clock's settings were opened; getChoosePosition reports this value
                // back.
                mChoosePosition = mPosition;
                String settingFileName = mClocksSetupList.get(mPosition).getSettingFileName();
                String imageFileName = mClocksSetupList.get(mPosition).getClockImageName();
                // The setting file must be in the files dir before SettingsTypeDecision gets its
                // path. The image path assumes saveClockIcons has already written that file.
                HostManagerUtils.copyAppSettingFile(getContext(), settingFileName);
                String SettingfilePath = getContext().getFilesDir() + File.separator + settingFileName;
                String ImagefilePath = getContext().getFilesDir() + File.separator + imageFileName;
                SettingsTypeDecision mSettingsTypeDecision =
                    new SettingsTypeDecision(mClocksSetupList.get(mPosition).getClockName(), SettingfilePath, ImagefilePath,
                        mClocksSetupList.get(mPosition).getShownState(), mClocksSetupList.get(mPosition).getPreloadClock(),
                        true, getContext());
                mSettingsTypeDecision.startSetting();

            }
        }
    }

    /**
     * Replaces the reference only and does not call notifyDataSetChanged; the caller must refresh
     * the list.
     */
    public void updateClockRadioBtnList(ArrayList<Boolean> checked) {
        Log.d(TAG, "updateClockRadioBtnList() checked.size()" + checked.size());
        mIsCheckedList = checked;
    }

    /**
     * Swaps only the clock list reference. The icon list built in the constructor is left as it
     * is, so icons stay indexed by the earlier list.
     */
    public void updateClockIconsList(ArrayList<ClocksSetup> clockList) {
        Log.d(TAG, "updateClockIconsList() clockList.size()" + clockList.size());
        mClocksSetupList = clockList;
    }

    /**
     * Replaces both lists at once, keeping their indexes paired for the click listener; it does
     * not refresh the view.
     */
    public void updateData(ArrayList<ClocksSetup> clocksSetuplist, ArrayList<Boolean> isCheckedlist) {
        Log.d(TAG, "updateData()");
        mClocksSetupList = clocksSetuplist;
        mIsCheckedList = isCheckedlist;
    }

    /**
     * Releases listeners and the drawable of the last bound row and drops every reference. After
     * this, fields read by getView and the click listeners are null.
     */
    public void destroyAdapter() {
        if (mClockIconsList != null) {
            mClockIconsList = null;
        }

        if (mView != null) {
            mView.ClockSettingLayout.setOnClickListener(null);
            mView.clockLayout.setOnClickListener(null);
            mView.clockImage.setImageDrawable(null);
            mView = null;
        }

        mInflater = null;
        mClocks = null;
        mInflater = null;
        mIsCheckedList = null;
        mIdleClockPakageName = null;
        mClocksSetupList = null;
        mListItemImageBGDrawable = null;

        mBGMode = -1;
        mBGValue = null;
        System.gc();
    }

    public class ViewHolder {
        public LinearLayout clockLayout;
        public ImageView clockImage;
        public Button clockBtn;
        public TextView clockName;
        public RadioButton selectClock;
        public RelativeLayout ClockSettingLayout;
        public ImageView clockSettingDivider;
    }

    /**
     * Fetches the setting text from the host manager and writes it as a file of the same name in
     * the files dir, replacing any old copy. If the text is null, an empty file is still created.
     */
    private void copyAppSettingFile(Context mContext, String settingFileName) {

        String fileString = HostManagerInterface.getInstance().getAppSettingString(settingFileName);

        String filePath = mContext.getFilesDir().getAbsolutePath();
        File dir = null;
        OutputStream fos = null;


        try {
            dir = new File(filePath);

            if (!dir.exists()) {
                dir.mkdirs();
            }

            Log.d(TAG, "copyAppSettingFile() dir = " + dir);
            String absolutePath = dir.getAbsolutePath();
            File file = new File(absolutePath + File.separator + settingFileName);
            checkInsideDir(dir, file);

            if (file.exists()) {
                boolean deleted = file.delete();
                Log.d(TAG, "copyAppSettingFile() deleted = " + deleted);
            }

            fos = new BufferedOutputStream(new FileOutputStream(file));
            Log.d(TAG, "copyAppSettingFile() fos = " + fos);


            if (fos != null) {
                try {
                    if (fileString != null) {
                        // getBytes uses the platform default charset.
                        fos.write(fileString.getBytes());
                        fos.flush();
                    }

                } finally {
                    if (fos != null) {
                        fos.close();
                    }
                }
            }
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares canonical paths, so ".." parts and symbolic links are resolved before the check.
     * Appending the separator makes a sibling such as "files2" fail against base "files", and a
     * name like "../x.png" resolves to the parent and throws. A target equal to the dir itself
     * also fails.
     */
    private static void checkInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String target = file.getCanonicalPath();
        if (!target.startsWith(base + File.separator)) {
            throw new IOException("File name resolves outside " + base + ": " + file);
        }
    }

    /**
     * Sets the background mode and colour that getView applies to "function" rows from the next
     * bind on.
     */
    public void setRecentModeValue(int theme, String themeBGColor) {
        mBGMode = theme;
        mBGValue = themeBGColor;
    }

    /**
     * Background for "function" rows when the mode is 1 or 2; until this is called it is null.
     */
    public void setDrawable(Drawable drawableFromByteArray) {

        mListItemImageBGDrawable = drawableFromByteArray;
    }
}
