/*
 * Turns the six raw address bytes from manufacturer data into Android's text form, keeping their
 * order.
 */
package com.samsung.android.app.twatchmanager.connectionmanager.util;

import java.util.Locale;

public class SamsungMFConverter {
    private SamsungMFConverter() {
    }

    /**
     * The classic address an LE advertiser names in its manufacturer data, written as Android
     * writes addresses ("AA:BB:CC:DD:EE:FF"); the LE address when the data names none.
     */
    public static String convertLEtoBR(String leAddress, byte[] btMacAddress) {
        if (btMacAddress == null || btMacAddress.length != 6) {
            return leAddress;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : btMacAddress) {
            if (sb.length() > 0) {
                sb.append(':');
            }
            // %02X prints a negative byte unsigned, so (byte) 0xAB becomes AB and 0x05 becomes 05.
            // Locale.US keeps the digits ASCII.
            sb.append(String.format(Locale.US, "%02X", b));
        }
        return sb.toString();
    }
}
