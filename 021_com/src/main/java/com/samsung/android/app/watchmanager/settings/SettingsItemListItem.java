/*
 * Holds one list entry: the screen it belongs to, its shown name, and the package and class names
 * it refers to, each a plain string with a getter and a setter.
 */
package com.samsung.android.app.watchmanager.settings;

public class SettingsItemListItem {
    String Screen = null;
    String Name = null;
    String PackageName = null;
    String className = null;
      
    public SettingsItemListItem() {
    }
    
    /**
     * The arguments come in a different order from the fields: value fills Name and scr fills
     * Screen.
     */
    public SettingsItemListItem(String pkg, String cls, String scr, String value) {
      this.Screen = scr;
      this.Name = value;
      this.PackageName = pkg;
      this.className = cls;
    }
    public void setScreen(String pos) {
      this.Screen = pos;
    }
    public void setName(String value) {
      this.Name = value;
    }

    public void setPackageName(String pkg) {
        this.PackageName = pkg;
    }

    public void setClassName(String cls) {
        this.className = cls;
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
