/*
 * Shows a settings screen with an on/off switch in the action bar and a two-row single-choice list
 * below it. The switch reads and writes the boolean setting "auto_transfer". Each toggle rebuilds
 * the list through listBinding, so the rows turn gray and unclickable while the switch is off.
 * Tapping a row stores its position in "auto_transfer_value" and leaves the screen by popping the
 * back stack. The switch exists only while this view does, because onDestroyView removes it from
 * the action bar.
 */
package com.samsung.accessory.savmprovider.fregment;

import android.app.ActionBar;
import android.app.ListFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;

import com.samsung.accessory.savmprovider.R;
import com.samsung.accessory.savmprovider.util.VRSettings;

public class VRSettingAutoTransferFragment extends ListFragment implements CompoundButton.OnCheckedChangeListener{

	/**
	 * Created in onCreate and shown as the action bar's custom view, not as part of the fragment
	 * layout.
	 */
	private Switch mActionBarSwitch = null;

	private ListView mListView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		mActionBarSwitch = new Switch(getActivity());
		mActionBarSwitch.setPadding(0, 0, 12, 0);

		ActionBar mActionBar = getActivity().getActionBar();
		mActionBar.setTitle(getResources().getString(R.string.sap_auto_transfer));
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionBar.setCustomView(mActionBarSwitch, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT));
		
		Boolean setval =VRSettings.getBooleanSettings("auto_transfer");
		setHasOptionsMenu(true);
		mActionBarSwitch.setChecked(setval);
		// Registered after setChecked so that restoring the stored state does not call
		// onCheckedChanged and write the same value back.
		mActionBarSwitch.setOnCheckedChangeListener(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Position follows the item order in listBinding: 0 for the first row and 1 for the
		// second.
		VRSettings.setSettings("auto_transfer_value", position);
		super.onListItemClick(l, v, position, id);
		getActivity().getFragmentManager().popBackStack();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_setting_auto_transfer, container, false);
		// initView must run first, since listBinding uses mListView.
		initView(v);
		listBinding();
		return v;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			getActivity().getFragmentManager().popBackStack();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Rebinding makes the adapter re-read this setting in isEnabled, so the rows follow the
		// switch at once.
		VRSettings.setSettings("auto_transfer", isChecked);
		listBinding();
		
	}

	private void initView(View view) {
		mListView = (ListView) view.findViewById(android.R.id.list);
	}
	
	private boolean listBinding(){
		
		String items[] = { String.format(getString(R.string.sap_on_always)),
				String.format(getString(R.string.sap_on_when_charging)) };
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_single_choice, items){
			
			@Override
			public boolean isEnabled(int position) {
				// Gives the same answer for every position, so either all rows are enabled or none
				// are.
				return VRSettings.getBooleanSettings("auto_transfer");
			}
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				CheckedTextView checkedTextView= (CheckedTextView)super.getView(position, convertView, parent);
				if(!isEnabled(position)){
					checkedTextView.setTextColor(Color.GRAY);
					checkedTextView.setEnabled(false);
				}else{
					checkedTextView.setTextColor(Color.WHITE);
					checkedTextView.setEnabled(true);
				}
				return checkedTextView;
			}
		};
		
		View v= new View(getActivity());
		v.setEnabled(false);
		
		// listBinding runs on every toggle, so this check keeps a single footer instead of adding
		// one per call.
		if (mListView.getFooterViewsCount() == 0) {
			mListView.addFooterView(v);
		}
		mListView.setAdapter(adapter);
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		// Defaults to 1, the second row, when nothing is stored yet.
		int sel = VRSettings.getSettings("auto_transfer_value", 1);
		mListView.setItemChecked(sel, true);
		return true;
	}
	
	@Override
	public void onDestroyView() {
		 // Clears the switch so it does not stay in the action bar after this view is gone.
		 getActivity().getActionBar().setCustomView(null);
		 super.onDestroyView();
	}
}
