/*
 * Callback interface through which loaded JSON payloads and an emergency-database change flag are
 * delivered to a listener.
 */
package com.samsung.accessory.goproviders.sacontact;

import org.json.JSONObject;

public interface SAContactB2DBModelChangeListener{

  void onDataModelLoadComplete(JSONObject jObj , int type) ;
  void onContactPhotoLoadComplete(JSONObject jObj);
  void onContactEmergencyLoadComplete(JSONObject jObj);
  void onContactEmergencyDBChangeListner(boolean isChanged);
  void onMultipleFileChangeTypeLoadComplete(JSONObject jObj, int type);

}
