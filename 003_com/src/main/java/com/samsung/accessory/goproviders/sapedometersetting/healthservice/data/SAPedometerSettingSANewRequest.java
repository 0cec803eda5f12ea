/*
 * Adds only a fixed serialVersionUID to its request header superclass.
 */
package com.samsung.accessory.goproviders.sapedometersetting.healthservice.data;

public class SAPedometerSettingSANewRequest extends SAPedometerSettingSARequestHeader{
	private static final long serialVersionUID = 1L;

}
