/*
 * A ModelObject with no fields: toJson returns null, and fromJson returns false without reading
 * its argument.
 */
package com.samsung.svoicedatas.model.items;

import com.samsung.svoicedatas.ModelObject;

import org.json.JSONObject;

public class Message extends ModelObject 
{
	
	@Override
	public JSONObject toJson() 
	{
		
		return null;
		
	}

	@Override
	public boolean fromJson(JSONObject object) throws Exception 
	{
		
		return false;
		
	}

}
