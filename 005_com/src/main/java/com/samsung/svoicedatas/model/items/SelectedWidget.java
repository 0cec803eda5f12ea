/*
 * Stores a widget index and uid and maps them to a JSONObject with two keys.
 */
package com.samsung.svoicedatas.model.items;

import com.samsung.svoicedatas.ModelObject;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectedWidget extends ModelObject 
{
	private final String KEY_UID = "uid";
	private final String KEY_INDEX = "index";

	private int mIndex;
	private int mUid;

	public SelectedWidget() 
	{
		//* Default Index & Uid
		mIndex = 0;
		mUid = -1;
	}

	public int getIndex() 
	{
		return mIndex;
	}

	public void setIndex(int mIndex) 
	{
		this.mIndex = mIndex;
	}

	public int getUid() 
	{
		return mUid;
	}

	public void setUid(int mUid) 
	{
		this.mUid = mUid;
	}

	@Override
	public JSONObject toJson()
	{
		JSONObject ret = new JSONObject();

		try
		{
			ret.put(KEY_INDEX, mIndex);
			ret.put(KEY_UID, mUid);
		} 
		catch (JSONException e)
		{

			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public boolean fromJson(JSONObject object) throws Exception 
	{
		// getInt throws when a key is missing or not numeric, and the exception propagates.
		// Because the index is assigned first, a failure on uid leaves the new index with the old
		// uid. The method returns false even on success.
		mIndex = object.getInt(KEY_INDEX);
		mUid = object.getInt(KEY_UID);
		return false;
	}
}
