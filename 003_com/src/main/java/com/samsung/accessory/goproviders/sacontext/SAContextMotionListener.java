/*
 * Turns motion-registration requests from remote peers into a single motion-recognition listener
 * and reports detected motions back to them. mListenerMap holds each peer's requested motion bits.
 * Every change ORs all peers' bits into one mask and re-registers the listener through runnables
 * posted on mHandler, and a partial wake lock is held while a listener is registered. A per-peer
 * UnregisterTimer drops a peer's registration after its timeout plus a one-second margin. When a
 * motion fires, every peer registered for it is notified through mCb and then cleared.
 */
package com.samsung.accessory.goproviders.sacontext;

import android.app.Service;
import android.content.Context;
import android.hardware.motion.MREvent;
import android.hardware.motion.MRListener;
import android.hardware.motion.MotionRecognitionManager;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

public class SAContextMotionListener {

    protected static final String TAG = "SAContextMotionListener";
    /**
     * Milliseconds added to each peer timeout, and also how long the wake lock is kept after the
     * listener is unregistered.
     */
    private static final long UNREGISTER_TIMER_MARGIN = 1000;

    Service mService;
    private MotionRecognitionManager mMotionSensorManager = null;
    private MRListener mMotionListener = null;
    SAContextModel.ResponseCallbackListner mCb = null;
    int mPendingMotion = 0;   // not used

    /**
     * Maps a peer id to the MotionEvents bit values that peer asked for; updateListener ORs all
     * these lists into the registered mask.
     */
    HashMap<String, List<Integer>> mListenerMap;

    /**
     * Posted on mHandler by handleTimer, and clears its peer's registration when it runs. It locks
     * mTimerMap and then calls clear, which locks it again; Java monitors are reentrant, so this
     * does not block.
     */
    private class UnregisterTimer implements Runnable {
        String peerId;
        @Override
        public void run() {
            synchronized(mTimerMap) {
                Log.i(TAG,  "UnregisterTimer, timed out, peerId = " + peerId);
                clear(peerId);
            }
        }
        public UnregisterTimer(String peerId) {
            this.peerId = peerId;
        }
    }

    /**
     * Maps a peer id to its timer, and also serves as the lock around posting and cancelling
     * timers. Entries are reused by handleTimer and are removed only by stop.
     */
    private HashMap<String, UnregisterTimer> mTimerMap = new HashMap<String, UnregisterTimer>();

    PowerManager pm;
    PowerManager.WakeLock wlUnregister;

    private Handler mHandler;

    /**
     * Each row is {MotionEvents bit, Events id}. getMotionTypeFromEvent searches from column 1 and
     * returns column 0, so 113 maps to 1048576.
     */
    int mMotionMap[][] = {
            { MotionEvents.MOTION_SMART_RELAY, Events.MOTION_SMART_RELAY }
    };

    /**
     * Maps request names to MotionEvents bit values in a static map; calling init again only
     * overwrites the same entry.
     */
    public static class MotionEvents {
        static HashMap<String, Integer> mMotionEventsMap = new HashMap<String, Integer>();
        public static int MOTION_SMART_RELAY = 1048576;
        public static int MOTION_NONE = 0;

        public static void init() {
            MotionEvents.mMotionEventsMap.put("motion-smart-relay", 1048576);
        }

        public static List<Integer> convertToId(String[] events) {
            List<Integer> convertedEvents = null;
            // A null or empty array returns null, which addListener turns into ERROR_UNKNOWN.
            if (events != null && events.length != 0) {
                convertedEvents = new ArrayList<Integer>();
                for (int i = 0; i < events.length; i++) {
                    Iterator<String> itr = MotionEvents.mMotionEventsMap.keySet().iterator();
                    String key;
                    for (; itr.hasNext();) {
                        key = itr.next();
                        // Upper-casing and then lower-casing with Locale.US yields the lower-case
                        // form, so "Motion-Smart-Relay" matches the key. Names that match no key
                        // are skipped, which can leave the list empty.
                        String msgToFindTC = events[i].toUpperCase(Locale.US).toLowerCase(Locale.US);
                        if( msgToFindTC.equals(key) ){
                           int id = MotionEvents.mMotionEventsMap.get(key);
                           convertedEvents.add(id);
                        }
                    }
                }
            }
            return convertedEvents;
        }
    }

    /**
     * Reverse table from the motion ids reported by the recognition manager to the event names
     * sent back in notifications.
     */
    public static class Events {
        static HashMap<Integer, String> mEventsMap = new HashMap<Integer, String>();
        public static int MOTION_SMART_RELAY = 113;
        public static int MOTION_EVENT_NONE = 0;

        public static void init() {
            Events.mEventsMap.put(Events.MOTION_SMART_RELAY, "motion-smart-relay");
        }

        /**
         * Linear scan over the keys; returns null when the id is not in the map.
         */
        public static String findUsingId(int id) {
            String ret = null;
            for (int key : mEventsMap.keySet()) {
                if (key == id) {
                    ret = Events.mEventsMap.get(key);
                    break;
                }
            }
            return ret;
        }
    }

    public SAContextMotionListener(Service plugIn, SAContextModel.ResponseCallbackListner cb) {
        mService = plugIn;
        mCb = cb;
        mListenerMap = new HashMap<String, List<Integer>>();
        // If the system has no motion_recognition service, the manager is null and updateListener
        // returns ERROR_UNKNOWN without registering anything.
        mMotionSensorManager = (MotionRecognitionManager)mService.getSystemService("motion_recognition");
        pm = (PowerManager)mService.getSystemService(Context.POWER_SERVICE);
        wlUnregister = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        // Not reference counted, so however many times registerListenerEvent acquires it, the
        // single timed acquire in unregisterListenerEvent bounds the hold.
        wlUnregister.setReferenceCounted(false);
        // The Handler binds to the constructing thread's looper, so the register runnables, the
        // unregister runnables and the timers all run there in posting order.
        mHandler = new Handler();
        MotionEvents.init();
        Events.init();
    }

    /**
     * Drops every motion registered by peerId, refreshes the registration if anything was removed,
     * and cancels the peer's pending timer. The timer object stays in mTimerMap for handleTimer to
     * reuse.
     */
    public void clear(String peerId) {
        Log.d(TAG, "clear()");
        removeAllListener(peerId);
        synchronized(mTimerMap) {
            if(mTimerMap.containsKey(peerId)){
                UnregisterTimer timer = mTimerMap.get(peerId);
                if(timer != null) {
                    Log.i(TAG, "timer removed, peerId = " + timer.peerId);
                    mHandler.removeCallbacks(timer);
                }
            }
        }
    }

    /**
     * Cancels all peer timers and every pending runnable, then queues one unregister so the
     * listener and the wake lock are released.
     */
    public void stop() {
        Log.d(TAG, "stop()");
        synchronized(mTimerMap) {
            for(UnregisterTimer timer : mTimerMap.values()) {
                if(timer != null) {
                    Log.i(TAG, "timer removed, peerId = " + timer.peerId);
                    mHandler.removeCallbacks(timer);
                }
            }
            mTimerMap.clear();
        }
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }
        // posted after clearing the handler so the unregister is not dropped
        unregisterListenerEvent();
    }

    /**
     * For a known peer, new non-zero ids are appended and duplicates are ignored; a new peer's
     * list is stored as given. The listener is re-registered only when something changed, so a
     * repeated request returns SUCCESS without touching the manager.
     */
    private String addListener(String peerId, List<Integer> events) {
        Log.d(TAG, "addListener = " + events);
        String ret = SAContextModel.ProfileRspCode.SUCCESS;
        if (events == null) {
            ret = SAContextModel.ProfileRspCode.ERROR_UNKNOWN;
        } else {
            boolean hasChangedEvents = false;
            List<Integer> addEvents = null;
            if (mListenerMap.containsKey(peerId) == true) {
                addEvents = mListenerMap.get(peerId);
                for (int event : events) {
                    if (event == MotionEvents.MOTION_NONE) {
                        continue;
                    } else if (addEvents.contains(event) == false) {
                        addEvents.add(event);
                        hasChangedEvents = true;
                    }
                }
            } else {
                addEvents = events;
                mListenerMap.put(peerId, addEvents);
                hasChangedEvents = true;
            }
            if (hasChangedEvents == true) {
                ret = updateListener();
            } else {
                Log.d(TAG, "addListener : has not changed");
            }
        }
        return ret;
    }

    private String updateListener() {
        Log.d(TAG, "updateListener");
        String ret = SAContextModel.ProfileRspCode.ERROR_UNKNOWN;
        if (mMotionSensorManager == null) {
            Log.e(TAG, "updateListener : MotionSensorManager is null, just return");
        } else {
            Log.d(TAG, "updateListener : mEventMap = " + mListenerMap);
            // Example: one peer with [1048576] and another with [] give a mask of 1048576, so the
            // listener is registered or replaced. If every list is empty, the mask is 0 and an
            // existing listener is unregistered.
            int events = 0;
            Iterator<String> itr = mListenerMap.keySet().iterator();
            while( itr.hasNext() ){
                String key = itr.next();
                Log.d(TAG, "updateListener : key = " + key);
                List<Integer> e = mListenerMap.get(key);
                for (int event : e) {
                    events |= event;
                }
            }
            if (events == MotionEvents.MOTION_NONE) {
                if (mMotionListener != null) {
                    unregisterListenerEvent();
                }
            } else {
                if (mMotionListener == null) {
                    registerListenerEvent(events);
                } else {
                    // Both runnables are queued and run in this order.
                    unregisterListenerEvent();
                    registerListenerEvent(events);
                }
            }
            Log.d(TAG, "Motion listener is updated");
            ret = SAContextModel.ProfileRspCode.SUCCESS;
        }
        return ret;
    }

    private void registerListenerEvent(final int events) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                wlUnregister.acquire(); // held until the listener is unregistered
                // A listener that is still registered is detached first, so a single fresh
                // listener carries the new mask.
                if (mMotionListener != null) {
                    mMotionSensorManager.setSmartMotionAngle(mMotionListener, 4);
                    mMotionSensorManager.unregisterListener(mMotionListener);
                }
                mMotionListener = getMotionListener();
                mMotionSensorManager.registerListenerEvent(mMotionListener, events);

                // Only the smart-relay bit sets the angle to 3; unregistering sets 4 before
                // detaching.
                if ((events & MotionEvents.MOTION_SMART_RELAY) != 0) {
                    mMotionSensorManager.setSmartMotionAngle(mMotionListener, 3);
                }
            }
        });
    }

    private void unregisterListenerEvent() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mMotionListener != null) {
                    mMotionSensorManager.setSmartMotionAngle(mMotionListener, 4);
                    mMotionSensorManager.unregisterListener(mMotionListener);
                    mMotionListener = null;
                }
                if (wlUnregister.isHeld())
                    wlUnregister.acquire(UNREGISTER_TIMER_MARGIN); // release lock after margin
            }
        });
    }

    private String removeListener(String peerId, String[] events) {
        Log.d(TAG, "removeListener");
        boolean hasChangedEvents = false;
        if (mListenerMap.containsKey(peerId) == true) {
            List<Integer> removedEvents = mListenerMap.get(peerId);
            for (String event : events) {
                if (removedEvents.contains(event)) {
                    removedEvents.remove(event);
                    hasChangedEvents = true;
                }
            }
            if (removedEvents.size() == 0) {
                mListenerMap.remove(peerId);
                Log.d(TAG, "removeListener : all listeners are removed [peerId = " + peerId + "]");
            }
        }
        String ret = null;
        if (hasChangedEvents == true) {
            ret = updateListener();
        } else {
            Log.d(TAG, "removeListener : has not changed");
            ret = SAContextModel.ProfileRspCode.SUCCESS;
        }
        return ret;
    }

    /**
     * Removes the peer's entry outright. The registration is refreshed only if the removed list
     * was non-empty; otherwise SUCCESS is returned at once, as it is for an unknown peer.
     */
    private String removeAllListener(String peerId) {
        Log.d(TAG, "removeAllListener");
        boolean hasChangedEvents = false;
        if (mListenerMap.containsKey(peerId) == true) {
            List<Integer> removedEvents = mListenerMap.get(peerId);
            if (0 < removedEvents.size()) {
                hasChangedEvents = true;
            }
            mListenerMap.remove(peerId);
        }
        String ret = null;
        if (hasChangedEvents == true) {
            ret = updateListener();
        } else {
            Log.d(TAG, "removeAllListener : has not changed");
            ret = SAContextModel.ProfileRspCode.SUCCESS;
        }
        return ret;
    }

    public SAContextModel.MessageStruct process(String peerId, String pfMsg, String msg) {
        Log.d(TAG, "process : peerId = " + peerId + " msgId = " + pfMsg);
        // Every request is parsed into a plain EventFilter. The response starts as ERROR_UNKNOWN
        // with the incoming message id, and any message other than the three handled here is
        // returned that way.
        SAContextModel.EventFilter req = new SAContextModel.EventFilter();
        SAContextModel.MessageStruct resMsg = new SAContextModel.MessageStruct();
        resMsg.mPeerId = peerId;
        resMsg.mPfMsg = pfMsg;
        resMsg.mCode = SAContextModel.ProfileRspCode.ERROR_UNKNOWN;

        if (SAContextModel.ProfileMessage.CONTEXT_REGISTERMOTION_REQ.equals(pfMsg)) {
            resMsg.mPfMsg = SAContextModel.ProfileMessage.CONTEXT_REGISTERMOTION_RSP;
            try {
                req.fromJSON(msg);
                resMsg.mCode = this.addListener(peerId, MotionEvents.convertToId(req.getEvents()));
                req.getType();
                int timeout = req.getTimeout();
                // The timer is armed whatever code addListener returned, and it is re-armed on
                // every register request from the same peer.
                handleTimer(peerId, timeout); // to delete all listener after timer expires
            } catch (JSONException e) {
                resMsg.mCode = SAContextModel.ProfileRspCode.ERROR_IN_JSON;
                e.printStackTrace();
            }
        } else if (SAContextModel.ProfileMessage.CONTEXT_UNREGISTERMOTION_REQ.equals(pfMsg)) {
            resMsg.mPfMsg = SAContextModel.ProfileMessage.CONTEXT_UNREGISTERMOTION_RSP;
            try {
                req.fromJSON(msg);
                resMsg.mCode = this.removeAllListener(peerId);
                // Cancels the peer's pending timer so it cannot fire after an explicit unregister;
                // the timer object stays in the map.
                synchronized(mTimerMap) {
                    UnregisterTimer timer = mTimerMap.get(peerId);
                    if (timer != null) {
                        mHandler.removeCallbacks(timer);
                    }
                }
            } catch (JSONException e) {
                resMsg.mCode = SAContextModel.ProfileRspCode.ERROR_IN_JSON;
                e.printStackTrace();
            }
        } else if (SAContextModel.ProfileMessage.UNKNOWN.equals(pfMsg)) {
            resMsg.mPfMsg = pfMsg;
            resMsg.mCode = SAContextModel.ProfileRspCode.ERROR_ILLEGAL_MESSAGE;
            Log.e(TAG, "process = unknown");
        }
        return resMsg;
    }

    /**
     * An existing timer for the peer is cancelled and reposted, so only the latest timeout counts.
     * For example, timeOut 30 gives 30*1000 + 1000 = 31000 ms. timeOut*1000 is int arithmetic, so
     * values above 2147483 seconds overflow before the long margin is added.
     */
    private void handleTimer(String peerId, int timeOut) {
        synchronized(mTimerMap) {
            Log.d(TAG, "handleTimer, peerId = " + peerId + " timeOut = " + timeOut);
            UnregisterTimer timer = null;
            if(mTimerMap.containsKey(peerId)) {
                timer = mTimerMap.get(peerId);
            }
            if(timer != null) {
                Log.d(TAG, "handleTimer, removeCallbacks");
                mHandler.removeCallbacks(timer);
            } else {
                timer = new UnregisterTimer(peerId);
                mTimerMap.put(peerId, timer);
            }
            mHandler.postDelayed(timer, (timeOut * 1000) + UNREGISTER_TIMER_MARGIN);
        }
    }

    /**
     * Returns 0 for an id that has no row, which makes getPeerInRegiserdMap return an empty list.
     */
    private int getMotionTypeFromEvent(int motion) {
        int motionEvent = 0;
        for(int i = 0; i < mMotionMap.length; i++){
            for(int j = 1; j < mMotionMap[i].length; j++){
                if (mMotionMap[i][j] == motion){
                    motionEvent = mMotionMap[i][0];
                    return motionEvent;
                }
            }
        }
        return motionEvent;
    }

    private List<String>getPeerInRegiserdMap(int motionEvent) {
        Iterator<String> itr = mListenerMap.keySet().iterator();
        List<String> peerList = new ArrayList<String>();
        // Peers are matched by exact equality with one bit value, not by masking. A peer whose
        // list holds the value twice is added twice and so notified twice.
        while(motionEvent != 0  &&  itr.hasNext()){
            String peerId = itr.next();
            List<Integer> e = mListenerMap.get(peerId);
            for (int i : e) {
                if (motionEvent == i) {
                    peerList.add(peerId);
                }
            }
        }
        return peerList;
    }

    private boolean lookupAndProcessEvent(int motion) {
        Log.d(TAG, "lookupEvent motion = " + motion);
        int motionEvent = getMotionTypeFromEvent(motion);
        List<String> peerList = getPeerInRegiserdMap(motionEvent);

        // All notifications go out before any clear, because clear changes mListenerMap and queues
        // a re-register or unregister.
        for (String peer : peerList) {
            // The name comes from the raw motion id; for example, 113 gives "motion-smart-relay".
            sendNoti(peer,  Events.findUsingId(motion));
        }

        for(String peer : peerList){
            clear(peer);
        }
        return true;
    }

    /**
     * Nothing is sent when no callback was supplied; a JSON error is printed and that peer's
     * notification is dropped.
     */
    private void sendNoti(String key , String event) {
        if(mCb != null) {
            SAContextModelImpl.MotionEventNotification res = new SAContextModelImpl.MotionEventNotification(event);
            Log.i(TAG , "sendNoti peerId = " + key + " event = " + event);
            try {
                String resMessage = res.toJSON().toString();
                mCb.onResponse(key, resMessage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The returned listener runs lookupAndProcessEvent for every motion the manager reports, and a
     * new one is built on each registration.
     */
    private MRListener getMotionListener() {
        return new MRListener() {
            public void onMotionListener(MREvent motionEvent) {
                int motion = motionEvent.getMotion();
                Log.d(TAG, "onMotionListener() motion = " + motion);
                lookupAndProcessEvent(motion);
            }
        };
    }
}
