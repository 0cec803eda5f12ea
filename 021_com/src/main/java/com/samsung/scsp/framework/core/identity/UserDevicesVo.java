package com.samsung.scsp.framework.core.identity;

public class UserDevicesVo {
    /**
     * Mutable box so an anonymous listener can replace the parsed result.
     */
    public static class Holder {
        public UserDevicesVo userDevices = new UserDevicesVo();

        public Holder() {
        }
    }

    @u4.b_2("devices")
    public UserDeviceVo[] devices;
}
