package com.samsung.android.app.watchmanager.morenotification.gmailview;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.samsung.android.app.watchmanager.morenotification.Utils;

import java.util.ArrayList;

/**
 * Fetches the mail feed for the first Google account on the device and forwards its entries to the
 * watch as broadcasts.
 */
public class GmailView {
    private static final String TAG = "GmailView";
    private Context mContext;
    private int mId;
    private String mPackageName;

    private Account mUserAccount = null;
    private String mAccessToken = null;
    private String mXMLData = null;
    private ManageFeedXML mManageFeedXML = null;
    private ArrayList<GmailInfo> mListGmailInfo = null;
    private ManageAccount mManageAccount;
    public ManageTokenHandler mManageTokenHandler;

    public static final int GET_ACCESS_TOKEN = 0;
    public static final int GET_NEW_TOKEN = 1;

    public static final int MAX_GMAIL = 7;

    public GmailView(Context context, String packageName, int id) {
        mContext = context;
        mPackageName = packageName;
        mId = id;
    }

    /**
     * With a cached token, TokenThread starts at once. If null comes back, the token is still
     * being requested, and ManageTokenHandler starts the thread when it arrives.
     */
    public void getGmailFeed() {
        Log.d(TAG, "getGmailFeed()");
        mManageAccount = new ManageAccount(mContext);
        mUserAccount = mManageAccount.getGoogleAccount();
        if (mUserAccount == null) {
            Log.d(TAG, "Google Account does not login");
            return;
        } else {
            // Must exist before getAccessToken, because the asynchronous result is posted here.
            // new Handler() binds to the calling thread's Looper, so this method needs a thread
            // that has one.
            mManageTokenHandler = new ManageTokenHandler();
            mAccessToken = mManageAccount.getAccessToken(mUserAccount.name, GET_ACCESS_TOKEN,
                    mManageTokenHandler);
            Log.d(TAG, "mAccessToken : " + (mAccessToken != null ? "present" : "null"));
            if (mAccessToken != null) {
                new TokenThread().start();
            }
        }
    }

    /**
     * Reads at most MAX_GMAIL entries, fewer if the list is shorter. Sleeping blocks
     * the calling thread, which is TokenThread, so seven items take about 7 × 1.5 = 10.5 s.
     */
    public void addNotification() {
        for (int i = 0; i < Math.min(MAX_GMAIL, mListGmailInfo.size()); i++) {
            Intent myIntent = new Intent("com.samsung.accessory.intent.action.ALERT_NOTIFICATION_ITEM");
            myIntent.putExtra("NOTIFICATION_PACKAGE_NAME", mPackageName);
            myIntent.putExtra("NOTIFICATION_ID", mId);
            myIntent.putExtra("NOTIFICATION_TIME", mListGmailInfo.get(i).getIssued());
            myIntent.putExtra("NOTIFICATION_LAUNCH_INTENT", mPackageName);

            myIntent.putExtra("NOTIFICATION_MAIN_TEXT", mListGmailInfo.get(i).getTitle());
            myIntent.putExtra("NOTIFICATION_TEXT_MESSAGE", mListGmailInfo.get(i).getSummary());

            Bitmap bmp = Utils.getBitmapByPackageName(mContext, mPackageName);
            String bs = null;
            if (bmp != null) {
                bs = Utils.convertBitmapToStringAndReduce(bmp);
            }
            if (bs != null) {
                myIntent.putExtra("NOTIFICATION_APP_ICON", bs);
            }
            // The anonymous Runnable can only capture a final local.
            final Intent fmyIntent = myIntent;
            // Each broadcast is sent from the main thread 100 ms later, while this loop keeps
            // going.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mContext.sendBroadcast(fmyIntent);
                    Log.d(TAG, "gmail sent");
                }

            }, 100);
            try {
                Log.d(TAG, "wait 1.5 second");
                // Interruption is ignored and the loop goes on to the next item.
                Thread.sleep(1500);
            } catch (InterruptedException e) {

            }

        }

    }

    /**
     * Receives a token fetched asynchronously by ManageAccount.getAccessToken. msg.obj carries the
     * token as a String.
     */
    public class ManageTokenHandler extends Handler {
        public void handleMessage(Message msg) {

            mAccessToken = (String) msg.obj;

            if (mAccessToken != null) {
                new TokenThread().start();
            }
        }
    }

    /**
     * Keeps the network fetch off the main thread. An empty or null feed is taken to mean the
     * token no longer works. GET_NEW_TOKEN skips the cache, and the fresh token reaches
     * ManageTokenHandler, which starts a new TokenThread.
     */
    public class TokenThread extends Thread {
        public void run() {
            mXMLData = mManageAccount.getXMLFromFeed(mAccessToken);
            if (mXMLData != null && !mXMLData.equals("")) {
                Log.d(TAG, "mXMLData : " + mXMLData);
            } else {
                Log.d(TAG, "mData has no content");
                mAccessToken = mManageAccount.getAccessToken(mUserAccount.name, GET_NEW_TOKEN,
                        mManageTokenHandler);
                return;
            }
            mManageFeedXML = new ManageFeedXML(mContext);
            mListGmailInfo = mManageFeedXML.getSendNotiList(mXMLData);

            if (!mListGmailInfo.isEmpty()) {
                addNotification();
                Log.d(TAG, "Print list which is sent to Gear");
                Log.d(TAG, "Total noti num : " + mListGmailInfo.size());
                for (int i = 0; i < mListGmailInfo.size(); i++) {
                    Log.d(TAG, "title : " + mListGmailInfo.get(i).getTitle());
                    Log.d(TAG, "summary : " + mListGmailInfo.get(i).getSummary());
                    Log.d(TAG, "issued : " + mListGmailInfo.get(i).getIssued());
                    Log.d(TAG, "id : " + mListGmailInfo.get(i).getId());
                    Log.d(TAG, "author name : " + mListGmailInfo.get(i).getAuthorName() + "\n");
                }
                mManageFeedXML.updateListId(mListGmailInfo);
            } else {
                return;
            }
        }
    }
}
