/*
 * A package-private pair of strings, a type and a related ID; both stay null until the
 * two-argument constructor or the setters fill them.
 */
package com.samsung.android.gear1plugin.settings;

class Condition
{
	String	Type;
	
	String	RelatedID;
	
	Condition()
	{
		
	}
	
	Condition(String atype, String aRelatedID)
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
