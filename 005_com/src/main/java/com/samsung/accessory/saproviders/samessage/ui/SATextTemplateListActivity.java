/*
 * Lists the stored text templates, newest first, and lets the user create or edit one in
 * SATextTemplateEditActivity or delete several after switching into delete mode. Each state change
 * goes through setMode, which re-queries the provider into templateCursor, and then through
 * updateScreen, which hands that cursor to the adapter, toggles the empty view, refreshes title
 * and menu and sends the table through SASapServiceManager. The fields mMode, templateCursor,
 * TextTemplateSelector and the adapter's checked list are shared by the list, menu, dialog and
 * result handlers. The activity connects to the phone on creation and finishes when that
 * connection drops or fails.
 */
package com.samsung.accessory.saproviders.samessage.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.SAProvidersApp;
import com.samsung.accessory.saproviders.samessage.datamodel.SATextTemplateJSonTableModel;
import com.samsung.accessory.saproviders.samessage.providers.SATextTemplateProvider;
import com.samsung.accessory.saproviders.samessage.sync.SASapServiceManager;
import com.samsung.accessory.saproviders.samessage.sync.SASapStatusManager;
import com.samsung.accessory.saproviders.samessage.utils.SAMiniMsgUtils;

import java.util.ArrayList;
import java.util.Locale;

public class SATextTemplateListActivity extends Activity implements View.OnCreateContextMenuListener,
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, SASapServiceManager.PhoneResponseListener,
		SASapStatusManager.SAPStateListener {
	public static final String TAG = "GM/TextTemplateListActivity";
	private static final boolean DEBUG = true;
	/**
	 * Options menu ids are OFFSET plus 2 to 5, that is 102 to 105, so they stay apart from 1 to 3,
	 * which serve both as context menu ids and as activity request codes.
	 */
	private static final int OFFSET = 100;
	private static final int EDIT_SMS_TEMPLATE = 1;
	private static final int CREATE_SMS_TEMPLATE = 2;
	private static final int DELETE_SMS_TEMPLATE = 3;
	private static final int MENU_CREATE = OFFSET + 2;
	private static final int MENU_DELETE = OFFSET + 3;
	private static final int MENU_DELETE_DONE = OFFSET + 4;
	private static final int MENU_DELETE_CANCEL = OFFSET + 5;
	private SATextTemplateProvider mTextTemplateProvider;
	private ActionBar mActionBar;
	private TextView mActionTextView;
	private ContextMenu mTemplateContextMenu = null;
	private ListView mListView;
	private int mMode;
	private Cursor templateCursor;
	private SATextTemplateListAdapter mListAdapter;
	private PopupMenu mPopupMenu;
	private CheckBox allCheckBox;
	private TextView SelectAllText;
	private LinearLayout mCustomActionBar;
	private boolean mIsUnselectAll = false;
	private boolean mIsSelectAll = false;
	private boolean mIsSelectAllmode = false;
	private MenuItem mMenuDelete = null;
	private MenuItem mMenuDone = null;
	private LinearLayout mEntireLayout;
	/**
	 * Guards onListItemClick against opening the editor twice. It is static, so every instance of
	 * this activity sees the same flag, and onResume and updateScreen clear it.
	 */
	private static boolean TemplateEditting = false;
	private AccessibilityManager mAccessibilityManager;
	private static final String ACTIVITY_TITLE = "activity_title";
	/**
	 * Row position of the template last opened for edit or single delete, read back when the
	 * editor returns or the delete is confirmed.
	 */
	private int TextTemplateSelector;
	private Context mContext;
	private View mEmptyView;
	private LinearLayout mCreate;
	protected DialogInterface mDeleteConfirmDialog;
	String mJSONStrDB;
	private LinearLayout seletAllLayout;
	private SACustomDialog mCustomDialog;
	private Button mSelectedButton;

	public static final int NORMAL_MODE = 0;
	public static final int DELETE_MODE = NORMAL_MODE + 1;

	/**
	 * Last seen locale. It starts as null, so the first configuration change always counts as a
	 * locale change and triggers a re-query.
	 */
	private static Locale sOldLocale = null;

	private final View.OnCreateContextMenuListener mTextTemplateListMenuCreateListener = new View.OnCreateContextMenuListener() {
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
			// A long press switches the list into delete mode
			if (mMode != DELETE_MODE) {
				setMode(DELETE_MODE, false);
				updateScreen();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate ");
		super.onCreate(savedInstanceState);

		if (!SAMiniMsgUtils.isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		setContentView(R.layout.setup_template_list);

		if (!isFinishing()) {
			SASapServiceManager.getInstance().connectToPhone(this, this);
		}

		// initResource must run before setMode, which shows or hides seletAllLayout.
		initResource();

		mContext = SAProvidersApp.getContext();
		mTextTemplateProvider = new SATextTemplateProvider(this);
		// templateCursor is still null here. The setMode call below queries it before updateScreen
		// reads its count.
		mListAdapter = new SATextTemplateListAdapter(this, templateCursor, getMode());
		mListView = (ListView) findViewById(R.id.templates);
		mListView.setAdapter(mListAdapter);
		mListView.setOnCreateContextMenuListener(mTextTemplateListMenuCreateListener);
		mListView.setOnItemClickListener(mOnTextTemplateListItemClick);
		setMode(NORMAL_MODE, true);

		updateScreen();

    }

	/**
	 * Cleared when a single row is unchecked while select-all is on, so the resulting programmatic
	 * uncheck of select-all does not wipe the other checks.
	 */
	private boolean selectAllUserUnchecked = true;

	private AdapterView.OnItemClickListener mOnTextTemplateListItemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			Log.v(TAG, "mOnTextTemplateListItemClick(), position=" + position + ", id=" + id);

			// In delete mode a tap only flips the row checkbox, leaving the checked-list
			// bookkeeping to its change handler instead of opening the editor.
			if (mMode != NORMAL_MODE) {
				CheckBox checkBox = (CheckBox) v.findViewById(R.id.list_item_checkbox);
				if (checkBox != null) {
					boolean checked = checkBox.isChecked();
					checkBox.setChecked(!checked);
				}
			} else {
				onListItemClick(position);
			}
		} // mOnTextTemplateListItemClick()
	};

	private void initResource() {
		mActionBar = getActionBar();
		mEntireLayout = (LinearLayout) findViewById(R.id.template_list_layout);
		mCustomActionBar = (LinearLayout) getLayoutInflater().inflate(R.layout.custom_actionbar, null);
		mActionTextView = (TextView) mCustomActionBar.findViewById(R.id.actionbar_title);
		mActionTextView.setText(R.string.set_text_templates);
		mActionTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		if (mActionBar != null) {
			mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			mActionBar.setHomeButtonEnabled(false);
			mActionBar.setDisplayShowCustomEnabled(true);
			mActionBar.setCustomView(mCustomActionBar);
		}
		mCustomActionBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMode == SATextTemplateListActivity.DELETE_MODE) {
					setMode(SATextTemplateListActivity.NORMAL_MODE, false);
					updateScreen();
				} else {
					finish();
				}
			}
		});
		// On a wide tablet in landscape each side gets 10% of the screen width as padding; a 1920
		// px wide screen gives 192 px left and right.
		boolean isLandscapeOrientation = SAMiniMsgUtils.getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE;
		if (isLandscapeOrientation && SAMiniMsgUtils.isWideTablet(this)) {
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			int padding_left_right = (int) (metrics.widthPixels * 0.10);
			mEntireLayout.setPadding(padding_left_right, 0, padding_left_right, 0);
		}
		mEmptyView = (FrameLayout) findViewById(R.id.empty_texttemplatescreen);
		mCreate = (LinearLayout) findViewById(R.id.list_header_create_panel);
		mCreate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(SATextTemplateListActivity.this, SATextTemplateEditActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// An empty EXTRA_TEMPLATE tells the editor to start from blank text, and the
				// CREATE_SMS_TEMPLATE code sends the result to createTemplate.
				i.putExtra(Intent.EXTRA_TEMPLATE, "");
				i.putExtra(ACTIVITY_TITLE, getString(R.string.menu_templates_create));
				startActivityForResult(i, CREATE_SMS_TEMPLATE);
			}
		});
		seletAllLayout = (LinearLayout) findViewById(R.id.select_all_layout);
		SelectAllText = (TextView) findViewById(R.id.select_all_text);
		allCheckBox = (CheckBox) findViewById(R.id.select_all_checkbox);
		allCheckBox.setOnCheckedChangeListener(this);
		// The checkbox itself ignores taps; the whole select-all row below toggles it and reports
		// the click to accessibility services.
		allCheckBox.setClickable(false);
		((LinearLayout) findViewById(R.id.select_all_layout)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean checked = allCheckBox.isChecked();
				allCheckBox.setChecked(!checked);
				allCheckBox.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
			}
		});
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
		if (DEBUG)
			Log.v(TAG, "onResume()");
		setTitleByMode();
		// Clears the editing guard so a tap after returning from the editor can open it again.
		setTemplateEditing(false);
		if (SelectAllText != null) {
			SelectAllText.setText(R.string.select_all);
		}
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
	public void onWindowFocusChanged(boolean focused) {
		if (focused) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// Hides any soft keyboard each time the window regains focus.
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.v(TAG, "onConfigurationChanged: " + newConfig);
		if (SAMiniMsgUtils.isWideTablet(this)) {
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				DisplayMetrics metrics = getResources().getDisplayMetrics();
				int padding_left_right = (int) (metrics.widthPixels * 0.10);
				mEntireLayout.setPadding(padding_left_right, 0, padding_left_right, 0);
			} else {
				mEntireLayout.setPadding(0, 0, 0, 0);
			}
		}
		// Only a locale change re-queries and redraws. Other changes just rebuild the menu, whose
		// show-as-action flag depends on orientation.
		if (!newConfig.locale.equals(sOldLocale)) {
			sOldLocale = newConfig.locale;
			UpdateQuery();
			setTitleByMode();
			updateScreen();
		} else {
			invalidateOptionsMenu();
		}
	}

	private void setTitleByMode() {
		if (mActionBar != null) {
			switch (mMode) {
			case NORMAL_MODE:
				mActionTextView.setText(R.string.set_text_templates);
				break;
			case DELETE_MODE:
				// In delete mode the title shows the checked count, for example list_selected
				// formatted with 3.
				String actionText = mContext.getResources().getString(R.string.list_selected,
						mListAdapter.getCheckedSize());
				mActionTextView.setText(actionText);
				break;
			}
		}
	}

	private void updateScreen() {
		setTemplateEditing(false);
		mListAdapter.setMode(getMode());
		// templateCursor must already hold the latest query, since UpdateQuery closes the previous
		// cursor while the adapter may still hold it.
		mListAdapter.changeCursor(templateCursor);
		updateEmptyScreen(templateCursor.getCount());
		mAccessibilityManager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
		if (mAccessibilityManager != null && mAccessibilityManager.isEnabled()) {
			mAccessibilityManager.sendAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
		}
		// Runs on every refresh, including each checkbox change, so the current table is sent
		// through SASapServiceManager each time.
		SASapServiceManager.getInstance().sendData(new SATextTemplateJSonTableModel(templateCursor));
		invalidateOptionsMenu();
		setTitleByMode();
		if (mMode == DELETE_MODE) {
			mCreate.setVisibility(View.GONE);
		} else {
			mCreate.setVisibility(View.VISIBLE);
		}
	}

	private void updateEmptyScreen(int listCount) {
		if (mListView != null) {
			// With no rows the empty view replaces the list.
			if (listCount == 0) {
				mEmptyView.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			} else {
				mEmptyView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				mListView.setFocusableInTouchMode(false);
			}
		}
	}

	@Override
	protected void onDestroy() {
		Log.v(TAG, "onDestroy()");
		if (mCustomDialog != null) {
			mCustomDialog.dismiss();
			mCustomDialog = null;
		}
		// Detaching the listener stops checkbox changes during teardown from calling
		// onCheckedChanged, which would touch the closed cursor.
		allCheckBox.setOnCheckedChangeListener(null);
		if(templateCursor != null)
			templateCursor.close();
		if (mTextTemplateProvider != null && mActionBar != null) {
			mActionBar = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		// Handled ids fall through to the superclass result. Unknown ids return true without
		// calling the superclass.
		switch (item.getItemId()) {
		case MENU_CREATE: {
			Intent i = new Intent(this, SATextTemplateEditActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra(Intent.EXTRA_TEMPLATE, "");
			i.putExtra(ACTIVITY_TITLE, getString(R.string.menu_templates_create));
			startActivityForResult(i, CREATE_SMS_TEMPLATE);
		}
			break;
		case MENU_DELETE:
			closeContextMenu();
			// Delete mode is entered only when there is at least one template; otherwise a toast
			// explains why.
			if (templateCursor.getCount() > 0) {

				if (mTemplateContextMenu != null) {
					mTemplateContextMenu.close();
				}

				setMode(DELETE_MODE, false);
				updateScreen();
			} else {
				Toast.makeText(this, getString(R.string.No_templates_in_list), Toast.LENGTH_LONG).show();
			}
			break;

		case MENU_DELETE_DONE:
			if (templateCursor.getCount() > 0) {
				onClickDone();
			} else {
				Toast.makeText(this, getString(R.string.No_templates_in_list), Toast.LENGTH_LONG).show();
			}
			break;

		case MENU_DELETE_CANCEL:
			if (mMode == DELETE_MODE) {
				setMode(NORMAL_MODE, false);
				updateScreen();
			} else {
				finish();
			}
			break;

		case android.R.id.home:
			if (mMode == DELETE_MODE) {
				setMode(NORMAL_MODE, false);
				updateScreen();
			} else {
				finish();
			}
			break;
		default:
			return result;
		}

		result = super.onOptionsItemSelected(item);
		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clear all menu items and create custom ones
		menu.clear();

		mMenuDelete = menu.add(0, MENU_DELETE, 0, R.string.delete);
		if (mMenuDelete != null) {
			mMenuDelete.setIcon(R.drawable.actionbar_list_icon_delete);
			mMenuDelete.setShowAsAction(SAMiniMsgUtils.getMenuItemActionForOrientation());
			// Delete is disabled when the loaded cursor has no rows.
			if(templateCursor!=null && templateCursor.getCount() < 1)
				mMenuDelete.setEnabled(false); 
			else
				mMenuDelete.setEnabled(true);
		}

		mMenuDone = menu.add(0, MENU_DELETE_DONE, 0, R.string.delete);
		if (mMenuDone != null) {
			mMenuDone.setIcon(R.drawable.actionbar_list_icon_delete);
			mMenuDone.setShowAsAction(SAMiniMsgUtils.getMenuItemActionForOrientation());
			mMenuDone.setEnabled(false);
		}

		if (mMenuDelete != null && mMenuDone != null) {
			// Only one of the two same-looking items is visible: Delete in normal mode, and Done
			// in delete mode, enabled only when at least one row is checked.
			if (mMode == NORMAL_MODE) {
				mMenuDone.setVisible(false);
				mMenuDelete.setVisible(true);

			} else {
				mMenuDone.setVisible(true);
				mMenuDelete.setVisible(false);

				if (mListAdapter.getCheckedSize() > 0) {
					mMenuDone.setEnabled(true);
				} else {
					mMenuDone.setEnabled(false);
				}
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	public void showItemContextMenu(ContextMenu menu, View v, int position) {
		setTextTemplateSelector(position);
		String[] texts = getResources().getStringArray(R.array.templates);
		templateCursor.moveToPosition(getTextTemplateSelector());
		// Column 2 holds an index into R.array.templates. A value of 0 or more shows that resource
		// string, while -1 shows the stored body from column 1.
		int checkedIndex = templateCursor.getInt(2);
		String sBody = templateCursor.getString(1);
		if (checkedIndex > -1) {
			if (texts != null) {
				menu.setHeaderTitle(texts[checkedIndex]);
			} else {
				menu.setHeaderTitle(sBody);
			}
		} else {
			menu.setHeaderTitle(sBody);
		}
		TextTemplateMenuClickListener TextTemplateMenuListener = new TextTemplateMenuClickListener();

		menu.add(0,EDIT_SMS_TEMPLATE, 0, R.string.edit).setOnMenuItemClickListener(TextTemplateMenuListener);
		menu.add(0,DELETE_SMS_TEMPLATE, 0, R.string.delete).setOnMenuItemClickListener(TextTemplateMenuListener);
	}

	private final class TextTemplateMenuClickListener implements MenuItem.OnMenuItemClickListener {
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			Intent i;
			boolean result = true;
			switch (item.getItemId()) {
			case EDIT_SMS_TEMPLATE:
				String[] texts = getResources().getStringArray(R.array.templates);
				// Reads the row saved as the selector, using the same index-or-body rule as
				// showItemContextMenu to fill the editor.
				templateCursor.moveToPosition(getTextTemplateSelector());
				int checkedIndex = templateCursor.getInt(2);
				String sBody = templateCursor.getString(1);
				i = new Intent(SATextTemplateListActivity.this, SATextTemplateEditActivity.class);
				if (checkedIndex > -1) {
					i.putExtra(Intent.EXTRA_TEMPLATE, texts[checkedIndex]);
				} else {
					i.putExtra(Intent.EXTRA_TEMPLATE, sBody);
				}
				i.putExtra(ACTIVITY_TITLE, getString(R.string.menu_templates_edit));
				startActivityForResult(i, EDIT_SMS_TEMPLATE);
				break;
			case DELETE_SMS_TEMPLATE:
				confirmDeleteDialog(new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Deletes the selected row, then re-queries with the checked list left as
						// is and redraws.
						mTextTemplateProvider.deleteTemplate(templateCursor, getTextTemplateSelector());
						Toast.makeText(getApplicationContext(), getString(R.string.delete_complete),
								Toast.LENGTH_LONG).show();
						setMode(NORMAL_MODE, true);
						updateScreen();
					}
				});
				break;
			default:
				result = false;
				break;
			}
			return result;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed editor results are ignored.
		if (resultCode == RESULT_OK) {
			String textStr;
			switch (requestCode) {
			case EDIT_SMS_TEMPLATE:
				textStr = data.getStringExtra(Intent.EXTRA_TEMPLATE);
				// Updates the row at the position saved when the editor was opened, inside the
				// current cursor.
				mTextTemplateProvider.updateTemplate(templateCursor, getTextTemplateSelector(), textStr, true);
				setMode(NORMAL_MODE, true);
				updateScreen();
				break;
			case CREATE_SMS_TEMPLATE:
				textStr = data.getStringExtra(Intent.EXTRA_TEMPLATE);
				mTextTemplateProvider.createTemplate(textStr);
				setMode(NORMAL_MODE, true);
				updateScreen();
				if (mListView != null){
					// Scrolls to the end of the refreshed list.
					mListView.setSelection(mListView.getCount());
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// In delete mode, Back leaves delete mode and consumes the key instead of closing the
			// activity.
			if (mMode != NORMAL_MODE) {
				setMode(NORMAL_MODE, false);
				updateScreen();
			} else {
				result = super.onKeyUp(keyCode, event);
			}
		} else {
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}

	/**
	 * needOnlyQuery true only swaps the mode, toggles the select-all row and re-queries, keeping
	 * checks, title and menu. false also clears the checks, unchecks select-all, updates the title
	 * and rebuilds the menu. Callers must follow with updateScreen so the adapter picks up the new
	 * cursor.
	 */
	private void setMode(int mode, boolean needOnlyQuery) {

		mMode = mode;
		if (mMode == NORMAL_MODE) {
			// Leaving delete mode closes any pending single-delete confirmation, so it cannot act
			// on the old selection.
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
		if (needOnlyQuery) {
			UpdateQuery();
		} else {
			mListAdapter.clearCheckedList();
			if (allCheckBox != null && allCheckBox.getVisibility() == View.VISIBLE) {
				// Unchecking select-all here fires onCheckedChanged, which runs its own
				// updateScreen before the re-query below.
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
		// The old cursor is closed before being replaced. The adapter keeps pointing at it until
		// updateScreen calls changeCursor.
		if (templateCursor != null) {
			templateCursor.close();
		}
		templateCursor = mTextTemplateProvider.query(null, SATextTemplateProvider.PROJECTION, null, null,
				"time DESC");
	}

	private void setTextTemplateSelector(int setValue) {
		TextTemplateSelector = setValue;
	}

	private int getTextTemplateSelector() {
		return TextTemplateSelector;
	}

	private void confirmDeleteDialog(DialogInterface.OnClickListener listener) {
		// Only one single-delete confirmation exists at a time; it is stored so setMode can
		// dismiss it.
		if (mDeleteConfirmDialog != null) {
			mDeleteConfirmDialog.dismiss();
			mDeleteConfirmDialog = null;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.delete);
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.yes, listener);
		builder.setNegativeButton(R.string.cancel, null);
		builder.setMessage(R.string.Select_template_will_delete);
		AlertDialog dlg = builder.create();
		dlg.show();
		mDeleteConfirmDialog = dlg;
	}

	public void setTemplateEditing(boolean SetValue) {
		TemplateEditting = SetValue;
	}

	public boolean getTemplateEditing() {
		return TemplateEditting;
	}

	public void onClickDone() {

		// The multi-delete confirmation opens only in delete mode with at least one row checked.
		if ((mListAdapter.getCheckedSize()) > 0 && mMode == DELETE_MODE) {
			confirmDeleteDialog(mListAdapter.getCheckedSize(), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Cursor cursor = mListAdapter.getCursor();
					ArrayList<Integer> mArray = mListAdapter.getCheckedList();
					@SuppressWarnings("unchecked")
					ArrayList<Integer> mCloneArray = (ArrayList<Integer>) mArray.clone();
					for (int pos : mCloneArray) {
						if (cursor != null) {
							try {
								if (!cursor.isClosed()) {
									mTextTemplateProvider.deleteTemplate(cursor, pos);
								}
							} catch (IllegalStateException e) {
								Log.e(TAG, "IllegalStateException break");
								break;
							}
						}
					}
					setMode(NORMAL_MODE, false);
					updateScreen();
					if (mArray.size() > 1) {
						Toast.makeText(getApplicationContext(), getString(R.string.all_templates_deleted),
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getApplicationContext(), getString(R.string.delete_complete), Toast.LENGTH_LONG)
								.show();
					}
				}
			});
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		invalidateOptionsMenu();
		// Without an adapter there is nothing to select, so select-all is forced back off.
		if (mListAdapter == null) {
			if (allCheckBox.isChecked()) {
				allCheckBox.setChecked(false);
			}
		} else {
			if (buttonView != null) {
				buttonView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
				if (buttonView.getId() == R.id.select_all_checkbox) {
					if (allCheckBox.isChecked()) {
						// Select-all adds every position from 0 to count minus 1 unless all rows
						// are already checked.
						if (mListAdapter.getCheckedSize() != mListAdapter.getCount()) {
							for (int i = 0; i < mListAdapter.getCount(); i++) {
								mListAdapter.addCheckedItem(i);
							}
						}
					} else {
						// A user uncheck clears every row. An uncheck caused by a single row being
						// unchecked keeps the other checks and then restores the flag.
						if (selectAllUserUnchecked) {
							mListAdapter.clearCheckedList();
						}
						selectAllUserUnchecked = true;
					}
					mListAdapter.notifyDataSetChanged();
				} else if (buttonView.getId() == R.id.list_item_checkbox) {
					if (buttonView.isChecked()) {
						// The checkbox tag carries the row position. Checking the last unchecked
						// row, for example the 5th of 5, turns select-all on.
						mListAdapter.addCheckedItem((Integer) buttonView.getTag());
						if (mListAdapter.getCheckedSize() == mListAdapter.getCount()) {
							allCheckBox.setChecked(true);
						}
					} else {
						mListAdapter.removeCheckedItem((Integer) buttonView.getTag());
						if (allCheckBox.isChecked()) {
							selectAllUserUnchecked = false;
							allCheckBox.setChecked(false);
						}
					}
				}
			}
			// Refreshes the list and menu, then sets the title to the new checked count.
			updateScreen();
			String actionText = mContext.getResources().getString(R.string.list_selected, mListAdapter.getCheckedSize());
			mActionTextView.setText(actionText);
		}
	}

	@Override
	public void onClick(View v) {
		Log.v(TAG, "onClick");
	}

	private void confirmDeleteDialog(int NumberOfSelectedCount, DialogInterface.OnClickListener listener) {
		if (mCustomDialog != null) {
			mCustomDialog.dismiss();
			mCustomDialog = null;
		}
		// A fresh dialog replaces any earlier one, and its OK handler performs the batch delete
		// over a copy of the checked list.
		mCustomDialog = new SACustomDialog(this, 1);
		mCustomDialog.setOkButtonText(mContext.getResources().getString(R.string.yes));
		mCustomDialog.setOkHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) { 
				// Dismisses first, then deletes each checked position, resets to normal mode with
				// cleared checks, and redraws.
				mCustomDialog.dismiss();
				Cursor cursor = mListAdapter.getCursor();
				ArrayList<Integer> mArray = mListAdapter.getCheckedList();
				@SuppressWarnings("unchecked")
				ArrayList<Integer> mCloneArray = (ArrayList<Integer>) mArray.clone();
				for (int pos : mCloneArray) {
					if (cursor != null) {
						try {
							if (!cursor.isClosed()) {
								mTextTemplateProvider.deleteTemplate(cursor, pos);
							}
						} catch (IllegalStateException e) {
							Log.e(TAG, "IllegalStateException break");
							break;
						}
					}
				}
				setMode(NORMAL_MODE, false);
				updateScreen();
				if (mArray.size() > 1) {
					Toast.makeText(getApplicationContext(), getString(R.string.all_templates_deleted),
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.delete_complete), Toast.LENGTH_LONG)
							.show();
				}
			}
		});
		mCustomDialog.setCancelHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.d(TAG, "mCustomDialog Dialog is chosen CANCEL, so close it");
				mCustomDialog.dismiss();
			}
		});
		mCustomDialog.setTitleText(mContext.getResources().getString(R.string.delete));
		// Only the OK or Cancel buttons close this dialog; an outside touch does not.
		mCustomDialog.setCanceledOnTouchOutside(false);
		mCustomDialog.setMessageText(mContext.getResources().getString(R.string.Select_templates_will_delete));
		mCustomDialog.show();
	}

	public void onListItemClick(int position) {

		// The guard is set before the editor launches, so a second quick tap is ignored until
		// onResume or updateScreen clears it.
		if (getTemplateEditing() == false) {
			setTemplateEditing(true);
			setTextTemplateSelector(position);

			templateCursor.moveToPosition(getTextTemplateSelector());

			String[] texts = getResources().getStringArray(R.array.templates);
			int checkedIndex = templateCursor.getInt(2);
			String sBody = templateCursor.getString(1);

			Intent i = new Intent(SATextTemplateListActivity.this, SATextTemplateEditActivity.class);
			// Same rule as the context menu: a non-negative column 2 picks the resource string,
			// otherwise the stored body is passed. A null array also falls back to the body.
			if (checkedIndex > -1) {
				if (texts != null) {
					i.putExtra(Intent.EXTRA_TEMPLATE, texts[checkedIndex]);
				} else {
					i.putExtra(Intent.EXTRA_TEMPLATE, sBody);
				}
			} else {
				i.putExtra(Intent.EXTRA_TEMPLATE, sBody);
			}
			i.putExtra(ACTIVITY_TITLE, getString(R.string.menu_templates_edit));
			startActivityForResult(i, EDIT_SMS_TEMPLATE);
		}
	}

	public void onConnected() {
	}

	/**
	 * Losing the phone connection closes the screen.
	 */
	public void onDisconnected() {
		finish();
	}

	public void onConnectionFailed() {
		// A failed connection attempt also closes the screen.
		finish();
	}

	@Override
	public void onRMSValueChanged(final int newRMSValue) {
	}

	@Override
	public void getData(Object e) {
	}

	@Override
	public void getError(Object e) {
	}
}
