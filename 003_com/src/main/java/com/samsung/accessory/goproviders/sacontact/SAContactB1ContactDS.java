/*
 * Holds one contact's numeric id, name and phone-number list as plain public fields.
 */
package com.samsung.accessory.goproviders.sacontact;

import java.util.List;

public class SAContactB1ContactDS {

	public int mId = 0;
	public String mName;
    public List<SAContactB1ContactsFetchModel.NumberModelJson> mPhones;


}
