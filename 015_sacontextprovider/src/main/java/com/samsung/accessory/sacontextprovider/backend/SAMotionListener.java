/*
 * Lets remote peers subscribe to a motion gesture through the platform motion recognition service
 * and sends each subscribed peer a JSON notification when the gesture is seen. process() decodes a
 * request, updates the per-peer id lists in mListenerMap, and updateListener() ORs every peer's
 * ids into one mask and registers a single MRListener for that mask. Unregistering runs on a
 * separate thread covered by wlUnregister, and register or unregister first joins any earlier such
 * thread so manager calls stay in order. MotionHandler counts timed registrations per peer and
 * drops a peer's listeners when its last timeout expires or its motion is delivered.
 */
package com.samsung.accessory.sacontextprovider.backend;

import android.app.Service;
import android.content.Context;
import android.hardware.motion.MREvent;
import android.hardware.motion.MRListener;
import android.hardware.motion.MotionRecognitionManager;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import com.samsung.accessory.sacontextprovider.datamodel.ContextModelImpl;
import com.samsung.accessory.sacontextprovider.datamodel.Model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

public class SAMotionListener {
	/**
	 * Taken from the "motion_recognition" system service; when null, updateListener returns
	 * ERROR_UNKNOWN without registering anything.
	 */
	private MotionRecognitionManager mMotionSensorManager = null;
	/**
	 * One listener shared by all peers; it is non-null while registered and is set back to null by
	 * UnregisterThread.
	 */
	private MRListener mMotionListener = null;
	/**
	 * Maps a peer id to the motion ids it asked for; the union of all lists decides what is
	 * registered. It is read and changed only inside synchronized methods.
	 */
	HashMap<String, List<Integer>> mListenerMap;
	Model.ResponseCallbackListner mCb = null;
	Service mService;
	private final boolean USE_BT_PROXIMITY = false;
	private BtProximityService mBtProxymityService;
	PowerManager pm;
	/**
	 * Acquired on every registerListenerEvent and released by MotionHandler once an unregister
	 * thread reports it has finished.
	 */
	PowerManager.WakeLock wlUnregister;
	private MotionHandler mMotionHandler;
	private RssiListener mRssiListener;
	/**
	 * Motion held back for the RssiListener callbacks; zero means nothing is pending.
	 */
	int mPendingMotion = 0;
	/**
	 * Latest unregister thread; MotionHandler clears it only after it has died.
	 */
	private UnregisterThread mUnregisterThread;

	protected static final String TAG = "SAMotionListener";


	/**
	 * Ids handed to the motion manager. toString() gives the wire name, for example
	 * MOTION_SMART_RELAY becomes "motion-smart-relay".
	 */
	public static enum MotionEvents {
		MOTION_SMART_RELAY (1048576),
		MOTION_NONE (0);

		int id;
		MotionEvents(int id) {
			this.id = id;
		}

		@Override
		public String toString()
		{
			return name().toLowerCase(Locale.US).replace('_', '-');
		}

		/**
		 * Linear search; an unknown id yields "motion-none" rather than null.
		 */
		public static String findUsingId(int motion) {
			String str = null;
			for (MotionEvents mEvent : MotionEvents.values()) {
				if (mEvent.id == motion) {
					str = mEvent.toString();
					return str;
				}
			}
			str = MotionEvents.MOTION_NONE.toString();
			return str;
		}

		/**
		 * Null or empty input returns null, which addListener turns into ERROR_UNKNOWN; names are
		 * matched case-insensitively and unknown names are skipped, so {"MOTION-SMART-RELAY", "x"}
		 * gives [1048576].
		 */
		public static List<Integer> convertToId(String[] events) {
			List<Integer> ids = null;
			if (null == events || events.length == 0) {
				return ids;
			}
			ids = new ArrayList<Integer>();
			for (int i=0;i < events.length;i++) {
				for (MotionEvents mEvent : MotionEvents.values()) {
					if (events[i].equalsIgnoreCase(mEvent.toString())) {
						ids.add(mEvent.id);
					}
				}
			}
			return ids;
		}
	}

	/**
	 * Each row maps the manager id in column 0 to the reported event ids in columns 1 and up, for
	 * example 113 maps back to 1048576.
	 */
	int[][] mMotionMap = {
			{MotionEvents.MOTION_SMART_RELAY.id, Events.MOTION_SMART_RELAY.id}
	};

	/**
	 * Ids as reported by MREvent.getMotion(); their names are what peers receive in notifications.
	 */
	public static enum Events {
		MOTION_SMART_RELAY (113),
		MOTION_EVENT_NONE (0);

		int id;
		Events(int id) {
			this.id = id;
		}

		@Override
		public String toString()
		{
			return name().toLowerCase(Locale.US).replace('_', '-');
		}

		public static String findUsingId(int motion) {
			String str = null;
			for (Events mEvent : Events.values()) {
				if (mEvent.id == motion) {
					str = mEvent.toString();
					return str;
				}
			}
			// An unknown reported id is sent as "motion-event-none".
			str = Events.MOTION_EVENT_NONE.toString();
			return str;
		}
	}

	/**
	 * Consumes mPendingMotion, clearing it before acting so one pending motion is handled once: in
	 * range delivers it, out of range re-registers it.
	 */
	private class RssiListener implements BtProximityService.RssiCallback {
		private static final String TAG = "RssiListener";

		@Override
		public void onReadRssiInRange(int rssi) {
			Log.i(TAG, "rssi onReadRssiInRange callback = " + rssi);
			if (mPendingMotion != 0) {
				int motion = mPendingMotion;
				mPendingMotion = 0;
				lookupAndProcessEvent(motion);
			}
		}

		@Override
		public void onReadRssiOutOfRange(int rssi) {
			Log.e(TAG, "rssi onReadRssiOutOfRange callback = " + rssi);
			// With nothing pending the motion is 0, which maps to no peers, so reRegisterEvent
			// returns false and does nothing.
			int motion = mPendingMotion;
			mPendingMotion = 0;
			reRegisterEvent(motion);
		}

	}
	/**
	 * The no-argument Handler in MotionHandler binds to the calling thread's Looper, so this must
	 * be constructed on a thread that has one.
	 */
	public SAMotionListener(Service service, Model.ResponseCallbackListner cb) {
		mService = service;
		mCb = cb;
		mListenerMap = new HashMap<String, List<Integer>>();
		mMotionSensorManager = (MotionRecognitionManager) service.getSystemService("motion_recognition");
		pm = (PowerManager)mService.getSystemService(Context.POWER_SERVICE);
		wlUnregister = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
		// Must come after pm is set, because MotionHandler's field initializer builds its wake
		// lock from pm.
		mMotionHandler = new MotionHandler();
	}

	/**
	 * Restores the angle and unregisters off the caller's thread, then posts a finish message so
	 * the handler can drop the thread reference and release wlUnregister.
	 */
	private class UnregisterThread extends Thread {
		@Override
		public void run() {
			Log.i(TAG, "unregister thread is started");
			if (null != mMotionListener) {
				mMotionSensorManager.setSmartMotionAngle(mMotionListener, 4);	//angle back
				mMotionSensorManager.unregisterListener(mMotionListener);
				mMotionListener = null;
			}
			Log.i(TAG, "unregister thread is finished");
			mMotionHandler.obtainMessage(MotionHandler.MESSAGE_FINISH_UNREGISTER_THREAD).sendToTarget();
		}

	}

	/**
	 * Keeps a per-peer count of timed registrations in mWakelockMap; each timeout posts a delayed
	 * message whose expiry lowers the count, and at zero the peer's listeners are removed. Every
	 * message carries the peer id in obj, except the finish message.
	 */
	private class MotionHandler extends Handler {
		protected static final int MESSAGE_AFTER_RELEASE_WAKELOCK = 0;
		protected static final int MESSAGE_RESET_PEER = 1;
		protected static final int MESSAGE_FINISH_UNREGISTER_THREAD = 3;
		private long WAKE_LOCK_MARGIN = 1000;	//ms
		HashMap<String, Integer> mWakelockMap = new HashMap<String, Integer>();
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);

		public MotionHandler() {
			// Reference counted, so one release undoes one acquire; releaseAllWakelockIfNeed loops
			// until it is no longer held.
			wl.setReferenceCounted(true);
		}

		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, "MotionHandler handleMessage : " + msg.what);
			String peerId = (String)msg.obj;
			switch (msg.what) {
				case MESSAGE_AFTER_RELEASE_WAKELOCK:
					removeOne(peerId);
					break;

				case MESSAGE_RESET_PEER:
					resetPeer(peerId);
					break;
				case MESSAGE_FINISH_UNREGISTER_THREAD:
					// Uses the outer monitor that guards mUnregisterThread, and clears it only if
					// that thread is dead, so a newer thread started meanwhile stays joinable.
					synchronized (SAMotionListener.this) {
						if (null != mUnregisterThread && !mUnregisterThread.isAlive()) {
							mUnregisterThread = null;
						}
					}
					if (wlUnregister.isHeld()) {
						wlUnregister.release();
					}
					break;
			}
		}

		/**
		 * The expiry adds a one-second margin, for example a timeout of 5 gives 5 * 1000 + 1000 =
		 * 6000 ms.
		 */
		public synchronized void addNewOne(String peerId, int timeout) {
			Log.d(TAG, "WakelockHandler : addNewOne peerId = " + peerId + " timeout = " + timeout);
			addOne(peerId);
			Message m = mMotionHandler.obtainMessage(MotionHandler.MESSAGE_AFTER_RELEASE_WAKELOCK, peerId);
			// The long literal keeps large timeouts from overflowing int arithmetic.
			long reqestTimeout = timeout * 1000l + WAKE_LOCK_MARGIN;
			mMotionHandler.sendMessageDelayed(m, reqestTimeout);
		}

		private synchronized void addOne(String peerId) {
			if (null == mWakelockMap) {
				return;
			}
			if (mWakelockMap.containsKey(peerId)) {
				int count = mWakelockMap.get(peerId);
				mWakelockMap.put(peerId, count + 1);
			} else {
				mWakelockMap.put(peerId, 1);
			}
			Log.d(TAG, "WakelockHandler : mWakelockMap added = " + mWakelockMap);
		}

		/**
		 * The count never drops below zero, and the key stays in the map at 0; reaching zero
		 * removes all of the peer's listeners before the wake lock total is checked.
		 */
		private synchronized void removeOne(String peerId) {
			if (null == mWakelockMap) {
				return;
			}
			if (mWakelockMap.containsKey(peerId)) {
				int count = mWakelockMap.get(peerId);
				if (count > 0) {
					count--;
				}
				mWakelockMap.put(peerId, count);
				if (count == 0) {
					removeAllListener(peerId);
				}
			}
			Log.d(TAG, "WakelockHandler : mWakelockMap removed one = " + mWakelockMap);
			releaseAllWakelockIfNeed();
		}

		/**
		 * Removes the listeners whatever the count is, then deletes the count and cancels the
		 * peer's pending expiries so a later one cannot decrement a reset peer.
		 */
		private synchronized void resetPeer(String peerId) {
			removeAllListener(peerId);

			if (null == mWakelockMap) {
				return;
			}
			if (mWakelockMap.containsKey(peerId)) {
				mWakelockMap.remove(peerId);

				if (mMotionHandler.hasMessages(MESSAGE_AFTER_RELEASE_WAKELOCK, peerId)) {
					mMotionHandler.removeMessages(MESSAGE_AFTER_RELEASE_WAKELOCK, peerId);
				}
			}
			Log.d(TAG, "WakelockHandler : mWakelockMap resetPeer = " + mWakelockMap);
			releaseAllWakelockIfNeed();
		}

		/**
		 * Sums every peer's count; only a total of zero releases wl, and fully.
		 */
		private synchronized void releaseAllWakelockIfNeed() {
			Log.d(TAG, "releaseAllWakelock");
			int count = 0;
			if (null != mWakelockMap) {
				Iterator<String> itr = mWakelockMap.keySet().iterator();
				while (itr.hasNext()) {
					String id = itr.next();
					count = count + mWakelockMap.get(id);
				}
			}
			if (count == 0) {
				while (wl.isHeld()) {
					wl.release();
				}
				Log.d(TAG, "releaseAllWakelock : all wakelock is released");
			} else {
				Log.d(TAG, "releaseAllWakelock : " + count + " requests is remained");
			}
		}

		/**
		 * Posts a reset message, rather than resetting directly, for each listed peer that has a
		 * count entry; peers without one are left alone.
		 */
		public synchronized void clearWakelockByPeer(List<String> list) {
			for (String peerId : list) {
				if (mWakelockMap.containsKey(peerId)) {
					mMotionHandler.obtainMessage(MotionHandler.MESSAGE_RESET_PEER, peerId).sendToTarget();
				}
			}
		}

		public synchronized void clearWakelockByPeer(String peerId) {
			if (mWakelockMap.containsKey(peerId)) {
				mMotionHandler.obtainMessage(MotionHandler.MESSAGE_RESET_PEER, peerId).sendToTarget();
			}
		}

		/**
		 * Clears every count and releases the wake lock; the stored listeners are left as they
		 * are.
		 */
		public synchronized void stop() {
			if (null != mWakelockMap) {
				mWakelockMap.clear();
			}
			releaseAllWakelockIfNeed();
		}
	}

	/**
	 * Has an effect only if the peer made a timed registration.
	 */
	public void clear(String peerId) {
		mMotionHandler.clearWakelockByPeer(peerId);
	}

	/**
	 * Starts an asynchronous unregister, clears the handler's counts and stops the proximity
	 * service when one exists.
	 */
	public void stop() {
		unregisterListenerEvent();
		mMotionHandler.stop();

		if (null != mBtProxymityService) {
			mBtProxymityService.stop();
			mBtProxymityService = null;
		}
	}

	/**
	 * Merges the new ids into an existing peer list, skipping MOTION_NONE and duplicates; a new
	 * peer's list is stored as given. If nothing is new, for example when A already holds
	 * [1048576] and asks for it again, it returns SUCCESS without touching the manager.
	 */
	private synchronized Model.ProfileRspCode addListener(String peerId, List<Integer> events) {

		Log.d(TAG, "addListener = " + events);
		if (null == events) {
			return Model.ProfileRspCode.ERROR_UNKNOWN;
		}
		boolean hasChanged = false;
		if (mListenerMap.containsKey(peerId)) {
			List<Integer> eventList = mListenerMap.get(peerId);
			for (Integer evt : events) {
				if (evt == MotionEvents.MOTION_NONE.id) {
					continue;
				}
				if (eventList.contains(evt) == false) {
					eventList.add(evt);
					hasChanged = true;
				}
			}
		} else {
			mListenerMap.put(peerId, events);
			hasChanged = true;
		}

		if (hasChanged) {
			return updateListener();
		} else {
			Log.d(TAG, "addListener : has not changed");
			return Model.ProfileRspCode.SUCCESS;
		}
	}

	/**
	 * ORs every peer's ids into one mask; a non-zero mask replaces any existing registration with
	 * that whole mask, while zero only unregisters.
	 */
	private synchronized Model.ProfileRspCode updateListener() {
		Log.d(TAG, "updateListener");
		if (null == mMotionSensorManager) {
			Log.e(TAG, "updateListener : MotionSensorManager is null, just return");
			return Model.ProfileRspCode.ERROR_UNKNOWN;
		}
		int eventAll = 0;
		Log.d(TAG, "updateListener : mEventMap = " + mListenerMap);
		Iterator<String> itr = mListenerMap.keySet().iterator();
		while (itr.hasNext()) {
			String key = itr.next();
			Log.d(TAG, "updateListener : key = " + key);
			List<Integer> eventList = mListenerMap.get(key);
			for (int event : eventList) {
				eventAll = eventAll | event;
			}
		}
		if (eventAll != 0) {
			if (null == mMotionListener) {
				registerListenerEvent(eventAll);
			} else {
				unregisterListenerEvent();
				registerListenerEvent(eventAll);
			}
		} else {
			if (null != mMotionListener) {
				unregisterListenerEvent();
			}
		}
		Log.d(TAG, "Motion listener is updated");
		return Model.ProfileRspCode.SUCCESS;
	}

	/**
	 * Joins the previous unregister thread first: that thread unregisters whatever mMotionListener
	 * holds, so letting it run after the assignment below would remove the new listener. An
	 * interruption is logged and registration goes ahead.
	 */
	private synchronized void registerListenerEvent(int event) {
		wlUnregister.acquire();
		if (null != mUnregisterThread) {
			try {
				Log.d(TAG, "registerListenerEvent : waiting for thread to terminate");
				mUnregisterThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		mMotionListener = getMotionListener();
		mMotionSensorManager.registerListenerEvent(mMotionListener, event);
		if ((event & MotionEvents.MOTION_SMART_RELAY.id) != 0) {
			mMotionSensorManager.setSmartMotionAngle(mMotionListener, 3);	//angle parallel
		}
	}

	/**
	 * Returns at once without waiting for the new thread; only the next register or unregister
	 * call waits for it.
	 */
	private synchronized void unregisterListenerEvent() {
		if (null != mUnregisterThread) {
			try {
				Log.d(TAG, "unregisterListenerEvent : waiting for thread to terminate");
				mUnregisterThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		mUnregisterThread = new UnregisterThread();
		mUnregisterThread.start();
		Log.d(TAG, "start a unregister thread");
		return;
	}

	private synchronized Model.ProfileRspCode removeListener(String peerId, String[] events) {
		Log.d(TAG, "removeListener");

		boolean hasChanged = false;
		if (mListenerMap.containsKey(peerId)) {
			List<Integer> eventList = mListenerMap.get(peerId);
			for (String evt : events) {
				if (eventList.contains(evt)) {
					eventList.remove(evt);
					hasChanged = true;
				}
			}
			// An emptied list removes the peer, so it no longer adds to the mask in
			// updateListener.
			if (eventList.size() == 0) {
				mListenerMap.remove(peerId);
				Log.d(TAG, "removeListener : all listeners are removed [peerId = " + peerId + "]");
			}
		}
		if (hasChanged) {
			return updateListener();
		} else {
			Log.d(TAG, "removeListener : has not changed");
			return Model.ProfileRspCode.SUCCESS;
		}
	}

	/**
	 * Refreshes the registration only if the peer had at least one id; it is called for unregister
	 * requests, expired counts and peer resets.
	 */
	private synchronized Model.ProfileRspCode removeAllListener(String peerId) {
		Log.d(TAG, "removeAllListener");

		boolean hasChanged = false;
		if (mListenerMap.containsKey(peerId)) {
			List<Integer> eventList = mListenerMap.get(peerId);
			if (eventList.size() > 0) {
				hasChanged = true;
			}
			mListenerMap.remove(peerId);
		}
		if (hasChanged) {
			return updateListener();
		} else {
			Log.d(TAG, "removeAllListener : has not changed");
			return Model.ProfileRspCode.SUCCESS;
		}
	}

	/**
	 * The response starts as ERROR_UNKNOWN. A register request converts event names to ids and
	 * merges them, an unregister request removes all of the peer's ids whatever the filter says,
	 * and a JSON failure yields ERROR_IN_JSON before any listener change.
	 */
	public Model.MessageStruct process(String peerId, Model.ProfileMessage pfMsg,
			String msg) {
		Log.d(TAG, "process : peerId = " + peerId + " msgId = " + pfMsg);

		Model.EventFilter req = new Model.EventFilter();
		Model.MessageStruct resMsg = new Model.MessageStruct();
		resMsg.mPeerId = peerId;
		resMsg.mPfMsg = pfMsg;
		resMsg.mCode = Model.ProfileRspCode.ERROR_UNKNOWN;

		switch (pfMsg) {
			case CONTEXT_REGISTERMOTION_REQ:
				resMsg.mPfMsg = Model.ProfileMessage.CONTEXT_REGISTERMOTION_RSP;
				try {
					req.fromJSON(msg);
					resMsg.mCode = addListener(peerId, MotionEvents.convertToId(req.getEvents()));

					req.getType();
					int timeout = req.getTimeout();

					// With no positive timeout the peer gets no count entry, so delivery leaves
					// its listeners registered until an explicit unregister.
					if (timeout > 0) {
						mMotionHandler.addNewOne(peerId, timeout);
					}

				} catch (JSONException e) {
					resMsg.mCode = Model.ProfileRspCode.ERROR_IN_JSON;
					e.printStackTrace();
				}
				break;

			case CONTEXT_UNREGISTERMOTION_REQ:
				resMsg.mPfMsg = Model.ProfileMessage.CONTEXT_UNREGISTERMOTION_RSP;
				try {
					req.fromJSON(msg);
					//default operation is removeAllListener.
					resMsg.mCode = removeAllListener(peerId);
					mMotionHandler.clearWakelockByPeer(peerId);

				} catch (JSONException e) {
					resMsg.mCode = Model.ProfileRspCode.ERROR_IN_JSON;
					e.printStackTrace();
				}
				break;
			case UNKNOWN:
				resMsg.mPfMsg = pfMsg;
				resMsg.mCode = Model.ProfileRspCode.ERROR_ILLEGAL_MESSAGE;
				Log.e(TAG, "process = " + Model.ProfileMessage.UNKNOWN);
				break;
			// Other message ids are returned unchanged with ERROR_UNKNOWN.
			default:
				Log.e(TAG, "process = default");
				break;
		}

		return resMsg;
	}

	/**
	 * Maps a reported id back to its manager id, for example 113 gives 1048576; an unknown id
	 * gives 0.
	 */
	private synchronized int getMotionTypeFromEvent(int motion) {
		int motionEvent = 0;
		for (int i=0;i<mMotionMap.length;i++) {
			for (int j=1;j<mMotionMap[i].length;j++) {
				if (mMotionMap[i][j] == motion) {
					motionEvent = mMotionMap[i][0];
					return motionEvent;
				}
			}
		}
		return motionEvent;
	}

	/**
	 * Returns at once with an empty list for 0; a peer appears once for each matching entry, so a
	 * peer whose stored list repeats an id is listed more than once.
	 */
	private synchronized List<String> getPeerInRegiserdMap(int motionEvent) {
		Iterator<String> itr = mListenerMap.keySet().iterator();
		List<String> list = new ArrayList<String>();
		while (motionEvent != 0 && itr.hasNext()) {
			String peerId = itr.next();
			List<Integer> eventList = mListenerMap.get(peerId);
			for (int event : eventList) {
				if (motionEvent == event) {
					list.add(peerId);
				}
			}
		}
		return list;
	}

	/**
	 * Registers with just this one manager id rather than the union that updateListener builds,
	 * and only while some peer still wants it.
	 */
	private synchronized boolean reRegisterEvent(int motion) {
		boolean needToRegister = false;
		int motionEvent = getMotionTypeFromEvent(motion);
		List<String> peerList = getPeerInRegiserdMap(motionEvent);
		if (peerList.size() > 0) {
			needToRegister = true;
		}
		if (needToRegister) {
			Log.d(TAG, "re-register motion = " + motionEvent);
			unregisterListenerEvent();
			registerListenerEvent(motionEvent);
			return true;
		} else {
			Log.d(TAG, "No need to re-register motion. It's already expired ");
			return false;
		}
	}

	/**
	 * Notifies each interested peer with the reported event's name, then resets those peers that
	 * have timed registrations so such subscriptions fire once.
	 */
	private synchronized boolean lookupAndProcessEvent(int motion) {
		Log.d(TAG, "lookupEvent motion = " + motion);
		int motionEvent = getMotionTypeFromEvent(motion);
		List<String> peerList = getPeerInRegiserdMap(motionEvent);
		for (String peer : peerList) {
			sendNoti(peer, Events.findUsingId(motion));
		}
		mMotionHandler.clearWakelockByPeer(peerList);
		return true;
	}

	private synchronized boolean shouldUseRssi(int motion) {
		return false;
	}
	/**
	 * Without a callback the notification is dropped; a JSON failure is logged and not passed on.
	 */
	private synchronized void sendNoti(String key, String event) {
		if (mCb != null) {
			ContextModelImpl.MotionEventNotification res = new ContextModelImpl.MotionEventNotification(event);
			Log.i(TAG, "sendNoti peerId = " + key + " event = " + event);
			try {
				String resMessage = res.toJSON().toString();
				mCb.onResponse(key, resMessage);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A fresh listener is made for each registration, so UnregisterThread always acts on the one
	 * stored in mMotionListener.
	 */
	private MRListener getMotionListener() {
		return new MRListener() {
			@Override
			public void onMotionListener(MREvent event)
			{
				int motion = event.getMotion();
				Log.d(TAG, "onMotionListener() motion = " + motion);

				// shouldUseRssi returns false, so each motion goes straight to delivery and
				// mPendingMotion is never set on this path.
				if (!shouldUseRssi(motion)) {
					lookupAndProcessEvent(motion);
				}
			}
		};
	}

}
