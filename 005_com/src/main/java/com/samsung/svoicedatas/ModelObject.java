/*
 * Base class for tree nodes that serialize to JSON: subclasses supply toJson and fromJson, and
 * this class keeps the children in a list and names the child property "data".
 */
package com.samsung.svoicedatas;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class ModelObject 
extends TreeObject 
implements ISerializableToJson {
	
	private static final int VERSION_NUMBER = 14012401;
	private final String DEFAULT_CHILD_PROPERTY_NAME = "data";
	
	/**
	 * Computed once per process when the class loads, from the process id and the load time in
	 * milliseconds, and shared by every instance.
	 */
	private static final String uuid = android.os.Process.myPid() + "_" + System.currentTimeMillis();
	private List<ModelObject> childList = null;
		
	protected static String getUuid(){ return uuid; }
	
	@Override
	public String getChildPropName() { return DEFAULT_CHILD_PROPERTY_NAME; }
	
	protected int getVersion() { return VERSION_NUMBER; }
	
	@Override
	public abstract boolean fromJson(JSONObject src) throws Exception;
	@Override
	public abstract JSONObject toJson();
	
	protected void printExceptionLogs(Exception e) {
		Log.d(getClass().getSimpleName(), " --" + e.getMessage());
	}
	
	@Override
	public boolean addChildObject(TreeObject treeObject) {
		boolean ret = false;
		// The list is created on the first add, so a node that never had children keeps null and
		// getChildCount reports 0.
		if(childList == null)
			childList = new ArrayList<ModelObject>();
		
		// Children that are not ModelObject are not stored, and false is returned.
		if(treeObject instanceof ModelObject) {
			childList.add((ModelObject) treeObject);
			ret = true;
		}
		
		return ret;
	}
	
	@Override
	public int getChildCount() {
		return childList != null ? childList.size() : 0;
	}

	@Override
	public TreeObject getChildAt(int index) throws Exception {
		// Returns null for any index when there are no children; otherwise an index out of range
		// throws from List.get.
		return childList != null ? childList.get(index) : null;
	}
}
