/*
 * Gives fragments the Activity-style calls, such as intents, results, receivers, preferences and
 * the action bar, by forwarding each one to the host activity. Screen changes go through the
 * GMMainFragmentActivity instance.
 */
package com.samsung.android.gear1plugin;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.view.View;

import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class WrapperFragment extends BaseFragment {

	/**
	 * Forwards the call to the instance returned by GMMainFragmentActivity.getInstance().
	 */
	public void replaceFragment(BaseFragment fragment) {
		GMMainFragmentActivity.getInstance().replaceFragment(fragment);
	}

	/**
	 * Returns null when the fragment has no view yet; the NullPointerException from getView()
	 * returning null is caught and printed.
	 */
	public View findViewById(int id) {
		View view = null;
		try {
			view = getView().findViewById(id);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return view;
	}
	/**
	 * This method and the ones after it all forward to getActivity(), so each throws
	 * NullPointerException while the fragment is detached.
	 */
	public Context getApplicationContext() {
		return getActivity().getApplicationContext();
	}
	public Object getSystemService(String name) {
		return  getActivity().getSystemService(name);
	}
	public void finish() {
		getActivity().finish();
	}
	public Context getBaseContext() {
		return getActivity().getBaseContext();
	}
	public void setResult(int resultCode) {
		getActivity().setResult(resultCode);
	}
	public void setResult(int resultCode,Intent data) {
		getActivity().setResult(resultCode,data);
	}
	public void setTitle(int titleId) {
		getActivity().setTitle(titleId);
	}
	public void unregisterReceiver(BroadcastReceiver receiver) {
		getActivity().unregisterReceiver(receiver);
	}
	public ActionBar getActionBar() {
		return getActivity().getActionBar();
	}
	public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		return getActivity().registerReceiver(receiver, filter);
	}
	public boolean isFinishing() {
		return getActivity().isFinishing();
	}
	public Intent getIntent() {
		return getActivity().getIntent();
	}
	public void invalidateOptionsMenu() {
		getActivity().invalidateOptionsMenu();
	}
	public SharedPreferences getSharedPreferences(String preferencesName, int flag) {
		return getActivity().getSharedPreferences(preferencesName, flag);
	}
}
