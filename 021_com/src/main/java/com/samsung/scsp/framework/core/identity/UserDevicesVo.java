/*
 * A Gson model of the device-list response body, plus a holder whose field a callback can replace
 * with the parsed result.
 */
package com.samsung.scsp.framework.core.identity;

import com.google.gson.annotations.SerializedName;

public class UserDevicesVo {
    public static class Holder {
        public UserDevicesVo userDevices = new UserDevicesVo();

        public Holder() {
        }
    }

    @SerializedName("devices")
    public UserDeviceVo[] devices;
}
