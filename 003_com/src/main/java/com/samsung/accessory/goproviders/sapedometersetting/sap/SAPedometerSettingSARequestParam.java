/*
 * Abstract serializable base type that bounds the parameter of the generic request class.
 */
package com.samsung.accessory.goproviders.sapedometersetting.sap;

import java.io.Serializable;

public abstract class SAPedometerSettingSARequestParam implements Serializable {

    private static final long serialVersionUID = 1L;

}
