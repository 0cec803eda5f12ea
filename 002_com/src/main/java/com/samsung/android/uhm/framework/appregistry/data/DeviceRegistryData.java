package com.samsung.android.uhm.framework.appregistry.data;

public class DeviceRegistryData {
	
	public String _id;
	
	public String packagename;
	
	public int lastLaunch;
	public String deviceName;
	public String deviceBtID;
	public int isConnected;
	public String neckletAutoConnection;
	public String deviceFixedName;
	public int supportsPairing;
	public String reservedA;
	public int autoSwitch;
	public String disconnectedAt;
	/** The model name of the device (model_name of the newer Device table), when read. */
	public String deviceModelName;
	
	
	/**
	 * lastLaunch starts at 0 here. Use the four-argument form to carry a stored value. No
	 * constructor sets _id.
	 */
	public DeviceRegistryData(String _packageName, String _deviceName, String _deviceBtID){
		
		packagename = _packageName;

		deviceName = _deviceName;
		
		deviceBtID = _deviceBtID;
		
		lastLaunch = 0;
	}
	
	public DeviceRegistryData(String _packageName, String _deviceName, String _deviceBtID, int _lastLaunch){
		
		packagename = _packageName;

		deviceName = _deviceName;
		
		deviceBtID = _deviceBtID;
		
		lastLaunch = _lastLaunch;
	}

	/**
	 * A full row of the newer registry (the app's Device table): connection state, fixed name,
	 * pairing support, reserved value, auto switch and the time of the last disconnection.
	 */
	public DeviceRegistryData(String _packageName, String _deviceName, String _deviceBtID, int _lastLaunch, int _isConnected,
			String _neckletAutoConnection, String _deviceFixedName, int _supportsPairing, String _reservedA, int _autoSwitch,
			String _disconnectedAt){
		this(_packageName, _deviceName, _deviceBtID, _lastLaunch);
		isConnected = _isConnected;
		neckletAutoConnection = _neckletAutoConnection;
		deviceFixedName = _deviceFixedName;
		supportsPairing = _supportsPairing;
		reservedA = _reservedA;
		autoSwitch = _autoSwitch;
		disconnectedAt = _disconnectedAt;
	}
}
