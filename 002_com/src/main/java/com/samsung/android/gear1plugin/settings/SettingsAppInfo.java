/*
 * Plain holder for five strings that describe an app: type, version, language, package name and
 * display name. Each starts null. The five-argument constructor fills them all at once, or the
 * setters fill them one at a time. The getters return the stored references as they are, with no
 * checks or defaults.
 */
package com.samsung.android.gear1plugin.settings;

public class SettingsAppInfo
{
	String aType = null, aVersion = null, aLanguage = null;
	String tpackageName = null, tDisplayName = null;
	
	public SettingsAppInfo()
	{
	}
	
	public SettingsAppInfo(String Type, String Version, String Language,
			String packageName, String DisplayName)
	{
		this.aType = Type;
		this.aVersion = Version;
		this.aLanguage = Language;
		this.tpackageName = packageName;
		this.tDisplayName = DisplayName;
	}
	
	public void setType(String Type)
	{
		this.aType = Type;
	}
	
	public void setVersion(String Version)
	{
		this.aVersion = Version;
	}
	
	public void setLanguage(String Language)
	{
		this.aLanguage = Language;
	}
	
	public void setpackageName(String pakageName)
	{
		this.tpackageName = pakageName;
	}
	
	public void setDisplayName(String DisplayName)
	{
		this.tDisplayName = DisplayName;
	}
	
	public String getType()
	{
		return this.aType;
	}
	
	public String getVersion()
	{
		return this.aVersion;
	}
	
	public String getLanguage()
	{
		return this.aLanguage;
	}
	
	public String getpackageName()
	{
		return this.tpackageName;
	}
	
	public String getDisplayName()
	{
		return this.tDisplayName;
	}
	
}
