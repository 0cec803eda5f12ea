/*
 * Shows the stored text templates from a TextTemplateProvider cursor and lets the user open one in
 * TextTemplateEditActivity, create a new one, or switch to a delete mode with row checkboxes and a
 * "select all" row. onCreate connects to the phone through TextTemplateServiceManager. Every
 * updateScreen call sends the whole current table to it as a TextTemplateJSonTableModel, and a
 * lost or failed connection finishes the activity. State lives in mMode, in templateCursor
 * (replaced by UpdateQuery, which closes the old one) and in the adapter's list of checked
 * positions. Callers run setMode first and then updateScreen, so the adapter receives the new mode
 * and cursor together.
 */
package com.samsung.accessory.texttemplateprovider;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.accessory.texttemplateprovider.datamodel.TextTemplateJSonTableModel;
import com.samsung.accessory.texttemplateprovider.sync.SAPStatusManager;
import com.samsung.accessory.texttemplateprovider.sync.TextTemplateServiceManager;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Of the callbacks this class implements, only the checkbox changes, the menu and list clicks, and
 * the disconnect and connection-failure callbacks do any work; the view click, data, error,
 * connected and level callbacks are empty.
 */
public class TextTemplateListActivity extends Activity implements
        View.OnCreateContextMenuListener, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        TextTemplateServiceManager.PhoneResponseListener,
        SAPStatusManager.SAPStateListener {

    public static final String  TAG = "TTP/TextTemplateListActivity";
    private static final boolean DEBUG = true;

    /**
     * The two values mMode takes; setMode and the adapter constructor hand it to the adapter, and
     * onPrepareOptionsMenu and setTitleByMode branch on it.
     */
    public static final int NORMAL_MODE = 0;
    public static final int DELETE_MODE = 1;

    /**
     * Request codes for the edit activity and ids of the context menu items
     */
    private static final int EDIT_SMS_TEMPLATE = 1;
    /**
     * Used only as the request code for a new template; EDIT_SMS_TEMPLATE serves both as a request
     * code and as a context-menu item id.
     */
    private static final int CREATE_SMS_TEMPLATE = 2;
    /**
     * Used only as a context-menu item id, handled by TextTemplateMenuClickListener.
     */
    private static final int DELETE_SMS_TEMPLATE = 3;

    /**
     * The offset keeps the action bar ids (102 to 105) apart from the context-menu ids 1 and 3, so
     * onOptionsItemSelected can tell them apart by value alone.
     */
    private static final int OFFSET = 100;
    private static final int MENU_CREATE = OFFSET + 2; // menu item in actionbar
    private static final int MENU_DELETE = OFFSET + 3;// menu item in actionbar
    private static final int MENU_DELETE_DONE = OFFSET + 4;// menu item in actionbar
    private static final int MENU_DELETE_CANCEL =  OFFSET + 5;// menu item in actionbar

    /**
     * Extra key through which the edit activity receives the title to show ("create" or "edit").
     */
    private static final String ACTIVITY_TITLE = "activity_title";

    /**
     * Kept so that entering delete mode from the action bar can close a context menu that is still
     * open.
     */
    private ContextMenu         mTemplateContextMenu = null;

    private MenuItem        mMenuCreate = null;
    private MenuItem        mMenuDelete = null;
    private MenuItem        mMenuDone = null;
    private MenuItem        mMenuCancel = null;

    /**
     * Passed as it is to updateTemplate after an edit; nothing in this class changes it.
     */
    private boolean         sendToComposer = true;

    private View mEmptyView;
    private LinearLayout seletAllLayout;

    private ActionBar mActionBar;

    private int mMode;

    private CheckBox allCheckBox;
    private TextView SelectAllText;
    private TextTemplateListAdapter mListAdapter;
    private AccessibilityManager mAccessibilityManager;

    private ListView mListView;

    /**
     * Static and null at first, so the first locale comparison in onConfigurationChanged never
     * matches and the list is always re-queried on that first change.
     */
    private static Locale sOldLocale = null;
    /**
     * Static guard against launching the editor twice from quick repeated taps; onListItemClick
     * sets it, and onResume and updateScreen clear it.
     */
    private static boolean TemplateEditting = false;

    private Cursor templateCursor;
    /**
     * Cursor position of the row last tapped or long-pressed; the edit result and the context-menu
     * delete read it later, so the position must still refer to the same row when they run.
     */
    private int TextTemplateSelector;
    private TextTemplateProvider mTextTemplateProvider;

    /**
     * At most one confirmation dialog exists; it is dismissed before a new one is shown, when
     * normal mode is set, and in onDestroy.
     */
    protected DialogInterface mDeleteConfirmDialog;

    String mJSONStrDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate ");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setup_template_list);
        // The connection is skipped if the activity is already finishing; onDestroy disconnects
        // unconditionally.
        if (!isFinishing()) {
            TextTemplateServiceManager.getInstance().connectToPhone(this, this);
        }

        // Must run before setMode, which shows or hides seletAllLayout and would fail while that
        // view is unset.
        initResource();
        mTextTemplateProvider = new TextTemplateProvider(this);
        // templateCursor is still null at this point; setMode(NORMAL_MODE, true) below runs the
        // first query, and updateScreen hands the resulting cursor to the adapter.
        mListAdapter = new TextTemplateListAdapter(this, templateCursor, getMode());
        mListView = (ListView) findViewById(R.id.templates);
        mListView.setAdapter(mListAdapter);
        mListView.setOnCreateContextMenuListener(mTextTemplateListMenuCreateListener);
        mListView.setOnItemClickListener(mOnTextTemplateListItemClick);
        setMode(NORMAL_MODE, true);
        updateScreen();
    }

    /**
     * Initialize the action bar, the empty view and the "select all" views.
     */
    private void initResource() {
        // The action bar may be absent; every later use of mActionBar checks for null.
        mActionBar = this.getActionBar();

        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }

        mEmptyView = (FrameLayout) findViewById(R.id.empty_texttemplatescreen);

        seletAllLayout = (LinearLayout) findViewById(R.id.select_all_layout);
        SelectAllText = (TextView) findViewById(R.id.select_all_text);
        allCheckBox = (CheckBox) findViewById(R.id.select_all_checkbox);
        allCheckBox.setOnCheckedChangeListener(this);

        // The checkbox itself ignores taps; the whole row's listener toggles it, and setChecked
        // still fires onCheckedChanged through the listener registered above.
        allCheckBox.setClickable(false);

        // This is the same view as seletAllLayout, looked up a second time.
        LinearLayout selectAllLayout = (LinearLayout) findViewById(R.id.select_all_layout);

        selectAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean bCheck = allCheckBox.isChecked();
                allCheckBox.setChecked(!bCheck);
                // The event is sent by hand because the toggle comes from the row and not from a
                // click on the checkbox itself.
                allCheckBox.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
            }
        });

        // The select-all row stays hidden until setMode switches to DELETE_MODE.
        seletAllLayout.setVisibility(View.GONE);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Log.v(TAG, "onRestart()");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v(TAG, "onResume()");
        /**
         * initialize the title
         */
        setTitleByMode();

        // If the editor is left without RESULT_OK, onActivityResult does nothing, so this reset is
        // what lets the user open the editor again.
        setTemplateEditing(false);

        if (SelectAllText != null) {
            SelectAllText.setText(R.string.select_all);
        }

        /*
         * Refresh the action bar menu
         */
        invalidateOptionsMenu();
    }

    @Override
    public void onPause() {
        Log.v(TAG, "onPause()");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.v(TAG, "onStop()");
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.v(TAG, "onConfigurationChanged: " + newConfig);
        // Example: after a change from English to French the locales differ, so the list is
        // re-queried, retitled and redrawn to pick up localized stock templates; otherwise only
        // the menu is rebuilt, because its icons depend on orientation.
        if (!newConfig.locale.equals(sOldLocale)) {
            sOldLocale = newConfig.locale;
            UpdateQuery();
            setTitleByMode();
            updateScreen();
        } else {
            invalidateOptionsMenu();
        }
    }

    /* Title depends on mode*/
    private void setTitleByMode() {
        if (mActionBar != null) {
            switch (mMode) {
            case NORMAL_MODE:
                mActionBar.setTitle(R.string.set_text_templates);
                break;
            case DELETE_MODE:
                // Delete mode shows no title; the action bar then shows only the Cancel and Delete
                // actions.
                mActionBar.setTitle("");
                break;
            }
        }
    }

    /**
     * Central refresh after any change of mode, cursor or checks: clears the editing guard, gives
     * the adapter the mode and cursor, swaps in the empty view, announces the change for
     * accessibility, sends the table to the phone and rebuilds the menu. templateCursor must be
     * non-null here.
     */
    private void updateScreen() {
        setTemplateEditing(false);
        mListAdapter.setMode(getMode());
        mListAdapter.changeCursor(templateCursor);
        // Uses the cursor's row count, so a query that returns no rows shows the empty screen
        // instead of the list.
        updateEmptyScreen(templateCursor.getCount());
        /*
         * Talkback
         */
        mAccessibilityManager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (mAccessibilityManager != null && mAccessibilityManager.isEnabled()) {
            AccessibilityEvent accessibilityEvent = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
            mAccessibilityManager.sendAccessibilityEvent(accessibilityEvent);
        }
        // This runs on every refresh, including each checkbox toggle through onCheckedChanged, so
        // the phone receives the full table each time.
        TextTemplateServiceManager.getInstance().sendData(new TextTemplateJSonTableModel(templateCursor));
        invalidateOptionsMenu();
    }

    private void updateEmptyScreen(int listCount) {
        if (listCount == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            // With a non-empty list the list view does not take focus in touch mode.
            mListView.setFocusableInTouchMode(false);
        }
    }

    @Override
    protected void onDestroy() {
        Log.v(TAG, "onDestroy()");
        if (mDeleteConfirmDialog != null) {
            mDeleteConfirmDialog.dismiss();
            mDeleteConfirmDialog = null;
        }

        // Detached first so the checkbox cannot call back into onCheckedChanged while the activity
        // is torn down.
        allCheckBox.setOnCheckedChangeListener(null);

        if (templateCursor != null) {
            templateCursor.close();
        }

        if (mTextTemplateProvider != null) {
            if (mActionBar != null) {
                mActionBar = null;
            }
        }
        // Pairs with connectToPhone in onCreate.
        TextTemplateServiceManager.getInstance().disconnectPhone();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

        case MENU_CREATE: {
            Intent i = new Intent(this, TextTemplateEditActivity.class);
            // SINGLE_TOP with CLEAR_TOP reuses an editor already on top of the stack instead of
            // stacking a second one.
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // An empty template tells the editor that it starts from blank text.
            i.putExtra(Intent.EXTRA_TEMPLATE, "");
            i.putExtra(ACTIVITY_TITLE, getString(R.string.menu_templates_create));
            startActivityForResult(i, CREATE_SMS_TEMPLATE);
            break;
        }
        case MENU_DELETE: {
            closeContextMenu();
            // Delete mode is entered only when at least one row exists; otherwise a toast explains
            // why.
            if (templateCursor.getCount() > 0) {
                if (mTemplateContextMenu != null) {
                    mTemplateContextMenu.close();
                }
                // onlyQuery false also clears old checks, resets the title and rebuilds the menu.
                setMode(DELETE_MODE, false);
                updateScreen();
            } else {
                Toast.makeText(this,
                        getString(R.string.No_templates_in_list),
                        Toast.LENGTH_LONG).show();
            }
            break;
        }
        case MENU_DELETE_DONE: {
            if (templateCursor.getCount() > 0) {
                onClickDone();
            } else {
                Toast.makeText(this,
                        getString(R.string.No_templates_in_list),
                        Toast.LENGTH_LONG).show();
            }
            break;
        }
        // Cancel and the home button act alike: in delete mode they return to normal mode,
        // otherwise they close the screen.
        case MENU_DELETE_CANCEL: {
            if (mMode == DELETE_MODE) {
                setMode(NORMAL_MODE, false);
                updateScreen();
            } else {
                finish();
            }
            break;
        }
        case android.R.id.home: {
            if (mMode == DELETE_MODE) {
                setMode(NORMAL_MODE, false);
                updateScreen();
            } else {
                finish();
            }
            break;
        }
        default:
            // Unknown ids are reported as handled without reaching the superclass; every case
            // above falls through to the superclass result.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Rebuilds the action bar items each time the menu is prepared, depending on the mode.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared and rebuilt on each invalidateOptionsMenu call, so item visibility
        // and enabled state always follow mMode and the current checks.
        menu.clear();
        mMenuCreate = menu.add(0, MENU_CREATE, 0, R.string.template_pmt_create);
        if (mMenuCreate != null) {
            mMenuCreate.setIcon(R.drawable.actionbar_list_icon_create);
            mMenuCreate.setShowAsAction(TextTemplateUtils.getMenuItemActionForOrientation());
        }
        mMenuDelete = menu.add(0, MENU_DELETE, 0, R.string.delete);
        if (mMenuDelete != null) {
            mMenuDelete.setIcon(R.drawable.actionbar_list_icon_delete);
            mMenuDelete.setShowAsAction(TextTemplateUtils.getMenuItemActionForOrientation());
            // The Delete action is disabled when the cursor has no rows; a null cursor leaves it
            // enabled.
            if (templateCursor != null && templateCursor.getCount() < 1) {
                mMenuDelete.setEnabled(false);
            } else {
                mMenuDelete.setEnabled(true);
            }
        }
        // menu items for Deleted Mode
        mMenuCancel = menu.add(0, MENU_DELETE_CANCEL, 0, R.string.cancel);
        if (mMenuCancel != null) {
            mMenuCancel.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }
        // The delete-mode confirm action reuses the "delete" label; it starts disabled and is
        // enabled below only when at least one row is checked.
        mMenuDone = menu.add(0, MENU_DELETE_DONE, 0, R.string.delete);
        if (mMenuDone != null) {
            mMenuDone.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            mMenuDone.setEnabled(false);
        }
        // check all items are ready to prevent NullPointerException
        MenuItem mCreate = mMenuCreate;
        MenuItem mDelete = mMenuDelete;
        MenuItem mCancel = mMenuCancel;
        MenuItem mDone = mMenuDone;
        if (mCreate != null && mDelete != null && mCancel != null && mDone != null) {
            // "Cancel" and "Done" show icons only in landscape
            boolean isLandscape = false;
            // Cancel and Done get icons only in landscape orientation.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                isLandscape = true;
            }
            if (mMode != NORMAL_MODE) {
                mCancel.setVisible(true);
                mDone.setVisible(true);
                mCreate.setVisible(false);
                mDelete.setVisible(false);
                /*
                 * Disable the "Delete" button when no item is checked
                 */
                if (mListAdapter.getCheckedSize() > 0) {
                    mDone.setEnabled(true);
                } else {
                    mDone.setEnabled(false);
                }
                if (isLandscape) {
                    mCancel.setIcon(R.drawable.selector_actionbar_delete_cancel_button);
                    mDone.setIcon(R.drawable.selector_actionbar_delete_done_button);
                } else {
                    // An icon id of 0 removes the icon, so these actions show text only in
                    // portrait.
                    mCancel.setIcon(0);
                    mDone.setIcon(0);
                }
            } else {
                // set both "Cancel" and "Delete" invisible if in normal Mode
                mCancel.setVisible(false);
                mDone.setVisible(false);
                // set both "Create" and "Delete" when returning to normal Mode
                mCreate.setVisible(true);
                mDelete.setVisible(true);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Sets the context menu header.
     */
    public void showItemContextMenu(ContextMenu menu, View v, int position) {

        // Stores the long-pressed position for the Edit and Delete handlers, which run after the
        // menu closes.
        setTextTemplateSelector(position);

        String[] texts = getResources().getStringArray(R.array.templates);
        templateCursor.moveToPosition(getTextTemplateSelector());
        // Column 2 holds an index into the stock R.array.templates and column 1 the stored body.
        // Example: a value of 0 titles the menu with texts[0] in the current language; a value of
        // -1 shows the stored body.
        int checkedIndex = templateCursor.getInt(2);
        String sBody = templateCursor.getString(1);

        if (checkedIndex > -1) {
            if (texts != null) {
                menu.setHeaderTitle(texts[checkedIndex]);// use string from stock resources
            } else {
                menu.setHeaderTitle(sBody);// use string from database entry
            }
        } else {
            menu.setHeaderTitle(sBody);// use string from database entry
        }

        TextTemplateMenuClickListener menuClickListener = new TextTemplateMenuClickListener();
        // Both items share one listener, which tells them apart by item id.
        menu.add(0, EDIT_SMS_TEMPLATE, 0, R.string.edit).setOnMenuItemClickListener(menuClickListener);
        menu.add(0, DELETE_SMS_TEMPLATE, 0, R.string.delete).setOnMenuItemClickListener(menuClickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; a cancelled editor leaves the list unchanged.
        switch (resultCode) {
        case RESULT_OK:
            switch (requestCode) {
            case EDIT_SMS_TEMPLATE: {
                String textStr = data
                        .getStringExtra(Intent.EXTRA_TEMPLATE);
                // The row to update comes from the position recorded when the editor was launched.
                mTextTemplateProvider.updateTemplate(
                        templateCursor,
                        getTextTemplateSelector(),
                        textStr,
                        sendToComposer);
                // onlyQuery true re-queries and keeps the current title and checks; updateScreen
                // then pushes the new cursor to the list and the phone.
                setMode(NORMAL_MODE, true);
                updateScreen();
            }
                break;
            case CREATE_SMS_TEMPLATE: {
                String textStr = data.getStringExtra(Intent.EXTRA_TEMPLATE);

                mTextTemplateProvider.createTemplate(textStr);
                setMode(NORMAL_MODE, true);
                updateScreen();
                // Added for focusing to Created/Added item
                if (mListView != null) {
                    // Selecting position getCount() scrolls to the end of the list.
                    mListView.setSelection(mListView.getCount());
                }
            }
                break;
            default:
                break;
            }
        default:
            break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back in delete mode returns to normal mode and consumes the key; in normal mode the
        // default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && mMode != NORMAL_MODE) {
            setMode(NORMAL_MODE, false);
            updateScreen();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Sets the mode, shows or hides the select-all row and re-queries; with onlyQuery false it
     * also clears the checks, resets the title and rebuilds the menu. It does not refresh the
     * adapter, so callers follow it with updateScreen.
     */
    private void setMode(int mode, boolean onlyQuery) {
        mMode = mode;

        if (mMode == NORMAL_MODE) {
            if (mDeleteConfirmDialog != null) {
                mDeleteConfirmDialog.dismiss();
                mDeleteConfirmDialog = null;
            }
            seletAllLayout.setVisibility(View.GONE);
            seletAllLayout.setFocusable(false);

        } else {
            seletAllLayout.setVisibility(View.VISIBLE);
            seletAllLayout.setFocusable(true);
        }
        if (onlyQuery == true) {
            UpdateQuery();
        } else {
            // When select-all is checked, the setChecked(false) below fires onCheckedChanged,
            // which also clears the list and refreshes the screen.
            mListAdapter.clearCheckedList();
            if (allCheckBox != null && allCheckBox.getVisibility() == View.VISIBLE) {
                allCheckBox.setChecked(false);
            }

            setTitleByMode();
            UpdateQuery();
            invalidateOptionsMenu();
        }
    }

    public int getMode() {
        return mMode;
    }

    private void UpdateQuery() {
        Log.v(TAG, "ListQuery");
        // The previous cursor is closed before it is replaced; the adapter may still hold it until
        // updateScreen calls changeCursor, which is why updateScreen must come next.
        if (templateCursor != null) {
            templateCursor.close();
        }
        // Queries every row with the provider's projection and no selection or sort order.
        templateCursor = mTextTemplateProvider.query(
                TextTemplateProvider.PROJECTION, null, null, null);
    }

    private void setTextTemplateSelector(int setValue) {
        TextTemplateSelector = setValue;
    }

    private int getTextTemplateSelector() {
        return TextTemplateSelector;
    }

    /**
     * Single-template confirmation used by the context-menu Delete; the Cancel button has no
     * listener and only dismisses the dialog.
     */
    private void confirmDeleteDialog(DialogInterface.OnClickListener l) {
        if (mDeleteConfirmDialog != null) {
            mDeleteConfirmDialog.dismiss();
            mDeleteConfirmDialog = null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.delete);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.yes, l);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setMessage(R.string.Select_template_will_delete);

        AlertDialog dlg = builder.create();
        dlg.show();
        // Kept so that setMode, onDestroy or a later dialog can dismiss it.
        mDeleteConfirmDialog = dlg;
        return;
    }

    /**
     * False while "select all" is being unchecked because a single item was unchecked,
     * so that the other checked items are kept.
     */
    private boolean selectAllUserUnchecked = true;

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {

        // Rebuilding the menu keeps the Done action's enabled state in step with the number of
        // checked rows.
        invalidateOptionsMenu();

        // Without an adapter there is nothing to select, so select-all is forced back off.
        if (mListAdapter == null) {
            if (allCheckBox.isChecked()) {
                allCheckBox.setChecked(false);
            }
            return;
        }

        if (buttonView != null) {
            // Example: with three rows all checked, unchecking row 1 leaves two checked items;
            // select-all is still checked, so the flag is set false and select-all is unchecked,
            // which re-enters this method; the false flag then skips clearCheckedList, rows 0 and
            // 2 stay checked, and the flag goes back to true.
            buttonView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);

            /* if it came from Select All */
            if (buttonView.getId() == R.id.select_all_checkbox) {
                /* add all the items in the checkedList in listAdapter */

                /* if select All */
                if (allCheckBox.isChecked()) {
                    /* if every items are not selected yet */
                    if (mListAdapter.getCheckedSize() != mListAdapter.getCount()) {
                        // Adds every position from 0 to count-1. When all rows are already
                        // checked, for example because checking the last row turned select-all on,
                        // nothing is added again.
                        int size = mListAdapter.getCount();
                        int id;
                        for (int i = 0; i < size; i++) {
                            id = i;
                            mListAdapter.addCheckedItem(id);
                        }

                    }
                } else {
                    /* if deselect All */
                    if (selectAllUserUnchecked == true) {
                        mListAdapter.clearCheckedList();
                    }
                    selectAllUserUnchecked = true;
                }
                mListAdapter.notifyDataSetChanged();
            } else if (buttonView.getId() == R.id.list_item_checkbox) {
                // if set the checkbox
                if (buttonView.isChecked()) {
                    // Each row checkbox carries its list position as its tag.
                    mListAdapter.addCheckedItem((Integer) (buttonView.getTag()));

                    // Checking the last unchecked row turns select-all on, which re-enters this
                    // method and finds the counts already equal.
                    if (mListAdapter.getCheckedSize() == mListAdapter.getCount()) {
                        allCheckBox.setChecked(true);
                    }
                } else {
                    // clear the checkbox
                    mListAdapter.removeCheckedItem((Integer) (buttonView.getTag()));
                    // Unchecking a row while select-all is on must clear select-all without losing
                    // the other checks; see the flag above.
                    if (allCheckBox.isChecked()) {
                        selectAllUserUnchecked = false;
                        allCheckBox.setChecked(false);
                    }
                }
            }
        }
        // Each change redraws the list, rebuilds the menu and sends the table to the phone.
        updateScreen();
    }

    public void onClickDone() {
        // Acts only in delete mode with at least one row checked; the dialog's wording depends on
        // the checked count.
        if (mListAdapter.getCheckedSize() > 0 && mMode == DELETE_MODE) {
            confirmDeleteDialog(mListAdapter.getCheckedSize(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    final Cursor cursor;
                    cursor = mListAdapter.getCursor();

                    ArrayList<Integer> marray = mListAdapter
                            .getCheckedList();
                    // The loop walks a copy, so changes to the adapter's own checked list cannot
                    // disturb the iteration.
                    ArrayList<Integer> marrayClone = (ArrayList<Integer>) marray
                            .clone();
                    for (Integer i : marrayClone) {
                        if (cursor == null) {
                            continue;
                        }
                        try {
                            // Deletions are skipped once the cursor is closed; an
                            // IllegalStateException stops the remaining deletions.
                            if (!cursor.isClosed()) {
                                mTextTemplateProvider.deleteTemplate(cursor, i);
                            }
                        } catch (IllegalStateException e) {
                            Log.e(TAG, "IllegalStateException break");
                            break;
                        }
                    }

                    // The deletions used positions in the old cursor; the new query reflects them
                    // before normal mode is restored.
                    UpdateQuery();

                    setMode(NORMAL_MODE, false);
                    updateScreen();
                    if (marray.size() > 1) {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.all_templates_deleted), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.delete_complete), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
    /**
     * Example: a count of 1 shows the singular message and 2 or more show the plural one;
     * otherwise it behaves like the single-template dialog.
     */
    private void confirmDeleteDialog(int CheckSize, DialogInterface.OnClickListener l) {
        if (mDeleteConfirmDialog != null) {
            mDeleteConfirmDialog.dismiss();
            mDeleteConfirmDialog = null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.delete);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.yes, l);
        builder.setNegativeButton(R.string.cancel, null);
        if (CheckSize > 1) {
            builder.setMessage(R.string.Select_templates_will_delete);
        } else {
            builder.setMessage(R.string.Select_template_will_delete);
        }
        AlertDialog dlg = builder.create();
        dlg.show();
        mDeleteConfirmDialog = dlg;
        return;
    }

    private ListView.OnItemClickListener mOnTextTemplateListItemClick = new ListView.OnItemClickListener() {
        public void onItemClick(AdapterView parent, View v, int position,
                long id) {
            Log.v(TAG, "mOnTextTemplateListItemClick(), position=" + position + ", id=" + id);
            // In normal mode a tap opens the editor; in delete mode it toggles the row's checkbox,
            // and onCheckedChanged handles that change through the row's tag.
            if (getMode() == NORMAL_MODE) {
                onListItemClick(position);
            } else {
                CheckBox checkItemCbx = (CheckBox) v.findViewById(R.id.list_item_checkbox);

                if (checkItemCbx != null) {
                    final boolean originalChecked = checkItemCbx.isChecked();

                    checkItemCbx.setChecked(!originalChecked); // reverse check
                }
            }
        }
    };

    public void onListItemClick(int position) {
        // The static guard ignores further taps until onResume or updateScreen clears it.
        if (getTemplateEditing() == false) {
            setTemplateEditing(true);
            setTextTemplateSelector(position);
            templateCursor.moveToPosition(getTextTemplateSelector());
            String[] texts = getResources().getStringArray(R.array.templates);
            int checkedIndex = templateCursor.getInt(2);
            String sBody = templateCursor.getString(1);
            Intent i = new Intent(this, TextTemplateEditActivity.class);
            // The editor's starting text is chosen as for the context-menu title: the localized
            // stock string when column 2 is a stock index, otherwise the stored body.
            if (checkedIndex > -1) {
                if (texts != null) {
                    i.putExtra(Intent.EXTRA_TEMPLATE, texts[checkedIndex]);// use string from stock resources
                } else {
                    i.putExtra(Intent.EXTRA_TEMPLATE, sBody);// use string from database entry
                }
            } else {
                i.putExtra(Intent.EXTRA_TEMPLATE, sBody);// use string from database entry
            }
            i.putExtra(ACTIVITY_TITLE, getString(R.string.menu_templates_edit));
            startActivityForResult(i, EDIT_SMS_TEMPLATE);
        }
    }

    @Override
    public void onClick(View v) {
        Log.v(TAG, "onClick");

    }

    public void setTemplateEditing(boolean setValue) {
        TemplateEditting = setValue;
    }

    public boolean getTemplateEditing() {
        return TemplateEditting;
    }

    private final View.OnCreateContextMenuListener mTextTemplateListMenuCreateListener = new View.OnCreateContextMenuListener() {

        public void onCreateContextMenu(ContextMenu menu, View v,
                ContextMenu.ContextMenuInfo menuInfo) {
            // cache contextMenu reference for closing it when delete mode is entered
            mTemplateContextMenu = menu;

            // Without menu info there is no row position, so no menu items are added.
            if (menuInfo == null) {
                if (DEBUG) {
                    Log.v(TAG, "menuInfo is null");
                }
            } else {
                // Context menus are offered only in normal mode.
                if (getMode() == NORMAL_MODE) {
                    AdapterView.AdapterContextMenuInfo menuAdapterInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
                    if (templateCursor != null) {
                        // A cursor that has never been moved reports position -1, so no menu is
                        // built until it has been positioned; the next check keeps the row index
                        // within the cursor.
                        if (templateCursor.getPosition() >= 0) {
                            if (menuAdapterInfo.position < templateCursor.getCount()) {
                                showItemContextMenu(menu, v, menuAdapterInfo.position);
                            }
                        }
                    }
                }
            }
        }

    };

    /**
     * Handles the "edit" and "delete" items of a template's context menu.
     */
    private final class TextTemplateMenuClickListener implements MenuItem.OnMenuItemClickListener {
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
            case EDIT_SMS_TEMPLATE: {
                String[] texts = getResources().getStringArray(R.array.templates);
                // Uses the position stored by showItemContextMenu; this path has no editing guard,
                // unlike a plain tap.
                templateCursor.moveToPosition(getTextTemplateSelector());
                int checkedIndex = templateCursor.getInt(2);
                String sBody = templateCursor.getString(1);
                Intent i = new Intent(TextTemplateListActivity.this, TextTemplateEditActivity.class);
                if (checkedIndex > -1) {
                    i.putExtra(Intent.EXTRA_TEMPLATE, texts[checkedIndex]); // use string from stock resources
                } else {
                    i.putExtra(Intent.EXTRA_TEMPLATE, sBody);// use string from database entry
                }

                i.putExtra(ACTIVITY_TITLE, getString(R.string.menu_templates_edit));

                startActivityForResult(i, EDIT_SMS_TEMPLATE);
                return true;
            }
            case DELETE_SMS_TEMPLATE:
                confirmDeleteDialog(new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Deletes the long-pressed row in the current cursor; setMode(NORMAL_MODE,
                        // true) then re-queries and updateScreen sends the shorter table to the
                        // phone.
                        mTextTemplateProvider.deleteTemplate(templateCursor, getTextTemplateSelector());
                        Toast.makeText(getApplicationContext(), getString(R.string.delete_complete), Toast.LENGTH_LONG).show();
                        setMode(NORMAL_MODE, true);
                        updateScreen();
                    }
                });
                return true;
            }
            // Other ids return false so the default menu handling can continue.
            return false;
        }
    }

    @Override
    /* The phone connection is lost */
    public void onDisconnected() {
        // Without a phone connection the screen cannot sync templates, so it closes.
        finish();
    }

    /* The phone connection is established */
    @Override
    public void onConnected() {
    }

    @Override
    /* The connection to the phone has failed */
    public void onConnectionFailed() {
        finish();
    }

    /**
     * Data and error responses from the phone are ignored by this screen.
     */
    @Override
    public void getData(Object obj) {
    }

    @Override
    public void getError(Object obj) {
    }

    /**
     * Level changes are ignored here.
     */
    @Override
    public void onRMSValueChanged(int level) {
    }
}
