/*
 * Device modes paired with their integer codes. Codes 7 to 16 and 18 to 20 have no mode.
 */
package com.samsung.android.app.twatchmanager.connectionmanager.define

enum class DeviceMode(val value: Int) {
    DEFAULT(0),
    SETUP_MODE(1),
    AC_MODE(2),
    AC_SUPPORT_PHONE_SWITCHING_MODE(3),
    AC_AUTO_SWITCHING_MODE(4),
    PHONE_SWITCHING_MODE(5),
    DEVICE_CHARGING_MODE(6),
    DEVICE_REPAIRING_MODE(17),
    DEVICE_TRANSFERRING_MODE(21);

    companion object {
        /**
         * Unknown codes fall back to DEFAULT instead of failing. For example, 7 or -1 returns
         * DEFAULT.
         */
        fun getDeviceMode(value: Int): DeviceMode = when (value) {
            0 -> DEFAULT
            1 -> SETUP_MODE
            2 -> AC_MODE
            3 -> AC_SUPPORT_PHONE_SWITCHING_MODE
            4 -> AC_AUTO_SWITCHING_MODE
            5 -> PHONE_SWITCHING_MODE
            6 -> DEVICE_CHARGING_MODE
            17 -> DEVICE_REPAIRING_MODE
            21 -> DEVICE_TRANSFERRING_MODE
            else -> DEFAULT
        }
    }
}
