/*
 * Singleton that tracks the Gear consumer's state code and derives two flags from it: foreground
 * and running. setState maps each new code onto setForeground or setRunning, and
 * setForeground(true) also marks the consumer running.
 */
package com.samsung.accessory.saproviders.sasvoice;

import android.util.Log;

/**
 * <p>
 * 기어 consumer 의 현재 상태(foreground/running)를 관리한다.
 */
public class SASVoiceConsumerStateManager implements ISASVoiceConsumerState{

	private static String TAG = SASVoiceConsumerStateManager.class.getSimpleName();

	private static SASVoiceConsumerStateManager mInstance = null;
	private boolean mIsRunning  = false;         // Indicates if the consumer is running or not
	private boolean mIsForeground = false;         // Indicates if the consumer is in the foreground
	
	/**
	 * Static, so the last state code is shared by all callers; it starts as BACKGROUND.
	 */
	private static int mConsumerState = BACKGROUND;
	private SASVoiceConsumerStateManager() {
	}
	public void setState(int newState) {
		Log.d(TAG, "[ConsumerStateManager] setState() : newState=" + newState + " mConsumerState=" + mConsumerState);	
		// Repeating the current code does nothing; for example, two ONRESUME calls set foreground
		// only once.
		if (newState != mConsumerState) {
			mConsumerState = newState;
			// ONSTART and ONPAUSE are only recorded. ONSTOP clears foreground but leaves running
			// true until ONDESTROY.
			switch(mConsumerState) {
			case FOREGROUND:
			case ONRESUME:
				setForeground(true);
				break;
			case BACKGROUND:
			case ONSTOP:
				setForeground(false);
				break;
			case ONCREATE:
				setRunning(true);
				break;
			case ONDESTROY:
				setRunning(false);
				break;
			}
		}
	}
	
	public static int getState() {
		return mConsumerState;
	}
	
	public  void setRunning (boolean isRunning) {
		if (mIsRunning != isRunning) {
			Log.d(TAG, "[ConsumerStateManager] setRunning : "+ isRunning);
			mIsRunning = isRunning;
		}
	}
	public void setForeground (boolean isForeground) {
		if (mIsForeground != isForeground) {
			Log.d(TAG, "[ConsumerStateManager] setForeground : "+ isForeground);
			mIsForeground = isForeground;
			if (mIsForeground) setRunning (true); // consumer is alive.
		}
	}
	public boolean isRunning () {
		return mIsRunning;
	}
	
	public boolean isForeground() {
		return mIsForeground;
	}
	
	public static SASVoiceConsumerStateManager getInstance() {
		if (mInstance == null) {
			// Lazy creation with a second null check made under a lock on SASVoiceCore.class.
			synchronized (SASVoiceCore.class) {
				if (mInstance == null) {
					mInstance = new SASVoiceConsumerStateManager();
				}
			}
		}
		return mInstance;
	}
}
