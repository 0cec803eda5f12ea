/*
 * Holds integer result codes: 1 for success, 1000 for unknown error.
 */
package com.samsung.accessory.goproviders.sanotificationservice;

public class SANotificationServiceERROR {

    public static final int SUCCESS = 1;
    public static final int ERROR_UNKNOWN = 1000;

    public SANotificationServiceERROR() {

    }
}
