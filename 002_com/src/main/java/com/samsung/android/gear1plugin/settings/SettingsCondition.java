/*
 * A public pair of strings, a type and a related ID, shaped like the package-private Condition;
 * both stay null until the constructor or the setters fill them.
 */
package com.samsung.android.gear1plugin.settings;

public class SettingsCondition
{
	String	Type;
	
	String	RelatedID;
	
	public SettingsCondition()
	{
		
	}
	
	public SettingsCondition(String atype, String aRelatedID)
	{
		this.Type = atype;
		this.RelatedID = aRelatedID;
	}
	
	public void setType(String atype)
	{
		this.Type = atype;
	}
	
	public void setRelatedID(String aRelatedID)
	{
		this.RelatedID = aRelatedID;
	}
	
	public String getType()
	{
		return this.Type;
	}
	
	public String getRelatedID()
	{
		return this.RelatedID;
	}
}
