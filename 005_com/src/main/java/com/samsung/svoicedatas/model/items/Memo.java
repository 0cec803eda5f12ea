/*
 * Holds one memo's id, title, text, content and date, and copies them to and from a JSONObject
 * under the public KEY_ constants. The memo name lives only in memory and is neither written nor
 * read.
 */
package com.samsung.svoicedatas.model.items;

import com.samsung.svoicedatas.ModelObject;

import org.json.JSONException;
import org.json.JSONObject;

public class Memo extends ModelObject {
    private int mId = 0;
    private String mTitle;
    private String mText;
    private String mContent;
    private String mDate;
    private String mMemoName;

    public final static String KEY_ID = "id";
    public final static String KEY_TITLE = "title";
    public final static String KEY_TEXT = "text";
    public final static String KEY_CONTENT = "content";
    public final static String KEY_DATE = "date";

    public Memo(){
    	
    }

    /**
     * Fills the fields straight from the given object through fromJson. A null argument throws
     * NullPointerException from the first optString.
     */
    public Memo(JSONObject memo) {
        fromJson(memo);
    }


    public void setContent(String content) {
        mContent = content;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setText(String text) {
        mText = text;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setMemoName(String memoName) {
        mMemoName = memoName;
    }

    public String getContent() {
        return mContent;

    }

    public String getDate() {
        return mDate;
    }

    public int getId() {
        return mId;
    }

    public String getText() {
        return mText;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getMemoName() {
        return mMemoName;
    }

	@Override
	public JSONObject toJson() {
		// putOpt drops null strings, so only fields that have been set appear. The int id is
		// always written, as 0 when it was never set.
		JSONObject retObject = new JSONObject();
        try {
            retObject.putOpt(KEY_TITLE, mTitle);
            retObject.putOpt(KEY_TEXT, mText);
            retObject.putOpt(KEY_DATE, mDate);
            retObject.putOpt(KEY_CONTENT, mContent);
            retObject.putOpt(KEY_ID, mId);
        } catch (JSONException e) {
        }
        return retObject;
	}

	@Override
	public boolean fromJson(JSONObject md) {

        // Every field is overwritten, so earlier values are not kept: absent strings become empty
        // and an absent id becomes 0. The method always returns true.
        mContent = md.optString(KEY_CONTENT);
        mDate = md.optString(KEY_DATE);
        mId = md.optInt(KEY_ID);
        mText = md.optString(KEY_TEXT);
        mTitle = md.optString(KEY_TITLE);
		return true;
	}

    @Override
    public String toString() {
        return "";
    }
}
