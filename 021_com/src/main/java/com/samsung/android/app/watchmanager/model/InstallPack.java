package com.samsung.android.app.watchmanager.model;

public class InstallPack {
	public String apkName = null;
	public String packName = null;
	public String path = null;
	public long versionCode = 0;
	
	/**
	 * The two-argument form leaves path as an empty string, never null.
	 */
	public InstallPack(String _apkName, String _packName)
	{
		apkName = _apkName;
		packName = _packName;
		path  = "";
	}
	
	public InstallPack(String _apkName, String _packName, String _path)
	{
		apkName = _apkName;
		packName = _packName;
		path  = _path;
	}

	/**
	 * The form the update installers use: the version code installed now (-1 if none).
	 */
	public InstallPack(String _apkName, String _packName, String _path, long _versionCode)
	{
		this(_apkName, _packName, _path);
		versionCode = _versionCode;
	}
}
