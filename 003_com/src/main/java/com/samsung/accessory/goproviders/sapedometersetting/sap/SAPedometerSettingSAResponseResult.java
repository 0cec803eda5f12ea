/*
 * Abstract serializable base that every result type in a response list extends.
 */
package com.samsung.accessory.goproviders.sapedometersetting.sap;

import java.io.Serializable;

public abstract class SAPedometerSettingSAResponseResult implements Serializable {

    private static final long serialVersionUID = 1L;

}
