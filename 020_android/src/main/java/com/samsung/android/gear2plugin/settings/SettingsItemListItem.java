package com.samsung.android.gear2plugin.settings;

/**
 * Describes an app entry: a package and class name, a screen string and a name value.
 */
public class SettingsItemListItem{
	String Screen = null;
	String Name = null;
	String PackageName = null;
	String className = null;
	
	public SettingsItemListItem() {
		
	}
	
	/**
	 * Arguments come as package, class, screen and then name, which is not the field order; Name
	 * takes the last argument.
	 */
	public SettingsItemListItem(String pkg,String cls,String scr, String value) {
		Screen = scr;
		Name = value;
		PackageName = pkg;
		className = cls;
	}	
	
	public void setScreen(String pos) {
		Screen = pos;
	}	

	public void setName(String value) {
		Name = value;
	}
	public void setPackageName(String pkg) {
		PackageName = pkg;
	}

	public void setClassName(String cls) {
		className = cls;
	}
	
	public String getScreen() {
		return Screen;
	}
	public String getName() {
		return Name;
	}
	public String getPackageName() {
		return PackageName;
	}
	public String getClassName() {
		return className;
	}
	
}
