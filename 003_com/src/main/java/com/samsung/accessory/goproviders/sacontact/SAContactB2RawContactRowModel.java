/*
 * Holds the raw contact fields sent as JSON, with keys taken from SAContactB2JSONDBMapping. The
 * full constructor turns counts into flags: starred above 0 marks a favourite and photoId above 0
 * marks a photo, so 0 or a negative value gives false. The id-only constructor serves deletions
 * through toDeleteJSON, and toJSON on such an object sends false flags and an empty name. fromJSON
 * reads all five keys back and throws JSONException if any is missing.
 */
package com.samsung.accessory.goproviders.sacontact;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Raw Contact data model
 */
public class SAContactB2RawContactRowModel implements SAContactB2JsonSerializable{

    private int mId;
    private boolean mStarred = false;
    private boolean mIsEmergency = false;
    private String mDisplayName = "";
    private boolean mHasPicture = false;

    public SAContactB2RawContactRowModel(int _id, String contact_id, int starred, String displayName,boolean isEmergency,int photoId){
        mId = _id;
        if(starred >  0){
            mStarred = true;
        }
        // A null name replaces the "" default, and toJSON then omits the display_name key.
        mDisplayName = displayName;
        mIsEmergency = isEmergency;
        if(photoId > 0){
            mHasPicture = true;
        }

    }

    public SAContactB2RawContactRowModel(int _id){
        mId = _id;
    }


    public JSONObject toDeleteJSON() throws JSONException {
        JSONObject cl = new JSONObject();
        cl.put(SAContactB2JSONDBMapping.RAW_CONTACT_ID,mId);
        return cl;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject cl = new JSONObject();
        cl.put(SAContactB2JSONDBMapping.RAW_CONTACT_ID,this.mId);
        cl.put(SAContactB2JSONDBMapping.IS_FAVOURITE,this.mStarred);
        cl.put(SAContactB2JSONDBMapping.DISPLAY_NAME,this.mDisplayName);
        cl.put(SAContactB2JSONDBMapping.IS_EMERGENCY,this.mIsEmergency);
        cl.put(SAContactB2JSONDBMapping.HAS_PHOTO,this.mHasPicture);
        return cl;
    }

    @Override
    public void fromJSON(JSONObject jsonObjectOrg) throws JSONException {
        this.mId = jsonObjectOrg.getInt(SAContactB2JSONDBMapping.RAW_CONTACT_ID);
        this.mStarred = jsonObjectOrg.getBoolean(SAContactB2JSONDBMapping.IS_FAVOURITE);
        this.mDisplayName = jsonObjectOrg.getString(SAContactB2JSONDBMapping.DISPLAY_NAME);
        this.mIsEmergency = jsonObjectOrg.getBoolean(SAContactB2JSONDBMapping.IS_EMERGENCY);
        this.mHasPicture = jsonObjectOrg.getBoolean(SAContactB2JSONDBMapping.HAS_PHOTO);
    }
}
