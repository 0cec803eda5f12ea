/*
 * Keeps, for each peer, the set of system broadcast actions (screen on, screen off, user present,
 * battery low) it subscribed to, and backs them all with one dynamically registered
 * BroadcastReceiver whose filter is the union of every peer's actions. Requests enter through
 * process, which parses an EventFilter from JSON, turns event names into Intent actions and edits
 * the map; any real change rebuilds the receiver. An incoming broadcast is matched against each
 * peer's list, and every subscribed peer gets a JSON EventNotification through the callback. clear
 * drops one peer, while stop only unregisters the receiver and leaves the map intact.
 */
package com.samsung.accessory.sacontextprovider.backend;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.samsung.accessory.sacontextprovider.datamodel.ContextModelImpl.EventNotification;
import com.samsung.accessory.sacontextprovider.datamodel.Model.EventFilter;
import com.samsung.accessory.sacontextprovider.datamodel.Model.MessageStruct;
import com.samsung.accessory.sacontextprovider.datamodel.Model.ProfileMessage;
import com.samsung.accessory.sacontextprovider.datamodel.Model.ProfileRspCode;
import com.samsung.accessory.sacontextprovider.datamodel.Model.ResponseCallbackListner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

public class SAEventReceiver {
    protected static final String TAG = "SAEventReceiver";
    /**
     * Maps peerId to the Intent action strings it listens for; a peer whose list empties through
     * removeListener is dropped from the map.
     */
    HashMap<String, List<String>> mReceiverMap;
    /**
     * Null whenever no receiver is registered with the service, which lets stop and updateReceiver
     * avoid unregistering twice.
     */
    BroadcastReceiver mEventReceiver = null;
    ResponseCallbackListner mCb = null;
    Service mService;

    public SAEventReceiver(Service service, ResponseCallbackListner cb) {
        mService = service;
        mCb = cb;
        mReceiverMap = new HashMap<String, List<String>>();
    }

    public void clear(String peerId) {
        removeAllListener(peerId);
    }

    public void stop() {
        if (mEventReceiver != null) {
            mService.unregisterReceiver(mEventReceiver);
            mEventReceiver = null;
        }
    }

    public enum Events {
        EVENT_SCREEN_ON(Intent.ACTION_SCREEN_ON),
        EVENT_SCREEN_OFF(Intent.ACTION_SCREEN_OFF),
        EVENT_USER_PRESENT(Intent.ACTION_USER_PRESENT),
        EVENT_BATTERY_LOW(Intent.ACTION_BATTERY_LOW),
        EVENT_NONE("EVENT_NONE");

        String id;

        Events(String id) {
            this.id = id;
        }

        /**
         * Builds the wire name from the constant name, so EVENT_SCREEN_ON becomes
         * "event-screen-on"; convertToId and findUsingId both rely on this form.
         */
        @Override
        public String toString() {
            String s = name();
            s = s.toLowerCase();
            s = s.replace('_', '-');
            return s;
        }

        /**
         * Matches each name case-insensitively against every constant's wire name, so
         * ["EVENT-SCREEN-ON", "foo"] yields [Intent.ACTION_SCREEN_ON]; unknown names are dropped,
         * and a repeated name yields a repeated action.
         */
        public static List<String> convertToId(String[] events) {
            List<String> eventIds = new ArrayList<String>();
            for (int i = 0; i < events.length; i++) {
                for (Events actionEvent : Events.values()) {
                    if (events[i].equalsIgnoreCase(actionEvent.toString())) {
                        eventIds.add(actionEvent.id);
                    }
                }
            }
            return eventIds;
        }

        /**
         * Reverse of convertToId: an action string not owned by any constant maps to "event-none".
         */
        public static String findUsingId(String event) {
            for (Events evt : Events.values()) {
                if (evt.id.equals(event)) {
                    return evt.toString();
                }
            }
            return Events.EVENT_NONE.toString();
        }

    }

    /**
     * A new peer stores the given list object itself, so later additions for that peer modify it;
     * an existing peer gains only actions it lacks. The receiver is rebuilt only when something
     * was added, and a new peer counts as a change even with an empty list.
     */
    private synchronized ProfileRspCode addListener(String peerId, List<String> events) {
        Log.d(TAG, "addListener = " + events);
        boolean hasChanged = false;

        if (mReceiverMap.containsKey(peerId)) {
            List<String> eventList = mReceiverMap.get(peerId);
            for (String evt : events) {
                if (!eventList.contains(evt)) {
                    eventList.add(evt);
                    hasChanged = true;
                }
            }
        } else {
            mReceiverMap.put(peerId, events);
            hasChanged = true;
        }

        ProfileRspCode code;

        if (hasChanged) {
            code = updateReceiver();
        } else {
            Log.d(TAG, "addListener : has not changed");
            code = ProfileRspCode.SUCCESS;
        }

        return code;
    }

    /**
     * Recomputes the filter from the whole map rather than applying a delta, so the registered
     * receiver always matches the current union of all peers' actions.
     */
    private ProfileRspCode updateReceiver() {
        Log.d(TAG, "updateReceiver");
        if (mService != null) {
            Log.d(TAG, "updateReceiver : mEventMap = " + mReceiverMap);
            IntentFilter filter = new IntentFilter();

            Iterator<String> itr = mReceiverMap.keySet().iterator();
            String key;
            while (itr.hasNext()) {
                key = itr.next();
                Log.d(TAG, "updateReceiver : key = " + key);
                List<String> eventList = mReceiverMap.get(key);

                for (String event : eventList) {
                    // Several peers may share an action; adding it once keeps the filter's action
                    // count equal to the number of distinct actions.
                    if (!filter.hasAction(event)) {
                        filter.addAction(event);
                        Log.d(TAG, "updateReceiver : add action = " + event);
                    }
                }
            }

            Log.d(TAG, "updateReceiver : countActions = " + filter.countActions());
            if (filter.countActions() > 0) {
                if (mEventReceiver == null) {
                    mEventReceiver = new Receiver();
                    mService.registerReceiver(mEventReceiver, filter);
                } else {
                    mService.unregisterReceiver(mEventReceiver);
                    mEventReceiver = null;
                    mEventReceiver = new Receiver();
                    mService.registerReceiver(mEventReceiver, filter);
                }
            } else if (mEventReceiver != null) {
                mService.unregisterReceiver(mEventReceiver);
                mEventReceiver = null;
            }

        } else {
            Log.e(TAG, "updateReceiver : service is null, just return");
            return ProfileRspCode.ERROR_UNKNOWN;
        }
        return ProfileRspCode.SUCCESS;
    }

    private synchronized ProfileRspCode removeListener(String peerId, String[] events) {
        Log.d(TAG, "removeListener");

        boolean hasChanged = false;

        if (mReceiverMap.containsKey(peerId)) {
            List<String> eventList = mReceiverMap.get(peerId);
            for (String evt : events) {
                if (eventList.contains(evt)) {
                    eventList.remove(evt);
                    hasChanged = true;
                }
            }

            if (eventList.size() == 0) {
                mReceiverMap.remove(peerId);
                Log.d(TAG, "removeListener : all listeners are removed [peerId = " + peerId + "]");
            }
        }

        ProfileRspCode code;

        if (hasChanged) {
            code = updateReceiver();
        } else {
            Log.d(TAG, "removeListener : has not changed");
            code = ProfileRspCode.SUCCESS;
        }

        return code;
    }

    /**
     * Rebuilds the receiver only if the peer had at least one action; a peer with an empty list is
     * removed silently.
     */
    private synchronized ProfileRspCode removeAllListener(String peerId) {
        Log.d(TAG, "removeAllListener");

        boolean hasChanged = false;

        if (mReceiverMap.containsKey(peerId)) {
            List<String> eventList = mReceiverMap.get(peerId);
            if (eventList.size() > 0) {
                hasChanged = true;
            }
            mReceiverMap.remove(peerId);
        }

        ProfileRspCode code;

        if (hasChanged) {
            code = updateReceiver();
        } else {
            Log.d(TAG, "removeAllListener : has not changed");
            code = ProfileRspCode.SUCCESS;
        }

        return code;
    }

    /**
     * Registered without a Handler, so onReceive runs on the service's main thread.
     */
    private class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            Log.i(TAG, "action = " + action);

            lookupAction(action);
        }
    }

    /**
     * Scans every peer, so one broadcast notifies all peers subscribed to that action.
     */
    private boolean lookupAction(String action) {
        Iterator<String> itr = mReceiverMap.keySet().iterator();
        String peerId;
        while (itr.hasNext()) {
            peerId = itr.next();
            List<String> eventList = mReceiverMap.get(peerId);

            for (String event : eventList) {
                if (action.equals(event)) {
                    Log.d(TAG, "qweryforEvents : send events peerId = " + peerId + " event = "
                            + event);
                    sendNoti(peerId, event);
                }
            }
        }
        return false;
    }

    /**
     * key is the peerId the response is routed to; the Intent action is turned back into its wire
     * name before being wrapped. Without a callback, or on a JSON error, the notification is
     * dropped.
     */
    private void sendNoti(String key, String event) {
        if (mCb != null) {
            String evt = Events.findUsingId(event);
            EventNotification res = new EventNotification(evt);
            String resMessage;
            try {
                resMessage = res.toJSON().toString();
                mCb.onResponse(key, resMessage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the response for one request; the code starts as ERROR_UNKNOWN so any branch that
     * sets nothing reports that.
     */
    public MessageStruct process(String peerId, ProfileMessage pfMsg, String msg) {
        Log.d(TAG, "process : peerId = " + peerId + " id = " + pfMsg);

        EventFilter req = new EventFilter();
        MessageStruct resMsg = new MessageStruct();
        resMsg.mPeerId = peerId;
        resMsg.mPfMsg = pfMsg;
        resMsg.mCode = ProfileRspCode.ERROR_UNKNOWN;

        switch (pfMsg) {
            case CONTEXT_REGISTEREVENT_REQ:
                // The response type is set before parsing so a JSON failure still answers as a
                // register response, with ERROR_IN_JSON.
                resMsg.mPfMsg = ProfileMessage.CONTEXT_REGISTEREVENT_RSP;
                try {
                    req.fromJSON(msg);
                    // Names that match no event are filtered out by convertToId, so a request with
                    // only unknown names still stores the peer with an empty list.
                    resMsg.mCode = addListener(peerId, Events.convertToId(req.getEvents()));
                } catch (JSONException e) {
                    resMsg.mCode = ProfileRspCode.ERROR_IN_JSON;
                    e.printStackTrace();
                }
                break;
            case CONTEXT_UNREGISTEREVENT_REQ:
                resMsg.mPfMsg = ProfileMessage.CONTEXT_UNREGISTEREVENT_RSP;
                try {
                    req.fromJSON(msg);
                    // The parsed filter only has to be valid JSON; the events it lists are not
                    // used, and every subscription of the peer is removed.
                    resMsg.mCode = removeAllListener(peerId);
                } catch (JSONException e) {
                    resMsg.mCode = ProfileRspCode.ERROR_IN_JSON;
                    e.printStackTrace();
                }
                break;
            case UNKNOWN:
                resMsg.mPfMsg = pfMsg;
                resMsg.mCode = ProfileRspCode.ERROR_ILLEGAL_MESSAGE;

                Log.e(TAG, "process = " + ProfileMessage.UNKNOWN);
                break;

            // Any other message type keeps its own type and the ERROR_UNKNOWN code.
            default:
                Log.e(TAG, "process = default");
                break;
        }

        return resMsg;
    }
}
