/*
 * Serializable entry that holds only its creation time, read through getTimeCreated. With no
 * setter, the value arrives only through deserialization or reflection.
 */
package com.samsung.accessory.goproviders.sapedometersetting.sap;

import java.io.Serializable;

/**
 * One entry of the results a first-generation watch sends with its sync answer; entries are
 * ordered by the time they were created.
 */
public class SAPedometerSettingSARequestResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private long timeCreated;

    public long getTimeCreated() {
        return timeCreated;
    }
}
