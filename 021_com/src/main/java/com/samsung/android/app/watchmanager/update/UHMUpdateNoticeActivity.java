/*
 * Shows a popup that announces pending package updates, read from a serialized "PackageList"
 * extra, and asks the user to confirm. Confirming passes update-state settings to an UpdateWriter,
 * starts an UpdateDownloadThread for the first package name and closes the popup. The handler is
 * given to each download thread; it only logs the codes it receives, except code 3, which starts
 * another download for mName. Whatever button closes the popup, onDestroy writes
 * "IsUpdateInProgress" as false.
 */
package com.samsung.android.app.watchmanager.update;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.util.HostManagerUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeSet;

public class UHMUpdateNoticeActivity extends Activity {

    private final String TAG = UHMUpdateNoticeActivity.class.getSimpleName();
    private UpdateWriter mWriter;
    private String mName;

    /**
     * Codes 1, 2 and 4 to 8 only produce log lines; code 3 starts a download with the package name
     * last stored in mName by the OK button.
     */
    Handler mUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "handleMessage(), msg.what = " + msg.what);
            if (msg.what == 1) {
                Log.d(TAG, "Update check thread is running, wait...");
            } else if (msg.what == 2) {
                Log.d(TAG, "Update check completed.");
            } else if (msg.what == 3) {
                Log.d(TAG, "Update download is requested.");
                UpdateDownloadThread thread = new UpdateDownloadThread(getApplicationContext(),
                        3, mName, mUpdateHandler);
                thread.start();
            } else if (msg.what == 4) {
                Log.d(TAG, "Update download thread is running, wait...");
            } else if (msg.what == 7) {
                Log.d(TAG, "Failed to download update.");
            } else if (msg.what == 5) {
                Log.d(TAG, "Update downloaded inside sdcard/0/Download/");
            } else if (msg.what == 8) {
                Log.d(TAG, "Failed to install update.");
            } else if (msg.what == 6) {
                Log.d(TAG, "Update completed.");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The extra is trusted only if it is a TreeSet; anything else makes getUpdateList return
        // null.
        Serializable obj = getIntent().getSerializableExtra("PackageList");
        final TreeSet<String> updateList = getUpdateList(obj);
        if (updateList == null || updateList.size() == 0) {
            Log.d(TAG, "Failed to execute packages for update.");
            finish();
        }

        Log.d(TAG, "Packages needs to update: " + updateList);
        mWriter = new UpdateWriter(getApplicationContext());
        setContentView(R.layout.activity_uhm_update_notice);

        TextView title = (TextView) findViewById(R.id.textUpdateTitle);
        title.setText(getResources().getString(R.string.uhm_update_notice));

        TextView tv = (TextView) findViewById(R.id.contentUpdateView);
        tv.setText(getResources().getString(R.string.uhm_update_notice_content));

        // Phones get a line cap that depends on orientation; tablets keep whatever the layout
        // sets.
        if (!HostManagerUtils.isTablet()) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                tv.setMaxLines(7);
            } else {
                tv.setMaxLines(16);
            }
        }

        // The scrolling movement method lets the capped text scroll within those lines.
        tv.setMovementMethod(new ScrollingMovementMethod());

        Button okButton = (Button) findViewById(R.id.btn_update_ok);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Calendar cal = Calendar.getInstance();
                long currentTimeInMillis = cal.getTimeInMillis();
                // Timestamp text keeps milliseconds, following the pattern "yyyy-MM-dd
                // HH:mm:ss.SSS".
                String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(currentTimeInMillis));
                if (mWriter != null) {

                    mWriter.saveUHMUpdateSetting("PreviouslyUpdatedAt", currentTime, null);
                    // An interrupt here is only printed; the remaining writes still run.
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mWriter.saveUHMUpdateSetting("IsUpdateAvailable", String.valueOf(false), null);
                    mWriter.saveUHMUpdateSetting("PackageList", null, null);
                }

                try {
                    // A TreeSet iterates in sorted order, so this is the smallest name: for
                    // {"com.b", "com.a"} it is "com.a". Any other packages in the set are not
                    // downloaded by this click.
                    mName = updateList.iterator().next();
                    UpdateDownloadThread thread = new UpdateDownloadThread(getApplicationContext(),
                            3, mName, mUpdateHandler);
                    thread.start();
                } catch (IllegalThreadStateException e) {
                    e.printStackTrace();
                    if (mUpdateHandler != null) {
                        // The failure is reported as code 4, which the handler only logs.
                        Message msg = mUpdateHandler.obtainMessage();
                        msg.what = 4;
                        mUpdateHandler.sendMessage(msg);
                    }
                    Log.d(TAG, "UpdateDownloadThread is already running.");
                }
                // The popup closes whether the thread started or not.
                UHMUpdateNoticeActivity.this.finish();
            }
        });

        Button cancelButton = (Button) findViewById(R.id.btn_update_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UHMUpdateNoticeActivity.this.finish();
            }
        });

        // Touches outside do not close the popup, so only the two buttons can.
        setFinishOnTouchOutside(false);
        // Width comes from calcPopupWidth; height follows the content.
        getWindow().setLayout(calcPopupWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Collects the trimmed, non-empty package names from a serialized TreeSet.
     *
     * @return the package names to update, or null if obj is not a TreeSet.
     */
    private TreeSet<String> getUpdateList(Object obj) {
        Log.d(TAG, "getUpdateList()");

        TreeSet<String> names = null;
        // Elements that are not Strings, or are empty after trimming, are dropped. Because the
        // result is a set, " a" and "a " both become one "a". A TreeSet with nothing usable yields
        // an empty set, not null.
        if (obj != null && obj instanceof TreeSet<?>) {
            TreeSet<?> set = (TreeSet<?>) obj;
            names = new TreeSet<String>();
            Iterator<?> it = set.iterator();
            while (it.hasNext()) {
                Object _temp = it.next();
                if (_temp instanceof String) {
                    String temp = (String) _temp;
                    if (temp != null) {
                        temp = temp.trim();
                        if (!temp.isEmpty()) {
                            names.add(temp);
                        }
                    }
                }
            }
        }
        return names;
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy()");

        // The writer is cleared after this write, so the flag is written at most once per
        // instance.
        if (mWriter != null) {
            mWriter.saveUHMUpdateSetting("IsUpdateInProgress", String.valueOf(false), null);
            mWriter = null;
        }

        super.onDestroy();
    }

    /**
     * Takes 95% of the screen width in portrait or 60% in landscape, capped at 570 dp. For
     * example, 1080 px wide in portrait at density 3.0 gives 1026, below the 1710 px cap. At 2560
     * px landscape with density 2.0, 1536 exceeds the 1140 px cap, so 1140 is used.
     */
    private int calcPopupWidth() {
        float ratio = 0.95F;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ratio = 0.6F;
        }

        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        int nWidth = (int) (dm.widthPixels * ratio);
        if (nWidth > convertDipToPixels(570)) {
            nWidth = convertDipToPixels(570);
        }
        return nWidth;
    }

    public int convertDipToPixels(float dips) {
        // Adding 0.5 before truncating rounds positive results to the nearest pixel: 570 dp at
        // density 2.625 is 1496.25, which becomes 1496.
        return (int) (dips * this.getResources().getDisplayMetrics().density + 0.5f);
    }
}
