/*
 * Adapts a list of notification apps into rows with an icon, a label and a checkbox, where a row
 * click toggles the app's mark and reports the position to an IMarkedNotificationApp listener.
 * Icons come from a per-package PNG cache in the app's files directory. When the cached file is
 * missing or empty, the icon is taken from the PackageManager and written to the cache on a
 * background thread. A click that would mark the messages entry goes to the listener's dialog
 * instead when doNeedMsgDialog holds. destroyAdapter releases the views and bitmaps of each row
 * still alive and must be the last call, since getView needs the activity it clears.
 */
package com.samsung.android.gear2plugin.activity.notification;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Telephony;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.gear2plugin.R;
import com.samsung.android.gear2plugin.settings.Utilities;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.hostmanager.aidl.NotificationApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationListAdapter extends BaseAdapter {

    private static final String TAG = "NotificationListAdapter";
    /**
     * Maps the short names some entries use as package names to the installed package whose icon
     * is shown; the mapped name also names the cached icon file.
     */
    private static final Map<String, String> ICONS_MAP = new HashMap<String, String>() {
        {
            put("alarm", "com.sec.android.app.clockpackage");
            put("calendar", "com.android.calendar");
            put("messages", "com.android.mms");
            put("email", "com.android.email");
        }
    };

    private final ArrayList<NotificationApp> mAppList;
    private Activity mActivity;
    private LayoutInflater mInflator;
    private IMarkedNotificationApp selectListener;
    private List<WeakReference<ViewHolder>> mRecycleHolderList = new ArrayList<WeakReference<ViewHolder>>();
    /**
     * Applied to each bound row; setEnabled only stores it, so rows change when they are next
     * bound, for example after notifyDataSetChanged.
     */
    private boolean mIsEnabled = true;

    public NotificationListAdapter(Context mContext, ArrayList<NotificationApp> apps, IMarkedNotificationApp it) {
        super();
        // The context must be an Activity, or the cast throws ClassCastException; it supplies the
        // inflater and resources.
        mActivity = (Activity) mContext;
        mAppList = apps;
        selectListener = it;
    }

    public ArrayList<NotificationApp> getList() {
        return mAppList;
    }

    public void setEnabled(boolean enabled) {
        this.mIsEnabled = enabled;
    }

    @Override
    public int getCount() {
        return mAppList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAppList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        mInflator = mActivity.getLayoutInflater();

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflator.inflate(R.layout.notification_item_list, null);
            // general ui
            viewHolder.layout = convertView;
            viewHolder.appName = (TextView) convertView.findViewById(R.id.secondLine);
            viewHolder.appName.setSelected(true);
            viewHolder.selectApp = (CheckBox) convertView.findViewById(R.id.checkBox);
            viewHolder.appImage = (ImageView) convertView.findViewById(R.id.icon);
            // Worked out once per new row as screen width less 114 dp, for example 1080 px at
            // density 3.0 gives 1080 - 342 = 738 px.
            int listMaxWidth = calcMaxWidthForAppName();
            viewHolder.appName.setMaxWidth(listMaxWidth);
            convertView.setTag(viewHolder);

            // kept so that destroyAdapter() can release the holders' bitmaps
            mRecycleHolderList.add(new WeakReference<ViewHolder>(viewHolder));
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A null entry leaves the row's previous content in place but still gets a click listener
        // below.
        if (mAppList.get(position) != null) {
            String packageName = mAppList.get(position).getPackageName();
            String realPackageName = ICONS_MAP.get(packageName);
            if (realPackageName != null) {
                packageName = realPackageName;
            }
            final NotiUtils notiUtils = new NotiUtils();
            // The cache path is <dataDir>/files/<package>.png, built from the mapped package name.
            final String pathIcon = NotiUtils.getAppIconNameByPackageName(mActivity, packageName);
            Bitmap bitmapForCalendarIcons = null;
            File file = new File(pathIcon);
            // A zero-length file counts as absent, so a cache write that produced no data is tried
            // again on the next bind.
            if (file.exists() && file.length() > 0) {
                bitmapForCalendarIcons = BitmapFactory.decodeFile(pathIcon);
                Log.d(TAG, "image already exist");
            } else {
                // Null when the package is not installed; the row then shows no icon, which also
                // clears an icon left over from a reused row.
                bitmapForCalendarIcons = notiUtils.getBitmapByPackageName(mActivity, packageName);
                // we will not try to cache until valid bitmap resource exists
                if (bitmapForCalendarIcons != null) {
                    try {
                        final Bitmap iconBitmap = bitmapForCalendarIcons;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // cache the bitmap to internal resource
                                notiUtils.saveBitmapToFile(iconBitmap, pathIcon);
                                Log.d(TAG, "image cached");
                            }
                        }).start();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }
            viewHolder.appImage.setImageBitmap(bitmapForCalendarIcons);
            viewHolder.appName.setText(mAppList.get(position).getLabel());
            viewHolder.selectApp.setChecked(mAppList.get(position).getMark());
        }
        // A new listener on every bind, because a reused row may now show a different position.
        viewHolder.layout.setOnClickListener(new selectAppClickListener(position, viewHolder.selectApp));
        viewHolder.appName.setEnabled(mIsEnabled);
        viewHolder.selectApp.setEnabled(mIsEnabled);
        viewHolder.appImage.setEnabled(mIsEnabled);
        viewHolder.layout.setEnabled(mIsEnabled);
        viewHolder.layout.setClickable(mIsEnabled);
        return convertView;
    }

    private class selectAppClickListener implements View.OnClickListener {
        /**
         * The position the row was bound to; the list may have shrunk by the time of the click,
         * which the IndexOutOfBoundsException catch absorbs.
         */
        private final int mIdleClockPosition;
        private final CheckBox checkBox;

        public selectAppClickListener(int position, CheckBox checkBox) {
            super();
            mIdleClockPosition = position;
            this.checkBox = checkBox;
        }

        @Override
        public void onClick(View v) {
            try {
                Log.d(TAG, "selectAppClickListener position =" + mIdleClockPosition);
                Log.d(TAG, "selectAppClickListener package =" + mAppList.get(mIdleClockPosition).getPackageName());
                final NotificationApp selectednotiApp = mAppList.get(mIdleClockPosition);
                // Marking messages needs a check first; unmarking always goes straight to the
                // toggle.
                if (selectednotiApp.getPackageName().equals("messages")
                        && !selectednotiApp.getMark()) {
                    Log.d(TAG, "check message item");
                    if (doNeedMsgDialog()) {
                        // Unchecks the row's checkbox and shows the dialog instead of marking;
                        // with no listener set, the code falls through and marks the app.
                        CheckBox notiSwitch = (CheckBox) v.findViewById(R.id.checkBox);
                        if (notiSwitch != null && notiSwitch.isChecked()) {
                            notiSwitch.setChecked(false);
                        }
                        if (selectListener != null) {
                            selectListener.showDefaultMsgDailog(mActivity);
                            return;
                        }
                    }
                }
                // Toggles the mark, then brings the checkbox in line with the model before telling
                // the listener.
                selectednotiApp.setMark(!mAppList.get(mIdleClockPosition).getMark());
                checkBox.setChecked(selectednotiApp.getMark());
                if (selectListener != null) {
                    selectListener.setMarkedApp(mIdleClockPosition);
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ViewHolder {
        public CheckBox selectApp;
        public TextView appName;
        public View layout;
        public ImageView appImage;
    }

    /**
     * Implemented by the list's host: setMarkedApp receives each toggled position, and
     * showDefaultMsgDailog is called in place of marking messages when doNeedMsgDialog holds.
     */
    interface IMarkedNotificationApp {
        public void setMarkedApp(int position);

        public void showDefaultMsgDailog(Context context);
    }

    /**
     * Counts marked entries by scanning the whole list, so the cost grows with its size.
     */
    public int getMarkCount() {
        int count = 0;
        for (int i = 0; i < getCount(); i++) {
            if (mAppList.get(i).getMark()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Drops the listener, inflater and activity, then, for each holder not yet collected, recycles
     * its icon bitmap and drops its views; recycled bitmaps must not be drawn again, so the list
     * must not render afterwards.
     */
    public void destroyAdapter() {
        mActivity = null;
        mInflator = null;
        selectListener = null;

        for (WeakReference<ViewHolder> ref : mRecycleHolderList) {
            ViewHolder holder = ref.get();
            if (holder != null) {
                holder.layout.setOnClickListener(null);
                holder.layout = null;
                Drawable d = holder.appImage.getDrawable();
                if (d != null) {
                    if (d instanceof BitmapDrawable) {
                        BitmapDrawable bd = (BitmapDrawable) d;
                        Bitmap bitmap = bd.getBitmap();
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                    }
                }
                holder.appImage.setImageBitmap(null);
                RecycleUtils.recursiveRecycle(holder.appImage);
                holder.appImage = null;
                holder.appName = null;
                holder.selectApp.setOnClickListener(null);
                holder.selectApp = null;
            }
        }
        mRecycleHolderList = null;
    }

    public static class NotiUtils {
        public static String getAppIconNameByPackageName(Context ctx, String packageName) {
            // Builds the string only; it does not check that the file or directory exists.
            return ctx.getApplicationContext().getApplicationInfo().dataDir + "/files/" + packageName + ".png";
        }

        public Bitmap getBitmapByPackageName(Context ctx, String packageName) {
            Bitmap bitmap = null;
            try {
                // Throws NameNotFoundException for a package that is not installed, which is
                // logged and gives a null result.
                ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(packageName, 0);
                Drawable drawableIcon = ctx.getPackageManager().getApplicationIcon(appInfo);
                bitmap = convertDrawableToBitmap(drawableIcon);
            } catch (PackageManager.NameNotFoundException e) {
                Log.d(TAG, "NameNotFoundException : " + packageName);
            }
            return bitmap;
        }

        public Bitmap convertDrawableToBitmap(Drawable d) {
            // The drawable needs a positive intrinsic width and height, since createBitmap rejects
            // zero or negative sizes; it is drawn to fill a bitmap of that size.
            Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            d.draw(canvas);
            return bitmap;
        }

        public void saveBitmapToFile(Bitmap bit, String fileName) {
            FileOutputStream out = null;
            try {
                // The parent directory is everything before the last separator; a failed mkdirs is
                // only logged, and the open below then throws, which the catch logs.
                String path = fileName.substring(0, fileName.lastIndexOf(File.separator));
                File imageFileFolder = new File(path);
                if (imageFileFolder != null && !imageFileFolder.exists()) {
                    if (!imageFileFolder.mkdirs()) {
                        Log.d(TAG, "BitmapFile Derectory is not created.");
                    }
                }
                out = new FileOutputStream(fileName);
                // A null bitmap leaves an empty file, which getView treats as no cache. PNG is
                // lossless, so the quality value 10 is ignored.
                if (bit != null) {
                    bit.compress(Bitmap.CompressFormat.PNG, 10, out);
                }
                // Closed here and again in finally; closing the stream a second time has no
                // effect.
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        public static void copyPreInstalledIcons(final Context ctx) {
            // The asset copy runs on a new thread so the caller is not blocked by file IO; an
            // IOException is logged there.
            new Thread() {
                @Override
                public void run() {
                    try {
                        copyPreInstalledAppIcons(ctx);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }

        private static void copyPreInstalledAppIcons(Context ctx) throws IOException {
            Log.d(TAG, "copyPreInstalledAppIcons starts");
            Resources mApkResources = null;
            PackageManager mPackageManager = ctx.getPackageManager();
            try {
                mApkResources = mPackageManager.getResourcesForApplication(ctx.getPackageName());
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }
            if (mApkResources != null) {
                try {
                    AssetManager assetManager = mApkResources.getAssets();
                    // Each asset under predefined_app_icons is copied under its own name by
                    // openFileOutput into the app's files directory, the same directory that
                    // getAppIconNameByPackageName points into.
                    String[] predefinedIconNames = assetManager.list("predefined_app_icons");
                    for (String perfefinedIconName : predefinedIconNames) {
                        Log.d(TAG, "trying to copy icon = " + perfefinedIconName);
                        AssetManager.AssetInputStream is = (AssetManager.AssetInputStream) assetManager.open("predefined_app_icons" + File.separator + perfefinedIconName);

                        File fileIcon = new File(perfefinedIconName);
                        if (fileIcon.exists()) {
                            // stop copying once an icon is already present
                            break;
                        } else {
                            FileOutputStream fos = ctx.openFileOutput(perfefinedIconName, Context.MODE_PRIVATE);
                            // The buffer is sized from the stream's available count, and the loop
                            // writes until read returns -1.
                            byte[] buf = new byte[is.available()];
                            int count = 0;
                            try {
                                while ((count = is.read(buf)) != -1) {
                                    fos.write(buf, 0, count);
                                }
                            } finally {
                                if (fos != null) {
                                    fos.close();
                                }
                                if (is != null) {
                                    is.close();
                                }
                            }
                            Log.d(TAG, "copied");
                        }
                    }
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            Log.d(TAG, "copyPreInstalledAppIcons done");
        }
    }

    @SuppressWarnings("deprecation")
    public boolean doNeedMsgDialog() {
        Log.d(TAG, "check both default message and android os version");
        // True only when the sales code is neither of the two listed, the OS is KitKat (API 19) or
        // newer, the activity is set, and the default SMS app is not com.android.mms. The version
        // test comes before getDefaultSmsPackage, which was added in API 19, so that call runs
        // only where it exists.
        String salecode = Utilities.getSalesCode();
        return !salecode.equalsIgnoreCase("ATT")
                && !salecode.equalsIgnoreCase("VZW")
                && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && mActivity != null
                && !"com.android.mms".equals(Telephony.Sms
                        .getDefaultSmsPackage(mActivity));
    }


    public boolean isChecked(int mMsgPosition) {
        return mAppList.get(mMsgPosition).getMark();
    }

    /**
     * Toggles the mark at the given position and reports it as a click does, then refreshes the
     * list even if the index was out of range.
     */
    public void checkItem(int mMsgPosition) {
        try {
            Log.d(TAG, "selectAppClickListener position =" + mMsgPosition);
            mAppList.get(mMsgPosition).setMark(!isChecked(mMsgPosition));
            if (selectListener != null) {
                selectListener.setMarkedApp(mMsgPosition);
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    private int convertDipToPixels(float dips) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 114 dp at density 0.75 is 85.5,
        // and adding 0.5 gives 86.
        return (int) (dips * mActivity.getResources().getDisplayMetrics().density + 0.5f);
    }

    private int calcMaxWidthForAppName() {
        int nWidth = mActivity.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        nWidth = nWidth - convertDipToPixels(72 + 42);
        return nWidth;
    }
}
