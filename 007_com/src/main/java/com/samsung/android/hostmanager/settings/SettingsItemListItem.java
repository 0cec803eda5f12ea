/*
 * List-item setting holding a screen, a name, a package name and a class name as strings.
 */
package com.samsung.android.hostmanager.settings;

public class SettingsItemListItem {
    String Screen = null;
    String Name = null;
    String PackageName = null;
    String className = null;

    public SettingsItemListItem() {
    }

    /**
     * Arguments come in the order package, class, screen, value, which differs from the field
     * order. The value argument is stored as Name.
     */
    public SettingsItemListItem(String pkg, String cls, String scr, String value) {
        this.Screen = scr;
        this.Name = value;
        this.PackageName = pkg;
        this.className = cls;
    }

    /**
     * The parameter is called pos but is stored unchanged as Screen.
     */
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
        return this.Screen;
    }

    public String getName() {
        return this.Name;
    }

    public String getPackageName() {
        return this.PackageName;
    }

    public String getClassName() {
        return this.className;
    }
}
