/*
 * Reports this data module's fixed version number through a static getter.
 */
package com.samsung.svoicedatas;

public class ModelDataManager {
	private final static int SVOICE_DATA_MODULE_VERSION_NUMBER = 140210;
	
	
	public static int getVersion() {
		return SVOICE_DATA_MODULE_VERSION_NUMBER;
	}
}
