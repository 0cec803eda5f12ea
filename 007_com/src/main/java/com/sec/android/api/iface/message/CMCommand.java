/*
 * Defines integer codes for commands and for events as plain constants with no behaviour. A
 * receiver compares an incoming value against them, so each value must stay distinct from any
 * other it could be confused with.
 */
package com.sec.android.api.iface.message;

/**
 * This class contains command and event codes.
 */
public class CMCommand
{
    /** Commands */
    public static final int CMD_UNKNOWN                     = 0x0000;

    /**
     * Codes are hexadecimal, so they are not contiguous in decimal: 0x0019 is 25 while the next,
     * 0x0020, is 32. Check a new code against every literal here rather than by counting.
     */
    public static final int CMD_START_SCAN                  = 0x0011;
    public static final int CMD_STOP_SCAN                   = 0x0012;

    public static final int CMD_PAIRING                     = 0x0013;
    public static final int CMD_UNPAIRING                   = 0x0014;

    public static final int CMD_CONNECT                     = 0x0015;
    public static final int CMD_DISCONNECT                  = 0x0016;

    public static final int CMD_AUTO_CONNECT                = 0x0017;
    public static final int CMD_RECONNECT                   = 0x0018;

    public static final int CMD_CONNECTALL                  = 0x0019;
    public static final int CMD_DISCONNECTALL               = 0x0020;

    public static final int CMD_CANCEL                      = 0x0023;
    public static final int CMD_MANUAL_DISCONNECT           = 0x0022;

    /**
     * Action commands use 0x0011 to 0x0023 and the GET commands start at 0x0111, which keeps the
     * two blocks apart. Declaration order does not follow value order: 0x0021 is declared after
     * 0x0022 and 0x0023.
     */
    public static final int CMD_FEATURE_EXCHANGE            = 0x0021;
    public static final int CMD_GET_LINK_FEATURE            = 0x0111;
    public static final int CMD_GET_SERVICE_STATE           = 0x0112;
    public static final int CMD_GET_BONDED_DEVICES          = 0x0113;
    public static final int CMD_GET_UNBONDED_DEVICES        = 0x0114;
    public static final int CMD_GET_CONNECTED_DEVICES       = 0x0115;

    /** Events */
    public static final int EVENT_UNKNOWN                   = 0x0000;
    /**
     * Event codes begin at 0x0211 and share no value with any command except 0x0000. CMD_UNKNOWN
     * and EVENT_UNKNOWN both use that value, so a zero alone cannot tell which kind it is.
     */
    public static final int EVENT_DEVICE_ADDED              = 0x0211;
    public static final int EVENT_LINK_STATE_CHANGED        = 0x0213;
    public static final int EVENT_SCAN_FINISHED             = 0x0212;
    public static final int EVENT_SERVICE_STATE_CHANGED     = 0x0215;
    public static final int EVENT_BOND_STATE_CHANGED        = 0x0216;
    public static final int EVENT_PAIRING_REQUESTED         = 0x0217;

    public static final int EVENT_MSG_WAIT_FOR_CM_GATTSERVICE_BINDING = 0x0218;
    public static final int EVENT_BTADAPTER_ACTION_STATE_CHANGED = 0x0219;

    public static final int EVENT_BTADAPTER_ACTION_CONNECTION_STATE_CHANGED = 0x0220;
    public static final int EVENT_GATT_ACTION_CONNECTION_STATE_CHANGED = 0x0221;
    public static final int EVENT_RSSI_RECEIVED = 0x0222;

    public static final int EVENT_MSG_ACCESSORY_ERROR       = 0x0223;
    public static final int EVENT_SAP_AGENT_ERROR           = 0x0224;
    
    public static final int EVENT_SERVICE_UUID_FETCHED      = 0x0225;
}
