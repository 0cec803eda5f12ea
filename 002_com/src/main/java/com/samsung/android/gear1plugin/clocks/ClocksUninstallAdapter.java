/*
 * Lists the installed watch clocks in a screen for uninstalling them, and drives the
 * confirm-and-uninstall flow for each row. getView builds each row from the shared clock list: it
 * loads a preview image from the app's private files and shows an uninstall button only for clocks
 * that are not preloaded. Pressing that button opens a confirmation dialog. On OK the dialog asks
 * the hosting ClocksUninstall fragment to register its result receiver, sets the static
 * uninstalling flag, and sends the uninstall request through the backend service held by
 * BManagerConnectionService. After the clock is gone, removeUninstalledClock drops it from the
 * list.
 */
package com.samsung.android.gear1plugin.clocks;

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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.gear1plugin.R;
import com.samsung.android.gear1plugin.service.BManagerConnectionService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ClocksUninstallAdapter extends BaseAdapter{
    private Activity mActivity;
    private static String TAG = "Bmanager." + ClocksUninstallAdapter.class.getSimpleName();
    /**
     * The only dialog id onCreateUninstallDialog handles; any other id builds nothing and returns
     * null.
     */
    private static final int ADD_TAG_DIALOG = 3376;
    /**
     * The constructor stores the caller's list without copying it, and getClockList returns the
     * same instance, so removals made here are seen by every holder of that list.
     */
    private ArrayList<ClocksInfo> mClockList;
    private ClocksUninstall mFragment;
    /**
     * Used only for its name, which the confirmation message shows when the clock being removed is
     * the one currently shown.
     */
    private ClocksInfo mDefaultClocksInfo;

    public ClocksUninstallAdapter(Context c, ClocksUninstall fragment,
            ClocksInfo defaultIdleClock, ArrayList<ClocksInfo> clocklist) {
        mActivity = (Activity)c;
        mClockList = clocklist;
        mFragment = fragment;
        mDefaultClocksInfo = defaultIdleClock;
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
        // The id is simply the index, so after a removal the ids of all later rows drop by one.
        return position;
    }

    /**
     * Removes only the first clock whose package name matches; later duplicates stay in the list.
     * With [A, B, C] and "B", index 1 is removed and the list becomes [A, C].
     */
    public void removeUninstalledClock(String uninstalledPackageName){
        // totalCount is read once, so the break after a removal is required: going on would index
        // past the shortened list, for example asking for index 2 of a list that now holds 2
        // items.
        for(int count = 0, totalCount = mClockList.size(); count < totalCount; count ++){
            if(mClockList.get(count).getPackageName().equals(uninstalledPackageName)){
                Log.d(TAG, "remove uninstalled clock from list, uninstalledPackageName = " + uninstalledPackageName);
                mClockList.remove(count);
                break;
            }
        }
    }

    public ArrayList<ClocksInfo> getClockList()
    {
        return mClockList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;
        LayoutInflater inflator = mActivity.getLayoutInflater();
        // A new row is inflated only when no recycled view is passed in; its child views are
        // looked up once and cached in a ViewHolder stored as the view's tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflator.inflate(
                    R.layout.clocks_uninstall_listview_items, null);
            viewHolder.clockName = (TextView)view.findViewById(R.id.clocks_uninstall_item_name);
            viewHolder.clockImage = (ImageView)view.findViewById(R.id.clocks_uninstall_item_image);
            viewHolder.btnimage = (ImageView)view.findViewById(R.id.clocks_uninstall_button);
            viewHolder.btnFlag = (Button)view.findViewById(R.id.clocknuinstallbtn);
            viewHolder.btnDvider = view.findViewById(R.id.clocks_uninstall_button_divider);



            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)view.getTag();
        }
        if(mClockList.get(position) != null){
            String clockimagename = mClockList.get(position).getImageName();
            // The image name is resolved inside the app's private files directory, so previews
            // must already be saved there under that name.
            File file = mActivity.getFileStreamPath(clockimagename);
            InputStream  clockimage = null;
            Log.d(TAG,"file" + file);

            try {

                clockimage = new BufferedInputStream(new FileInputStream(file));
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }

            // The drawable is decoded before the stream is closed; the close is skipped when the
            // file could not be opened.
            Drawable d1 = Drawable.createFromStream(clockimage, null);
            if (clockimage != null) {
                try {
                    clockimage.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            viewHolder.clockImage.setImageDrawable(d1);
            viewHolder.clockName.setText(mClockList.get(position).getName());
            Log.d(TAG,"mClockList["+position+"]"+mClockList.get(position).getPreloadState());
            // Preloaded clocks cannot be uninstalled, so the button is disabled and its icon and
            // divider are hidden but still keep their space in the layout.
            if(mClockList.get(position).getPreloadState() == true){
                viewHolder.btnFlag.setEnabled(false);
                viewHolder.btnimage.setVisibility(View.INVISIBLE);
                viewHolder.btnDvider.setVisibility(View.INVISIBLE);
            }else{
                viewHolder.btnFlag.setEnabled(true);
                viewHolder.btnimage.setVisibility(View.VISIBLE);
                viewHolder.btnDvider.setVisibility(View.VISIBLE);
                // A new listener is attached on every bind, so a recycled row always carries the
                // position it currently shows.
                viewHolder.btnFlag.setOnClickListener(new uninstallButtonCLickListener(position));


            }
          }
        return view;
    }

    /**
     * Caches the row's child views so scrolling does not repeat findViewById for each bind.
     */
    public static class ViewHolder {
            public TextView clockName;
            public ImageView clockImage;
            public ImageView btnimage;
            public Button btnFlag;
            public View btnDvider;
    }


    /**
     * Keeps the row position captured at bind time and opens the confirmation dialog for the clock
     * at that position.
     */
    private class uninstallButtonCLickListener implements View.OnClickListener {

            private int mPositon;

            public uninstallButtonCLickListener(int position){
                mPositon = position;
            }

            @Override
            public void onClick(View view) {
                onCreateUninstallDialog(ADD_TAG_DIALOG,mPositon,mClockList.get(mPositon).getName() );

            }

    }

    /**
     * Both branches build the same dialog and differ only in the message text. The dialog is shown
     * here, and the returned value is only a reference to it.
     */
    protected Dialog onCreateUninstallDialog(int id, final int position, String app_name) {

        Dialog dialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        Log.d(TAG,"uninstall onCreateDialog app_name : " + app_name + ", position = " + position);
        switch(id) {
            case ADD_TAG_DIALOG:
                // When the clock is the one currently shown, the message names both the clock and
                // the default clock.
                if(mClockList.get(position).getShownState()){
                    String noti = String.format(
                            mActivity.getResources().getString(R.string.dialog_idle_clock_uninstall_popup), app_name, mDefaultClocksInfo.getName());
                    builder.setTitle(R.string.title_dialog_uninstall)
                    .setMessage(noti)
                    .setCancelable(true)
                    .setPositiveButton(R.string.bnr_ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,int id) {
                            // With no backend service, nothing is sent and the fragment shows its
                            // connection-lost message instead.
                            if (BManagerConnectionService.mBackendService != null) {
                            // The result receiver is registered before the request is sent, so a
                            // result that arrives right after the request has a receiver. The
                            // package name is read when OK is pressed, not when the dialog opens.
                            mFragment.toRegisterClockUninstallResultReceiver();
                            String packageName = mClockList.get(position).getPackageName();
                            Log.d(TAG, "onCreateDialog() packageName =" + packageName);
                            // This static flag on ClocksUninstall is set before the request goes
                            // out, and the fragment then starts showing uninstall progress.
                            ClocksUninstall.mClockUninstalling = true;
                            BManagerConnectionService.mBackendService.wappsUnIstallApkRequest(1, packageName);
                                mFragment.WatchClockUninstallprogress();
                            } else {
                                Log.d(TAG, "BManagerActivity.checkConnection() fail");
                                mFragment.clockConnectionLostToastPopup();
                            }
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.bnr_canel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,int id) {
                            dialog.cancel();
                        }
                    });
                }
                else {
                    builder.setTitle(R.string.title_dialog_uninstall)
                    .setMessage(mActivity.getResources().getString(R.string.dialog_clock_uninstall_popup, app_name))
                    .setCancelable(true)
                    .setPositiveButton(R.string.bnr_ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,int id) {
                            if (BManagerConnectionService.mBackendService != null) {
                                mFragment.toRegisterClockUninstallResultReceiver();
                                String packageName = mClockList.get(position).getPackageName();
                                Log.d(TAG, "onCreateDialog() packageName =" + packageName);
                                ClocksUninstall.mClockUninstalling = true;
                                BManagerConnectionService.mBackendService.wappsUnIstallApkRequest(1, packageName);
                                mFragment.WatchClockUninstallprogress();
                            } else {
                                Log.d(TAG, "BManagerActivity.checkConnection() fail");
                                mFragment.clockConnectionLostToastPopup();
                            }
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.bnr_canel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,int id) {
                            dialog.cancel();
                        }
                    });
                }
                // Runs for both branches; the dialog is created and shown at once.
                dialog= builder.create();
                dialog.show();
                break;
            default:
                break;
        }

        if(dialog != null){
            // Runs after show(), tying the dialog to the hosting activity.
            dialog.setOwnerActivity(mActivity);
        }


        return dialog;
    }
}
