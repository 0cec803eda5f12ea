package com.samsung.android.sdk.connectionmanager;

import java.util.ArrayList;

/**
 * Public int constants carry the same values as the package-private enums below, whose forValue
 * methods map raw ints back to them.
 */
public abstract class ScmController {
	/**
	 * Same values as ErrorType.
	 */
	public static final int STATUS_SUCCESS = 0;
	public static final int STATUS_FAIL = 1;

	/**
	 * Same values as ErrorCode; value 5 is ACCESSORY_FRAMEWORK_INCOMPATIBLE in the enum.
	 */
	public static final int ERROR_SPP_CLOSE_FAILED = 0;
	public static final int ERROR_SPP_CONNECT_FAILED = 1;
	public static final int ERROR_SPP_CREATION_FAILED = 2;
	public static final int ERROR_SPP_READ_WRITE_FAILED = 3;
	public static final int ERROR_SPP_FATAL = 4;
	public static final int ERROR_SPP_FRAMEWORK_INCOMPATIBLE = 5;

	/**
	 * Same values as State.
	 */
	public static final int STATE_CM_AVAILABLE = 0;
	public static final int STATE_CM_RECOVERY = 1;

	/**
	 * Shared by service and link states; these equal the ServiceState and LinkState values.
	 */
	public static final int STATE_CONNECTING = 0;
	public static final int STATE_CONNECTED = 1;
	public static final int STATE_DISCONNECTING = 2;
	public static final int STATE_DISCONNECTED = 3;

	/**
	 * Same values as ServiceType; SCS_SERVICE_TYPE_ALL equals ServiceType.SCS (5).
	 */
	public static final int BLUETOOTH_SERVICE_TYPE_HFP = 0;
	public static final int BLUETOOTH_SERVICE_TYPE_PAN = 1;
	public static final int BLUETOOTH_SERVICE_TYPE_SPP = 2;
	public static final int BLUETOOTH_SERVICE_TYPE_GATT = 3;
	public static final int BLUETOOTH_SERVICE_TYPE_ALL = 4;
	public static final int SCS_SERVICE_TYPE_ALL = 5;

	/**
	 * Same values as BondState.
	 */
	public static final int BLUETOOTH_BOND_STATE_NONE = 0;
	public static final int BLUETOOTH_BOND_STATE_BONDING = 1;
	public static final int BLUETOOTH_BOND_STATE_BONDED = 2;

	/**
	 * Bit flags: DUAL is EDR | LE = 0x01 | 0x02 = 0x03, the value of LinkFeature.LINK_DUAL.
	 * BLUETOOTH_LINK_FEATUREE_LE is the name as it stands.
	 */
	public static final int BLUETOOTH_LINK_FEATUREE_LE = 0x02;
	public static final int BLUETOOTH_LINK_FEATURE_EDR = 0x01;
	public static final int BLUETOOTH_LINK_FEATURE_DUAL = (BLUETOOTH_LINK_FEATURE_EDR | BLUETOOTH_LINK_FEATUREE_LE);
	public static final int BLUETOOTH_LINK_FEATURE_UNKNOWN = 0x00;

	/**
	 * Package-private constructor, so only classes in this package can subclass.
	 */
	ScmController() {}

	/** Occurs when the state of service changes. */
	public interface EventListener {
		/**
		 * Provides information when the device is found.
		 *
		 * @remark This function is not implemented for BT classic. Peripheral
		 *         information must be provided through the Android SDK Bluetooth.<p>
		 *         Device found event will be provided for each BT LE device.
		 */
		void onDeviceAdded(int id, ScmWearableDevice peripheral);

		/** Provides information on bond state change of the device. */
		void onBondStateChanged(ScmWearableDevice peripheral, int state);

		/** Provides information on service state change of the device. */
		void onServiceStateChanged(ScmWearableDevice peripheral, int state, int serviceType);

		/**
		 * Provides information on link state change of the device.
		 *
		 * @remark This state notifies the link state of the device. To acquire
		 *         states of each service, the application needs to call getServiceState().
		 */
		void onLinkStateChanged(ScmWearableDevice peripheral, int state);

		/**
		 * Return if scan is finished.
		 *
		 * @remark This function will be not called while scanning for BT
		 *         classic so application needs to get valid information through
		 *         Bluetooth SDK from Android Ice Cream Sandwich or later.
		 */
		void onScanFinished();

		/**
		 * This function is called when an error occurs while managing service.
		 *
		 * @remark This callback will be received even if services are not
		 *         started.
		 */
		void onError(ScmWearableDevice peripheral, int errorcode);

		/**
		 * Provides information on status of Connection Managers.
		 *
		 * @param state : CM_RECOVERY: unrecoverable error occurred
		 *              : CM_AVAILABLE: mainConnection Manager service is available.
		 */
		void onStateChanged(int state);
	}

	public interface ResponseListener {

		/**
		 * Provide result of request for starting scanning nearby Bluetooth devices.
		 *
		 * @param result of changing state
		 */
		void onStartScan(int result);

		/**
		 * Provide result of request for stop scanning nearby Bluetooth devices.
		 *
		 * @param result of changing state
		 */
		void onStopScan(int result);

		/**
		 * Provides result code of request of connecting devices and service.
		 *
		 * @param peer
		 *            Peripheral device
		 * @param service
		 *            Bluetooth service which was requested to connect
		 * @param result
		 *            result of connection request
		 */
		void onConnect(ScmWearableDevice peer, ArrayList<Integer> service, int result);

		/**
		 * Provides result code of request of cancelling connection request.
		 *
		 * @param peer
		 *            Peripheral device
		 * @param service
		 *            Bluetooth service which was requested to connect
		 * @param result
		 *            result of cancel request of connection.
		 */
		void onCancel(ScmWearableDevice peer, ArrayList<Integer> service, int result);

		/**
		 * Provides result code of request of disconnecting device with service.
		 *
		 * @param peer
		 *            Peripheral device
		 * @param service
		 *            Bluetooth service which was requested to connect
		 * @param result
		 *            result of dsisconnection request.
		 */
		void onDisconnect(ScmWearableDevice peer, ArrayList<Integer> service, int result);

		/**
		 * Provides result code of request of deleting wearable device from the list of same devices.
		 *
		 * @param peer
		 *            Peripheral device
		 * @param result
		 *            result of delete request.
		 */
		void onDeleteDevice(ScmWearableDevice peer, int result);
	}

	enum BondState {
		NONE(0x00), BONDING(0x01), BONDED(0x02);
		private final int value;

		BondState(int v) {
			value = v;
		}

		public int value() {
			return value;
		}

		/**
		 * Values other than 0 to 2 return NONE.
		 */
		public static BondState forValue(int value) {
			BondState ret = NONE;
			switch(value) {
			case 0x00:
				ret = NONE;
				break;
			case 0x01:
				ret = BONDING;
				break;
			case 0x02:
				ret = BONDED;
				break;
			}
			return ret;
		}
	};

	enum LinkFeature {
		LINK_UNKNOWN(0x00), LINK_EDR(0x01), LINK_LE(0x02), LINK_DUAL(0x03);

		private final int value;

		LinkFeature(int v) {
			value = v;
		}

		public int value() {
			return value;
		}

		/**
		 * Values other than 0 to 3 return LINK_UNKNOWN; for example, 0x07 gives LINK_UNKNOWN, not
		 * LINK_DUAL.
		 */
		public static LinkFeature forValue(int value) {
			LinkFeature ret = LINK_UNKNOWN;
			switch(value) {
			case 0x00:
				ret = LINK_UNKNOWN;
				break;
			case 0x01:
				ret = LINK_EDR;
				break;
			case 0x02:
				ret = LINK_LE;
				break;
			case 0x03:
				ret = LINK_DUAL;
				break;
			}
			return ret;
		}
	}

	enum ServiceType {
		HFP(0x00), PAN(0x01), SPP(0x02), GATT(0x03), ALL(0x04), SCS(0x05);
		private final int value;

		ServiceType(int v) {
			value = v;
		}

		public int value() {
			return value;
		}

		/**
		 * Values other than 0 to 5 return ALL.
		 */
		public static ServiceType forValue(int value) {
			ServiceType ret = ALL;
			switch(value) {
			case 0x00:
				ret = HFP;
				break;
			case 0x01:
				ret = PAN;
				break;
			case 0x02:
				ret = SPP;
				break;
			case 0x03:
				ret = GATT;
				break;
			case 0x04:
				ret = ALL;
				break;
			case 0x05:
				ret = SCS;
				break;
			}
			return ret;
		}
	};

	enum ServiceState {
		CONNECTING(0x00), CONNECTED(0x01), DISCONNECTING(0x02), DISCONNECTED(0x03);
		private final int value;

		ServiceState(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}

		/**
		 * Values other than 0 to 3 return DISCONNECTED.
		 */
		public static ServiceState forValue(int value) {
			ServiceState ret = DISCONNECTED;
			switch(value) {
			case 0x00:
				ret = CONNECTING;
				break;
			case 0x01:
				ret = CONNECTED;
				break;
			case 0x02:
				ret = DISCONNECTING;
				break;
			case 0x03:
				ret = DISCONNECTED;
				break;
			}
			return ret;
		}
	}

	enum LinkState {
		CONNECTING(0x00), CONNECTED(0x01), DISCONNECTING(0x02), DISCONNECTED(0x03);
		private final int value;

		LinkState(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}

		/**
		 * Values other than 0 to 3 return DISCONNECTED.
		 */
		public static LinkState forValue(int value) {
			LinkState ret = DISCONNECTED;
			switch(value) {
			case 0x00:
				ret = CONNECTING;
				break;
			case 0x01:
				ret = CONNECTED;
				break;
			case 0x02:
				ret = DISCONNECTING;
				break;
			case 0x03:
				ret = DISCONNECTED;
				break;
			}
			return ret;
		}
	}

	enum ErrorType {
		SUCCESS(0x00), FAIL(0x01);
		private final int value;

		ErrorType(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}

		/**
		 * Any value but 0 returns FAIL, so only 0 counts as success.
		 */
		public static ErrorType forValue(int value) {
			ErrorType ret = FAIL;
			switch(value) {
			case 0x00:
				ret = SUCCESS;
				break;
			case 0x01:
				ret = FAIL;
				break;
			}
			return ret;
		}
	}

	enum ErrorCode {
		SPP_CLOSE_FAILED(0x00), SPP_CONNECT_FAILED(0x01), SPP_CREATION_FAILED(0x02), 
		SPP_READ_WRITE_FAILED(0x03), SPP_FATAL(0x04), ACCESSORY_FRAMEWORK_INCOMPATIBLE(0x05);

		private final int value;

		ErrorCode(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}

		/**
		 * Values other than 0 to 5 return SPP_CLOSE_FAILED, the same result as a real 0.
		 */
		public static ErrorCode forValue(int value) {
			ErrorCode ret = SPP_CLOSE_FAILED;
			switch(value) {
			case 0x00:
				ret = SPP_CLOSE_FAILED;
				break;
			case 0x01:
				ret = SPP_CONNECT_FAILED;
				break;
			case 0x02:
				ret = SPP_CREATION_FAILED;
				break;
			case 0x03:
				ret = SPP_READ_WRITE_FAILED;
				break;
			case 0x04:
				ret = SPP_FATAL;
				break;
			case 0x05:
				ret = ACCESSORY_FRAMEWORK_INCOMPATIBLE;
				break;
			}
			return ret;
		}
	}

	enum State {
		CM_AVAILABLE(0x00), CM_RECOVERY(0x01);
		private final int value;

		State(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}

		/**
		 * Values other than 0 and 1 return CM_AVAILABLE.
		 */
		public static State forValue(int value) {
			State ret = CM_AVAILABLE;
			switch(value) {
			case 0x00:
				ret = CM_AVAILABLE;
				break;
			case 0x01:
				ret = CM_RECOVERY;
				break;
			}
			return ret;
		}
	}

	/** Starts scanning nearby Bluetooth devices. */
	public abstract void startScan();

	/** Request for stopping scanning nearby Bluetooth devices. */
	public abstract void stopScan();

	/** Requests connection to the device. */
	public abstract void connect(ScmWearableDevice peer);

	/** Requests connection to the service for the device. */
	public abstract void connect(ScmWearableDevice peer, int serviceType);

	/** Request of cancellation for the corresponding connection. */
	public abstract void cancel(ScmWearableDevice peer);

	/** Request of cancellation for the corresponding connection. */
	public abstract void cancel(ScmWearableDevice peer, int serviceType);

	/** Requests to disconnect with the specified device. */
	public abstract void disconnect(ScmWearableDevice peer);

	/** Requests to disconnct with the specified device and service. */
	public abstract void disconnect(ScmWearableDevice peer, int serviceType);

	/**
	 * Requests to delete a current wearable device from the bonded list of
	 * Connection Manager.
	 *
	 * @remark If the wearable dedice is using the service, connection manager
	 *         tries to delete the same, after complete disconnection.
	 */
	public abstract void deleteDevice(ScmWearableDevice peer);

	/** Sets Response Listener. */
	public abstract void setResponseListener(ResponseListener responseListener) throws ScmException;

	/** Sets Event Listener. */
	public abstract void setEventListener(EventListener eventListener) throws ScmException;

	/**
	 * Provides the current state of service.
	 *
	 * @param peer
	 *            Peripheral device.
	 * @param serviceType
	 *            Bluetooth service
	 * @return Connection state of service
	 */
	public abstract int getServiceState(ScmWearableDevice peer, int serviceType);

	/** Shuts down the controller. */
	public abstract boolean shutDown();

	/** Returns the list of bonded devices. */
	public abstract ArrayList<ScmWearableDevice> getBondedDeviceList();

	/** Returns the list of connected devices. */
	public abstract ArrayList<ScmWearableDevice> getConnectedDeviceList(int connectionType);

	public abstract boolean setScsPreference(ScmWearableDevice peer, boolean isPreffered);


}
