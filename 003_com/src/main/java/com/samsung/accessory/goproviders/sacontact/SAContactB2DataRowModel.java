/*
 * Holds one contact data row, with a raw contact id, a mimetype and its data columns, and converts
 * it to and from JSON. toPhotoJSON sends the photo bytes as Base64 text. toJSON maps the name,
 * phone and email mimetypes to the row types "name", "number" and "email", and fromJSON maps those
 * types back to the same mimetypes and columns. For a row with any other mimetype, toJSON writes
 * only the raw contact id and an empty data object, and fromJSON sets only the id for an unknown
 * type.
 */
package com.samsung.accessory.goproviders.sacontact;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class SAContactB2DataRowModel implements SAContactB2JsonSerializable {

    private static final String TAG = "DataRowModel";

    private int mRawContactId;
    private String mMimetype;
    private byte[] mData15;
    private String mData1;
    private String mData2;
    private String mData3;
    private String mData4;
    private String mData5;
    private String mData6;
    private String mData7;
    private String mData8;
    private String mData9;
    private boolean mIsPrimary = false;

    /**
     * Used for photo rows; only the id, mimetype and photo bytes are set, which is all toPhotoJSON
     * needs.
     */
    public SAContactB2DataRowModel(int raw_contact_id, String mimeType, byte[] data15 ){
        mRawContactId = raw_contact_id;
        mMimetype = mimeType;
        mData15 = data15;
    }

    public SAContactB2DataRowModel(String mime_type, int raw_contact_id, int is_primary, int is_super_primary, String data1, String
            data2, String data3, String data4, String data5, String data6, String data7, String data8, String data9) {
        this.mMimetype = mime_type;
        this.mRawContactId = raw_contact_id;
        // The row counts as the default only when both flags are positive; for example, is_primary
        // 1 with is_super_primary 0 leaves it false.
        if(is_primary > 0 && is_super_primary > 0){
            this.mIsPrimary = true;
        }
        this.mData1 = data1;
        this.mData2 = data2;
        this.mData3 = data3;
        this.mData4 = data4;
        this.mData5 = data5;
        this.mData6 = data6;
        this.mData7 = data7;
        this.mData8 = data8;
        this.mData9 = data9;
    }

    public JSONObject toPhotoJSON() throws JSONException {
        JSONObject json = new JSONObject();
        /*
        * {
          "type": "photo",
          "raw_contact_id": 12008,
          "data": {
            "photo": ""
            }
         }
         */
        json.put("type", "photo");
        json.put("raw_contact_id", mRawContactId);

        // Base64.DEFAULT output includes line breaks in long encodings, and the receiver must
        // accept them.
        String data15 = Base64.encodeToString(mData15, Base64.DEFAULT);

        JSONObject jsonPhotoData = new JSONObject();
        jsonPhotoData.put("photo", data15);

        json.put("data", jsonPhotoData);

        return json;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();
        /*
        * {
          "type": "number", "raw_contact_id": 17, "is_default": true,
           "data": { "number": "asasasa", "normalized_number": "asasasa", "type": 2
            }
            }
         */

        json.put("raw_contact_id", mRawContactId);
        // Name parts come from columns 2 through 9, and column 1 is not sent. org.json's put
        // removes a key whose value is null, so any missing name part is simply left out.
        if("vnd.android.cursor.item/name".equals(mMimetype)) {
            json.put("type", "name");
            data.put("first", mData2);
            data.put("last", mData3);
            data.put("prefix", mData4);
            data.put("middle", mData5);
            data.put("suffix", mData6);
            data.put("phonetic_first", mData7);
            data.put("phonetic_middle", mData8);
            data.put("phonetic_last", mData9);

        } else if("vnd.android.cursor.item/phone_v2".equals(mMimetype)){
            int phoneMimeType = 0;

            // A non-numeric or null column 2 is logged and leaves the type at 0, which then also
            // adds the label below.
            try {
                phoneMimeType = Integer.valueOf(mData2);
            } catch (NumberFormatException e) {
                SAContactB1SecLog.e(TAG, "Number format exception while getting mime type for Phone number: "+e
                        .getMessage());
            }
            json.put("type", "number");
            json.put("is_default", mIsPrimary);


            data.put("number", mData1);
            // The normalized number is sent from column 4, but fromJSON does not read it back.
            data.put("normalized_number", mData4);
            data.put("type", phoneMimeType);

            // Only type 0 carries a text label, taken from column 3.
            if(phoneMimeType == 0){
                data.put("label", mData3);
            }

        } else if("vnd.android.cursor.item/email_v2".equals(mMimetype)){
            int emailMimeType = 0;

            try {
                emailMimeType = Integer.valueOf(mData2);
            } catch (NumberFormatException e) {
                SAContactB1SecLog.e(TAG, "Number format exception while getting mime type for Email type: "+e
                        .getMessage());
            }

            json.put("type", "email");
            json.put("is_default", mIsPrimary);
            data.put("email", mData1);
            data.put("type", emailMimeType);

            if(emailMimeType == 0){
                data.put("label", mData3);
            }
        }

        // The data object is always attached, even when it is empty because the mimetype matched
        // none of the three kinds.
        json.put("data", data);

        return json;
    }

    @Override
    public void fromJSON(JSONObject json) throws JSONException {
        // The casts require exact types: raw_contact_id must be an Integer (a Long throws
        // ClassCastException), data must be an object and type a string. A missing key throws
        // JSONException.
        mRawContactId = (int) json.get("raw_contact_id");
        JSONObject data = (JSONObject)json.get("data");
        String dataRowType = (String)json.get("type");

        if("name".equals(dataRowType)) {
            mMimetype = "vnd.android.cursor.item/name";
            // opt returns null for an absent part, so missing name fields become null columns; a
            // non-string value fails the cast.
            mData2 = (String) data.opt("first");
            mData3 = (String) data.opt("last");
            mData4 = (String) data.opt("prefix");
            mData5 = (String) data.opt("middle");
            mData6 = (String) data.opt("suffix");
            mData7 = (String) data.opt("phonetic_first");
            mData8 = (String) data.opt("phonetic_middle");
            mData9 = (String) data.opt("phonetic_last");
        } else if("number".equals(dataRowType)){
            mMimetype = "vnd.android.cursor.item/phone_v2";
            // For a number row, the type and the number are required; the type is stored back as
            // text in column 2, so type 2 becomes "2".
            int phoneMimeType = (int) data.get("type");
            mData2 = String.valueOf(phoneMimeType);
            mData1 = (String)data.get("number");
            // is_default is read from the outer object, so a missing key there throws
            // JSONException.
            mIsPrimary = (boolean)json.get("is_default");
            // The label is read only when the type is 0, and it is required in that case.
            if(phoneMimeType == 0){
                mData3 = (String)data.get("label");
            }

        } else if("email".equals(dataRowType)){
            mMimetype = "vnd.android.cursor.item/email_v2";
            int emailMimeType = (int) data.get("type");
            mData2 = String.valueOf(emailMimeType);
            mData1 = (String)data.get("email");

            // As with numbers, is_default is read from the outer object and is required there.
            mIsPrimary = (boolean)json.get("is_default");
            if(emailMimeType == 0){
                mData3 = (String)data.get("label");
            }
        }

    }
}
