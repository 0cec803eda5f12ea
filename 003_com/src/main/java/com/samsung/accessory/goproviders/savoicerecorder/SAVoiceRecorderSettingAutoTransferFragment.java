/*
 * Settings page for auto transfer. A switch in the activity's action bar turns
 * "voicerecorder_auto_transfer" on or off. A single-choice list of two rows, always and when
 * charging, stores the chosen index in "voicerecorder_auto_transfer_value". Each switch change
 * writes the flag and rebinds the list, so the rows are enabled or greyed to match. Picking a row
 * saves its position and pops the back stack. onDestroyView removes the switch from the action
 * bar.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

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

import com.samsung.accessory.goproviders.R;

public class SAVoiceRecorderSettingAutoTransferFragment extends ListFragment implements CompoundButton.OnCheckedChangeListener {

    private Switch mActionBarSwitch = null;
    private ListView mListView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The switch is built in onCreate because it lives in the activity's action bar, not in
        // the fragment's layout.
        mActionBarSwitch = new Switch(getActivity());
        mActionBarSwitch.setPadding(0, 0, 12, 0);

        ActionBar mActionBar = getActivity().getActionBar();
        mActionBar.setTitle(getResources().getString(R.string.sap_auto_transfer));
        // Passing SHOW_CUSTOM as the mask changes only that display flag and leaves the other
        // action bar options as they were.
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setCustomView(mActionBarSwitch, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT));

        Boolean setval = SAVoiceRecorderSettings.getBooleanSettings("voicerecorder_auto_transfer");
        setHasOptionsMenu(true);

        mActionBarSwitch.setChecked(setval);
        // The listener is attached after setChecked, so the initial state causes no write. It also
        // avoids a listBinding call while mListView is still null, since onCreateView has not run
        // yet.
        mActionBarSwitch.setOnCheckedChangeListener(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The position is the index in the items array: 0 is always and 1 is when charging.
        SAVoiceRecorderSettings.setSettings("voicerecorder_auto_transfer_value", position);
        super.onListItemClick(l, v, position, id);
        getActivity().getFragmentManager().popBackStack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_setting_auto_transfer, container, false);
        initView(v);
        listBinding();
        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home pops the back stack, then falls through to the default case and the
                // superclass call.
                getActivity().getFragmentManager().popBackStack();

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SAVoiceRecorderSettings.setSettings("voicerecorder_auto_transfer", isChecked);
        // Rebinding creates a new adapter, so each row re-runs isEnabled and is recoloured against
        // the flag just stored.
        listBinding();
    }

    private void initView(View view) {
        mListView = (ListView)view.findViewById(android.R.id.list);
    }

    /**
     * A new adapter is built on every call, with a disabled footer added once. The checked row
     * comes from storage.
     */
    private boolean listBinding() {
        String[] items = {String.format(getString(R.string.sap_on_always)), String.format(getString(R.string.sap_on_when_charging))};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice, items) {
            @Override
            public boolean isEnabled(int position) {
                // Every row shares one enabled state, read from storage each time isEnabled is
                // called.
                return SAVoiceRecorderSettings.getBooleanSettings("voicerecorder_auto_transfer");
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The cast holds because the root view of simple_list_item_single_choice is a
                // CheckedTextView.
                CheckedTextView checkedTextView = (CheckedTextView)super.getView(position, convertView, parent);

                if (!isEnabled(position)) {
                    checkedTextView.setTextColor(Color.GRAY);
                    checkedTextView.setEnabled(false);
                } else {
                    checkedTextView.setTextColor(Color.WHITE);
                    checkedTextView.setEnabled(true);
                }
                return checkedTextView;
            }
        };

        View v = new View(getActivity());
        v.setEnabled(false);

        // The footer is added only once across repeated rebinds, and always before setAdapter,
        // which some platform versions require.
        if (mListView.getFooterViewsCount() == 0) {
            mListView.addFooterView(v);
        }
        mListView.setAdapter(adapter);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // The default of 1 checks the when-charging row while nothing is stored yet. A stored 0
        // checks the always row instead.
        int sel = SAVoiceRecorderSettings.getSettings("voicerecorder_auto_transfer_value", 1);
        mListView.setItemChecked(sel, true);
        return true;
    }

    @Override
    public void onDestroyView() {
        // The custom switch is cleared from the shared action bar so the page shown next does not
        // show it.
        getActivity().getActionBar().setCustomView(null);
        super.onDestroyView();
    }

}
