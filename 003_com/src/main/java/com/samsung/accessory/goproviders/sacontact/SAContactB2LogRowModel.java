/*
 * Carries one log row as plain strings and converts it to and from a flat JSON object with fixed
 * keys. The full constructor fills every field, while the id-only constructor serves deletions,
 * where toDeleteJSON sends just the id. toJSON and fromJSON use the same fifteen keys, so an
 * object written by one can be read back by the other when every field was non-null.
 */
package com.samsung.accessory.goproviders.sacontact;

import org.json.JSONException;
import org.json.JSONObject;

public class SAContactB2LogRowModel implements SAContactB2JsonSerializable{
    private String mId;
    private String mDate;
    private String mType;
    private String mNumber;
    private String mCachedName;
    private String mLogType;
    private String mDuration;
    private String mContactId;
    private String mRawContactId;
    private String mLookupUri;
    private String mIsEmergency;
    private String mCnapName;
    private String mFName;
    private String mLName;
    private String mBName;

    /**
     * Every value is kept as given, including null, with no parsing or checking.
     */
    public SAContactB2LogRowModel(String _id, String date , String type, String number, String cachedName,String logType,String duration,
                                  String contactId,String rawContactId,String lookupUri, String isEmergency, String cnapName, String fname, String lname, String bname){
        mId = _id;
        mDate = date;
        mType = type;
        mNumber = number;
        mCachedName = cachedName;
        mLogType = logType;
        mDuration = duration;
        mContactId = contactId;
        mRawContactId = rawContactId;
        mLookupUri = lookupUri;
        mIsEmergency = isEmergency;
        mCnapName  = cnapName;
        mFName = fname;
        mLName = lname;
        mBName = bname;
    }

    /**
     * Leaves every other field null, so only toDeleteJSON gives a complete result for such an
     * object.
     */
    public SAContactB2LogRowModel(String _id){
        mId = _id;
    }




    /**
     * Produces {"_id": id}, the one key needed to identify the row to delete.
     */
    public JSONObject toDeleteJSON() throws JSONException {
        JSONObject cl = new JSONObject();
        //_id
        cl.put("_id",this.mId);
        return cl;
    }

    /**
     * mCachedName is written under "name". In Android's org.json, putting a null value removes the
     * key, so null fields are absent from the result.
     */
    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject info = new JSONObject();
        info.put("_id",this.mId);
        info.put("date",this.mDate);
        info.put("type",this.mType);
        info.put("number",this.mNumber);
        info.put("name",this.mCachedName);
        info.put("logtype",this.mLogType);
        info.put("duration",this.mDuration);
        info.put("contactid",this.mContactId);
        info.put("raw_contact_id",this.mRawContactId);
        info.put("lookup_uri",this.mLookupUri);
        info.put("is_emergency",this.mIsEmergency);
        info.put("cnap_name",this.mCnapName);
        info.put("fname",this.mFName);
        info.put("lname",this.mLName);
        info.put("bname",this.mBName);
        return info;
    }

    /**
     * Every key is read with getString, which throws JSONException when the key is missing. Output
     * of toJSON from a model with null fields is therefore rejected.
     */
    @Override
    public void fromJSON(JSONObject jsonObjectOrg) throws JSONException {
        this.mId = jsonObjectOrg.getString("_id");
        this.mDate = jsonObjectOrg.getString("date");
        this.mType = jsonObjectOrg.getString("type");
        this.mNumber = jsonObjectOrg.getString("number");
        this.mCachedName = jsonObjectOrg.getString("name");
        this.mLogType = jsonObjectOrg.getString("logtype");
        this.mDuration = jsonObjectOrg.getString("duration");
        this.mContactId = jsonObjectOrg.getString("contactid");
        this.mRawContactId = jsonObjectOrg.getString("raw_contact_id");
        this.mLookupUri = jsonObjectOrg.getString("lookup_uri");
        this.mIsEmergency = jsonObjectOrg.getString("is_emergency");
        this.mCnapName = jsonObjectOrg.getString("cnap_name");
        this.mFName = jsonObjectOrg.getString("fname");
        this.mLName = jsonObjectOrg.getString("lname");
        this.mBName = jsonObjectOrg.getString("bname");
    }
}
