/*
 * Works out what changed in the message stores since the last pass and forwards read, deleted and
 * new messages to the accessory. The constructor builds a fixed list of event sources (SMS, MMS,
 * WAP, CMAS, CB, DDM) and keeps only those whose isSupport is true. dbSync and dbReSync walk that
 * list in order and compare each source's unread messages with its recorded events. What happens
 * to each difference depends on state read from SASyncStateManager and on whether this app is the
 * default SMS app. Both passes are synchronized on the instance, so they never interleave, and MMS
 * images are resized and sent later on a task stack.
 */
package com.samsung.accessory.saproviders.samessage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.mms.MmsException;
import com.samsung.accessory.saproviders.SAProvidersApp;
import com.samsung.accessory.saproviders.samessage.datamodel.SAMessageNotiSyncModel;
import com.samsung.accessory.saproviders.samessage.event.SACbEvent;
import com.samsung.accessory.saproviders.samessage.event.SACmasEvent;
import com.samsung.accessory.saproviders.samessage.event.SADdmEvent;
import com.samsung.accessory.saproviders.samessage.event.SAEvent;
import com.samsung.accessory.saproviders.samessage.event.SAMmsEvent;
import com.samsung.accessory.saproviders.samessage.event.SAMsgItem;
import com.samsung.accessory.saproviders.samessage.event.SANewMsgItem;
import com.samsung.accessory.saproviders.samessage.event.SASmsEvent;
import com.samsung.accessory.saproviders.samessage.event.SAWapEvent;
import com.samsung.accessory.saproviders.samessage.sync.SASapServiceManager;
import com.samsung.accessory.saproviders.samessage.utils.SATelephonyPermission;

import java.util.ArrayList;

public class SASyncMsg {

    private static final String TAG = "GM/SyncMsg";
    /**
     * Event sources in construction order; the list is not changed after the constructor.
     */
    ArrayList<SAEvent> mEventList;
    private Context mContext;

    public final static String EXTRA_SYNC_REASON = "syncReason";
    public final static String EXTRA_FORCE_SYNC = "forceSync";

    /**
     * Reason codes carried in EXTRA_SYNC_REASON and passed on to the event sources; dbReSync
     * treats REASON_ATTACH specially when forced.
     */
    public final static int REASON_DATACHANGED = 0;
    public final static int REASON_SCREEN_OFF = 1;
    public final static int REASON_ATTACH = 2;
    public final static int REASON_KEYGUARD = 3;
    public final static int REASON_INSTALLED = 4;

    /**
     * Each source gets a distinct second argument from 0 to 5, and a source is dropped when
     * isSupport reports it unsupported.
     */
    public SASyncMsg(Context context) {
        mContext = context;
        mEventList = new ArrayList<SAEvent>();
        SASmsEvent smsEvent = new SASmsEvent(context, 1);
        if (smsEvent.isSupport()) {
            mEventList.add(smsEvent);
        }
        SAMmsEvent mmsEvent = new SAMmsEvent(context, 0);
        if (mmsEvent.isSupport()) {
            mEventList.add(mmsEvent);
        }
        SAWapEvent wapEvent = new SAWapEvent(context, 2);
        if (wapEvent.isSupport()) {
            mEventList.add(wapEvent);
        }
        SACmasEvent cmasEvent = new SACmasEvent(context, 3);
        if (cmasEvent.isSupport()) {
            mEventList.add(cmasEvent);
        }
        SACbEvent cbEvent = new SACbEvent(context, 4);
        if (cbEvent.isSupport()) {
            mEventList.add(cbEvent);
        }
        SADdmEvent ddmEvent = new SADdmEvent(context, 5);
        if (ddmEvent.isSupport()) {
            mEventList.add(ddmEvent);
        }
    }

    /**
     * For each source, remain is the current unread list and total is getEvent(context, true);
     * findReadItem compares the two to get the read items. When sync is possible, read items are
     * sent and cleared. Otherwise they are only pruned when the limit setting is on and the
     * accessory is detached or the phone is in use. New items are handled only when this app is
     * the default SMS app, and their route depends on the sync and notification settings.
     */
    public synchronized void dbSync(Context context, boolean syncResult, int syncReason) {
        Log.d(TAG, "dbSync");

        // Passes false, so a normal pass never forces the sync state, unlike dbReSync.
        boolean isPossibleSync = SASyncStateManager.getSyncState(context, false);
        boolean isEnabledLimit = SASyncStateManager.getEnableLimitNotifiaction();
        boolean isEnabledNoti = SASyncStateManager.getEnableMessageNotification();

        boolean isAttached = SASyncStateManager.getAttachedState(context, false);
        boolean isUseDevice = SASyncStateManager.isUsingDevice(context);

        boolean isDefaultApp = SATelephonyPermission.getInstance(SAProvidersApp.getContext()).isDefaultSmsApp();

        for (SAEvent event : mEventList) {
            ArrayList<SAMsgItem> remain = event.getUnreadMsg(context);
            ArrayList<SAMsgItem> total = event.getEvent(context, true);

            ArrayList<SAMsgItem> readItem = event.findReadItem(remain, total);

            ArrayList<SAMsgItem> result = null;

            if (isPossibleSync) {
                updateReadItem(context, syncResult, syncReason, event, readItem);
            } else {
                // Example: with the limit on, attached and the phone not in use, read items are
                // kept; with the limit on and detached, they are pruned.
                if (isEnabledLimit && (!isAttached || isUseDevice)) {
                    deleteAlreadyReadItem(context, event, readItem);
                }
            }

            // Read handling above runs whatever this check says; only new items are skipped when
            // this is not the default app.
            if (isDefaultApp) {
                result = event.findAddedItem(remain, total);
                ArrayList<SANewMsgItem> newMsgItem = event.convertToNewMsgItem(result);

                if (isPossibleSync) {
                    if (isEnabledNoti) {
                        updateNewItem(context, event, newMsgItem, syncReason, syncResult, true);
                    } else {
                        updateNewItemDuringNotiOff(context, isAttached, event, newMsgItem);
                    }
                } else {
                    if (isEnabledNoti) {
                        updateNewItemDuringUnableToSync(context, syncReason, event, newMsgItem);
                    } else {
                        updateNewItemDuringNotiOff(context, isAttached, event, newMsgItem);
                    }
                }
            } else {
                Log.e(TAG, "ignore sync by default application settings.");
            }
        }
    }

    /**
     * Returns at once unless the sync state allows it, and forceSync is passed through to that
     * check. Unlike dbSync, it also resends every item from getEvent(context, false) as an update,
     * and it adds new items only for the default SMS app. NotifyReSyncDone is sent whenever any
     * source had read, updated or added items.
     */
    public synchronized void dbReSync(Context context, boolean syncResult, int syncReason, boolean forceSync) {
        Log.d(TAG, "dbReSync");
        boolean isPossibleSync = SASyncStateManager.getSyncState(context, forceSync);
        if (!isPossibleSync) {
            Log.e(TAG, "dbReSync : not sync status ignore Re-Sync");
            return;
        }

        boolean notiFlag = false;
        boolean mustSync = false;
        ArrayList<SAMsgItem> result = null;

        boolean isDefaultApp = SATelephonyPermission.getInstance(SAProvidersApp.getContext()).isDefaultSmsApp();

        for (SAEvent event : mEventList) {
            ArrayList<SAMsgItem> remain = event.getUnreadMsg(context);
            ArrayList<SAMsgItem> total = event.getEvent(context, true);

            ArrayList<SAMsgItem> readItem = event.findReadItem(remain, total);
            updateReadItem(context, syncResult, syncReason, event, readItem);

            if (readItem != null && readItem.size() > 0) {
                notiFlag = true;
            }

            ArrayList<SAMsgItem> updateEvent = event.getEvent(context, false);
            ArrayList<SANewMsgItem> newMsgItem = event.convertToNewMsgItem(updateEvent);
            // isNew is false here, so these items are updated in their records instead of
            // inserted.
            updateNewItem(context, event, newMsgItem, syncReason, syncResult, false);

            if (isDefaultApp) {
                result = event.findAddedItem(remain, total);
                ArrayList<SANewMsgItem> newMsgItem2 = event.convertToNewMsgItem(result);
                // New items go out with syncResult false, whatever the caller passed, and are
                // inserted as new.
                updateNewItem(context, event, newMsgItem2, syncReason, false, true);
            }

            if ((updateEvent != null && updateEvent.size() > 0) ||
                (result != null && result.size() > 0)) {
                mustSync = true;
            }
        }

        // Example: a forced attach resync with nothing changed still sends the done message, while
        // a data-changed resync with no read, updated or added items sends nothing.
        if ((forceSync && REASON_ATTACH == syncReason) || notiFlag || mustSync) {
            SASapServiceManager spm = SASapServiceManager.getInstance();
            spm.sendData(new SAMessageNotiSyncModel.NotifyReSyncDone(true));
        }
    }

    /**
     * DDM items are sent at once with syncResult false. Other sources only insert the items with
     * the flag false, unlike the true used by updateNewItem after sending.
     */
    private void updateNewItemDuringUnableToSync(Context context, int syncReason, SAEvent event, ArrayList<SANewMsgItem> newMsgItem) {
        Log.d(TAG, "updateNewItemDuringUnableToSync - syncReason = " + syncReason);
        if (event instanceof SADdmEvent) {
            event.sendAddedItem(context, newMsgItem, false, syncReason, 0, 0);
        } else {
            event.insertEvents(context, newMsgItem, false);
        }
    }

    /**
     * Items are inserted with true only when the accessory is attached and not disconnected; every
     * other combination inserts them with false.
     */
    private void updateNewItemDuringNotiOff(Context context, boolean isAttached, SAEvent event, ArrayList<SANewMsgItem> newMsgItem) {

        boolean isDisconnected = SASyncStateManager.isDisconnected(context);
        Log.d(TAG, "updateNewItemDuringNotiOff - attachState = " + isAttached + " isDisconnected = " + isDisconnected);

        if (isAttached) {
            if (isDisconnected) {
                event.insertEvents(context, newMsgItem, false);
            } else {
                event.insertEvents(context, newMsgItem, true);
            }
        } else {
            event.insertEvents(context, newMsgItem, false);
        }
    }

    /**
     * Deletes only items that are both unsynced (getEvent with false) and read; a null result from
     * findUnsyncReadItem skips deletion.
     */
    private void deleteAlreadyReadItem(Context context, SAEvent event, ArrayList<SAMsgItem> readItem) {
        Log.d(TAG, "read event delete. limit on but not sync status");

        ArrayList<SAMsgItem> totalUnsyncedEvent = event.getEvent(context, false);

        ArrayList<SAMsgItem> deleteItem = event.findUnsyncReadItem(totalUnsyncedEvent, readItem);
        if (deleteItem != null) {
            event.deleteEvents(context, deleteItem);
        }
    }

    /**
     * MMS read items go through notification checking. For every other source the read items are
     * sent first and only then removed from the recorded events.
     */
    private void updateReadItem(Context context, boolean syncResult, int syncReason, SAEvent event, ArrayList<SAMsgItem> readItem) {
        if (event instanceof SAMmsEvent) {
            checkMmsNotiMsg(context, syncResult, syncReason, event, readItem);
        } else {
            event.sendReadItem(context, readItem, syncResult, syncReason);
            event.deleteEvents(context, readItem);
        }
    }

    /**
     * Skips null entries and items without an image URI; each remaining image is resized and sent
     * on its own queued task.
     */
    private void sendImage(ArrayList<SANewMsgItem> addItem) {
        for (SANewMsgItem items : addItem) {
            SANewMsgItem msgItem = items;
            if (msgItem == null) {
                Log.d(TAG, "sendImage() msgItem is null");
                continue;
            }
            if (msgItem.mImageUri != null) {
                doResizingAndSendPicture(msgItem.mMsgId, msgItem.mImageName, msgItem.mImageUri);
            } else {
                Log.d(TAG, "sendImage() msgItem.mImageUri is null");
            }
        }
    }

    /**
     * Splits the read MMS items. Example: read items are A (notification), B (notification,
     * deleted) and C, and A is already recorded as a read notification. Then readNotiItems is {A},
     * isNotNotiItems is {A, C} and supposeNotiItems is {C}. C is sent as read and B as deleted, A
     * is updated with true, true, and B and C are deleted from the records.
     */
    private void checkMmsNotiMsg(Context context, boolean syncResult, int syncReason, SAEvent event, ArrayList<SAMsgItem> readItem) {

        ArrayList<SAMsgItem> mmsNotiItems = event.getMmsNoti(readItem);
        ArrayList<SAMsgItem> delNotiItems = event.getDeletedMmsNoti(mmsNotiItems);
        ArrayList<SAMsgItem> readNotiItems = event.minus(mmsNotiItems, delNotiItems);
        ArrayList<SAMsgItem> isNotNotiItems = event.minus(readItem, delNotiItems);
        ArrayList<SAMsgItem> alreadyNotiItems = event.getReadMmsNotiEvent(context);
        ArrayList<SAMsgItem> supposeNotiItems = event.minus(isNotNotiItems, alreadyNotiItems);
        event.sendReadItem(context, supposeNotiItems, syncResult, syncReason);
        event.sendDeletedItem(context, delNotiItems, syncResult, syncReason);

        ArrayList<SAMsgItem> mustDeleteItem = event.minus(readItem, readNotiItems);
        event.updateEvent(context, readNotiItems, true, true);
        event.deleteEvents(context, mustDeleteItem);
    }

    /**
     * DDM items are only sent, with syncResult false and 0, 0. Other sources are sent with the
     * caller's syncResult and -1, -1, then inserted when new or updated otherwise. For MMS, image
     * sending follows the record update.
     */
    private void updateNewItem(Context context, SAEvent event, ArrayList<SANewMsgItem> newMsgItem, int syncReason, boolean syncResult, boolean isNew) {
        if (event instanceof SADdmEvent) {
            event.sendAddedItem(context, newMsgItem, false, syncReason, 0, 0);
        } else {
            event.sendAddedItem(context, newMsgItem, syncResult, syncReason, -1, -1);
            if (isNew) {
                event.insertEvents(context, newMsgItem, true);
            } else {
                event.updateEvent(context, newMsgItem, true);
            }

            if (event instanceof SAMmsEvent) {
                sendImage(newMsgItem);
            }
        }
    }

    /**
     * All five builders share the ACTION_SYNC action and differ only in the reason extra.
     */
    public static Intent getDataChangedIntent() {
        return new Intent("ACTION_SYNC").putExtra(EXTRA_SYNC_REASON, REASON_DATACHANGED);
    }

    public static Intent getScreenOffIntent() {
        return new Intent("ACTION_SYNC").putExtra(EXTRA_SYNC_REASON, REASON_SCREEN_OFF);
    }

    public static Intent getKeyguardIntent() {
        return new Intent("ACTION_SYNC").putExtra(EXTRA_SYNC_REASON, REASON_KEYGUARD);
    }

    public static Intent getAttachIntent() {
        return new Intent("ACTION_SYNC").putExtra(EXTRA_SYNC_REASON, REASON_ATTACH);
    }

    public static Intent getInstalledIntent() {
        return new Intent("ACTION_SYNC").putExtra(EXTRA_SYNC_REASON, REASON_INSTALLED);
    }

    /**
     * The parameters are final because the anonymous Runnable captures them. Resizing runs later
     * on the shared task stack with 320, 320 and 102400 as arguments. A null result ends the task
     * without sending anything. An MmsException still sends a syncResizedImage for this message
     * id, with null data.
     */
    private void doResizingAndSendPicture(final long msgId, final String name, final Uri uri) {
        SATaskStack ts = SATaskStack.getInstance();
        ts.addTask(new Runnable() {
            @Override
            public void run() {
                byte[] bytes = null;
                Log.d(TAG, "uri = " + uri + " path = " + name);
                try {
                    SAUriImage image = new SAUriImage(mContext, uri);
                    int size = image.initMediaSize(uri);
                    Log.d(TAG, "size = " + size);

                    Log.d(TAG, "*****processing resizing async task*****");
                    bytes = image.getResizedImageData(320, 320, 102400, uri, mContext);
                    if (bytes == null) {
                        return;
                    }
                } catch (MmsException e) {
                    e.printStackTrace();
                    Log.e(TAG, "****resizing failed****");
                    SASapServiceManager spm = SASapServiceManager.getInstance();
                    spm.sendData(new SAMessageNotiSyncModel.syncResizedImage(msgId, name, null));
                    return;
                }
                SASapServiceManager spm = SASapServiceManager.getInstance();
                spm.sendData(new SAMessageNotiSyncModel.syncResizedImage(msgId, name, bytes));
            }
        });
    }
}
