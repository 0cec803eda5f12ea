/*
 * List-entry setting naming a package, a class, a screen and a display name, all strings that
 * start null.
 */
package com.samsung.android.gear1plugin.settings;

public class SettingsItemListItem {
	String	PackageName = null;
	String  className = null;
	String  Screen    = null;
	String  Name = null;


	public SettingsItemListItem() 
	{
		
	}
	
	/**
	 * The arguments map pkg to PackageName, cls to className, scr to Screen and value to Name,
	 * whatever order the fields are assigned in.
	 */
	public SettingsItemListItem(String pkg, String cls, String scr, String value) 
	{
		this.Screen = scr;
		this.Name   = value;
		this.PackageName = pkg;
		this.className = cls;
	}
	
	public void setScreen (String pos)
	{
		this.Screen = pos;
	}
	
	public void setName(String value)
	{
		this.Name = value;
	}
	
	public void setPackageName(String pkg)
	{
		this.PackageName = pkg;
	}
	
	public void setClassName(String cls)
	{
		this.className = cls;
	}
	
	
	public String getScreen()
	{
		return this.Screen;
	}
	
	
	public String getName()
	{		
		return this.Name;
	}

	public String getPackageName()
	{
		return this.PackageName;
	}
	
	public String getClassName()
	{		
		return this.className;
	}
}
