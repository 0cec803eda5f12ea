/*
 * Binds each watch app to a row with its icon, its name and an uninstall button, and runs the
 * confirm-then-uninstall flow for a single row. Icons are decoded once, at construction, from
 * files in the app's private files directory. They go into a list kept index-aligned with the app
 * list, and removals drop an app and its icon at the same index. Confirming in the dialog
 * registers the fragment for results, clears the power-key double-press setting if it points at
 * that app, sends the uninstall request and shows a progress dialog that cannot be dismissed. That
 * dialog closes when the fragment reports a result, or after 45 seconds.
 */
package com.samsung.android.gear2plugin.activity.watchapps;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gear2plugin.HostManagerInterface;
import com.samsung.android.gear2plugin.R;
import com.samsung.android.gear2plugin.settings.Utilities;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.aidl.SettingsSetup;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class HMWatchAppsUninstallAdapter extends ArrayAdapter<MyAppsSetup> {
    /**
     * Holds the holder of the row most recently bound in getView; distroyAdapter clears its button
     * listener.
     */
    private ViewHolder mView;
    private LayoutInflater mInflater;
    private static String TAG = "WatchAppsUninstallAdapter";
    /**
     * This is the same list object given to super and held by the fragment, so getCount and this
     * field track the same entries.
     */
    private ArrayList<MyAppsSetup> mAppList;
    private int layoutId;
    private Activity mParentActivity;
    private static final int ADD_TAG_DIALOG = 3378;
    /**
     * Icon i belongs to app i. The list is filled by saveAppsIcons and shrinks only in
     * removeUninstalledWapp.
     */
    private ArrayList<Drawable> mAppIconsList;
    private Context mContext;
    HMWatchAppsUninstall mWatchAppsUninstall;
    /**
     * The progress dialog shown while an uninstall runs. It is set back to null when hidden, so
     * the next uninstall builds a fresh one.
     */
    private Dialog mDataCheckdialog = null;

    public HMWatchAppsUninstallAdapter(HMWatchAppsUninstall watchAppsUninstall,
            Context context, int textViewResourceId,
            ArrayList<MyAppsSetup> AppList) {

        super(context, textViewResourceId, AppList);
        mAppList = AppList;
        mParentActivity = (Activity) context;
        mContext = context;
        mWatchAppsUninstall = watchAppsUninstall;
        mInflater = LayoutInflater.from(context);
        layoutId = textViewResourceId;
        mAppIconsList = new ArrayList<Drawable>();
        // Icons are loaded last, because saveAppsIcons reads mAppList and mContext, which must
        // already be set.
        saveAppsIcons();
        Log.d(TAG, "WatchAppsUninstallAdapter layoutId : " + layoutId);
    }

    /**
     * Removes only the first entry whose package matches. The icon at that index is removed with
     * it, so both lists shrink by one. The progress dialog is closed even if nothing matched.
     */
    void removeUninstalledWapp(String uninstalledPackageName) {
        int size = mAppList.size();
        for (int i = 0; i < size; i++) {
            if (mAppList.get(i).getPackageName().equals(uninstalledPackageName)) {
                Log.d(TAG, "remove uninstalled wapp from list, bPackageName = " + uninstalledPackageName);
                mAppList.remove(i);
                // The length is checked separately, so a shorter icon list cannot throw here.
                if (i < mAppIconsList.size()) {
                    mAppIconsList.remove(i);
                }
                break;
            }
        }
        hideDataCheckDialog();
    }

    /**
     * Cancels and forgets the progress dialog only if it is on screen. Results, failures and the
     * 45-second timeout all call this, and errors while cancelling are only logged.
     */
    void hideDataCheckDialog() {
        try {
            if (mDataCheckdialog != null && mDataCheckdialog.isShowing()) {
                mDataCheckdialog.cancel();
                mDataCheckdialog = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception at hideDataCheckDialog");
        }
    }

    public ArrayList<MyAppsSetup> getWappsList() {
        return mAppList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d(TAG, "WatchAppUninstallAdapter getView position=" + position);
        if (convertView == null) {
            Log.d(TAG, "WatchAppUninstallAdapter convertView ok");
            mView = new ViewHolder();
            convertView = mInflater.inflate(
                    R.layout.item_watchappuninstalllist, null);
            mView.appImage = (ImageView) convertView
                    .findViewById(R.id.WatchApp_icon);
            mView.appName = (TextView) convertView
                    .findViewById(R.id.WatchApp_name);
            mView.btnFlagimg = (ImageView) convertView
                    .findViewById(R.id.watchapp_Uninstall_img);
            mView.btnFlag = (Button) convertView.findViewById(R.id.watchppsnuinstallbtn);
            convertView.setTag(mView);
        } else {
            mView = (ViewHolder) convertView.getTag();
        }
        // The icon is read at the same position as the app, which relies on the two lists staying
        // aligned.
        MyAppsSetup app = mAppList.get(position);
        if (app != null) {
            Log.d(TAG, "WatchAppsUninstallAdapter app ok");
            mView.appImage.setImageDrawable(mAppIconsList.get(position));
            mView.appName.setText(app.getName());
            // Preloaded apps get a disabled button and a hidden uninstall image. Each bind of any
            // other app sets a fresh listener with the current position, so a reused row points at
            // its new app.
            if (mAppList.get(position).getPreloadState()) {
                mView.btnFlag.setEnabled(false);
                mView.btnFlagimg.setVisibility(View.INVISIBLE);
            } else {
                mView.btnFlag.setEnabled(true);
                mView.btnFlagimg.setVisibility(View.VISIBLE);
                mView.btnFlag.setOnClickListener(new uninstallButtonCLickListener(position));
            }
        }
        return convertView;
    }

    public static class ViewHolder {
        public ImageView appImage;
        public TextView appName;
        public ImageView btnFlagimg;
        public Button btnFlag;
    }

    /**
     * Builds each icon's path as the files directory, then the separator, then the app's image
     * name; for example, image name icon.png becomes that directory plus "/icon.png". A missing
     * file is logged and leaves the stream null, but an entry is still added at index i, so every
     * app keeps its icon slot.
     */
    void saveAppsIcons() {
        Log.d(TAG, "+++++saveAppsIcons()");
        if (mAppList != null) {
            // getCount reads the shared list, so the loop covers exactly the apps passed to the
            // constructor.
            for (int i = 0; i < getCount(); i++) {
                String imageFileName = mAppList.get(i).getImageName();
                String imgFilePath = mContext.getFilesDir() + File.separator
                        + imageFileName;
                File file = new File(imgFilePath);
                InputStream img = null;
                Log.d(TAG, "Wapps image file " + file);
                try {
                    img = new BufferedInputStream(new FileInputStream(file));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // Decodes the icon before closing the stream, because the stream is no longer
                // readable once closed.
                mAppIconsList.add(i, Drawable.createFromStream(img, null));
                if (img != null) {
                    try {
                        img.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d(TAG, "img is null" + img);
                }
            }
        }
    }

    /**
     * Saves the row position at bind time. A click looks the app's name up at that position in the
     * current list.
     */
    private class uninstallButtonCLickListener implements android.view.View.OnClickListener {
        private int mPositon;

        public uninstallButtonCLickListener(int position) {
            mPositon = position;
        }

        @Override
        public void onClick(View v) {
            onCreateDialog(ADD_TAG_DIALOG, mPositon, mAppList.get(mPositon).getName());

        }
    }

    /**
     * Only ADD_TAG_DIALOG builds a dialog, and any other id returns null. The message is the
     * uninstall string formatted with the app name.
     */
    protected Dialog onCreateDialog(int id, final int position, String app_name) {
        Dialog dialog = null;

        AlertDialog.Builder builder = null;

        builder = new AlertDialog.Builder(mParentActivity);

        Log.d(TAG, "uninstall onCreateDialog app_name = " + app_name + ", position = " + position);
        switch (id) {
            case ADD_TAG_DIALOG:

                String noti = String.format(mContext.getResources().getString(R.string.clocks_noti_uninstall_clock), app_name);
                builder.setTitle(R.string.title_dialog_uninstall).setMessage(noti)
                        .setCancelable(true)
                        .setPositiveButton(R.string.bnr_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // The connection and the list are checked again when the user
                                // confirms, since results may have changed the list after the
                                // dialog opened.
                                if (HostManagerInterface.getInstance() != null) {
                                    if ((null != mAppList) && (mAppList.size() != 0)) {
                                        Log.d(TAG, "onCreateDialog() positon =" + position);
                                        // The receiver is registered before the request is sent,
                                        // so the result callback has somewhere to go.
                                        mWatchAppsUninstall.toRegisterWappsUninstallResultReceiver();

                                        // The position was fixed when the row was bound, and it
                                        // indexes the list as it is now.
                                        String packageName = mAppList.get(position).getPackageName();
                                        Log.d(TAG, "onCreateDialog() packageName =" + packageName);
                                        // check if the power key double press setting points to this wapp
                                        SettingsSetup settingsSetup = HostManagerInterface
                                                .getInstance().getSettingsSetup(null);
                                        if (settingsSetup != null) {
                                            String powerDoublePressingClassName = settingsSetup.getPDPressing();
                                            String powerDoublePressingPackageName = null;
                                            // Finds the package of the listed app whose class name
                                            // matches the double-press setting; if several match,
                                            // the last one wins. For example, if the setting names
                                            // a class of app P and P is being uninstalled, the
                                            // setting is reset to "none". Uninstalling any other
                                            // app leaves the setting alone and logs an error.
                                            for (MyAppsSetup myAppsItem : mAppList) {
                                                if ((powerDoublePressingClassName != null)
                                                        && (powerDoublePressingClassName.equals(myAppsItem
                                                                .getClassName()))) {
                                                    powerDoublePressingPackageName = myAppsItem.getPackageName();
                                                }
                                            }
                                            if ((powerDoublePressingPackageName != null)
                                                    && (powerDoublePressingPackageName.equals(packageName))) {
                                                sendPowerKeyDoubleData("none");
                                            } else {
                                                Log.e(TAG,
                                                        "onCreateDialog()  powerDoublePressingPkgName is null...");
                                            }
                                        }

                                        HostManagerInterface.getInstance().uninstallApp(
                                                "00:00:5E:00:53:01", packageName,
                                                2);
                                        // The app entry and its icon are removed together when
                                        // the result arrives in removeUninstalledWapp.

                                        showloadingIcon();

                                        // The uninstalling toast shows only in debuggable builds,
                                        // and any exception from it is swallowed.
                                        try {
                                            if (Utilities.DEBUGGABLE()) {
                                                Toast.makeText(mContext, R.string.clocks_uninstalling,
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (Exception e) {
                                        }

                                    } else {
                                        Log.d(TAG, "mAppList is null or mAppList size is 0");
                                        Log.d(TAG, "mAppList of size = " + mAppList.size());
                                    }
                                } else {
                                    Log.d(TAG, "HostManagerInterface is null.");
                                    // The host interface is gone at confirm time, so the fragment
                                    // shows its connection-lost toast, which appears only in debug
                                    // builds.
                                    mWatchAppsUninstall.wappConnectionLostToastPopup();
                                }

                                // The confirmation dialog is dismissed in every branch.
                                dialog.dismiss();
                            }

                            // Reuses the dialog object if one exists, or makes one. It then shows
                            // the spinner layout on a transparent background. The dialog cannot be
                            // closed by Back or by a touch outside, and its key listener returns
                            // true so it consumes every key.
                            private void showloadingIcon() {

                                if (mDataCheckdialog == null) {
                                    mDataCheckdialog = new Dialog(mContext,
                                            R.style.DataReceiveProgressDialog);
                                }
                                LayoutInflater inflater = (LayoutInflater) mContext
                                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View v = inflater.inflate(R.layout.progress_circle,
                                        null);
                                mDataCheckdialog.setContentView(v);
                                mDataCheckdialog.getWindow()
                                        .setBackgroundDrawable(new ColorDrawable(0));
                                mDataCheckdialog.setCancelable(false);
                                mDataCheckdialog
                                        .setCanceledOnTouchOutside(false);
                                mDataCheckdialog
                                        .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                            @Override
                                            public boolean onKey(
                                                    DialogInterface dialogInterface,
                                                    int keyCode, KeyEvent event) {
                                                return true;
                                            }
                                        });
                                if (mDataCheckdialog != null) {
                                    mDataCheckdialog.show();
                                    startConnectUI();
                                }
                                // This Handler is created on the thread that handled the button
                                // click, so the timeout task runs there.
                                Handler checkboxEnabler = new Handler();
                                Runnable disablerTask = new Runnable() {
                                    @Override
                                    public void run() {
                                        hideDataCheckDialog();
                                    }
                                };
                                // hide the loading dialog if no uninstall result arrives in time
                                checkboxEnabler.postDelayed(disablerTask, 45000);
                            }

                            // Spins the progress view with the rotate animation, looping without
                            // end and keeping the last frame. Nothing runs if the view or the
                            // animation is missing.
                            private void startConnectUI() {
                                Log.d(TAG, "startConnectUI");

                                View tweenRotate = mDataCheckdialog.findViewById(R.id.loadingdatacheck);
                                Animation animation = AnimationUtils.loadAnimation(
                                        mDataCheckdialog.getContext(), R.anim.rotate);
                                if ((tweenRotate != null) && (animation != null)) {
                                    animation.setFillAfter(true);
                                    animation.setRepeatMode(Animation.RESTART);
                                    tweenRotate.startAnimation(animation);
                                    animation.setRepeatCount(Animation.INFINITE);
                                }

                            }
                        })
                        .setNegativeButton(R.string.bnr_canel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Cancel only closes the dialog; nothing is sent.
                                dialog.cancel();
                            }
                        });
                dialog = builder.create();
                dialog.show();
                break;
            default:
                break;
        }

        // The owner is set only when a dialog was built, so an unknown id returns null without
        // touching any dialog.
        if (null != dialog) {
            dialog.setOwnerActivity(mParentActivity);
        }

        return dialog;
    }

    /**
     * The fragment's onDestroy calls this. It removes the click listener of the last bound row and
     * drops the inflater, so getView must not inflate rows afterwards.
     */
    void distroyAdapter() {
        if (mView != null) {
            mView.btnFlag.setOnClickListener(null);
            mView = null;
        }

        mInflater = null;

    }

    /**
     * Writes the power-key double-press setting through the host interface, and the uninstall flow
     * passes "none" to clear it.
     */
    void sendPowerKeyDoubleData(String newPkgName) {
        // set settings related with power key double pressing
        HostManagerInterface.getInstance().setSettingsSetup(null, "powerkeydoublepressing", newPkgName);
        Log.d(TAG, "sendPowerKeyDoubleData() newPkgName = " + newPkgName + " sent");
    }
}
