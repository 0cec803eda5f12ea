/*
 * Shows the accounts from the email content provider as a checkable list, then an add-account row
 * and, when the email version check passes, a signature row. Each onResume starts a
 * LoadAccountListTask that reads the accounts off the main thread and syncs them into an
 * SAEmailAccountInfoXml store of per-account check flags. The task then hands the rows to
 * onSuccess, which builds an AccountListAdapter. Row clicks write check flags straight back into
 * that shared store, so the task must have created mAccInfoXml before rows are bound. One tracker
 * ties each load to the fragment so it can be cancelled on reload and on destroy.
 */
package com.samsung.accessory.saproviders.saemail.setting.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.saemail.SAEmailAsyncTask;
import com.samsung.accessory.saproviders.saemail.backend.SAEmailPreferences;
import com.samsung.accessory.saproviders.saemail.backend.SAEmailProviderImpl;
import com.samsung.accessory.saproviders.saemail.setting.SAEmailAccountInfoXml;
import com.samsung.accessory.saproviders.saemail.setting.SAEmailAccountSymbolView;

import java.util.ArrayList;
import java.util.List;

public class SAEmailSettingFragment extends PreferenceFragment implements
        Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    private static final String TAG = "SAEmailSettingFragment";
    private static final int DIALOG_ADD_ACCOUND_BLOCKED = 99;

    private static final String NOTIFICATION_BR_PERMISSIONS = "com.samsung.accessory.permission.TRANSPORTING_NOTIFICATION_ITEM";
    private static final String ACTION_CHECK_NOTIFICATION_ITEM = "com.samsung.accessory.intent.action.CHECK_NOTIFICATION_ITEM";

    private ActionBar mActionBar = null;
    private ListPreference mAutoTransfer = null;
    private Preference mTransferNow = null;
    /**
     * Position of the last selected list row, or -1 for none; onSuccess restores it after the
     * adapter is replaced so a reload keeps keyboard focus on the same row.
     */
    private int mFocusedIdx = -1;

    /**
     * Created lazily on the background thread in doInBackground, then read by getView and written
     * by row clicks on the main thread.
     */
    private SAEmailAccountInfoXml mAccInfoXml;
    /**
     * Passed as the load task's only parameter; nothing in this class changes it from -1.
     */
    private long mDeletingAccountId = -1L;
    /**
     * Each LoadAccountListTask passes this tracker to its base class, and updateAccounts and
     * onDestroy cancel through it.
     */
    private final SAEmailAsyncTask.Tracker mTaskTracker = new SAEmailAsyncTask.Tracker();
    private ListView mListView;

    private Context mContext;
    /**
     * Pairs of stored account id and check flag, cleared and refilled on every load.
     */
    private ArrayList<AccountInfoXmlData> initialInfo;

    public SAEmailSettingFragment() {
        super();
    }

    private final String CREATE_ACCOUNT = "com.android.email.CREATE_ACCOUNT";
    /**
     * Shallow copy of mTempAccounts that backs the current adapter.
     */
    private ArrayList<AccountListItem> mGeneratedAccounts;
    private ArrayList<AccountListItem> mTempAccounts;
    /**
     * These three values double as adapter view types, so they must stay within 0 to VIEW_TYPE_CNT
     * - 1.
     */
    private static final int LIST_VIEW_TYPE_ACCOUNT = 0;
    private static final int LIST_VIEW_TYPE_ADD_BUTTON = 1;
    private static final int LIST_VIEW_TYPE_SETTING_SIGNATURE = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        int layout = R.layout.saemail_account_settings_edit_fragment;
        View mView = inflater.inflate(layout, container, false);
        mListView = (ListView) mView.findViewById(R.id.account_settings_list);
        // Tracks the selected row so the next reload can put the selection back.
        mListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                mFocusedIdx = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Keeps the index when it points at the last row. For example, with 4 rows an
                // index of 3 survives losing the selection, while 1 is reset to -1.
                if (mFocusedIdx != mListView.getAdapter().getCount() - 1) {
                    mFocusedIdx = -1;
                }
            }

        });
        return mView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Later used as the context for the content query, the XML store, preferences and starting
        // activities, so onAttach must run before any load.
        mContext = activity;
        if (activity instanceof SAEmailSettingActivity) {
            ((SAEmailSettingActivity) activity).onAttach(this);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the whole list on every resume, so the list picks up accounts added through the
        // add row and a signature saved in the signature screen.
        updateAccounts();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Cancels any load still running so it does not go on to touch the list after the fragment
        // is gone.
        mTaskTracker.cancellAllInterrupt();
        super.onDestroy();

    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object obj) {
        ListPreference temp = (ListPreference) preference;
        // The new value is parsed as an int for the log line, so it is expected to be a numeric
        // string.
        Log.d(TAG, "onPreferenceChange value = " + Integer.parseInt(obj.toString()));
        temp.setValue((String) obj);
        temp.setSummary(temp.getEntry());
        initializePreference();
        // The value and summary are applied by hand above, so false stops the framework from
        // storing the value a second time.
        return false;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
            final Preference preference) {

        if (preference == mAutoTransfer) {
        } else if (preference == mTransferNow) {
            Toast.makeText(getActivity(), R.string.sap_transfer_now,
                    3000).show();
        } else {
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up button closes the host activity; the item is still passed to the base
                // class.
                getActivity().finish();
                break;
        }
        return super.onOptionsItemSelected(item);

    }

    private void initializePreference() {
        Log.v(TAG , "initializePreference()");
        mAutoTransfer.setSummary(mAutoTransfer.getEntry());
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return false;

    }

    public void updateAccounts() {

        // Cancels an earlier load before starting a new one, so two tasks never rebuild the list
        // at once.
        mTaskTracker.cancellAllInterrupt();
        new LoadAccountListTask().executeParallel(mDeletingAccountId);

    }
    private class AccountInfoXmlData {
        int accountId;
        boolean checkVal;

        private AccountInfoXmlData(int accId, boolean check) {
            this.accountId = accId;
            this.checkVal = check;
        }

    }

    /**
     * Loads account rows in doInBackground and updates the list view in onSuccess on the main
     * thread; doInBackground returns the row array wrapped in a one-element Object[].
     */
    private class LoadAccountListTask extends SAEmailAsyncTask<Long, Void, Object[]> {

        public LoadAccountListTask() {
            super(mTaskTracker);
        }

        @Override
        protected Object[] doInBackground(Long... params) {
            // Loads the saved check flags, or creates an empty store the first time when loading
            // fails.
            if(mAccInfoXml == null) {
                mAccInfoXml = new SAEmailAccountInfoXml();
            }
            Boolean loaded = mAccInfoXml.loadXml(mContext);
            if(loaded == false) {
                mAccInfoXml.createXml(mContext);
            }

            AccountListItem[] result = null;

            long deletingAccount = params[0].longValue();

            Cursor cursor = null;
            try {
                // The selection drops the placeholder address at the provider; the split check
                // below drops it again on the client side.
                cursor = mContext.getContentResolver().query(
                        SAEmailSettingActivity.EMAIL_ACCOUNT_CONTENT_URI,
                        SAEmailSettingActivity.EMAIL_ACCOUNT_CONTENT_PROJECTION,
                        "(emailAddress!='snc@snc.snc')", null, null);

                if (cursor != null) {
                    int headerCount = cursor.getCount();
                    int index = 0;
                    Log.d(TAG,"LoadAccountListTask : Accounts cnt : "+ cursor.getCount());
                    // Sized to the row count, while index counts only the rows that are accepted.
                    result = new AccountListItem[headerCount];

                    cursor.moveToFirst();
                    // Walks the cursor until either index reaches the row count or moveToNext
                    // reports no more rows.
                    while (true) {
                        Log.d(TAG,"LoadAccountListTask : Accounts index : "+index+" headerCount  "+headerCount);
                        if (index >= headerCount) {
                            break;
                        }

                        // Column 0 is read as the id, 1 as the display name and 2 as the address,
                        // matching the order of the projection.
                        int accountId = cursor.getInt(0);
                        String emailaddress = cursor.getString(2);
                        String displayname = cursor.getString(1);
                        /* skip snc@snc.snc */
                        String tmpStr[] = emailaddress.split("@");
                        String secondPart = tmpStr[1].trim();
                        if ((tmpStr[0].equals("snc")) && (secondPart.equals("snc.snc"))) {
                            if (cursor.moveToNext() == false) {
                                break;
                            } else {
                                continue;
                            }
                        }

                        result[index++] = new AccountListItem(accountId,emailaddress, displayname,
                                        LIST_VIEW_TYPE_ACCOUNT);

                        // An account seen for the first time is stored as checked.
                        if(mAccInfoXml.hasAccount(accountId) == false) {
                            mAccInfoXml.addAccount(accountId, emailaddress, "true");
                        }
                        if (cursor.moveToNext() == false) {
                            break;
                        }
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // Drops stored ids that the provider no longer returns. For example, if the store
            // holds 3, 5 and 7 and the query returns 3 and 7, id 5 is removed.
            ArrayList<Integer> xmlAccountIds = mAccInfoXml.getAccountIds();
            for (int xmlAccId : xmlAccountIds) {
                boolean found = false;
                if(result != null) {
                    for (AccountListItem it : result) {
                        if (xmlAccId == it.mAccountId) {
                            found = true;
                        }
                    }
                }
                if (found == false) {
                    mAccInfoXml.removeAccount(xmlAccId);
                }
            }
            if(initialInfo != null) {
                initialInfo.clear();
            } else {
                initialInfo = new ArrayList<AccountInfoXmlData>();
            }
            // Records the current check flag for each id in the stored list.
            for (int xmlAccId : xmlAccountIds) {
                boolean check = mAccInfoXml.getCheck(xmlAccId);
                initialInfo.add(new AccountInfoXmlData(xmlAccId,check));
            }


            return new Object[] {
                    result
            };


        }

        @Override
        protected void onSuccess(Object[] result) {
            if (result != null) {
                AccountListItem[] items = (AccountListItem[]) result[0];

                // Row order is all accounts, then the add row, then the signature row when the
                // version check passes, so two accounts give three or four rows.
                mTempAccounts = new ArrayList<AccountListItem>();
                mTempAccounts.clear();
                if (items != null) {
                    for (AccountListItem it : items) {
                        mTempAccounts.add(it);
                    }
                }
                // Action rows carry account id -1; only account rows use a real id.
                AccountListItem aditt = new AccountListItem(-1, getResources().getString(R.string.add_account_action), null, LIST_VIEW_TYPE_ADD_BUTTON);
                mTempAccounts.add(aditt);
                if(SAEmailProviderImpl.checkEmailVersion (mContext) == true) {
                    AccountListItem setsig = new AccountListItem(-1, getResources().getString(R.string.setting_edit_signature),
                            getResources().getString(R.string.none),LIST_VIEW_TYPE_SETTING_SIGNATURE);
                    mTempAccounts.add(setsig);
                }
                if (mTempAccounts.size() > 0) {
                    // The adapter gets its own list, so later loads that replace mTempAccounts do
                    // not change the rows it is showing.
                    mGeneratedAccounts = (ArrayList<AccountListItem>) mTempAccounts.clone();

                    mListView.setAdapter(new AccountListAdapter(mContext,mGeneratedAccounts));
                    mListView.setItemsCanFocus(true);

                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                            AccountListItem tag = (AccountListItem) view.getTag();
                        }
                    });

                    mListView.invalidateViews();

                    // Puts the selection back on the row that had it before the reload.
                    if (mFocusedIdx > -1) {
                        mListView.requestFocus();
                        mListView.setSelection(mFocusedIdx);

                    }

                }
            }
        }

        /**
         * Maps each AccountListItem to one of three row layouts according to its mViewType.
         */
        private class AccountListAdapter extends ArrayAdapter<AccountListItem> {
            private LayoutInflater mInflater;
            private static final int VIEW_TYPE_CNT = 3;


            public AccountListAdapter(Context context,List<AccountListItem> objects) {
                super(context, 0, objects);
                this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            @Override
            public int getItemViewType(int position) {
                // Returns the item's own type constant, which ListView uses to pick among the
                // VIEW_TYPE_CNT layouts.
                AccountListItem item = getItem(position);
                return item.mViewType;
            }
            @Override
            public boolean areAllItemsEnabled() {
                return false;

            }

            @Override
            public int getViewTypeCount() {
                return VIEW_TYPE_CNT;

            }

            @Override
            public boolean hasStableIds() {
                return true;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // A fresh row is inflated on every call, so each row's click listener is always
                // bound to the current position.
                AccountListItem item = getItem(position);
                if (item != null) {
                    AccountListHolder holder = new AccountListHolder();
                    switch (item.mViewType) {
                    case LIST_VIEW_TYPE_ACCOUNT:
                        int accType = R.layout.saemail_preference_header_button_item;
                        convertView = this.mInflater.inflate(accType, parent, false);
                        holder.layout = (LinearLayout) convertView.findViewById(R.id.account_settings_item_layout);
                        holder.title = (TextView) convertView.findViewById(R.id.account_address);
                        holder.checkbox = (CheckBox) convertView.findViewById(R.id.check_box);

                        holder.addIcon = null;
                        if (convertView != null) {
                            // The row view carries its AccountListItem as its tag.
                            convertView.setTag(item);
                        }
                        holder.symbol = (SAEmailAccountSymbolView) convertView.findViewById(R.id.symbol_icon);
                        holder.symbol.mEmailAddress = item.mTitle;
                        holder.symbol.mAccountId = item.mAccountId;
                        // The checkbox shows the stored flag for this account, so the row stays
                        // correct after a rebind.
                        if(mAccInfoXml != null) {
                            boolean check = mAccInfoXml.getCheck(item.mAccountId);
                            if(check) {
                                holder.checkbox.setChecked(true);
                            } else {
                                holder.checkbox.setChecked(false);
                            }
                        }
                        holder.title.setText(item.mTitle);
                        String mTitle = item.mTitle;
                        holder.checkbox.setContentDescription(mTitle + " ");
                        holder.title.setText(item.mTitle);
                        String contentTitle = item.mTitle;
                        holder.checkbox.setContentDescription(contentTitle + " ");
                        // The whole row layout takes the click and toggles the checkbox, instead
                        // of the checkbox alone.
                        convertView.findViewById(R.id.account_settings_item_layout).setOnClickListener(new DeleteAccountCheckListener(position));
                        break;
                    case LIST_VIEW_TYPE_ADD_BUTTON:
                        int layout = R.layout.saemail_preference_header_plus_item;
                        convertView = this.mInflater.inflate(layout, parent, false);
                        LinearLayout add_account = (LinearLayout) convertView.findViewById(R.id.account_settings_add_item_layout);
                        if(add_account != null) {
                            add_account.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Starts account creation through the CREATE_ACCOUNT action;
                                    // FLAG_ACTIVITY_NEW_TASK is added to the intent.
                                    Intent intent = new Intent(CREATE_ACCOUNT);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    SAEmailSettingFragment.this.mContext.startActivity(intent);
                                }
                            });
                        }
                        break;
                    case LIST_VIEW_TYPE_SETTING_SIGNATURE:
                        layout = R.layout.saemail_preference_header_setting_sign_item;
                        convertView = this.mInflater.inflate(layout, parent, false);
                        LinearLayout settingSignatureLayout = (LinearLayout) convertView.findViewById(R.id.account_settings_setting_signature_layout);
                        if(settingSignatureLayout != null) {
                            TextView signature = (TextView) convertView.findViewById(R.id.account_settings_signature);
                            // The stored signature is read each time the row is bound and is also
                            // passed on to the editor.
                            SAEmailPreferences pref = SAEmailPreferences.getPreferences(SAEmailSettingFragment.this.mContext);
                            final String sign = pref.getSignturePref();
                            settingSignatureLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(SAEmailSettingFragment.this.mContext,SAEmailSettingSignatureActvity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("signature", sign);
                                    // Request code 1 opens the editor; onActivityResult only
                                    // delegates, and the new text appears through the reload in
                                    // onResume.
                                    startActivityForResult(intent, 1);
                                }
                            });
                            // An empty signature is shown as the "none" string.
                            if(sign.equals("")) {
                                signature.setText(getResources().getText(R.string.none));
                            } else {
                                signature.setText(sign);
                            }
                        }
                        break;
                    }
                }
                return convertView;
            }
            class DeleteAccountCheckListener implements View.OnClickListener {
                private int mPosition;
                DeleteAccountCheckListener(int position) {
                    this.mPosition = position;
                }
                @Override
                public void onClick(View v) {
                    // Ignores positions outside 0 to getCount() - 1.
                    if ((this.mPosition < getCount()) && (this.mPosition >= 0)) {
                        try {
                            AccountListItem item = AccountListAdapter.this.getItem(this.mPosition);
                            int accountid = item.mAccountId;
                            mListView.setItemsCanFocus(true);
                            if (v.getId() == R.id.account_settings_item_layout) {
                                CheckBox cb = (CheckBox) v.findViewById(R.id.check_box);
                                // Flips the checkbox and stores the new state for this account at
                                // once, so the flag persists without a separate save step.
                                cb.setChecked(!cb.isChecked());
                                mAccInfoXml.setCheck(accountid, cb.isChecked());
                            }
                            // Asks the activity to rebuild its options menu after a flag changes.
                            SAEmailSettingFragment.this.getActivity().invalidateOptionsMenu();
                        } catch (IndexOutOfBoundsException e) {
                        }
                    }
                }
            }

            private class AccountListHolder {
                TextView defaultAccount;
                LinearLayout layout;
                TextView name;
                CheckBox checkbox;
                RadioButton radiobutton;
                TextView title;
                Button addIcon;
                SAEmailAccountSymbolView symbol;
            }

        }
    }

    /**
     * One list row: for account rows mTitle is the email address and mSummary the display name;
     * for the action rows mTitle is the label text.
     */
    private class AccountListItem {
        public String mTitle;
        public int mAccountId;
        public int mViewType;
        public String mSummary;

        AccountListItem(int accountId, String title, String summary, int viewType) {
            this.mAccountId = accountId;
            this.mTitle = title;
            this.mSummary = summary;
            this.mViewType = viewType;
        }

    }
}
