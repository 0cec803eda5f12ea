/*
 * Base agent that obtains an SAAdapter in the background and answers adapter queries through
 * SAAdapterAccessor. onCreate stores the application context and starts a thread that assigns
 * mSaAdapter. Until that thread finishes, both query methods find mSaAdapter null and return null.
 * In that case getAttachedDeviceList also starts another fetch attempt.
 */
package com.samsung.android.sdk.accessory;

import android.content.Context;
import android.util.Log;

import com.samsung.accessory.api.SAAccessory;
import com.samsung.accessory.api.SAAdapter;

import java.util.List;

public abstract class SAManagerAgent extends SAAgent {
	private static String	TAG						= SAManagerAgent.class.getSimpleName();

	/**
	 * These are bit flags that can be OR-ed together: WIFI is 1, BT is 2, BLE is 4, and ALL (255)
	 * sets all eight low bits. SAConfigUtil builds its transport mask by OR-ing them in this way.
	 */
	public static final int		TRANSPORT_NONE			= 0;
	public static final int		TRANSPORT_BT			= 1 << 1;
	public static final int		TRANSPORT_BLE			= 1 << 2;
	public static final int		TRANSPORT_WIFI			= 1 << 0;
	public static final int		TRANSPORT_ALL			= 255;

	public static final String	ACTION_ACCESSORY_ATTACHED	= "android.accessory.device.action.ATTACHED";
	public static final String	ACTION_ACCESSORY_DETACHED	= "android.accessory.device.action.DETACHED";

	SAAdapter				mSaAdapter;

	private Context				mContext;

	protected SAManagerAgent(String ProfileId, Class<? extends SASocket> socketClass) {
		super(ProfileId, socketClass);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (getApplicationContext() == null) {
			Log.e(TAG, "SAManagerAgent Context is NULL");
		}
		mContext = getApplicationContext();
		getAdapterInstance();
	}

	private void getAdapterInstance() {

		// The fetch runs off the calling thread. An SAException is only printed, which leaves
		// mSaAdapter null.
		Thread adapterInstance = new Thread(new Runnable() {
			public void run() {
				try {
					mSaAdapter = SAAdapterAccessor.getDefault().getDefaultAdapter(mContext);
				} catch (SAException e) {
					e.printStackTrace();
				}
			}
		});
		adapterInstance.start();

	}
	
	public List<SAAccessory> getAttachedDeviceList(int transportId) {
		if (mSaAdapter != null) {
			return SAAdapterAccessor.getDefault().getAttachedDeviceList(mSaAdapter, transportId);
		} else {
			getAdapterInstance();
			Log.e(TAG, "getAgentPackagename:Failed as no Adapter created");
			return null;
		}
	}

	public String getAgentPackagename(String peerAgentId) {
		if (mSaAdapter != null) {
			try {
				// Requests the default adapter again through the accessor for this lookup. An
				// SAException falls through to the final return null.
				return SAAdapterAccessor.getDefault().getPackageName(SAAdapterAccessor.getDefault().getDefaultAdapter(mContext), peerAgentId);
			} catch (SAException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "getAgentPackagename:Failed as no Adapter created");
			return null;
		}
		return null;
	}

}
