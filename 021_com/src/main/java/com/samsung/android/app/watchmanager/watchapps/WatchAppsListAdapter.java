/*
 * Binds a list of watch apps to rows that show a name, an icon, stub and knox badges and an
 * optional settings entry. The constructor and installedAppsUpdate both call saveAppsIcons, which
 * decodes one Drawable per row into mAppIconsList by position. Stub icons come from a stublist
 * folder under the app's data directory, and other icons come from the app's private files.
 * getView then reads each icon by the same position. Tapping a settings entry either saves the row
 * position to shared preferences and starts a settings flow built from wappItemsList through the
 * row's index tag, or, for the contacts consumer activity, opens a contacts settings fragment.
 */
package com.samsung.android.app.watchmanager.watchapps;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.app.watchmanager.FrameActivity;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.gear1plugin.settings.SettingsPreCheckSettingCondition;
import com.samsung.android.app.watchmanager.settings.SettingsTypeDecision;
import com.samsung.android.gear1plugin.stub.StubItemInfo;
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
import com.samsung.android.gear1plugin.watchapps.WatchAppsInfo;

public class WatchAppsListAdapter extends ArrayAdapter<WatchAppsAllListInfo> {
    private static final String TAG = "WatchAppListAdapter";

    private Context mContext;
    private int layoutId;
    private Activity mParentActivity;
    private ArrayList<Drawable> mAppIconsList;
    /**
     * Indexed by each row's getInndexTag value in the click listener, not by row position, so its
     * order need not match allWappsList.
     */
    private ArrayList<WatchAppsInfo> wappItemsList;
    /**
     * The rows actually shown: getCount, isEnabled and getView all read this list, and
     * mAppIconsList is indexed in step with it.
     */
    private ArrayList<WatchAppsAllListInfo> allWappsList;
    /**
     * Weak references, so tracking a view does not keep it alive; getView adds an entry on every
     * call, recycled views included.
     */
    private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();

    public static class ViewHolder {
        public ImageView appImage;
        public ImageView stubiconImage;
        public ImageView knoxiconImage;
        public TextView appName;
        public RelativeLayout wappsSettingLayout;
        public Button wappsSettingbtn;
    }

    /**
     * The context is cast to Activity, so a non-Activity context throws ClassCastException here;
     * icons are decoded at once, so construction does file I/O on the calling thread.
     */
    public WatchAppsListAdapter(Context context, int textViewResourceId,
            ArrayList<WatchAppsInfo> wappItemsList,
            ArrayList<StubItemInfo> stubItemsList,
            ArrayList<WatchAppsAllListInfo> allWappsList) {
        super(context, textViewResourceId, allWappsList);
        mContext = context;
        mParentActivity = (Activity) context;

        layoutId = textViewResourceId;
        Log.d(TAG, "WatchAppsListAdapter layoutId : " + layoutId);

        this.wappItemsList = wappItemsList;
        this.allWappsList = allWappsList;
        mAppIconsList = new ArrayList<Drawable>();
        saveAppsIcons();
    }

    /**
     * Passes every image view handed out by getView to RecycleUtils.recursiveRecycle; call it only
     * when these rows will not be drawn again.
     */
    public void recycle() {
        for (WeakReference<View> ref : mRecycleList) {
            RecycleUtils.recursiveRecycle(ref.get());
        }
    }

    /**
     * Swaps in the new row list before decoding icons, because saveAppsIcons loops up to getCount,
     * which now reports the new list's size; it does not itself notify the list view.
     */
    public void installedAppsUpdate(ArrayList<WatchAppsAllListInfo> allWappsList) {
        Log.d(TAG, "+++++installedAppsUpdate()");

        this.allWappsList = allWappsList;
        saveAppsIcons();
    }

    /**
     * Example of the path math: for a files directory "/x/files" (8 characters), substring(0, 2)
     * gives "/x", so stub icons are read from "/x/stublist/<image name>".
     */
    public void saveAppsIcons() {
        Log.d(TAG, "+++++saveAppsIcons()");
        if (allWappsList != null) {
            String fileDIR = mContext.getFilesDir()
                    .getPath();
            // strip the trailing "/files" to get the app's data directory
            String rootofSrc = fileDIR.substring(0, fileDIR.length() - 6);
            String dirPath = rootofSrc + "/stublist";
            // The loop bound is getCount, i.e. allWappsList.size(), and each entry is inserted at
            // index i so that icon i belongs to row i.
            for (int i = 0; i < getCount(); i++) {
                String imgFileName = allWappsList.get(i)
                        .getImageName();
                String stubimgname = allWappsList.get(i)
                        .getImageName();

                File file = mParentActivity.getFileStreamPath(imgFileName);
                // stub icons are kept in <data dir>/stublist
                File imgFile = new File(dirPath + "/" + stubimgname);
                InputStream img = null;

                Log.d(TAG, "Wapps image file " + file);

                try {
                    // Stub rows read from the stublist folder; other rows use getFileStreamPath,
                    // which resolves the image name inside the app's files directory.
                    if (allWappsList.get(i)
                            .getStubState()) {
                        img = new BufferedInputStream(new FileInputStream(imgFile));
                    } else {
                        img = new BufferedInputStream(new FileInputStream(file));
                    }

                } catch (FileNotFoundException e) {
                    // A missing file leaves img null and is only printed; an entry is still added
                    // below, so later icons keep their row positions.
                    e.printStackTrace();
                }

                // The stream is closed right after decoding because the Drawable is fully built by
                // this point.
                mAppIconsList.add(i, Drawable.createFromStream(img, null));

                if (img != null) {
                    try {
                        img.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    /**
     * Compares against the literal text "null", so a setting file that is a Java null does not
     * match and that row stays enabled; for example, setting file "null" with stub state false
     * returns false.
     */
    public boolean isEnabled(int position) {
        // rows without a setting file are disabled unless they are stubs
        if ("null".equals(allWappsList.get(position)
                .getSettingFile()) && (!allWappsList.get(position)
                .getStubState())) {
            return false;
        }
        return true;
    }

    /**
     * Overrides ArrayAdapter's count so it follows allWappsList even after installedAppsUpdate
     * replaces it with a list other than the one given to super.
     */
    public int getCount() {
        return allWappsList.size();
    }

    /**
     * Reuses the ViewHolder stored in the row's tag when a view is recycled, so the findViewById
     * lookups run only when a row is first inflated.
     */
    public View getView(final int position, View convertView,
            ViewGroup parent) {

        LayoutInflater inflator = mParentActivity.getLayoutInflater();

        ViewHolder view;

        if (convertView == null) {
            Log.d(TAG, "WatchAppListAdapter convertView ok");
            view = new ViewHolder();
            convertView = inflator.inflate(R.layout.item_watchapplist, null);
            // The settings button is only looked up on tablets, so on phones wappsSettingbtn stays
            // null and the click wiring below touches it only when isTablet is true.
            if(!Utilities.isTablet())
            {
            	   convertView.setBackgroundResource(R.xml.xml_listitem_selector);
            }
            else
            {
               	convertView.setBackgroundResource(R.xml.xml_listitem_selector_tablet);
                view.wappsSettingbtn = (Button) convertView.findViewById(R.id.watchappbtn);
            }

            view.appImage = (ImageView) convertView.findViewById(R.id.WatchApp_icon);
            view.appName = (TextView) convertView.findViewById(R.id.WatchApp_name);
            view.wappsSettingLayout = (RelativeLayout) convertView.findViewById(R.id.settingLayout);
            view.stubiconImage = (ImageView) convertView.findViewById(R.id.stub_icon);
            view.knoxiconImage = (ImageView) convertView.findViewById(R.id.stub_knox_icon);

            convertView.setTag(view);
        } else {
            view = (ViewHolder) convertView.getTag();
        }

        if (allWappsList.get(position) != null) {
            Log.d(TAG, "WatchAppListAdapter app ok");
            String appTitle = allWappsList.get(position)
                    .getName();
            view.appName.setText(appTitle);
            // Relies on mAppIconsList having an entry at every row position, which saveAppsIcons
            // builds one per row.
            view.appImage.setImageDrawable(mAppIconsList.get(position));

            // Stub rows show both badges together; every other row hides both.
            if (allWappsList.get(position)
                    .getStubState()) {
                view.stubiconImage.setVisibility(View.VISIBLE);
                view.knoxiconImage.setVisibility(View.VISIBLE);
            } else {
                view.stubiconImage.setVisibility(View.GONE);
                view.knoxiconImage.setVisibility(View.GONE);
            }

            // the setting file may define a precondition that hides the setting entry
            boolean isShowClockSetting = true;
            // The precondition is parsed only for rows that declare one; otherwise the setting
            // entry stays eligible to be shown.
            if (allWappsList.get(position)
                    .getPreCheckSettingCondition()) {
                SettingsPreCheckSettingCondition precheck = new SettingsPreCheckSettingCondition(
                        mContext);
                isShowClockSetting = precheck.getResultParsingMotherConditionOfSetting(allWappsList.get(position)
                        .getSettingFile(), "AppSetting");
            }

            // Order of cases: a real setting file that passes its precondition shows the entry
            // (except pedometer on a tablet); otherwise the contacts consumer activity gets its
            // own settings entry; any other row hides it.
            if (!"null".equals(allWappsList.get(position)
                    .getSettingFile()) && isShowClockSetting) {
                // pedometer settings are not offered on tablets
                if (Utilities.isTablet()
                        && allWappsList.get(position)
                                .getClassName()
                                .equals("com.sec.android.app.pedometer.IntroActivity")) {
                    view.wappsSettingLayout.setVisibility(View.GONE);
                } else {
                    view.wappsSettingLayout.setVisibility(View.VISIBLE);

                    // Tablets take clicks on the dedicated button, phones on the whole setting
                    // layout.
                    if (Utilities.isTablet()) {
                        // A fresh listener is attached on every bind so it carries this row's
                        // current position.
                        view.wappsSettingbtn.setOnClickListener(new wappsSettingClickListener(mContext, position));
                    } else {
                        view.wappsSettingLayout.setOnClickListener(new wappsSettingClickListener(
                                mContext, position));
                    }
                }
            } else if (allWappsList.get(position)
                    .getClassName()
                    .equals("com.samsung.accessory.ContactsConsumerService.ui.contacts.AllContactsConsumerActivity")) {
                view.wappsSettingLayout.setVisibility(View.VISIBLE);
                if (Utilities.isTablet()) {
                    // The anonymous listener captures the final position parameter, which is why
                    // getView declares it final.
                    view.wappsSettingbtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {
                            startContactsSettingActivity(position);
                        }
                    });
                } else {
                    view.wappsSettingLayout.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {
                            startContactsSettingActivity(position);
                        }
                    });
                }
            } else {
                view.wappsSettingLayout.setVisibility(View.GONE);
            }
        }
        mRecycleList.add(new WeakReference<View>(view.appImage));
        return convertView;
    }

    /**
     * Hands the image name to the next screen through the static FrameActivity.mImageName, which
     * must be set before the fragment is started.
     */
    private void startContactsSettingActivity(int pos) {
        Log.d(TAG, "startContactsSettingActivity()");

        String file = allWappsList.get(pos)
                .getImageName();

        FrameActivity.getFrame();
        FrameActivity.mImageName = file;

        FrameActivity.getFrame()
                .startFragment(new WatchAppsContactsSettings());
    }

    /**
     * Holds the row position it was created for and resolves the actual app through the row's
     * index tag at click time.
     */
    private class wappsSettingClickListener implements View.OnClickListener {

        private Context mContext;
        private int mPosition;

        public wappsSettingClickListener(Context context, int position) {
            mContext = context;
            mPosition = position;
        }

        @Override
        public void onClick(View arg0) {
            // The index tag maps the clicked row to its entry in wappItemsList; for example, a row
            // with tag 3 opens settings for wappItemsList.get(3).
            int indexTag = allWappsList.get(mPosition)
                    .getInndexTag();

            // commit writes synchronously, so the stored position is in place before the setting
            // screen starts below.
            SharedPreferences pref = mContext.getSharedPreferences(
                    "Selected_SettingsPosition_onList", 0);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("selectedPosition", mPosition);
            editor.commit();

            // Name, setting file, image name and preload state all come from the wappItemsList
            // entry, not from the row in allWappsList.
            SettingsTypeDecision decision = new SettingsTypeDecision(
                    wappItemsList.get(indexTag)
                            .getName(),
                    wappItemsList.get(indexTag)
                            .getSettingFileName(),
                    wappItemsList.get(indexTag)
                            .getImageName(),
                    false,
                    wappItemsList.get(indexTag)
                            .getPreloadState(), false, mContext);
            decision.startSetting();

        }

    }

}
