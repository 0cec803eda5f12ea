/*
 * Empty serializable type for the duration block; it has no fields, so it carries no data of its
 * own when serialized.
 */
package com.samsung.accessory.goproviders.sapedometersetting.sap;

import java.io.Serializable;

/**
 * The duration block of a sync request parameter.
 */
public class SAPedometerSettingDuration implements Serializable {
    private static final long serialVersionUID = 1L;
}
