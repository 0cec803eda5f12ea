/*
 * Shows the watch apps listed in a stublist.xml file under the app's data directory, keeping only
 * those whose package is not installed on the phone. onCreate parses the file into stubItemsList,
 * and onStart binds it to a StubAdapter and picks either the list or the empty-state panel. The
 * first onResume starts a background thread that rebuilds the XML through StubListMain and then
 * posts MESSAGE_UPDATED_STUBLIST. The "stubimgcheck" broadcast posts the same message. The handler
 * runs updateStubList on the main thread, which re-reads the file and refills the adapter.
 */
package com.samsung.android.gear1plugin.stub;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.samsung.android.gear1plugin.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.gear1plugin.util.Utilities;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class StubList extends Activity {

    private static String TAG = "StubList";
    /**
     * Set to this activity in onCreate; readStubXML and the refresh thread use it as their
     * Context.
     */
    public static Context mContext = null;
    StubAdapter mStubAdapter = null;

    private ArrayList<StubItemInfo> stubItemsList;
    private LinearLayout stublist;
    private ListView appList;
    private ImageView noAppImg = null;

    private View pView = null;
    private View lView = null;

    /**
     * Reset in onCreate and set on the first onResume, so each activity instance starts the
     * refresh thread at most once, not on every return to the foreground.
     */
    private boolean isCheckUpdated = false;

    public static final int REQUEST_APPS_SETTINGS_UNINSTALL = 1010;
    public static final int REQUEST_APPS_UNINSTALL = 1011;

    private static final int MESSAGE_UPDATED_STUBLIST = 0x001;

    /**
     * Reacts only to the stubimgcheck action: it queues a list refresh on the handler and resets
     * StubListMain's shared image counter to zero.
     */
    private final BroadcastReceiver stubImgCheck = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.stubimgcheck")) {
                Log.e(TAG, "--- stubImgCheck  BroadcastReceiver() ---");

                mStubListHandler.sendEmptyMessage(MESSAGE_UPDATED_STUBLIST);
                StubListMain.imgCnt = 0;
            }
        }
    };


    /**
     * Built during field initialisation on the thread that creates the activity, so its messages,
     * and the list updates they trigger, run on that thread.
     */
    private Handler mStubListHandler = new StubListHandler(this);


    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stublist);
        Utilities.enableStatusBarOpenByNotification(getWindow());

        Log.e(TAG, "--- onCreate() ---");

        mContext = this;

        isCheckUpdated = false;

        stubItemsList = new ArrayList<StubItemInfo>();

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.stubimgcheck");
        registerReceiver(stubImgCheck, filter);

        String xmlFileName = "stublist.xml";
        String temp = this.getFilesDir().getPath();
        // Cuts the last six characters, the "/files" suffix of getFilesDir, to reach the app data
        // directory; e.g. "/data/data/pkg/files" becomes "/data/data/pkg", and the file read is
        // "/data/data/pkg/stublist/stublist.xml".
        String rootofSrc = temp.substring(0, temp.length() - 6);
        File file = new File(rootofSrc + "/stublist/" + xmlFileName);

        try {
            if (file.exists()) {
                // When the file is absent, stubItemsList stays empty and onStart shows the no-apps
                // panel.
                readStubXML();
            }
        } catch (Exception e) {
            Log.e(TAG, "onCreate ERROR");
            e.printStackTrace();
        }

    }

    @Override
    protected void onStart() {
        Log.i(TAG, "---onStart---");
        super.onStart();

        // A new adapter is built on every start, so after onRestart it wraps whatever list
        // readStubXML has just produced.
        mStubAdapter = new StubAdapter(StubList.this, R.layout.layout_stub, stubItemsList);

        appList = (ListView) findViewById(R.id.StubAppsList);
        stublist = (LinearLayout) findViewById(R.id.textstubnolist);
        noAppImg = (ImageView) findViewById(R.id.imageView1);

        // The portrait and landscape views are looked up only on phablet models; elsewhere pView
        // and lView stay null, which is why every later use checks the same flag.
        if (Utilities.mPhabletModel) {
            pView = findViewById(R.id.portrait_view);
            lView = findViewById(R.id.landscape_view);
        }

        try {
            // The call is wrapped in a catch of NoSuchMethodError so the screen still opens on
            // devices whose platform lacks this overscroll edge and glow method.
            standin.platform.SamsungPlatform.updateCustomEdgeGlow(appList, getResources().getDrawable(R.drawable.tw_overscroll_edge_holo), getResources()
                    .getDrawable(R.drawable.tw_overscroll_glow_holo));
        } catch (NoSuchMethodError e) {
            Log.e(TAG, "updateCustomEdgeGlow ERROR");
        }

        /** No app to show **/
        int listCnt = stubItemsList.size();
        // With nothing to list, the text panel replaces the ListView, and on phablets only the
        // view that matches the current orientation is made visible.
        if (listCnt == 0) {
            stublist.setVisibility(View.VISIBLE);
            appList.setVisibility(View.GONE);
            if (Utilities.mPhabletModel) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    lView.setVisibility(View.VISIBLE);
                } else {
                    pView.setVisibility(View.VISIBLE);
                }
            }
        } else /** There are apps to show **/
        {
            stublist.setVisibility(View.GONE);
            appList.setVisibility(View.VISIBLE);
        }

        appList.setAdapter(mStubAdapter);

    }

    @Override
    public void onConfigurationChanged(Configuration config) {

        // Checks the orientation of the screen for landscape and portrait and
        // sets layout based on phablet
        // model and orientation
        if (Utilities.mPhabletModel) {
            // Swaps the phablet portrait and landscape views so exactly one of them is visible
            // after rotation.
            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                pView.setVisibility(View.GONE);
                lView.setVisibility(View.VISIBLE);
            } else {
                pView.setVisibility(View.VISIBLE);
                lView.setVisibility(View.GONE);
            }
        }
        super.onConfigurationChanged(config);
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();

        // The refresh runs off the main thread because regenerating the XML is done by
        // StubListMain, not by this activity.
        if (!isCheckUpdated) {
            isCheckUpdated = true;
            Log.i(TAG, "---onResume   updateStubThread ---");
            updateStubThread stubthread = new updateStubThread();
            stubthread.start();

        }

    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause");
        super.onPause();

    }

    @Override
    protected void onRestart() {
        Log.i(TAG, "onRestart");
        // Re-reading the file on restart drops apps that were installed while the activity was
        // stopped, because readStubXML skips installed packages.
        String xmlFileName = "stublist.xml";
        String temp = this.getFilesDir().getPath();
        String rootofSrc = temp.substring(0, temp.length() - 6);
        File file = new File(rootofSrc + "/stublist/" + xmlFileName);

        try {
            if (file.exists()) {
                readStubXML();
            }
        } catch (Exception e) {
            Log.e(TAG, "onRestart ERROR");
            e.printStackTrace();
        }
        mStubAdapter.notifyDataSetChanged();

        super.onRestart();

    }

    @Override
    protected void onStop() {
        Log.i(TAG, "onStop");
        super.onStop();
    }

    public void updateStubList() {
        Log.d(TAG, "---- updateStubList ----");
        // The adapter is emptied before reading. If the read fails before a new list is built, the
        // old stubItemsList is added back unchanged.
        mStubAdapter.clear();
        try {
            readStubXML();
        } catch (Exception e) {
            Log.e(TAG, "updateStubList ERROR");
            e.printStackTrace();
        }

        int listCnt = stubItemsList.size();
        // Unlike onStart, this toggles only the list and the text panel, not the phablet
        // orientation views.
        if (listCnt == 0) {
            stublist.setVisibility(View.VISIBLE);
            appList.setVisibility(View.GONE);
        } else {
            stublist.setVisibility(View.GONE);
            appList.setVisibility(View.VISIBLE);
        }

        mStubAdapter.addAll(stubItemsList);
        mStubAdapter.notifyDataSetChanged();
    }

    public void onWatchAppsItemSelected(MenuItem item) {
        Log.d(TAG, "onWatchAppsItemSelected --");

        switch (item.getItemId()) {

            // The action-bar home item behaves like the back key.
            case android.R.id.home:
                Log.d(TAG, "onWatchAppsItemSelected home");
                onBackPressed();
                break;

            default:
                break;
        }
    }

    public void readStubXML() throws Exception {

        PackageManager pm = getPackageManager();

        String xmlFileName = "stublist.xml";
        // Uses the static mContext rather than this, so it depends on onCreate having run first.
        String temp = mContext.getFilesDir().getPath();
        String rootofSrc = temp.substring(0, temp.length() - 6);
        File file = new File(rootofSrc + "/stublist" + "/" + xmlFileName);

        Log.d(TAG, "--- readStubXML file = " + file);
        // A missing file leaves stubItemsList as it was.
        if (file.exists()) {
            InputStream reader = null;

            try {
                reader = new BufferedInputStream(new FileInputStream(file));
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                // refuse DOCTYPE declarations so no external entity gets resolved
                try {
                    dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException e) {
                    // If the parser does not support that feature, entity references are left
                    // unexpanded instead.
                    dbf.setExpandEntityReferences(false);
                }
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document document = db.parse(reader);

                NodeList nodelist = document.getElementsByTagName("appInfo");

                // The list is replaced only once parsing has succeeded. Parse errors are caught
                // below and leave the previous list in place.
                stubItemsList = new ArrayList<StubItemInfo>();

                String productID;
                String productName;
                String appId;
                String screenShotImgURL;
                String productIconImgURL;
                String currencyUnit;
                String price;
                String discountPrice;
                String discountFlag;
                String versionName;
                String versionCode;
                String realContentSize;

                Log.d(TAG, "--- readStubXML() nodelist size = " + nodelist.getLength());

                int nodelist_count = nodelist.getLength();
                for (int i = 0; i < nodelist_count; i++) {
                    Element wappinfo = (Element) nodelist.item(i);

                    // Each appInfo must contain all twelve child tags. A missing one makes item(0)
                    // null, and the NullPointerException is caught below, ending the loop with
                    // only the earlier entries kept. For example, if the third appInfo lacks
                    // price, at most the first two entries survive.
                    productID = wappinfo.getElementsByTagName("productID").item(0).getTextContent();
                    productName = wappinfo.getElementsByTagName("productName").item(0).getTextContent();
                    appId = wappinfo.getElementsByTagName("appId").item(0).getTextContent();
                    screenShotImgURL = wappinfo.getElementsByTagName("screenShotImgURL").item(0).getTextContent();
                    productIconImgURL = wappinfo.getElementsByTagName("productIconImgURL").item(0).getTextContent();
                    currencyUnit = wappinfo.getElementsByTagName("currencyUnit").item(0).getTextContent();
                    price = wappinfo.getElementsByTagName("price").item(0).getTextContent();
                    discountPrice = wappinfo.getElementsByTagName("discountPrice").item(0).getTextContent();
                    discountFlag = wappinfo.getElementsByTagName("discountFlag").item(0).getTextContent();
                    versionName = wappinfo.getElementsByTagName("versionName").item(0).getTextContent();
                    versionCode = wappinfo.getElementsByTagName("versionCode").item(0).getTextContent();
                    realContentSize = wappinfo.getElementsByTagName("realContentSize").item(0).getTextContent();

                    // The last argument is the element's index in the XML, not in the filtered
                    // list: if entry 0 is installed and skipped, the first listed item carries 1.
                    StubItemInfo app = new StubItemInfo(productID, productName, appId, screenShotImgURL,
                            productIconImgURL, currencyUnit, price, discountPrice, discountFlag, versionName,
                            versionCode, realContentSize, i);

                    // only apps that are not installed yet are listed
                    try {
                        // The call succeeds for an installed package, so that app is left out;
                        // only NameNotFoundException adds it to the list.
                        pm.getApplicationInfo(appId, PackageManager.GET_META_DATA);

                    } catch (PackageManager.NameNotFoundException e) {
                        stubItemsList.add(app);
                    }

                }

            } catch (ParserConfigurationException e) {
                Log.e(TAG, "--- ParserConfigurationException e = " + e);
            } catch (Exception e) {
                Log.e(TAG, "--- Exception e = " + e);
            } finally {
                // Closing happens even after a caught parse error; an IOException from close
                // propagates to the caller through the declared throws clause.
                if (reader != null) {
                    reader.close();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy()");

        // The adapter is null when the activity is destroyed before onStart ran.
        if (mStubAdapter != null)
            mStubAdapter.recycle();

        // Matches the registration in onCreate; the receiver stays active for the whole life of
        // the activity, not only while it is visible.
        unregisterReceiver(stubImgCheck);

        // Walks the window's view tree and hands every view to RecycleUtils.recursiveRecycle
        // before the activity goes away.
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        System.gc();
        super.onDestroy();
    }

    /**
     * Recycles the bitmap behind the no-apps image, then clears the ImageView so it never draws
     * the recycled bitmap.
     */
    public void releaseBitmapImgMemory() {
        if (noAppImg != null) {
            Drawable d = noAppImg.getDrawable();
            if (d instanceof android.graphics.drawable.BitmapDrawable) {
                android.graphics.Bitmap b = ((BitmapDrawable) d).getBitmap();
                if (b != null)
                    b.recycle();
            }
            noAppImg.setImageDrawable(null);
        }
    }

    class updateStubThread extends Thread {
        public updateStubThread() {
            // As a daemon thread it does not keep the process alive if the activity finishes
            // before the refresh is done.
            setDaemon(true);
        }

        public void run() {

            try {
                // Waits one second before rebuilding the XML.
                Thread.sleep(1000);

                Log.e(TAG, "stubThread...updating");

                StubListMain mStubListMain = new StubListMain(mContext);

                try {
                    Log.e(TAG, "before   makeStubXML");
                    // The message is posted only when makeStubXML returns normally; on IOException
                    // the list is not refreshed.
                    mStubListMain.makeStubXML(mContext, 1);
                    mStubListHandler.sendEmptyMessage(MESSAGE_UPDATED_STUBLIST);

                } catch (IOException e1) {
                    Log.e(TAG, "updateStubThread  makeStubXML   ERROR ");
                    e1.printStackTrace();
                }

                if (isAlive())
                    interrupt();
            } catch (InterruptedException e) {
                Log.e(TAG, "updateStubThread   ERROR ");
                e.printStackTrace();
            }

            super.run();
        }
    }

    /**
     * A static class holding a weak reference, so queued messages do not keep a destroyed activity
     * reachable; if the activity has already been collected, the message is dropped.
     */
    private static class StubListHandler extends Handler {
        private final WeakReference<StubList> mStubList;

        public StubListHandler(StubList activity) {
            mStubList = new WeakReference<StubList>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final StubList activity = mStubList.get();
            Log.d(TAG, "newHandler()");
            if (activity != null) {

                // MESSAGE_UPDATED_STUBLIST is the only message handled; any other value is
                // ignored.
                switch (msg.what) {
                    case MESSAGE_UPDATED_STUBLIST: {
                        Log.d(TAG, "---- MESSAGE_UPDATED_STUBLIST ----");
                        activity.updateStubList();
                        break;
                    }
                }
            }
        }
    }
}
