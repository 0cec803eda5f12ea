/*
 * Keeps a cached copy of the emergency contacts table and reports to a listener either the full
 * list as JSON or whether the table differs from the cache. Work runs on a private HandlerThread:
 * a first-time load posts MSG_FRESH_SYNC, which rebuilds both id-keyed caches and hands the
 * wrapped JSON to onContactEmergencyLoadComplete, and a change notice posts MSG_CHANGE, which
 * compares the live table with those caches and passes the boolean to
 * onContactEmergencyDBChangeListner. Change checks run only while setValidConnection(true) is in
 * effect. Until a fresh sync has filled the caches they are empty, so any non-empty table reads as
 * changed.
 */
package com.samsung.accessory.goproviders.sacontact;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SAContactB2EmergencyModelProvder {

    private static final String     TAG                                  = "SAModelEmergencyProvider";
    private Context                 mContext                             = null;

    /**
     * Receives both load results and change results; it is the owner context cast to the listener
     * type, so the context passed to the constructor must implement
     * SAContactB2DBModelChangeListener or construction fails with ClassCastException.
     */
    private SAContactB2DBModelChangeListener  mDBModelChangeListener       = null;

    /**
     * Bound to the looper of lHandlerThread; it is replaced whenever that thread is recreated, so
     * it must not be cached elsewhere.
     */
    private Handler                 mHandler;
    private final int               MSG_CHANGE               = 100;
    private final int               MSG_FRESH_SYNC           = 200;

    private final Uri    EMERGENCY_CONTACTS_URI = Uri.parse("content://com.android.contacts"
            + "/emergency");

    private boolean                 mIsValidConnection                   = false;
    private static final String     HANDLER_THREAD_FOR_DB_MODEL          = "handler_thread_for_Emergency_Contact_Send_db_model";
    HandlerThread                   lHandlerThread                       = null;

    private static final String     _ID                                      = "_id";

    /**
     * The display name used for this contact.
     */
    private static final String     DISPLAY_NAME                            = "display_name";

    /**
     * The phone number as the user entered it.
     *
     */
    private static final String     NUMBER                                     = "number";

    /**
     * Both maps are keyed by contact _id and filled together by prepareAllEmergencyData;
     * verifyEmergencyChange uses the number map's size as the cached row count.
     */
    private HashMap<Integer, String> mEmergencyNumberList                          = null;
    private HashMap<Integer, String> mEmergencyNameList                            = null;

    private String[] mEmergencyContactProjectionSamsungDevice;

    private boolean isHostSamsung = true;

    public SAContactB2EmergencyModelProvder(Context ownerContext, boolean isSamsung) {
        SAContactB1SecLog.v(TAG, "---SAEmergencyModelProvider constructor--- isHostSamsung->" + isSamsung);
        mContext = ownerContext;

        mEmergencyContactProjectionSamsungDevice = new String[] {
                _ID,
                DISPLAY_NAME,
                NUMBER
        };

        isHostSamsung = isSamsung;

        // initHandler runs before the maps are created, which is harmless because nothing is
        // posted to the handler until one of the public entry points is called.
        mDBModelChangeListener = (SAContactB2DBModelChangeListener) ownerContext;
        initHandler();

        mEmergencyNumberList = new HashMap<Integer, String>();
        mEmergencyNameList = new HashMap<Integer, String>();
    }

    /**
     * Called when the emergency contacts change; if connected, posts a
     * message that checks whether the emergency table really changed.
     */
    public void emergencyDataOnChange() {
        if (isValidConnection()) {
            SAContactB1SecLog.v(TAG, "Valid Connection, onChange()");
            // Recreates the worker thread if it was never started or has died, so the message
            // below is not sent to a handler whose looper has stopped.
            if (lHandlerThread == null || !lHandlerThread.isAlive()) {
                if (mHandler != null)
                    SAContactB1SecLog.e(TAG, "mHandler looper: " + mHandler.getLooper());
                SAContactB1SecLog.e(TAG,
                        "lHandlerThread is null or not alive, initializing it again: "
                                + lHandlerThread);
                initHandlerThread();
            }

            Message msg = mHandler.obtainMessage(MSG_CHANGE);
            mHandler.sendMessage(msg);
        } else {
            SAContactB1SecLog.e(TAG, "No Connection , onChange() will not be performed");
        }
    }

    public boolean isValidConnection() {
        SAContactB1SecLog.v(TAG, "isValidConnection:" + mIsValidConnection);
        return mIsValidConnection;
    }

    /**
     * Gates emergencyDataOnChange only; initEmergencyContactModelProvider posts its fresh sync
     * whatever this flag holds.
     */
    public void setValidConnection(boolean validConnection) {
        SAContactB1SecLog.v(TAG, "setValidConnection:" + validConnection);
        mIsValidConnection = validConnection;
    }

    /**
     * Prepares the emergency contact list on the first time sync.
     * 
     * @param jsonLoadListener
     */
    public void initEmergencyContactModelProvider(SAContactB2DBModelChangeListener jsonLoadListener, boolean isFirstTimeLoad) {
        SAContactB1SecLog.d(TAG, "initContactModelProvider() isFirstTimeLoad:" + isFirstTimeLoad);
        // When isFirstTimeLoad is false nothing is posted and the caches keep their previous
        // contents.
        if (isFirstTimeLoad) {
            if (lHandlerThread == null || !lHandlerThread.isAlive()) {
                if (mHandler != null)
                    SAContactB1SecLog.e(TAG, "mHandler looper: " + mHandler.getLooper());
                SAContactB1SecLog.e(TAG,
                        "lHandlerThread is null or not alive, initializing it again: "
                                + lHandlerThread);
                initHandlerThread();
            }
            Message msg = mHandler.obtainMessage(MSG_FRESH_SYNC);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Rebuilds the caches from the emergency table sorted by display name and sends the whole list
     * to the listener. A null cursor sends nothing; an empty cursor still sends an empty array, so
     * the remote side learns the list is empty. Any exception is logged and swallowed, and nothing
     * is sent if it happens before prepareEmergencyListFile.
     */
    public void prepareAllEmergencyData() {
        final String orderBy = DISPLAY_NAME;
        Cursor c = null;
        String number = "";
        String name = "";
        // The caches are cleared before the query, so if the query throws they stay empty and the
        // next change check reports a change for any non-empty table.
        if (mEmergencyNumberList != null)
            mEmergencyNumberList.clear();
        else
            mEmergencyNumberList = new HashMap<Integer, String>();

        if (mEmergencyNameList != null)
            mEmergencyNameList.clear();
        else
            mEmergencyNameList = new HashMap<Integer, String>();

        try {
            c = mContext.getContentResolver().query(EMERGENCY_CONTACTS_URI, mEmergencyContactProjectionSamsungDevice,
                    null, null, orderBy);

            if (c != null) {

                SAContactB1SecLog.v(TAG, "count: " + c.getCount());
                JSONArray emergencyJSONList = new JSONArray();

                if (c.getCount() > 0) {

                    // One row model is reused for every row; clear() before the setters keeps a
                    // value from the previous row from carrying over.
                    SAContactB2EmergencyRowModel emergencyData = new SAContactB2EmergencyRowModel();

                    while (c.moveToNext()) {
                        int id = c.getInt(c.getColumnIndex(_ID));
                        name = c.getString(c.getColumnIndex(DISPLAY_NAME));
                        number = c.getString(c.getColumnIndex(NUMBER));

                        SAContactB1SecLog.i(TAG, "Name: " + name + ", number: " + number);
                        mEmergencyNumberList.put(id, number);
                        mEmergencyNameList.put(id, name);

                        emergencyData.clear();
                        emergencyData.setId(id);
                        emergencyData.setDisplayName(name);
                        emergencyData.setPhoneNumber(number);

                        // A JSON failure drops only this row from the array; the row has already
                        // been put in the caches, so cache and sent list can differ by that row.
                        try {
                            JSONObject   emergencyJSON= emergencyData.toJSON();
                            addEmergencyContactList(emergencyJSONList, emergencyJSON);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    SAContactB1SecLog.e(TAG, "Emergency List is empty");
                }

                c.close();
                // Called after the cursor is closed, with an array of wrapped rows whose order
                // follows the display-name sort.
                prepareEmergencyListFile(emergencyJSONList);
            }
        } catch (Exception exc) {
            SAContactB1SecLog.e(TAG, "Exception at prepareAllEmergencyData: " + exc.getMessage());
        }
    }

    /**
     * Adds the contact to the emergency contact list.
     * 
     * @param emergencyJSONList
     * @param emergencyJSON
     */
    private void addEmergencyContactList(JSONArray emergencyJSONList,
            JSONObject emergencyJSON) {
        JSONObject emergenyContact = new JSONObject();
        try {
            emergenyContact.put("emergency_contact", emergencyJSON);
        } catch (JSONException e) {
            SAContactB1SecLog.e(TAG, "addEmergencyContactList: " + e.getMessage());
        }
        emergencyJSONList.put(emergenyContact);
    }

    /**
     * Wraps the emergency list and hands it to the listener, so that it
     * can be sent on to the remote device.
     * 
     * @param emergencyJSONList
     */
    private void prepareEmergencyListFile(JSONArray emergencyJSONList) {

        if (emergencyJSONList != null) {
            SAContactB1SecLog.d(TAG, "prepareEmergencyListFile() Emergency Array Size="
                    + emergencyJSONList.length());

            SAContactB2ChangeTypeBuilderModel changeTypeBuilderModel = new SAContactB2ChangeTypeBuilderModel(
                    emergencyJSONList.length(), emergencyJSONList);
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectToSend = new JSONObject();

            try {
                jsonObject = changeTypeBuilderModel.toEmergencyJSON();
                jsonObjectToSend.put("emergency_contacts", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (mDBModelChangeListener != null)
                mDBModelChangeListener.onContactEmergencyLoadComplete(jsonObjectToSend);
        }
    }

    /**
     * Checks whether the emergency table differs from the cached lists.
     *
     * @return true if it has changed
     */
    private boolean verifyEmergencyChange() {

        boolean isDBChanged = false;
        Cursor c = null;
        try {

            c = mContext.getContentResolver().query(EMERGENCY_CONTACTS_URI, mEmergencyContactProjectionSamsungDevice,
                    null, null, null);

            String name = "";
            String number = "";
            int id = 0;

            if (c != null) {
                SAContactB1SecLog.v(TAG, "count: " + c.getCount());

                if (c.getCount() == 0 && mEmergencyNumberList.size() == 0)
                    return false;

                if (c.getCount() == mEmergencyNumberList.size()) {
                    if (c.getCount() > 0) {

                        while (c.moveToNext()) {
                            id = c.getInt(c.getColumnIndex(_ID));
                            name = c.getString(c.getColumnIndex(DISPLAY_NAME));
                            number = c.getString(c.getColumnIndex(NUMBER));

                            // A cached name or number that is null makes equals throw; the catch
                            // below turns that into true, so a null cached value always reads as a
                            // change.
                            if (mEmergencyNameList.containsKey(id)) {
                                String tempName = mEmergencyNameList.get(id);
                                if (!tempName.equals(name))
                                    return true;
                            } else
                                return true;

                            if (mEmergencyNumberList.containsKey(id)) {
                                String tempNum = mEmergencyNumberList.get(id);
                                if (!tempNum.equals(number))
                                    return true;
                            } else
                                return true;
                        }
                    }

                } else
                    return true;
            }
        } catch (Exception exc) {
            // Any failure during the query or comparison is reported as a change, so the listener
            // errs toward a resync rather than missing an update.
            isDBChanged = true;
            SAContactB1SecLog.e(TAG, "Exception at verifyEmergencyChange: " + exc.getMessage());
        } finally {
            // The finally block also runs for the early returns inside the try, so the cursor is
            // closed on every path.
            if (c != null)
                c.close();
        }

        return isDBChanged;
    }

    private void initHandler() {
        if (mHandler == null) {
            SAContactB1SecLog.d(TAG, "--inside initHandler--");
            initHandlerThread();
        }

    }

    private void initHandlerThread() {
        SAContactB1SecLog.d(TAG, "--inside initHandlerThread--");
        if (mHandler != null)
            SAContactB1SecLog.e(TAG, "mHandler looper: " + mHandler.getLooper());
        // Starts a new named thread and builds the handler on its looper; getLooper blocks until
        // the thread has prepared its looper, so mHandler is usable on return.
        lHandlerThread = new HandlerThread(HANDLER_THREAD_FOR_DB_MODEL);
        lHandlerThread.start();
        mHandler = new DBChangeHandler(lHandlerThread.getLooper());
    }

    /**
     * Handler class of detecting change.
     * 
     */
    private class DBChangeHandler extends Handler {

        /**
         * Initialize handler based on the looper loop.
         */
        public DBChangeHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            SAContactB1SecLog.d(TAG, "DBChangeHandler handleMessage()");

            // Both message types run on this one looper thread, so a change check and a fresh sync
            // posted here never overlap.
            if (MSG_CHANGE == msg.what) {
                boolean result = verifyEmergencyChange();
                SAContactB1SecLog.v(TAG, "MSG_CHANGE Emergency table is change: " + result);
                // The listener is called without a null check, unlike in prepareEmergencyListFile.
                mDBModelChangeListener.onContactEmergencyDBChangeListner(result);
            } else if (MSG_FRESH_SYNC == msg.what) {
                SAContactB1SecLog.i(TAG, "Handle MSG_FRESH_SYNC prepareAllEmergencyData()");
                prepareAllEmergencyData();
            }
        }
    }
}
