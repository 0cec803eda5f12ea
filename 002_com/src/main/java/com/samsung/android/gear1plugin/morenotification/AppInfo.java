/*
 * Holds one application's package name, display label and marked flag; the package is fixed at
 * construction, while the label and the mark can be changed afterwards.
 */
package com.samsung.android.gear1plugin.morenotification;

public class AppInfo {
    private boolean			marked; 
    private final String		pkg;
    private String				label;
    
    public AppInfo(String p , String l, boolean m) {
    	pkg = p; 
    	label = l;
    	marked = m;
    }
    
    public void setMarked(boolean markedOrNot) {
    	marked = markedOrNot;
    }
    
    public String getPackage() { 
    	return pkg; 
    }
    
    public String getLabel() { 
    	return label; 
    }
    
    public boolean isMarked() { 
    	return marked; 
    }
    
    public void setLable(String newLabel) {
    	label = newLabel;
    }
}
