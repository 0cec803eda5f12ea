/*
 * String keys shared across the package: three MGR_ response identifiers, and the MSG_ Bundle keys
 * that SAFMDLocationHelper uses for latitude, longitude and address.
 */
package com.samsung.accessory.goproviders.safindmyphone;

public interface SAFindMyPhoneConstants {

    public static final String MGR_HOST_NUMBER_RESPONSE = "mgr_fmd_host_number_res";
    public static final String MGR_CALL_STATE_RESPONSE = "mgr_fmd_callstate_res";
    public static final String MGR_HOST_LOCATION_RESPONSE = "mgr_host_location_res";
    public static final String MSG_LATITUDE = "latitude";
    public static final String MSG_LONGITUDE = "logitude";
    public static final String MSG_ADDRESS = "address";

}
