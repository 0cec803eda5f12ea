/*
 * Array adapter for the removable watch app rows, each with an icon, a name and a remove button.
 * Icons are read from the app's private files into a list kept in step with the app list, so the
 * same position indexes both. A click on the remove button opens a confirmation dialog; confirming
 * registers the fragment as the result receiver, sets WatchAppsUninstall.mWappUninstalling, sends
 * the uninstall request and shows the fragment's progress dialog. The fragment later calls
 * removeUninstalledWapp and UninstalledAppUpdate to drop the removed app and refresh the icons.
 */
package com.samsung.android.gear1plugin.watchapps;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.gear1plugin.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.gear1plugin.service.BManagerConnectionService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WatchAppsUninstallAdapter extends ArrayAdapter<WatchAppsInfo> {

    private final int layoutId;

    private final Activity mParentActivity;
    private final LayoutInflater mInflater;

    private static String TAG = "WatchAppsUninstallAdapter";
    private ArrayList<WatchAppsInfo> mAppList;

    /**
     * Icons by position, matching mAppList index for index; any removal has to remove from both
     * lists at the same index.
     */
    private ArrayList<Drawable> mUninstallWatchAppsIconList;
    private final Context mContext;

    private WatchAppsUninstall mFragment;

    private static final int ADD_TAG_DIALOG = 3378;


    /**
     * Weak references to every row icon view handed out, so recycle can release their images
     * without keeping the views alive.
     */
    private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();

    public WatchAppsUninstallAdapter(Context context, WatchAppsUninstall fragment, int textViewResourceId,
                                     ArrayList<WatchAppsInfo> AppList) {
        // The same list goes to ArrayAdapter and to mAppList, so the fragment, the base adapter
        // and this class all see the same entries until UninstalledAppUpdate replaces mAppList.
        super(context, textViewResourceId, AppList);
        this.mAppList = AppList;
        this.mParentActivity = (Activity) context;
        this.mContext = context;
        this.mFragment = fragment;
        this.mInflater = LayoutInflater.from(context);
        this.layoutId = textViewResourceId;
        this.mUninstallWatchAppsIconList = new ArrayList<Drawable>();
        saveAppUninstallIcons();

        Log.d(TAG, "WatchAppsUninstallAdapter layoutId : " + this.layoutId);
    }

    @Override
    public int getCount() {
        // Counts mAppList, not the base adapter's list, because mAppList can be swapped by
        // UninstalledAppUpdate.
        return this.mAppList.size();
    }

    /**
     * Called from the fragment's onDestroy; references whose views have already been collected
     * give null to recursiveRecycle.
     */
    public void recycle() {
        Iterator<WeakReference<View>> iterator = mRecycleList.iterator();
        while (iterator.hasNext()) {
            WeakReference<View> ref = iterator.next();
            RecycleUtils.recursiveRecycle(ref.get());
        }
    }

    public void UninstalledAppUpdate(ArrayList<WatchAppsInfo> mAppList) {
        this.mAppList = mAppList;
        saveAppUninstallIcons();
    }

    /**
     * Reads each app's image file by the name its entry gives, from the app's private file
     * directory.
     */
    public void saveAppUninstallIcons() {
        if (mAppList != null) {
            InputStream img = null;

            for (int i = 0; i < getCount(); i++) {
                String imgName = mAppList.get(i).getImageName();
                File file = mParentActivity.getFileStreamPath(imgName);

                Log.d(TAG, "wapp image file " + file);
                img = null;
                try {
                    // A missing file leaves img null, but an entry is still added below, so the
                    // icon positions stay aligned with the app list.
                    img = new BufferedInputStream(new FileInputStream(file));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                // Inserts at position i instead of appending, so icon i belongs to app i.
                this.mUninstallWatchAppsIconList.add(i, Drawable.createFromStream(img, null));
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
     * Only the first entry whose package name matches is removed; a name that is not in the list
     * leaves both lists unchanged.
     */
    public void removeUninstalledWapp(String uninstalledPackageName) {

        int size = this.mAppList.size();

        for (int i = 0; i < size; i++) {

            if (mAppList.get(i).getPackageName().equals(uninstalledPackageName) == true) {
                Log.d(TAG, "remove uninstalled wapp from list, bPackageName = " + uninstalledPackageName);
                mAppList.remove(i);
                // Removing from the icon list at the same index keeps it aligned with mAppList,
                // which getView depends on.
                mUninstallWatchAppsIconList.remove(i);
                break;
            }
        }
    }

    public ArrayList<WatchAppsInfo> getWappsList() {
        return this.mAppList;
    }

    public static class ViewHolder {
        public TextView appName;
        public Button btnFlag;
        public ImageView btnFlagimg;
        public ImageView appImage;
        public View btnDivider;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.d(TAG, "WatchAppUninstallAdapter getView position=" + position);
        ViewHolder view = null;
        // Row views are recycled: a new row is inflated and its child views are looked up once,
        // and later calls read the cached holder from the view's tag.
        if (convertView == null) {
            Log.d(TAG, "WatchAppUninstallAdapter convertView ok");
            view = new ViewHolder();
            convertView = this.mInflater.inflate(R.layout.item_watchappuninstalllist, null);

            view.appImage = (ImageView) convertView.findViewById(R.id.WatchApp_icon);
            view.appName = ((TextView) convertView.findViewById(R.id.WatchApp_name));
            view.btnDivider = convertView.findViewById(R.id.watchapp_uninstall_button_divider);
            view.btnFlagimg = ((ImageView) convertView.findViewById(R.id.watchapp_Uninstall_img));
            view.btnFlag = ((Button) convertView.findViewById(R.id.watchppsnuinstallbtn));

            convertView.setTag(view);
        } else {
            view = (ViewHolder) convertView.getTag();
        }

        WatchAppsInfo app = this.mAppList.get(position);
        if (app != null) {
            Log.d(TAG, "WatchAppsUninstallAdapter app ok");
            view.appImage.setImageDrawable(this.mUninstallWatchAppsIconList.get(position));
            view.appName.setText(app.getName());

            // Preloaded apps get a disabled button with its image and divider hidden; the fragment
            // already filters them out, so this branch only matters for lists that still contain
            // them.
            if (this.mAppList.get(position).getPreloadState()) {
                view.btnFlag.setEnabled(false);
                view.btnFlagimg.setVisibility(View.INVISIBLE);
                view.btnDivider.setVisibility(View.INVISIBLE);
            } else {
                view.btnFlag.setEnabled(true);
                view.btnFlagimg.setVisibility(View.VISIBLE);
                view.btnDivider.setVisibility(View.VISIBLE);
                // A new listener holds this row's position; because rows are recycled, the
                // listener is replaced each time the row is bound.
                view.btnFlag
                        .setOnClickListener(new uninstallButtonCLickListener(position));
            }
        }
        // Every bind adds another weak reference, including rows that are bound again.
        mRecycleList.add(new WeakReference<View>(view.appImage));

        return convertView;
    }

    /**
     * Builds and shows the uninstall confirmation for the app at position. Only ADD_TAG_DIALOG is
     * handled; any other id returns null, with nothing shown.
     */
    protected Dialog onCreateDialog(int id, final int position, String app_name) {
        AlertDialog dialog = null;

        AlertDialog.Builder builder = new AlertDialog.Builder(this.mParentActivity);
        Log.d(TAG, "uninstall onCreateDialog app_name = " + app_name + ", position = " + position);
        switch (id) {

            case ADD_TAG_DIALOG:
                builder.setTitle(R.string.title_dialog_uninstall).setMessage(
                        this.mContext.getResources().getString(
                                R.string.dialog_clock_uninstall_popup, new Object[] {
                                        app_name
                                }
                        )).setCancelable(true).setPositiveButton(R.string.bnr_ok,
                                                                 new DialogInterface.OnClickListener() {
                                                                     @Override
                                                                     public void onClick(DialogInterface dialog,
                                                                                         int id) {
                                                                         // A null backend service means there is no
                                                                         // connection to the watch, so the user gets the
                                                                         // connection-lost toast instead of a request.
                                                                         if (BManagerConnectionService.mBackendService != null) {
                                                                             Log.d(TAG, "onCreateDialog() positon =" + position);

                                                                             // The receiver is registered before the request is
                                                                             // sent, so the result can reach the fragment's
                                                                             // Handler.
                                                                             WatchAppsUninstallAdapter.this
                                                                                     .mFragment
                                                                                     .toRegisterWappsUninstallResultReceiver();
                                                                             String packageName = WatchAppsUninstallAdapter.this.mAppList
                                                                                     .get(position)
                                                                                     .getPackageName();
                                                                             Log.d(TAG, "onCreateDialog() packageName =" + packageName);

                                                                             // Set before the request, so if the fragment is
                                                                             // paused and resumed meanwhile, onResume re-shows
                                                                             // the progress dialog.
                                                                             WatchAppsUninstall.mWappUninstalling = true;
                                                                             BManagerConnectionService.mBackendService
                                                                                     .wappsUnIstallApkRequest(2, packageName);
                                                                         } else {
                                                                             Log.d(TAG, "BManagerActivity.checkConnection() fail");

                                                                             WatchAppsUninstallAdapter.this.mFragment
                                                                                     .wappConnectionLostToastPopup();
                                                                         }
                                                                         // The progress dialog is shown after both branches;
                                                                         // the fragment's Handler closes it when a result
                                                                         // message arrives.
                                                                         dialog.dismiss();
                                                                         WatchAppsUninstallAdapter.this.mFragment
                                                                                 .WatchAppsUninstallprogress();
                                                                     }
                                                                 }
                        )
                                .setNegativeButton(R.string.bnr_canel,
                                                   new DialogInterface.OnClickListener() {
                                                       @Override
                                                       public void onClick(DialogInterface dialog, int id) {
                                                           dialog.cancel();
                                                       }
                                                   }
                                );
                dialog = builder.create();
                dialog.show();
                break;
        }

        // Ties the dialog to the parent activity; dialog is null here only for an unhandled id.
        if (dialog != null) {
            dialog.setOwnerActivity(this.mParentActivity);
        }

        return dialog;
    }

    /**
     * Keeps the row position that was bound and opens the confirmation for it on click.
     */
    private class uninstallButtonCLickListener
            implements View.OnClickListener {

        private final int mPositon;

        public uninstallButtonCLickListener(int positon) {
            this.mPositon = positon;
        }

        @Override
        public void onClick(View v) {
            // The name is read from mAppList at click time, so it reflects the list as it is then,
            // not as it was at bind time.
            WatchAppsUninstallAdapter.this
                    .onCreateDialog(ADD_TAG_DIALOG,
                                    this.mPositon, WatchAppsUninstallAdapter.this.mAppList
                                            .get(this.mPositon).getName()
                    );
        }
    }
}
