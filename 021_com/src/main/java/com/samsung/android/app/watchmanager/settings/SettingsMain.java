/*
 * Shows one app's settings screen, built from a settings XML file in private storage, and writes
 * the user's choices back as a result XML. onCreateView runs readXML (installed apps), then
 * SettingUIParsing (rows plus DOM), then BeforeStatusSetting (earlier result), in that order, and
 * binds settingItems to SettingsMultiAdapter. Row clicks and their dialogs edit both the row's
 * SettingsItemInfo and its Item element. getNodeIndex maps rows to nodes, and MainListIndex
 * carries the clicked row into callbacks. doBackPressed later rebuilds the result file from
 * settingItems and passes its name to mBackendService.
 */
package com.samsung.android.app.watchmanager.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.Instrumentation;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.samsung.android.app.watchmanager.FrameActivity;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.app.watchmanager.favorite.Favorite;
import com.samsung.android.gear1plugin.favorite.FavoriteInfo;
import com.samsung.android.app.watchmanager.service.BManagerConnectionService;
import com.samsung.android.app.watchmanager.util.Utilities;
import com.samsung.android.app.watchmanager.watchapps.WatchApps;
import com.samsung.android.gear1plugin.watchapps.WatchAppsInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import com.samsung.android.gear1plugin.settings.SettingsShortcutAdapter;

/**
 * Fragment whose state lives in three parallel places. settingItems is what the adapter draws. The
 * parsed settings DOM under root and InfomationNode is edited in place on each change. mAppList
 * holds the current listbox picks by screen slot. The rows in the result file come from
 * settingItems and SettingInfo, not from the edited DOM, so a change that skips the model is not
 * saved.
 */
public class SettingsMain extends Fragment {
	private static String TAG = "SettingsMain";
	/**
	 * Row kinds that mItemClickListener derives from an item's title_type and setting_type strings
	 * before switching on them. Single-line kinds come from title_type "title". Double-line kinds
	 * come from any other title_type except "title_changeable", which always maps to
	 * ITEM_CHANGEABLE_LINE_RADIOBOX.
	 */
	public static final int ITEM_SINGLE_LINE = 0;
	public static final int ITEM_DOUBLE_LINE = 1;
	public static final int ITEM_DOUBLE_LINE_CHECKBOX = 3;
	public static final int ITEM_DOUBLE_LINE_TIMEPICKER = 14;
	public static final int ITEM_SINGLE_LINE_CHECKBOX = 2;
	public static final int ITEM_SINGLE_LINE_RADIOBOX = 4;
	public static final int ITEM_DOUBLE_LINE_RADIOBOX = 5;
	public static final int ITEM_CHANGEABLE_LINE_RADIOBOX = 6;
	public static final int ITEM_SINGLE_LINE_SWITCH = 7;
	public static final int ITEM_DOUBLE_LINE_SWITCH = 8;
	public static final int ITEM_SINGLE_LINE_INPUTBOX = 9;
	public static final int ITEM_DOUBLE_LINE_INPUTBOX = 10;
	public static final int ITEM_SINGLE_LINE_DATEPICKER = 11;
	public static final int ITEM_DOUBLE_LINE_DATEPICKER = 12;
	public static final int ITEM_SINGLE_LINE_TIMEPICKER = 13;
	public static final int ITEM_SINGLE_LINE_FAVORITES = 15;
	public static final int ITEM_DOUBLE_LINE_FAVORITES = 16;
	public static final int ITEM_DOUBLE_LINE_LISTBOX = 17;
	public static final int ITEM_SINGLE_LINE_LINK = 18;
	public static final int ITEM_SINGLE_LINE_BUTTON = 19;

	private ListView SettingList;
	private DocumentBuilder builder;
	/**
	 * Parsed settings document, kept after parsing because the link and button rows look up their
	 * PackageName, intent action and extra tags anywhere in it at click time.
	 */
	private Document root;
	private File resultFile;
	private InputStream xmlData = null;
	/**
	 * Item elements of the chosen section, in the same order used to build settingItems; click
	 * handlers edit nodes in it through getNodeIndex. SettingUIParsing first points it at the
	 * Application elements and then replaces it with the section's Item list.
	 */
	private NodeList InfomationNode;
	private Activity mContext;
	/**
	 * Handed to SettingsMultiAdapter together with settingItems when the list is bound.
	 */
	public SettingsMain mFragment;
	/**
	 * Inflated once. onCreateView returns it unchanged when the fragment's view is requested
	 * again, so parsing and binding happen only on the first call.
	 */
	private View mRootView;
	private TextView mHeader;

	private String xmlFileName;
	/**
	 * Name of the result file under private storage, derived from xmlFileName by SettingUIParsing.
	 * If it is still null after parsing, onCreateView stops before the list is bound.
	 * doBackPressed writes to this name and reads it back.
	 */
	private String settingResultFileName = null;
	private String AppName;

	/**
	 * Package, type, version, language and localized display name from the chosen section. It
	 * stays null if parsing fails before it is built, which makes onCreateView skip binding.
	 */
	private SettingsAppInfo SettingInfo = null;
	private File file;
	SettingsMultiAdapter MyAdapter = null;

	/**
	 * Row last clicked for a dialog or picker. It is set before the dialog is shown and read back
	 * in the callback, because the DialogInterface and picker callbacks receive no row position of
	 * their own.
	 */
	private int MainListIndex = 0;

	/**
	 * Index of the listbox Item within InfomationNode, recorded during parsing; it stays -1 when
	 * the file has none. A shortcut choice uses the clicked row minus this value as its screen
	 * slot.
	 */
	private int startThePostionOfShortcut = -1;

	/**
	 * One entry per displayed row, in display order. A listbox Item contributes one entry per
	 * ListItem, added consecutively and all carrying the same ID, which getNodeIndex and
	 * SettingResultMakeXML rely on.
	 */
	private ArrayList<SettingsItemInfo> settingItems;
	/**
	 * Current app for each listbox slot, indexed by screen. It is filled during parsing, rebuilt
	 * from the result file by BeforeStatusSetting, and edited when a shortcut is picked. Its class
	 * names are left out of the shortcut chooser.
	 */
	ArrayList<FavoriteInfo> mAppList;
	/**
	 * Non-widget apps read from wapplist.xml by readXML and sorted by name. It is the source for
	 * shortcut candidates and for getAppName lookups.
	 */
	ArrayList<FavoriteInfo> installedFavoriteList;
	/**
	 * Candidates shown by the shortcut chooser, rebuilt each time it opens. The chooser's
	 * whichButton values index into this list, so it must not change while the dialog is showing.
	 */
	ArrayList<FavoriteInfo> shortcutAppList;

	/**
	 * Copied from the host FrameActivity in onCreateView. AppIsFromClocks decides whether
	 * SettingUIParsing reads the ClockSetting or the AppSetting section. AppImage names the header
	 * icon file.
	 */
	boolean AppShowStatus = false;
	boolean AppPreloadStatus = false;
	String AppImage = null;
	boolean AppIsFromClocks = false;

	/**
	 * Maps the clicked row to an ITEM_ kind by string comparison, then applies the change.
	 * Checkbox and switch rows take effect at once on the view, the model and the DOM. Radio,
	 * favorites, shortcut, input and picker rows open a dialog whose callback does the same work
	 * later, using the row saved by setClickedIndex.
	 */
	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Kind 0 (ITEM_SINGLE_LINE) stays when a "title" row has a setting_type not listed
			// below, so clicks on such rows only log.
			int type = 0;

			if (settingItems.get(position).getTitleType()
					.compareTo("title") == 0) {
				if (settingItems.get(position).getSettingType()
						.compareTo("checkbox") == 0)
					type = ITEM_SINGLE_LINE_CHECKBOX;
				else if (settingItems.get(position).getSettingType()
						.compareTo("radiobox") == 0)
					type = ITEM_SINGLE_LINE_RADIOBOX;
				else if (settingItems.get(position).getSettingType()
						.compareTo("switch") == 0)
					type = ITEM_SINGLE_LINE_SWITCH;
				else if (settingItems.get(position).getSettingType()
						.compareTo("timepicker") == 0)
					type = ITEM_SINGLE_LINE_TIMEPICKER;
				else if (settingItems.get(position).getSettingType()
						.compareTo("datepicker") == 0)
					type = ITEM_SINGLE_LINE_DATEPICKER;
				else if (settingItems.get(position).getSettingType()
						.compareTo("favorites") == 0)
					type = ITEM_SINGLE_LINE_FAVORITES;
				else if (settingItems.get(position).getSettingType()
						.compareTo("link") == 0)
					type = ITEM_SINGLE_LINE_LINK;
				else if (settingItems.get(position).getSettingType()
						.compareTo("button") == 0)
					type = ITEM_SINGLE_LINE_BUTTON;
			} else if (settingItems.get(position).getTitleType()
					.compareTo("title_changeable") == 0) {
				// A "title_changeable" row is handled as a radiobox whatever its setting_type, and
				// the choice callback always copies the chosen option into its subtitle.
				type = ITEM_CHANGEABLE_LINE_RADIOBOX;
			} else {
				// Any other title_type counts as two-line. A setting_type not listed below leaves
				// the plain ITEM_DOUBLE_LINE kind, which only logs.
				type = ITEM_DOUBLE_LINE;
				if (settingItems.get(position).getSettingType()
						.compareTo("checkbox") == 0)
					type = ITEM_DOUBLE_LINE_CHECKBOX;
				else if (settingItems.get(position).getSettingType()
						.compareTo("radiobox") == 0)
					type = ITEM_DOUBLE_LINE_RADIOBOX;
				else if (settingItems.get(position).getSettingType()
						.compareTo("switch") == 0)
					type = ITEM_DOUBLE_LINE_SWITCH;
				else if (settingItems.get(position).getSettingType()
						.compareTo("inputbox") == 0)
					type = ITEM_DOUBLE_LINE_INPUTBOX;
				else if (settingItems.get(position).getSettingType()
						.compareTo("timepicker") == 0)
					type = ITEM_DOUBLE_LINE_TIMEPICKER;
				else if (settingItems.get(position).getSettingType()
						.compareTo("datepicker") == 0)
					type = ITEM_DOUBLE_LINE_DATEPICKER;
				else if (settingItems.get(position).getSettingType()
						.compareTo("favorites") == 0)
					type = ITEM_DOUBLE_LINE_FAVORITES;
				else if (settingItems.get(position).getSettingType()
						.compareTo("listbox") == 0)
					type = ITEM_DOUBLE_LINE_LISTBOX;
			}

			switch (type) {
			case ITEM_SINGLE_LINE:
				Log.d(TAG, "Single Line Press");
				break;
			case ITEM_DOUBLE_LINE:
				Log.d(TAG, "Double Line Press");
				break;
			case ITEM_SINGLE_LINE_CHECKBOX:
			case ITEM_DOUBLE_LINE_CHECKBOX:
				CheckBox SLCheckBox = (CheckBox) view
						.findViewById(R.id.checkbox);
				// The view's box is flipped first, and its new state is then copied into the model
				// as "yes" or "no", so the model follows what the user sees on the row.
				if (SLCheckBox.isChecked())
					SLCheckBox.setChecked(false);
				else
					SLCheckBox.setChecked(true);

				if (type == ITEM_DOUBLE_LINE_CHECKBOX) {
					TextView SubTitleTxt = (TextView) view
							.findViewById(R.id.text1);
					String tmpSubTitle = settingItems.get(position)
							.getSubTitle();
					// Only two-line checkboxes that have CheckBoxItem labels change their
					// subtitle. ChangeCheckedStatus returns the replacement text; an empty result
					// keeps the old subtitle while the view is still refreshed from the model.
					if (settingItems.get(position).getCheckBox().getItem().length > 0) {
						String ChangedStr = settingItems.get(position)
								.getCheckBox().ChangeCheckedStatus(tmpSubTitle);
						if (ChangedStr.length() > 0)
							settingItems.get(position).setSubTitle(ChangedStr);
						SubTitleTxt.setText(settingItems.get(position)
								.getSubTitle());
					}
				}

				if (SLCheckBox.isChecked())
					settingItems.get(position).getCheckBox().setChecked("yes");
				else
					settingItems.get(position).getCheckBox().setChecked("no");

				// Each change is written into the row's Item node as well as into settingItems;
				// getNodeIndex maps the list position to the node index. The Item must contain a
				// CheckBox element.
				Element settingItem = (Element) InfomationNode.item(getNodeIndex(position));
				Element chkbox = (Element) settingItem.getElementsByTagName(
						"CheckBox").item(0);
				String chkStatus = settingItems.get(position).getCheckBox()
						.getChecked();
				chkbox.setAttribute("checked", chkStatus);
				if (type == ITEM_DOUBLE_LINE_CHECKBOX) {
					Element subTitle = (Element) settingItem
							.getElementsByTagName("SubTitle").item(0);
					subTitle.setTextContent(settingItems.get(position)
							.getSubTitle());
				}
				MyAdapter.notifyDataSetChanged();
				break;
			case ITEM_SINGLE_LINE_RADIOBOX:
			case ITEM_DOUBLE_LINE_RADIOBOX:
			case ITEM_CHANGEABLE_LINE_RADIOBOX:
				String[] items = settingItems.get(position).getRadioBox()
						.getItem();

				AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
				ab.setTitle(settingItems.get(position).getTitle());
				// Stored because the choice callback runs after this method has returned and reads
				// the row back through getClickedIndex.
				setClickedIndex(position);

				// The stored selection is 1-based while setSingleChoiceItems wants a 0-based
				// index. For example, selected "2" pre-checks the second option (index 1). A
				// non-numeric value throws NumberFormatException here.
				int num = Integer.parseInt(settingItems.get(position)
						.getRadioBox().getSelected()) - 1;

				ab.setSingleChoiceItems(items, num,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								int position = getClickedIndex();

								ListView lw = ((AlertDialog) dialog)
										.getListView();
								// The checked position is read from the dialog's list rather than
								// from whichButton. It is 0-based and is converted back to 1-based
								// below before it is stored.
								int selectedIdx = lw.getCheckedItemPosition();

								Element settingItem = (Element) InfomationNode
										.item(getNodeIndex(position));
								Element RadioBox = (Element) settingItem
										.getElementsByTagName("Radiobox")
										.item(0);

								// Example: picking the first option gives position 0, which is
								// stored as selected "1" in both the model and the Radiobox
								// attribute.
								selectedIdx++;
								settingItems.get(position).getRadioBox()
										.setSelected(
												Integer.toString(selectedIdx));
								RadioBox.setAttribute("selected",
										Integer.toString(selectedIdx));
								// title_changeable rows always show the chosen option's label as
								// their subtitle. Other rows do so only if they already had a
								// non-empty subtitle, which is the case for two-line rows.
								if (settingItems.get(position).getTitleType()
										.compareTo("title_changeable") == 0) {
									String subTitletxt = settingItems.get(
											position).getRadioBox()
											.getItemString(selectedIdx - 1);
									settingItems.get(position).setSubTitle(
											subTitletxt);
									Element subTitle = (Element) settingItem
											.getElementsByTagName("SubTitle")
											.item(0);
									subTitle.setTextContent(settingItems.get(
											position).getSubTitle());
								} else if (settingItems.get(position)
										.getSubTitle().length() > 0) {
									String subTitletxt = settingItems.get(
											position).getRadioBox()
											.getItemString(selectedIdx - 1);
									settingItems.get(position).setSubTitle(
											subTitletxt);
									Element subTitle = (Element) settingItem
											.getElementsByTagName("SubTitle")
											.item(0);
									subTitle.setTextContent(settingItems.get(
											position).getSubTitle());
								}
								MyAdapter.notifyDataSetChanged();
								dialog.dismiss();

							}

						}).setNegativeButton(R.string.bnr_canel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						});
				ab.show();

				break;
			case ITEM_SINGLE_LINE_SWITCH:
			case ITEM_DOUBLE_LINE_SWITCH:
				Switch switchBtn = (Switch) view
						.findViewById(R.id.switch_btn);
				// Handled like the checkbox case: the view is flipped, and two-line rows with
				// SwitchItem labels get the subtitle returned by ChangeSwitchCheckedStatus. The
				// new state is then saved as "yes" or "no" in the model and in the switch_checked
				// attribute.
				if (switchBtn.isChecked())
					switchBtn.setChecked(false);
				else
					switchBtn.setChecked(true);

				if (type == ITEM_DOUBLE_LINE_SWITCH) {
					TextView SubTitleTxt = (TextView) view
							.findViewById(R.id.text1);
					String tmpSubTitle = settingItems.get(position)
							.getSubTitle();
					if (settingItems.get(position).getSwitchBtn().getItem().length > 0) {
						String ChangedStr = settingItems.get(position)
								.getSwitchBtn()
								.ChangeSwitchCheckedStatus(tmpSubTitle);
						if (ChangedStr.length() > 0)
							settingItems.get(position).setSubTitle(ChangedStr);
						SubTitleTxt.setText(settingItems.get(position)
								.getSubTitle());
					}
				}

				if (switchBtn.isChecked())
					settingItems.get(position).getSwitchBtn()
							.setSwitchChecked("yes");
				else
					settingItems.get(position).getSwitchBtn()
							.setSwitchChecked("no");

				Element switchNodeItem = (Element) InfomationNode.item(getNodeIndex(position));
				Element switchBtnItem = (Element) switchNodeItem
						.getElementsByTagName("SwitchButton").item(0);
				String switcStatus = settingItems.get(position).getSwitchBtn()
						.getSwitchChecked();
				switchBtnItem.setAttribute("switch_checked", switcStatus);
				if (type == ITEM_DOUBLE_LINE_SWITCH) {
					Element subTitle = (Element) switchNodeItem
							.getElementsByTagName("SubTitle").item(0);
					subTitle.setTextContent(settingItems.get(position)
							.getSubTitle());
				}
				MyAdapter.notifyDataSetChanged();
				break;
			case ITEM_DOUBLE_LINE_INPUTBOX:
				showInputDialog(position);
				break;
			case ITEM_DOUBLE_LINE_DATEPICKER:
			case ITEM_SINGLE_LINE_DATEPICKER:
				setClickedIndex(position);
				// The model keeps the month 0-based, which is what DatePickerDialog expects, so
				// the three values pass straight through; only the XML files hold it 1-based. The
				// chosen date returns through mDateSetListener.
				int year = Integer.parseInt(settingItems.get(position).getDatePicker().getYear());
				int month = Integer.parseInt(settingItems.get(position).getDatePicker().getMonth());
				int day = Integer.parseInt(settingItems.get(position).getDatePicker().getDay());
				new DatePickerDialog(mContext, mDateSetListener,
						year , month , day).show();
				break;
			case ITEM_DOUBLE_LINE_TIMEPICKER:
			case ITEM_SINGLE_LINE_TIMEPICKER:
				setClickedIndex(position);
				// Hour and minute are stored as strings and parsed here; a non-numeric value
				// throws NumberFormatException from inside the click handler.
				int hour = Integer.parseInt(settingItems.get(position)
						.getTimePicker().getHour());
				int minute = Integer.parseInt(settingItems.get(position)
						.getTimePicker().getMinute());
				// The dialog follows the device's 12/24-hour setting, and the chosen values come
				// back through mTimeSetListener for the row saved just above.
				new TimePickerDialog(mContext, mTimeSetListener, hour,
						minute, is24TimeFomrat()).show();
				break;
			case ITEM_SINGLE_LINE_FAVORITES:
			case ITEM_DOUBLE_LINE_FAVORITES:
				final String[] favoritesItems = settingItems.get(position)
						.getFavorites().getItem();

				AlertDialog.Builder favoritesAlertDialog = new AlertDialog.Builder(
						mContext);
				favoritesAlertDialog.setTitle(settingItems.get(position)
						.getTitle());
				setClickedIndex(position);

				// Same 1-based convention as the radiobox: selected "1" pre-checks the first
				// FavoritesItem.
				int selected = Integer.parseInt(settingItems.get(position)
						.getFavorites().getSelected()) - 1;

				favoritesAlertDialog.setSingleChoiceItems(favoritesItems,
						selected, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								int position = getClickedIndex();

								ListView lw = ((AlertDialog) dialog)
										.getListView();
								int selectedIdx = lw.getCheckedItemPosition();

								Element settingItem = (Element) InfomationNode
										.item(getNodeIndex(position));
								Element Favorites = (Element) settingItem
										.getElementsByTagName("Favorites")
										.item(0);

								selectedIdx++;
								settingItems
										.get(position)
										.getFavorites()
										.setSelected(
												Integer.toString(selectedIdx));
								Favorites.setAttribute("selected",
										Integer.toString(selectedIdx));
								// Unlike radiobox rows, "title" rows never get a subtitle here;
								// other rows are updated only if they already show one.
								if (settingItems.get(position).getTitleType()
										.compareTo("title") != 0
										&& settingItems.get(position)
												.getSubTitle().length() > 0) {
									String subTitletxt = settingItems.get(
											position).getFavorites()
											.getItemString(selectedIdx - 1);
									settingItems.get(position).setSubTitle(
											subTitletxt);
									Element subTitle = (Element) settingItem
											.getElementsByTagName("SubTitle")
											.item(0);
									subTitle.setTextContent(settingItems.get(
											position).getSubTitle());
								}
								// The header icon switches to the chosen entry's ClassName plus
								// ".png" from private storage. updatedIcon falls back to the
								// default settings icon when that file is missing.
								String iconName = settingItems.get(position)
										.getFavorites()
										.getClassName(selectedIdx - 1) + ".png";
								updatedIcon(iconName);

								MyAdapter.notifyDataSetChanged();
								dialog.dismiss();

							}
						}).setNegativeButton(R.string.bnr_canel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						});
				favoritesAlertDialog.show();

				break;
			// Opens a chooser of installed apps not already placed in a listbox slot.
			// loadNotOrderedFavoriteList rebuilds shortcutAppList from installedFavoriteList minus
			// the class names found in mAppList.
			case ITEM_DOUBLE_LINE_LISTBOX: {
				setClickedIndex(position);

				loadNotOrderedFavoriteList(mAppList);

				Log.e(TAG, "ITEM_DOUBLE_LINE_LISTBOX     shortcutAppList.size:" + shortcutAppList.size());
				SettingsShortcutAdapter shortcutAdapter = new SettingsShortcutAdapter(
						mContext, shortcutAppList);
				AlertDialog.Builder shortcutAlertDialog = new AlertDialog.Builder(
						mContext);
				
				shortcutAlertDialog
						.setTitle(getString(R.string.shortcut_clock_installed_applications));
				shortcutAlertDialog.setAdapter(shortcutAdapter,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Log.e(TAG, "onClick     whichButton:" + whichButton);
								// The slot index is the clicked row minus the listbox's recorded
								// node index. Example: listbox recorded at 1 and row 3 clicked
								// gives slot 2, which is saved as Screen "2" and as mAppList index
								// 2.
								int toBeChangedIndex = (getClickedIndex() - startThePostionOfShortcut);

								String chosenShortcut = shortcutAppList
										.get(whichButton).getName();

								String chosenPackage = shortcutAppList
										.get(whichButton).getPackageName();

								String chosenClass = shortcutAppList
										.get(whichButton).getClassName();
								

								// Only the model and mAppList change here; the DOM is not edited
								// for listbox rows. The choice reaches disk when
								// SettingResultMakeXML rebuilds the result from settingItems.
								SettingsItemInfo mitem = settingItems
										.get(getClickedIndex());
								mitem.setSubTitle(chosenShortcut);
								SettingsItemListItem mlistItem = mitem
										.getListItem();
								mlistItem.setClassName(chosenClass);
								mlistItem.setName(chosenShortcut);
								mlistItem.setPackageName(chosenPackage);
								mlistItem.setScreen(toBeChangedIndex + "");

								// Replacing the slot entry in mAppList removes the new app from
								// later chooser lists. It also lets the previous app appear again
								// if it is in installedFavoriteList.
								mAppList.remove(toBeChangedIndex);
								mAppList.add(toBeChangedIndex, new FavoriteInfo(
										chosenShortcut, chosenPackage,
										chosenClass, null, null, false, true,
										false));

								MyAdapter.notifyDataSetChanged();
								dialog.dismiss();
							}
						});
				shortcutAlertDialog.setNegativeButton(R.string.bnr_canel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						});
				AlertDialog ad = shortcutAlertDialog.create();
				ad.getWindow().addFlags(256);
				ad.show();

				break;
			}
			

			case ITEM_SINGLE_LINE_LINK:
			{
				Log.d(TAG, "link type in xml type");

				// The link target comes from the first PackageName, PackageIntentAction and Extra
				// tags anywhere in the settings document, not from the clicked Item. As a result,
				// all link rows in one file open the same target.
				NodeList motherPackageName = root.getElementsByTagName("PackageName");
				String packageName = ((Element) motherPackageName.item(0))
						.getTextContent();

				NodeList motherPackageIntentAction = root.getElementsByTagName("PackageIntentAction");
				String intentAction = ((Element) motherPackageIntentAction
						.item(0)).getTextContent();

				Element motherExtra = (Element) root.getElementsByTagName("Extra").item(0);
				String extraKey = ((Element) motherExtra
						.getElementsByTagName("Key").item(0)).getTextContent();
				String extraValue = ((Element) motherExtra
						.getElementsByTagName("Value").item(0)).getTextContent();

				try {
					// Used only as a presence check on the lower-cased package name;
					// NameNotFoundException sends control to the fallback below.
					mContext.getPackageManager().getApplicationInfo(
							packageName.toLowerCase(Locale.US),
							PackageManager.GET_META_DATA);
					// If this line doesn't throw an exception, Settings app is
					// present.
					Intent intent = new Intent(intentAction);

					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra(extraKey, extraValue);
					intent.putExtra("FROM_CLOCKS", false);
					mContext.startActivity(intent);
				} catch (PackageManager.NameNotFoundException e) {
					// Nothing found
					Log.d(TAG, "Settings app is not installed");

					// One package name gets a second attempt with a "FromClockList" extra in place
					// of "FROM_CLOCKS". Any other missing package only shows the error toast.
					if (packageName.equals("com.sec.android.daemonapp")) {
						Intent intent = new Intent(intentAction);

						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra(extraKey, extraValue);
						intent.putExtra("FromClockList", false);

						try {
							mContext.startActivity(intent);
						} catch (ActivityNotFoundException exception) {
							Log.wtf(TAG, "No activity found to handle "
									+ intentAction + "\nIs the package "
									+ "uninstalled or disabled?");
							Toast.makeText(mContext,
									R.string.error_occurred, 0)
									.show();
						}
					} else {
						Toast.makeText(mContext, R.string.error_occurred,
								0).show();
					}
				} catch (ActivityNotFoundException e) {
					// Package exists but Settings activity is missing
					Log.d(TAG, "Settings activity is missing", e);
					Toast.makeText(mContext, R.string.error_occurred, 0)
							.show();
				}

				break;
			}
			case ITEM_SINGLE_LINE_BUTTON: {
				Log.d(TAG, "button type in xml type");
				// Runs only when the document has an ON-CLICK tag. Both action tags are optional,
				// and when both exist both messages are sent, in the order shown.
				if (root.getElementsByTagName("ON-CLICK").getLength() > 0) {
					// Check sending into phone or watch
					NodeList phoneSideIntentActionTag = root.getElementsByTagName("PhoneSideIntentAction");
					NodeList gearSideIntentActionTag = root.getElementsByTagName("GearSideIntentAction");

					// Phone side broadcast
					if (phoneSideIntentActionTag.getLength() > 0) {
						Log.d(TAG, " # phoneSideIntentActionTag # ");

						// Sent as a local broadcast carrying the single Key/Value pair from the
						// first PhoneSideExtra tag.
						String phonSideIntentAction = ((Element) phoneSideIntentActionTag
								.item(0)).getTextContent();

						Element phoneSideExtraTag = (Element) root.getElementsByTagName("PhoneSideExtra").item(0);
						String phoneSideExtraKey = ((Element) phoneSideExtraTag
								.getElementsByTagName("Key").item(0)).getTextContent();
						String phoneSideExtraValue = ((Element) phoneSideExtraTag
								.getElementsByTagName("Value").item(0)).getTextContent();

						Intent phoneSideIntent = new Intent(phonSideIntentAction);
						phoneSideIntent.putExtra(phoneSideExtraKey, phoneSideExtraValue);

						mContext.sendBroadcast(phoneSideIntent);
					}
					// Gear side broadcast
					if (gearSideIntentActionTag.getLength() > 0) {
						Log.d(TAG, " # gearSideIntentActionTag # ");
						
						// This action, key and value are not broadcast here; they are passed to
						// mBackendService, which is used without a null check.
						String gearSideIntentAction = ((Element) gearSideIntentActionTag
								.item(0)).getTextContent();

						Element gearSideExtraTag = (Element) root.getElementsByTagName("GearSideExtra").item(0);
						String gearSideExtraKey = ((Element) gearSideExtraTag
								.getElementsByTagName("Key").item(0)).getTextContent();
						String gearSideExtraValue = ((Element) gearSideExtraTag
								.getElementsByTagName("Value").item(0)).getTextContent();

						BManagerConnectionService.mBackendService.sendSettingGearSideBroadeCastMessage(gearSideIntentAction, gearSideExtraKey, 
								gearSideExtraValue);
					}
				}

				break;
			}
			default:
				Log.d(TAG, "Default type:" + type);
			}
		}
	};

	/**
	 * Picker callback for the row saved by setClickedIndex. It writes hour and minute to the model
	 * and to the TimePicker attributes. For non-"title" rows that show a subtitle, it re-renders
	 * the subtitle through getTime in the current 12/24-hour format.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			int position = getClickedIndex();
			Element settingItem = (Element) InfomationNode.item(getNodeIndex(position));
			Element TimePicker = (Element) settingItem.getElementsByTagName(
					"TimePicker").item(0);
			settingItems.get(position).getTimePicker()
					.setHour(Integer.toString(hourOfDay));
			TimePicker.setAttribute("hour", Integer.toString(hourOfDay));
			settingItems.get(position).getTimePicker()
					.setMinute(Integer.toString(minute));
			TimePicker.setAttribute("minute", Integer.toString(minute));
			if (settingItems.get(position).getTitleType().compareTo("title") != 0
					&& settingItems.get(position).getSubTitle().length() > 0) {
				String subTitletxt = settingItems.get(position).getTimePicker()
						.getTime(is24TimeFomrat());
				settingItems.get(position).setSubTitle(subTitletxt);
				Element subTitle = (Element) settingItem.getElementsByTagName(
						"SubTitle").item(0);
				subTitle.setTextContent(settingItems.get(position).getSubTitle());
			}
			MyAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * The model keeps the picker's 0-based month, but the DatePicker attribute gets month plus
	 * one. Example: choosing March gives monthOfYear 2, stored as "2" in the model and "3" in the
	 * XML.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener(){
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			int position = getClickedIndex();
			Element settingItem = (Element) InfomationNode.item(getNodeIndex(position));
			Element DatePicker = (Element) settingItem.getElementsByTagName(
					"DatePicker").item(0);
			settingItems.get(position).getDatePicker()
					.setYear(Integer.toString(year));
			DatePicker.setAttribute("year", Integer.toString(year));
			settingItems.get(position).getDatePicker()
					.setMonth(Integer.toString(monthOfYear));
			DatePicker.setAttribute("month", Integer.toString(monthOfYear + 1));
			settingItems.get(position).getDatePicker()
					.setDay(Integer.toString(dayOfMonth));
			DatePicker.setAttribute("day", Integer.toString(dayOfMonth));
			if (settingItems.get(position).getTitleType().compareTo("title") != 0
					&& settingItems.get(position).getSubTitle().length() > 0) {
				String subTitletxt = settingItems.get(position).getDatePicker()
						.getDate();
				settingItems.get(position).setSubTitle(subTitletxt);
				Element subTitle = (Element) settingItem.getElementsByTagName(
						"SubTitle").item(0);
				subTitle.setTextContent(settingItems.get(position).getSubTitle());
			}
			MyAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Builds the screen on the first call only. It reads its inputs from the host activity, then
	 * parses the files, overlays saved results, and binds the list, the click listener, the action
	 * bar and the header. A missing settings file ends the screen early instead.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		if (mRootView != null) {
			return mRootView;
		}
		mContext = getActivity();
		mFragment = this;

		mRootView = inflater.inflate(R.layout.layout_settings_main, container,false);
		setHasOptionsMenu(true);

		Utilities.enableStatusBarOpenByNotification((mContext.getWindow()));

		settingItems = new ArrayList<SettingsItemInfo>();
		mAppList = new ArrayList<FavoriteInfo>();
		installedFavoriteList = new ArrayList<FavoriteInfo>();

		// The host must be a FrameActivity; each of these casts throws ClassCastException
		// otherwise.
		FrameActivity frame = (FrameActivity) mContext;
		xmlFileName = frame.mSettingFile;

		FrameActivity frame1 = (FrameActivity) mContext;
		AppName = frame1.mAppName;

		FrameActivity frame2 = (FrameActivity) mContext;
		AppImage = frame2.mAppImage;

		FrameActivity frame3 = (FrameActivity) mContext;
		AppShowStatus = frame3.mShowStatus;

		FrameActivity frame4 = (FrameActivity) mContext;
		AppPreloadStatus = frame4.mPreloadStatus;

		FrameActivity frame5 = (FrameActivity) mContext;
		AppIsFromClocks = frame5.mIsFromClocks;

		Log.d(TAG, "xmlFileName = " + xmlFileName);
		Log.d(TAG, "AppName = " + AppName);
		Log.d(TAG, "AppImage = " + AppImage);
		Log.d(TAG, "AppShowStatus = " + AppShowStatus);
		Log.d(TAG, "AppPreloadStatus = " + AppPreloadStatus);
		Log.d(TAG, "AppIsFromClocks = " + AppIsFromClocks);

		xmlData = null;

		// A missing settings file still sets a result name (the prefix before "_settings.xml" plus
		// "_result.xml"). The screen is then left through onBackPressed without building the list.
		file = mContext.getFileStreamPath(xmlFileName);
		if (!file.exists()) {
			Log.d(TAG, "XML file not Exist!!!");
			String[] fileName =	xmlFileName.split("_settings.xml");
			settingResultFileName = fileName[0] + "_result.xml";
			mContext.onBackPressed();
		} else {
			try {
				// readXML must run first, because listbox parsing calls getAppName, which searches
				// the installedFavoriteList that readXML fills. Its failures are printed and
				// parsing goes ahead.
				readXML();
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			SettingUIParsing(file);
			// Parsing failures leave SettingInfo or the result name null. The method then returns
			// the bare view, with no adapter, click listener or action-bar title.
			if (SettingInfo == null || settingResultFileName == null) {
				return mRootView;
			}

			resultFile = mContext
					.getFileStreamPath(settingResultFileName);
			// Check result file

			if (resultFile.exists()) {
				// The earlier result is applied only after parsing, because it is matched to rows
				// by ID and overwrites their parsed defaults before the adapter first draws them.
				BeforeStatusSetting(resultFile);
			}

			MyAdapter = new SettingsMultiAdapter(mContext, mFragment,
					settingItems);
			SettingList = (ListView) mRootView.findViewById(R.id.list);
			try {
				if (SettingList != null) {
					// The custom edge glow is optional: a missing method or any exception is
					// logged, and the list still gets its adapter below.
					standin.platform.SamsungPlatform.updateCustomEdgeGlow(SettingList, getResources().getDrawable(
							R.drawable.tw_overscroll_edge_holo), getResources()
							.getDrawable(R.drawable.tw_overscroll_glow_holo));
				} else {
					Log.e(TAG, "ListView is NULL");
				}
			} catch (NoSuchMethodError err) {
				Log.e(TAG, "updateCustomEdgeGlow ERROR");
			} catch (Exception e) {
				Log.e(TAG, "updateCustomEdgeGlow Exception");
				e.printStackTrace();
			}

			SettingList.setAdapter(MyAdapter);
			SettingList.setOnItemClickListener(mItemClickListener);

			final ActionBar actionBar = mContext.getActionBar();
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
					| ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);

			setAppinfoItem(SettingInfo.getDisplayName(), AppImage, AppPreloadStatus);
			actionBar.setTitle(SettingInfo.getDisplayName());
		}
		// On tablets a separate header view shows the app name passed in by the host; it is set
		// even when parsing ended early.
		if (Utilities.isTablet()) {
			mHeader = (TextView) mRootView.findViewById(R.id.header_category_2nd);
			mHeader.setText(AppName);
		}

		return mRootView;
	}

	/**
	 * Overlays a saved result file onto the freshly parsed rows. Each saved Item is matched to the
	 * first row with the same ID, and unknown IDs are skipped. Only settingItems and mAppList
	 * change; the DOM keeps the settings file's defaults.
	 */
	public void BeforeStatusSetting(File beforeSettingfile) {
		InputStream beforexmlData = null;
		try {
			beforexmlData = new BufferedInputStream(new FileInputStream(
					beforeSettingfile));
			DocumentBuilder beforeBuilder = DocumentBuilderFactory
					.newInstance().newDocumentBuilder();
			Document beforeRoot = beforeBuilder.parse(beforexmlData, null);
			NodeList beforeNode = beforeRoot.getElementsByTagName("Item");

			int j;
			int findIndex = 0;
			Log.d(TAG, "beforeNode.getLength():" + beforeNode.getLength());
			int beforeNode_count = beforeNode.getLength();
			for (int i = 0; i < beforeNode_count; i++) {
				Element settingItem = (Element) beforeNode.item(i);
				String aid = settingItem.getAttribute("id");

				int settingItems_count = settingItems.size();
				findIndex = -1;
				// Linear search by ID. For a listbox group this finds the group's first row, which
				// the listbox branch below then advances from.
				for (j = 0; j < settingItems_count; j++) {
					if (settingItems.get(j).getID().compareTo(aid) == 0) {
						Log.d(TAG, "i:" + i);
						findIndex = j;
						break;
					}
				}
				if (findIndex < 0)
					continue;

				String atitle_type = settingItem.getAttribute("title_type");
				String asetting_type = settingItem.getAttribute("setting_type");

				// Single-line rows have no subtitle to recompute, so only the stored state is
				// copied.
				if (atitle_type.compareTo("title") == 0) {
					if (asetting_type.compareTo("checkbox") == 0) {
						Element chkbox = (Element) settingItem.getElementsByTagName("CheckBox").item(0);
						String achecked = chkbox.getAttribute("checked");
						settingItems.get(findIndex).getCheckBox().setChecked(achecked);
					} else if (asetting_type.compareTo("radiobox") == 0) {
						Element radiobox = (Element) settingItem.getElementsByTagName("Radiobox").item(0);
						String selected = radiobox.getAttribute("selected");
						Log.d(TAG,
								"radiobox selected:"
										+ settingItems.get(findIndex)
												.getRadioBox().getSelected());
						settingItems.get(findIndex).getRadioBox()
								.setSelected(selected);
					} else if (asetting_type.compareTo("switch") == 0) {
						Element switchbtn = (Element) settingItem.getElementsByTagName("SwitchButton").item(0);
						String achecked = switchbtn.getAttribute("switch_checked");
						settingItems.get(findIndex).getSwitchBtn().setSwitchChecked(achecked);
					} else if (asetting_type.compareTo("favorites") == 0) {
						Element favorites = (Element) settingItem.getElementsByTagName("Favorites").item(0);
						String selected = favorites.getAttribute("selected");
						Log.d(TAG,
								"getFavorites selected:"
										+ settingItems.get(findIndex)
												.getFavorites().getSelected());
						settingItems.get(findIndex).getFavorites().setSelected(
								selected);
					}
				} else {
					if (asetting_type.compareTo("checkbox") == 0) {
						Element chkbox = (Element) settingItem
								.getElementsByTagName("CheckBox").item(0);
						String achecked = chkbox.getAttribute("checked");
						// The subtitle is swapped only when the saved state differs from the
						// parsed default, and it flips between the two CheckBoxItem labels.
						// Example: labels ("On","Off") with default subtitle "On" and a differing
						// saved state give "Off".
						if (settingItems.get(findIndex).getCheckBox()
								.getChecked().compareTo(achecked) != 0) {
							settingItems.get(findIndex).getCheckBox()
									.setChecked(achecked);
							String[] CHKItem = settingItems.get(findIndex)
									.getCheckBox().getItem();
							String subTitle = settingItems.get(findIndex)
									.getSubTitle();
							if (CHKItem.length > 0) {
								if (CHKItem[0].compareTo(subTitle) == 0)
									settingItems.get(findIndex).setSubTitle(
											CHKItem[1]);
								else
									settingItems.get(findIndex).setSubTitle(
											CHKItem[0]);
							}
						}
					} else if (asetting_type.compareTo("radiobox") == 0) {
						Element radiobox = (Element) settingItem.getElementsByTagName("Radiobox").item(0);
						String selected = radiobox.getAttribute("selected");
						settingItems.get(findIndex).getRadioBox()
								.setSelected(selected);
						// selected is 1-based, so "1" shows the first RadioboxItem label as the
						// subtitle.
						int index = Integer.parseInt(selected);
						String[] radioItem = settingItems.get(findIndex)
								.getRadioBox().getItem();
						settingItems.get(findIndex).setSubTitle(
								radioItem[index - 1]);
					} else if (asetting_type.compareTo("switch") == 0) {
						Element switchbtn = (Element) settingItem.getElementsByTagName("SwitchButton").item(0);
						String achecked = switchbtn.getAttribute("switch_checked");
						if (settingItems.get(findIndex).getSwitchBtn()
								.getSwitchChecked().compareTo(achecked) != 0) {
							settingItems.get(findIndex).getSwitchBtn()
									.setSwitchChecked(achecked);
							String[] SWitchItem = settingItems.get(findIndex)
									.getSwitchBtn().getItem();
							String subTitle = settingItems.get(findIndex)
									.getSubTitle();
							if (SWitchItem.length > 0) {
								if (SWitchItem[0].compareTo(subTitle) == 0)
									settingItems.get(findIndex).setSubTitle(
											SWitchItem[1]);
								else
									settingItems.get(findIndex).setSubTitle(
											SWitchItem[0]);
							}
						}
					} else if (asetting_type.compareTo("inputbox") == 0) {
						String InputText = ((Element) settingItem.getElementsByTagName("SubTitle").item(0)).getTextContent();
						settingItems.get(findIndex).setSubTitle(InputText);
					} else if (asetting_type.compareTo("timepicker") == 0) {
						Element timepicker = (Element) settingItem.getElementsByTagName("TimePicker").item(0);
						String hour = timepicker.getAttribute("hour");
						String minute = timepicker.getAttribute("minute");
						settingItems.get(findIndex).getTimePicker().setHour(hour);
						settingItems.get(findIndex).getTimePicker().setMinute(minute);
						String time = settingItems.get(findIndex).getTimePicker().getTime(is24TimeFomrat());
						settingItems.get(findIndex).setSubTitle(time);
					} else if (asetting_type.compareTo("datepicker") == 0) {
						Element datepicker = (Element) settingItem.getElementsByTagName("DatePicker").item(0);
						String year = datepicker.getAttribute("year");
						String month = datepicker.getAttribute("month");
						String day = datepicker.getAttribute("day");
						settingItems.get(findIndex).getDatePicker().setYear(year);
						// Saved months are 1-based and the model's are 0-based, so "12" becomes
						// "11".
						settingItems.get(findIndex).getDatePicker().setMonth(String.valueOf(Integer.parseInt(month) - 1));
						settingItems.get(findIndex).getDatePicker().setDay(day);
						String date = settingItems.get(findIndex).getDatePicker().getDate();
						settingItems.get(findIndex).setSubTitle(date);
					} else if (asetting_type.compareTo("favorites") == 0) {
						Element farovites = (Element) settingItem.getElementsByTagName("Favorites").item(0);
						String selected = farovites.getAttribute("selected");
						settingItems.get(findIndex).getFavorites().setSelected(selected);
						int index = Integer.parseInt(selected);
						String[] favoritesItem = settingItems.get(findIndex).getFavorites().getItem();
						settingItems.get(findIndex).setSubTitle(favoritesItem[index - 1]);
					} else if (asetting_type.compareTo("listbox") == 0) {
						// Each saved favorite fills the next row, starting at the group's first
						// row; the group's rows share one ID and sit together. mAppList is cleared
						// and rebuilt in the same order. An app that getAppName no longer finds
						// leaves the row empty with subtitle "Not Set" and adds a null-name
						// placeholder to mAppList.
						NodeList favorites = settingItem.getElementsByTagName("favorite");
						mAppList.clear();
						for(j = 0; j < favorites.getLength(); j++) {
							Element e = (Element)favorites.item(j);
							Element pkg = (Element)e.getElementsByTagName("PackageName").item(0);
							Element cls = (Element)e.getElementsByTagName("ClassName").item(0);
							Element screen = (Element)e.getElementsByTagName("Screen").item(0);
							String pkgname = pkg.getTextContent();
							String clsName = cls.getTextContent();
							String screenText = screen.getTextContent();
							String appName = getAppName(pkgname, clsName);
							if(appName == null) {
								settingItems.get(findIndex).getListItem().setClassName("");
								settingItems.get(findIndex).getListItem().setPackageName("");
								settingItems.get(findIndex).getListItem().setScreen(screenText);
								settingItems.get(findIndex).getListItem().setName("");
								settingItems.get(findIndex).setSubTitle("Not Set");
								mAppList.add(new FavoriteInfo(null, null, null, null,
										null, false, true, false));
							} else {
								settingItems.get(findIndex).getListItem().setClassName(clsName);
								settingItems.get(findIndex).getListItem().setPackageName(pkgname);
								settingItems.get(findIndex).getListItem().setScreen(screenText);
								settingItems.get(findIndex).getListItem().setName(appName);
								settingItems.get(findIndex).setSubTitle(appName);
								
								mAppList.add(new FavoriteInfo(appName, pkgname,
										clsName, null, null, false, true, false));
							}
							findIndex++;
						}
					}
				}
			}
		} catch (RuntimeException e) {
			// A parse or data error stops the overlay where it happened. Rows already updated keep
			// their restored values, and the rest keep their defaults.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (beforexmlData != null) {
				try {
					beforexmlData.close();
				} catch (IOException e) {
					Log.d(TAG, "XML file Close FAIL!!!");
				}
			}
		}

	}

	/**
	 * Parses the settings file into root, InfomationNode, SettingInfo, settingResultFileName and
	 * settingItems. It reads the file field, which onCreateView sets before calling. listbox Items
	 * also append to mAppList.
	 */
	public void SettingUIParsing(File xmlfile) {
		try {
			int i;
			xmlData = new BufferedInputStream(new FileInputStream(file));
			builder = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder();
			root = builder.parse(xmlData, null);
			InfomationNode = root.getElementsByTagName("Application");
			// Type, version and language come from the first Application element. A file without
			// one throws NullPointerException, which is handled by the catch at the end.
			Element settingInfo = (Element) InfomationNode.item(0);
			String type = settingInfo.getAttribute("type");
			String version = settingInfo.getAttribute("version");
			String language = settingInfo.getAttribute("language");

			NodeList appSetting = root.getElementsByTagName("AppSetting");
			NodeList clockSetting = root.getElementsByTagName("ClockSetting");

			// Example: "abc_settings.xml" splits to "abc", giving abc_clock_result.xml,
			// abc_app_result.xml or abc_result.xml depending on which branch below is taken.
			String[] fileName =	xmlFileName.split("_settings.xml");

			// ClockSetting is used only when opened from clocks, and AppSetting only when not. If
			// the matching section is absent, the else branch uses tags from the whole document.
			if (clockSetting.getLength() > 0 && AppIsFromClocks) { // clocks app (from clocks, normal) Not from Apps list
				Log.d(TAG, "__ XML method FromClocks __");
				settingResultFileName = fileName[0] + "_clock_result.xml";
				Element clockSettingInfo = (Element) clockSetting.item(0);
				String packageName = ((Element) clockSettingInfo.getElementsByTagName("packageName").item(0)).getTextContent();
				String DisplayName = ((Element) clockSettingInfo.getElementsByTagName("DisplayName").item(0)).getTextContent();

				SettingInfo = new SettingsAppInfo(type, version, language,
						packageName, DisplayName);

				// for local language
				DisplayName = formatString(DisplayName);

				// The name is first cut to start at '@' if it contains one, then looked up as a
				// string resource; with no such resource the text is shown as written.
				SettingInfo.setDisplayName(getStringResourceByName(DisplayName));

				// A missing MotherCondition makes getAttribute throw NullPointerException, which
				// is caught below to fall back to every Item of this section. With type
				// RequiredMother, the onTrue or onFalse Items are used instead. For any other
				// type, InfomationNode keeps the Application list assigned above.
				try { // add mother's condition
					Element motherCondition = (Element) clockSettingInfo.getElementsByTagName("MotherCondition").item(0);
					String condition_type = motherCondition.getAttribute("type");
					String condition_packageName = motherCondition.getAttribute("packageName");
					String condition_minVersionCode = motherCondition.getAttribute("minVersionCode");
					
					Log.d(TAG, "condition_type:" + condition_type
							+ "    , condition_packageName:" + condition_packageName
							+ "   , condition_minVersionCode:"
							+ condition_minVersionCode);
					
					if (condition_type.equals("RequiredMother")) {
						boolean isInstalledPackage = true;
						// Version check example: minVersionCode "3" with installed versionCode 5
						// selects onTrue. An uninstalled package keeps the value -1, so onFalse is
						// used.
						double minVerCode = Double.valueOf(condition_minVersionCode);
						double verCodeInstalledPackage = -1;
						try {
							mContext.getPackageManager().getApplicationInfo(
									condition_packageName.toLowerCase(Locale.US),
									PackageManager.GET_META_DATA);
							verCodeInstalledPackage = mContext.getPackageManager().getPackageInfo(condition_packageName, PackageManager.GET_META_DATA).versionCode;
						} catch (PackageManager.NameNotFoundException e) {
							Log.d(TAG, "RequiredMother >> NameNotFoundException not installed the requiredPackage");
							isInstalledPackage = false;
						}
						
						if (isInstalledPackage == true && minVerCode <= verCodeInstalledPackage) {
							Log.d(TAG, "__ onTrue __");
							// A missing onTrue or onFalse tag also throws NullPointerException,
							// which the catch just below turns into the fall back to all Items of
							// the section.
							Element onTrueTag = (Element) motherCondition.getElementsByTagName("onTrue").item(0);
							InfomationNode = onTrueTag.getElementsByTagName("Item");
						} else {
							Log.d(TAG, "__ onFalse __");
							Element onFalseTag = (Element) motherCondition.getElementsByTagName("onFalse").item(0);
							InfomationNode = onFalseTag.getElementsByTagName("Item");
						}
					}
				} catch(NullPointerException e) {
					Log.d(TAG, "Not exist MotherCondition !!");
					InfomationNode = clockSettingInfo.getElementsByTagName("Item");
				}
				
			} else if (appSetting.getLength() > 0 && !AppIsFromClocks) { // apps (from normal, apps) Not from clocks
				// Same steps as the clocks branch, applied to the AppSetting section and its own
				// MotherCondition.
				Log.d(TAG, "__ XML method FromApps __");
				settingResultFileName = fileName[0] + "_app_result.xml";
				Element appSettingInfo = (Element) appSetting.item(0);
				String packageName = ((Element) appSettingInfo.getElementsByTagName("packageName").item(0)).getTextContent();
				String DisplayName = ((Element) appSettingInfo.getElementsByTagName("DisplayName").item(0)).getTextContent();

				SettingInfo = new SettingsAppInfo(type, version, language,
						packageName, DisplayName);

				// for local language
				DisplayName = formatString(DisplayName);

				// DisplayName resources
				SettingInfo.setDisplayName(getStringResourceByName(DisplayName));
				try { // add mother's condition
					Element motherCondition = (Element) appSettingInfo.getElementsByTagName("MotherCondition").item(0);
					String condition_type = motherCondition.getAttribute("type");
					String condition_packageName = motherCondition.getAttribute("packageName");
					String condition_minVersionCode = motherCondition.getAttribute("minVersionCode");
					
					Log.d(TAG, "condition_type:" + condition_type
							+ "    , condition_packageName:" + condition_packageName
							+ "   , condition_minVersionCode:"
							+ condition_minVersionCode);
					
					if (condition_type.equals("RequiredMother")) {
						boolean isInstalledPackage = true;
						double minVerCode = Double.valueOf(condition_minVersionCode);
						double verCodeInstalledPackage = -1;
						try {
							mContext.getPackageManager().getApplicationInfo(
									condition_packageName.toLowerCase(Locale.US),
									PackageManager.GET_META_DATA);
							verCodeInstalledPackage = mContext.getPackageManager().getPackageInfo(condition_packageName, PackageManager.GET_META_DATA).versionCode;
						} catch (PackageManager.NameNotFoundException e) {
							Log.d(TAG, "RequiredMother >> NameNotFoundException not installed the requiredPackage");
							isInstalledPackage = false;
						}
						
						if (isInstalledPackage == true && minVerCode <= verCodeInstalledPackage) {
							Log.d(TAG, "__ onTrue __");
							Element onTrueTag = (Element) motherCondition.getElementsByTagName("onTrue").item(0);
							InfomationNode = onTrueTag.getElementsByTagName("Item");
						} else {
							Log.d(TAG, "__ onFalse __");
							Element onFalseTag = (Element) motherCondition.getElementsByTagName("onFalse").item(0);
							InfomationNode = onFalseTag.getElementsByTagName("Item");
						}
					}
				} catch(NullPointerException e) {
					Log.d(TAG, "Not exist MotherCondition !!");
					InfomationNode = appSettingInfo.getElementsByTagName("Item");
				}
			} else { // Normal
				// Neither matching section applies, so tags are looked up across the whole
				// document. The first packageName and DisplayName anywhere are used, and Item tags
				// inside a ClockSetting or AppSetting section are picked up as well.
				Log.e(TAG, "__ Normal __");
				settingResultFileName = fileName[0] + "_result.xml";
				String packageName = ((Element) root.getElementsByTagName("packageName").item(0)).getTextContent();
				String DisplayName = ((Element) root.getElementsByTagName("DisplayName").item(0)).getTextContent();

				SettingInfo = new SettingsAppInfo(type, version, language,
						packageName, DisplayName);

				// for local language
				DisplayName = formatString(DisplayName);

				// DisplayName resources
				SettingInfo.setDisplayName(getStringResourceByName(DisplayName));
				
				try {  // add mother's condition
					Element motherCondition = (Element) root.getElementsByTagName("MotherCondition").item(0);
					String condition_type = motherCondition.getAttribute("type");
					String condition_packageName = motherCondition.getAttribute("packageName");
					String condition_minVersionCode = motherCondition.getAttribute("minVersionCode");
					
					Log.d(TAG, "condition_type:" + condition_type
							+ "    , condition_packageName:" + condition_packageName
							+ "   , condition_minVersionCode:"
							+ condition_minVersionCode);
					
					if (condition_type.equals("RequiredMother")) {
						boolean isInstalledPackage = true;
						double minVerCode = Double.valueOf(condition_minVersionCode);
						double verCodeInstalledPackage = -1;
						try {
							mContext.getPackageManager().getApplicationInfo(
									condition_packageName.toLowerCase(Locale.US),
									PackageManager.GET_META_DATA);
							verCodeInstalledPackage = mContext.getPackageManager().getPackageInfo(condition_packageName, PackageManager.GET_META_DATA).versionCode;
						} catch (PackageManager.NameNotFoundException e) {
							Log.d(TAG, "RequiredMother >> NameNotFoundException not installed the requiredPackage");
							isInstalledPackage = false;
						}
						
						if (isInstalledPackage == true && minVerCode <= verCodeInstalledPackage) {
							Log.d(TAG, "__ onTrue __");
							Element onTrueTag = (Element) motherCondition.getElementsByTagName("onTrue").item(0);
							InfomationNode = onTrueTag.getElementsByTagName("Item");
						} else {
							Log.d(TAG, "__ onFalse __");
							Element onFalseTag = (Element) motherCondition.getElementsByTagName("onFalse").item(0);
							InfomationNode = onFalseTag.getElementsByTagName("Item");
						}
					}
				} catch(NullPointerException e) {
					Log.d(TAG, "Not exist MotherCondition !!");
					InfomationNode = root.getElementsByTagName("Item");
				}
			}

			// Builds one SettingsItemInfo per Item in order. A setting_type of "noitem" ends the
			// loop, dropping that Item and every Item after it. Each Item must have a Title child.
			int InfomationNode_count = InfomationNode.getLength();
			for (i = 0; i < InfomationNode_count; i++) {
				Element settingItem = (Element) InfomationNode.item(i);
				String aid = settingItem.getAttribute("id");
				String atitle_type = settingItem.getAttribute("title_type");
				String asetting_type = settingItem.getAttribute("setting_type");
				String aconditional = settingItem.getAttribute("conditional");

				if (asetting_type.equals("noitem"))
					break;
				String tTitle = ((Element) settingItem
						.getElementsByTagName("Title").item(0))
						.getTextContent();

				SettingsItemInfo listItem = new SettingsItemInfo();
				listItem.setID(aid);
				listItem.setTitleType(atitle_type);
				listItem.setSettingType(asetting_type);
				listItem.setTitle(tTitle);
				listItem.setConditional(aconditional);
				// A non-empty conditional attribute requires a Condition child. Its type attribute
				// and its text are stored on the row as a SettingsCondition.
				if (aconditional.length() > 0) {
					String ConditionType = ((Element) settingItem
							.getElementsByTagName("Condition").item(0))
							.getAttribute("type");
					String RelatedID = ((Element) settingItem
							.getElementsByTagName("Condition").item(0))
							.getTextContent();

					SettingsCondition condition = new SettingsCondition(
							ConditionType, RelatedID);
					listItem.setCondition(condition);
				}

				if (atitle_type.compareTo("title") == 0) {
					if (asetting_type.compareTo("checkbox") == 0) {
						SettingsItemCheckBox iCheckBox = new SettingsItemCheckBox();
						Element chkbox = (Element) settingItem.getElementsByTagName("CheckBox").item(0);
						String achecked = chkbox.getAttribute("checked");
						iCheckBox.setChecked(achecked);
						listItem.setCheckBox(iCheckBox);
					} else if (asetting_type.compareTo("radiobox") == 0) {
						SettingsItemRadioBox iRadioBox = new SettingsItemRadioBox();
						Element radiobox = (Element) settingItem.getElementsByTagName("Radiobox").item(0);
						String radiobboxid = radiobox.getAttribute("id");
						String number = radiobox.getAttribute("number");
						String selected = radiobox.getAttribute("selected");
						String conditional_value;
						if(radiobox.getAttribute("conditional_value") != null){
							conditional_value = radiobox.getAttribute("conditional_value");
						} else {
							conditional_value = "-1";
						}
						iRadioBox.setId(radiobboxid);
						iRadioBox.setNumber(number);
						iRadioBox.setSelected(selected);
						iRadioBox.setConditionalValue(conditional_value);

						NodeList radioboxNode = settingItem.getElementsByTagName("RadioboxItem");
						int arrayLength = radioboxNode.getLength();
						String[] radioboxItem = new String[arrayLength];
						for (int j = 0; j < arrayLength; j++) {
							String inStr = ((Element) radioboxNode.item(j)).getTextContent();
							radioboxItem[j] = inStr;
						}
						iRadioBox.setItem(radioboxItem);
						listItem.setRadioBox(iRadioBox);
					} else if (asetting_type.compareTo("switch") == 0) {
						SettingsItemSwitchBtn iSwitchBtn = new SettingsItemSwitchBtn();
						Element switchBtn = (Element) settingItem.getElementsByTagName("SwitchButton").item(0);
						String achecked = switchBtn.getAttribute("switch_checked");
						iSwitchBtn.setSwitchChecked(achecked);
						listItem.setSwitchBtn(iSwitchBtn);
					} else if (asetting_type.compareTo("timepicker") == 0) {
						SettingsItemTimePicker iTimePicker = new SettingsItemTimePicker();
						Element timepicker = (Element) settingItem.getElementsByTagName("TimePicker").item(0);
						String timepickerid = timepicker.getAttribute("id");
						String hour = timepicker.getAttribute("hour");
						String minute = timepicker.getAttribute("minute");
						iTimePicker.setHour(hour);
						iTimePicker.setMinute(minute);
						iTimePicker.setId(timepickerid);
						listItem.setTimePicker(iTimePicker);
					} else if (asetting_type.compareTo("datepicker") == 0) {
						SettingsItemDatePicker iDatePicker = new SettingsItemDatePicker();
						Element datepicker = (Element) settingItem.getElementsByTagName("DatePicker").item(0);
						String datepickerid = datepicker.getAttribute("id");
						String year = datepicker.getAttribute("year");
						String month = datepicker.getAttribute("month");
						String day = datepicker.getAttribute("day");
						iDatePicker.setYear(year);
						// The month is converted from 1-based in the XML to 0-based in the model,
						// so "1" becomes "0"; a non-numeric value throws NumberFormatException.
						iDatePicker.setMonth(String.valueOf(Integer.parseInt(month) - 1));
						iDatePicker.setDay(day);
						iDatePicker.setId(datepickerid);
						listItem.setDatePicker(iDatePicker);
					} else if (asetting_type.compareTo("favorites") == 0) {
						SettingsItemFavorites iFavorites = new SettingsItemFavorites();
						Element favorites = (Element) settingItem.getElementsByTagName("Favorites").item(0);
						String favoritesid = favorites.getAttribute("id");
						String number = favorites.getAttribute("number");
						String selected = favorites.getAttribute("selected");
						iFavorites.setId(favoritesid);
						iFavorites.setNumber(number);
						iFavorites.setSelected(selected);

						NodeList favoritesNode = settingItem.getElementsByTagName("FavoritesItem");
						int arrayLength = favoritesNode.getLength();
						String[] displayNameItem = new String[arrayLength];
						String[] classNameItem = new String[arrayLength];
						String[] isAppWidgetItem = new String[arrayLength];
						// Each FavoritesItem must have DisplayName, ClassName and IsAppWidget
						// children. The three arrays stay index-aligned, so a 1-based selected
						// value picks the same entry in each.
						for (int j = 0; j < arrayLength; j++) {
							Element eachFavorite = (Element) favoritesNode.item(j);
							String displayNameStr = eachFavorite.getElementsByTagName("DisplayName").item(0).getTextContent();
							String classNameStr = eachFavorite.getElementsByTagName("ClassName").item(0).getTextContent();
							String isAppWidgetStr = eachFavorite.getElementsByTagName("IsAppWidget").item(0).getTextContent();
							Log.e(TAG, "SettingUIParsing    displayNameStr:"
											+ displayNameStr + "   classNameStr:"
											+ classNameStr);
							displayNameItem[j] = displayNameStr;
							classNameItem[j] = classNameStr;
							isAppWidgetItem[j] = isAppWidgetStr;
						}
						iFavorites.setItem(displayNameItem);
						iFavorites.setClassNameItem(classNameItem);
						iFavorites.setIsAppWidgetItem(isAppWidgetItem);
						listItem.setFavorites(iFavorites);
					}
				} else {
					// Every non-"title" Item must have a SubTitle. Picker and favorites rows then
					// replace that text with a value derived from their current state.
					String tSubTitle = ((Element) settingItem.getElementsByTagName("SubTitle").item(0)).getTextContent();
					if (asetting_type.compareTo("checkbox") == 0) {
						SettingsItemCheckBox iCheckBox = new SettingsItemCheckBox();
						Element chkbox = (Element) settingItem.getElementsByTagName("CheckBox").item(0);
						String chkboxid = chkbox.getAttribute("id");
						String achecked = chkbox.getAttribute("checked");
						// An empty id attribute is not copied onto the checkbox.
						// SettingResultMakeXML writes an id only when getId returns non-null.
						if (chkboxid.compareTo("") != 0) {
							iCheckBox.setId(chkboxid);
						}

						iCheckBox.setChecked(achecked);
						NodeList chkboxNode = settingItem.getElementsByTagName("CheckBoxItem");
						int arrayLength = chkboxNode.getLength();
						String[] chkItem = new String[arrayLength];

						for (int j = 0; j < arrayLength; j++) {
							String inStr = ((Element) chkboxNode.item(j)).getTextContent();
							chkItem[j] = inStr;
						}
						iCheckBox.setItem(chkItem);
						listItem.setCheckBox(iCheckBox);
					} else if (asetting_type.compareTo("radiobox") == 0) {
						SettingsItemRadioBox iRadioBox = new SettingsItemRadioBox();
						Element radiobox = (Element) settingItem.getElementsByTagName("Radiobox").item(0);
						String radiobboxid = radiobox.getAttribute("id");
						String number = radiobox.getAttribute("number");
						String selected = radiobox.getAttribute("selected");
						String conditional_value;
						if(radiobox.getAttribute("conditional_value") != null){
							conditional_value = radiobox.getAttribute("conditional_value");
						} else {
							conditional_value = "-1";
						}
						iRadioBox.setId(radiobboxid);
						iRadioBox.setNumber(number);
						iRadioBox.setSelected(selected);
						iRadioBox.setConditionalValue(conditional_value);

						NodeList radioboxNode = settingItem.getElementsByTagName("RadioboxItem");
						int arrayLength = radioboxNode.getLength();
						String[] radioboxItem = new String[arrayLength];
						for (int j = 0; j < arrayLength; j++) {
							String inStr = ((Element) radioboxNode.item(j)).getTextContent();
							radioboxItem[j] = inStr;
						}
						iRadioBox.setItem(radioboxItem);
						listItem.setRadioBox(iRadioBox);
					} else if (asetting_type.compareTo("switch") == 0) {
						SettingsItemSwitchBtn iSwitchBtn = new SettingsItemSwitchBtn();
						Element switchBtn = (Element) settingItem.getElementsByTagName("SwitchButton").item(0);
						String switchId = switchBtn.getAttribute("id");
						String achecked = switchBtn.getAttribute("switch_checked");
						if (switchId.compareTo("") != 0) {
							iSwitchBtn.setId(switchId);
						}
						iSwitchBtn.setSwitchChecked(achecked);
						NodeList switchNode = settingItem.getElementsByTagName("SwitchItem");
						int arrayLength = switchNode.getLength();
						String[] chkItem = new String[arrayLength];

						for (int j = 0; j < arrayLength; j++) {
							String inStr = ((Element) switchNode.item(j)).getTextContent();
							chkItem[j] = inStr;
						}
						iSwitchBtn.setItem(chkItem);
						listItem.setSwitchBtn(iSwitchBtn);
					} else if (asetting_type.compareTo("timepicker") == 0) {
						SettingsItemTimePicker iTimePicker = new SettingsItemTimePicker();
						Element timepicker = (Element) settingItem.getElementsByTagName("TimePicker").item(0);
						String timepickerid = timepicker.getAttribute("id");
						String hour = timepicker.getAttribute("hour");
						String minute = timepicker.getAttribute("minute");
						iTimePicker.setHour(hour);
						iTimePicker.setMinute(minute);
						iTimePicker.setId(timepickerid);
						listItem.setTimePicker(iTimePicker);
						tSubTitle = iTimePicker.getTime(is24TimeFomrat());
					} else if (asetting_type.compareTo("datepicker") == 0) {
						SettingsItemDatePicker iDatePicker = new SettingsItemDatePicker();
						Element datepicker = (Element) settingItem.getElementsByTagName("DatePicker").item(0);
						String datepickerid = datepicker.getAttribute("id");
						String year = datepicker.getAttribute("year");
						String month = datepicker.getAttribute("month");
						String day = datepicker.getAttribute("day");
						iDatePicker.setYear(year);
						iDatePicker.setMonth(String.valueOf(Integer.parseInt(month) - 1));
						iDatePicker.setDay(day);
						iDatePicker.setId(datepickerid);
						listItem.setDatePicker(iDatePicker);
						tSubTitle = iDatePicker.getDate();
					} else if (asetting_type.compareTo("favorites") == 0) {
						SettingsItemFavorites iFavorites = new SettingsItemFavorites();
						Element favorites = (Element) settingItem.getElementsByTagName("Favorites").item(0);
						String favoritesid = favorites.getAttribute("id");
						String number = favorites.getAttribute("number");
						String selected = favorites.getAttribute("selected");
						iFavorites.setId(favoritesid);
						iFavorites.setNumber(number);
						iFavorites.setSelected(selected);

						NodeList favoritesNode = settingItem
								.getElementsByTagName("FavoritesItem");
						int arrayLength = favoritesNode.getLength();
						String[] displayNameItem = new String[arrayLength];
						String[] classNameItem = new String[arrayLength];
						String[] isAppWidgetItem = new String[arrayLength];
						for (int j = 0; j < arrayLength; j++) {
							Element eachFavorite = (Element) favoritesNode
									.item(j);
							String displayNameStr = eachFavorite
									.getElementsByTagName("DisplayName").item(0)
									.getTextContent();
							String classNameStr = eachFavorite
									.getElementsByTagName("ClassName").item(0)
									.getTextContent();
							String isAppWidgetStr = eachFavorite
									.getElementsByTagName("IsAppWidget")
									.item(0).getTextContent();
							Log.e(TAG, "SettingUIParsing    displayNameStr:"
									+ displayNameStr + "   classNameStr:"
									+ classNameStr + "    isAppWidgetStr:"
									+ isAppWidgetStr);
							displayNameItem[j] = displayNameStr;
							classNameItem[j] = classNameStr;
							isAppWidgetItem[j] = isAppWidgetStr;
						}
						iFavorites.setItem(displayNameItem);
						iFavorites.setClassNameItem(classNameItem);
						iFavorites.setIsAppWidgetItem(isAppWidgetItem);
						listItem.setFavorites(iFavorites);
						// The subtitle is the display name of the selected entry, so selected "2"
						// shows the second FavoritesItem's DisplayName.
						tSubTitle = displayNameItem[Integer.parseInt(selected) - 1];
					} else if (asetting_type.compareTo("listbox") == 0) {
						// Expands one Item into one row per ListItem. The first N-1 rows are
						// copies of listItem added here, and listItem itself, holding the last
						// ListItem, is added after the branch, so all N rows are consecutive and
						// share one ID. An mList with no ListItem sizes the copy array at -1, and
						// the NegativeArraySizeException is caught below.
						startThePostionOfShortcut = i;
						Element mList = (Element) settingItem.getElementsByTagName("mList").item(0);
						NodeList mListNode = mList.getElementsByTagName("ListItem");
						int arrayLength = mListNode.getLength();
						SettingsItemListItem[] ListItem = new SettingsItemListItem[arrayLength];
						for (int j = 0; j < arrayLength; j++) {
							Element eachItem = (Element) mListNode.item(j);
							String pkgName = eachItem.getElementsByTagName("PackageName").item(0).getTextContent();
							String clsName = eachItem.getElementsByTagName("ClassName").item(0).getTextContent();
							String screen = eachItem.getElementsByTagName("Screen").item(0).getTextContent();
							// Names come from installedFavoriteList; an app not listed there gets
							// a null name both in the row and in its mAppList entry.
							String name = getAppName(pkgName, clsName);
							mAppList.add(new FavoriteInfo(name, pkgName, clsName,
									null, null, false, true, false));
							ListItem[j] = new SettingsItemListItem(pkgName,
									clsName, screen, name);
						}
						SettingsItemInfo[] mSettingsItemInfo = new SettingsItemInfo[arrayLength - 1];
						for (int j = 0; j < (arrayLength - 1); j++) {
							mSettingsItemInfo[j] = new SettingsItemInfo(
									listItem);
							mSettingsItemInfo[j].setListItem(ListItem[j]);
							mSettingsItemInfo[j].setSubTitle(tSubTitle);
							settingItems.add(mSettingsItemInfo[j]);
						}
						listItem.setListItem(ListItem[arrayLength - 1]);
					}

					listItem.setSubTitle(tSubTitle);
				}

				settingItems.add(listItem);
			}

		} catch (NullPointerException e) {

			// A missing required tag surfaces as NullPointerException: an error toast is shown and
			// the host is told to finish the fragment. Other failures are only printed, keeping
			// the rows parsed so far.
			e.printStackTrace();
			Toast.makeText(mContext, R.string.error_occurred, 0).show();
			((FrameActivity)mContext).doFragmentFinish();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (xmlData != null) {
				try {
					xmlData.close();
				} catch (IOException e) {
					Log.d(TAG, "XML file Close FAIL!!!");
				}
			}
		}
	}

	public void setClickedIndex(int position) {
		MainListIndex = position;
	}

	public int getClickedIndex() {
		return MainListIndex;
	}

	/**
	 * Converts a row position into an index in InfomationNode. It subtracts one for every adjacent
	 * pair of listbox rows with the same ID before the position, since such a group came from one
	 * Item. Example: row 0 checkbox, rows 1 to 3 one listbox group, row 4 switch; position 4 has
	 * two such pairs before it, so it maps to node 2.
	 */
	private int getNodeIndex(int position) {
		int index = position;
		for (int j = 0; j < position; j++) {
			if (settingItems.get(j).getSettingType().compareTo("listbox") == 0
					&& settingItems.get(j + 1).getSettingType().compareTo("listbox") == 0
					&& settingItems.get(j).getID().compareTo(settingItems.get(j + 1).getID()) == 0) {
				index--;
			}
		}
		return index;
	}

	/**
	 * Sets the header icon from imgFileName in private storage, or the default settings icon when
	 * that file does not exist.
	 */
	public void setAppinfoItem(String appName, String imgFileName, boolean appPreloadStatus) {
		ImageView appIcon = (ImageView) mRootView.findViewById(R.id.settings_app_image);

		Log.d(TAG, "imgFileName : " + imgFileName);
		File imgFile = mContext.getFileStreamPath(imgFileName);
		InputStream img = null;
		if (imgFile.exists()) {
			try {
				img = new BufferedInputStream(new FileInputStream(imgFile));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			Drawable d1 = Drawable.createFromStream(img, null);
			appIcon.setImageDrawable(d1);
		} else { // XML default image
			BitmapDrawable d1 = (BitmapDrawable) getResources().getDrawable(R.drawable.b_wmanager_paired_list_icon_settings);
			appIcon.setImageDrawable(d1);
		}
	}

	/**
	 * Same loading as setAppinfoItem, used when a favorites choice changes the header icon to the
	 * chosen class's image.
	 */
	private void updatedIcon(String imgFileName) {
		ImageView appIcon = (ImageView) mRootView.findViewById(R.id.settings_app_image);

		File imgFile = mContext.getFileStreamPath(imgFileName);
		InputStream img = null;
		if (imgFile.exists()) {
			try {
				img = new BufferedInputStream(new FileInputStream(imgFile));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			Drawable d = Drawable.createFromStream(img, null);
			appIcon.setImageDrawable(d);
		} else { // XML default image
			BitmapDrawable d = (BitmapDrawable) getResources().getDrawable(
					R.drawable.b_wmanager_paired_list_icon_settings);
			appIcon.setImageDrawable(d);
		}
	}

	/**
	 * Builds and shows an uninstall confirmation; isShow only selects the message text. Yes sends
	 * wappsUnIstallApkRequest for SettingInfo's package and finishes the fragment, and No cancels.
	 * The dialog is returned after it has already been shown.
	 */
	protected Dialog onCreateDialog(String app_name, boolean isShow) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		Log.d(TAG, "uninstall onCreateDialog app_name = " + app_name + ", position = " + isShow);

		if (isShow) {
			builder.setMessage(app_name + " " + getString(R.string.settings_uninstall_msg_for_displayedClock)).setCancelable(true)
					.setPositiveButton(R.string.bnr_yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									String packageName = SettingInfo.getpackageName();
									Log.d(TAG, "package name = " + packageName);

									BManagerConnectionService.mBackendService.wappsUnIstallApkRequest(1, packageName);
									dialog.dismiss();
									((FrameActivity)mContext).doFragmentFinish();
								}
							}).setNegativeButton(R.string.bnr_no,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlertDialog dialog = builder.create();
			dialog.setTitle(getString(R.string.settings_uninstall));
			dialog.show();

			dialog.setOwnerActivity(mContext);
			return dialog;
		} else {
			builder.setMessage(app_name + " " + getString(R.string.settings_uninstall)).setCancelable(true)
					.setPositiveButton(R.string.bnr_yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									String packageName = SettingInfo.getpackageName();
									Log.d(TAG, "package name = " + packageName);
									BManagerConnectionService.mBackendService.wappsUnIstallApkRequest(1, packageName);
									dialog.dismiss();
									((FrameActivity)mContext).doFragmentFinish();
								}
							}).setNegativeButton(R.string.bnr_no,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlertDialog dialog = builder.create();
			dialog.setTitle(getString(R.string.settings_uninstall));
			dialog.show();

			dialog.setOwnerActivity(mContext);
			return dialog;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The Up button is routed through the activity's back handling, which is where the result
		// is saved.
		case android.R.id.home:
			mContext.onBackPressed();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Writes the result file, then reads it back and, if the backend service exists, sends the
	 * package name and result file name to it. A failure while building the file is printed, and
	 * the file left from earlier, if any, is what gets read and sent.
	 */
	public void doBackPressed() {

		try {
			SettingResultMakeXML();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// If the result file cannot be opened, the IOException is printed and nothing is sent.
		File result_file = mContext
				.getFileStreamPath(settingResultFileName);
		try {
			Log.d(TAG, "onBackPressed getPath=" + result_file.getPath());
			InputStream is = new BufferedInputStream(new FileInputStream(
					result_file));

			StringBuilder sb = new StringBuilder();
			int len = 0;
			Log.d(TAG, "onBackPressed available=" + is.available());
			byte readBuf[] = new byte[is.available()];
			try {
				while ((len = is.read(readBuf)) > 0) {
					String str = new String(readBuf, 0, len);
					sb.append(str);
				}
			} finally {
				if (is != null) {
					is.close();
				}
			}

			Log.d(TAG, "onBackPressed len=" + len);

			if (BManagerConnectionService.mBackendService != null)
				BManagerConnectionService.mBackendService.sendSettingResultXML(
						SettingInfo.getpackageName(), settingResultFileName);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the result file from settingItems alone. It holds an Application root with type,
	 * version and language, a packageName, and a SettingsResult with one Item per row carrying its
	 * state element. The file is written to settingResultFileName in the files directory,
	 * replacing its contents.
	 */
	private void SettingResultMakeXML() throws Exception {
		try {
			// make instance of document builder
			DocumentBuilderFactory docFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			// make instance of document
			Document doc = docBuilder.newDocument();
			Element rootElement = doc.createElement("Application");
			doc.appendChild(rootElement);

			// Set att in parent element
			rootElement.setAttribute("xmlns:launcher",
					"http://schemas.android.com/apk/res/com.sec.android.app.clock");

			rootElement.setAttribute("type", SettingInfo.getType());
			rootElement.setAttribute("version", SettingInfo.getVersion());
			rootElement.setAttribute("language", SettingInfo.getLanguage());

			// make parent element
			Element packageName = doc.createElement("packageName");
			// parent element to text node
			packageName.appendChild(doc.createTextNode(SettingInfo.getpackageName()));
			rootElement.appendChild(packageName);

			Element SettingsResult = doc.createElement("SettingsResult");
			rootElement.appendChild(SettingsResult);
			
			int settingItems_count = settingItems.size();
			for (int position = 0; position < settingItems_count; position++) {
				Element Item = doc.createElement("Item");
				// listbox Items are held back here; the listbox branch below decides whether to
				// append this Item or reuse an earlier one with the same ID.
				if (settingItems.get(position).getSettingType()
						.compareTo("listbox") != 0)
					SettingsResult.appendChild(Item);
				Item.setAttribute("id", settingItems.get(position).getID());

				Item.setAttribute("title_type", settingItems.get(position)
						.getTitleType());
				Item.setAttribute("setting_type", settingItems.get(position)
						.getSettingType());

				if (settingItems.get(position).getSettingType()
						.compareTo("checkbox") == 0) {
					Element CheckBox = doc.createElement("CheckBox");
					// Set att in parent element
					String id = settingItems.get(position).getCheckBox()
							.getId();
					String checked = settingItems.get(position).getCheckBox()
							.getChecked();

					if (id != null) {
						CheckBox.setAttribute("id", id);
					}
					CheckBox.setAttribute("checked", checked);
					Item.appendChild(CheckBox);
				} else if (settingItems.get(position).getSettingType()
						.compareTo("radiobox") == 0) {
					Element Radiobox = doc.createElement("Radiobox");
					String id = settingItems.get(position).getRadioBox()
							.getId();
					String number = settingItems.get(position).getRadioBox()
							.getNumber();
					String selected = settingItems.get(position).getRadioBox()
							.getSelected();

					Radiobox.setAttribute("id", id);
					Radiobox.setAttribute("number", number);
					Radiobox.setAttribute("selected", selected);

					Item.appendChild(Radiobox);
				} else if (settingItems.get(position).getSettingType()
						.compareTo("switch") == 0) {
					Element SwitchBtn = doc.createElement("SwitchButton");
					// Set att in parent element
					String id = settingItems.get(position).getSwitchBtn()
							.getId();
					String checked = settingItems.get(position).getSwitchBtn()
							.getSwitchChecked();

					if (id != null) {
						SwitchBtn.setAttribute("id", id);
					}
					SwitchBtn.setAttribute("switch_checked", checked);
					Item.appendChild(SwitchBtn);
				} else if (settingItems.get(position).getSettingType()
						.compareTo("inputbox") == 0) {
					if (settingItems.get(position).getSubTitle() != null
							|| settingItems.get(position).getSubTitle().length() > 0) {
						Element SubTitle = doc.createElement("SubTitle");
						SubTitle.setTextContent(settingItems.get(position).getSubTitle());
						Item.appendChild(SubTitle);
					}
				} else if (settingItems.get(position).getSettingType()
						.compareTo("timepicker") == 0) {
					Element timepicker = doc.createElement("TimePicker");
					String id = settingItems.get(position).getTimePicker().getId();
					String hour = settingItems.get(position).getTimePicker().getHour();
					String minute = settingItems.get(position).getTimePicker().getMinute();
					timepicker.setAttribute("id", id);
					timepicker.setAttribute("hour", hour);
					timepicker.setAttribute("minute", minute);
					Item.appendChild(timepicker);
				} else if (settingItems.get(position).getSettingType().compareTo("datepicker") == 0) {
					Element datepicker = doc.createElement("DatePicker");
					String id = settingItems.get(position).getDatePicker().getId();
					String year = settingItems.get(position).getDatePicker().getYear();
					String month = settingItems.get(position).getDatePicker().getMonth();
					String day = settingItems.get(position).getDatePicker().getDay();
					datepicker.setAttribute("id", id);
					datepicker.setAttribute("year", year);
					// The model month is 0-based and the file month is 1-based, so model "0" is
					// written as "1".
					datepicker.setAttribute("month", String.valueOf(Integer.parseInt(month) + 1));
					datepicker.setAttribute("day", day);
					Item.appendChild(datepicker);
				} else if (settingItems.get(position).getSettingType()
						.compareTo("favorites") == 0) {
					Element Favorites = doc.createElement("Favorites");
					String id = settingItems.get(position).getFavorites()
							.getId();
					String number = settingItems.get(position).getFavorites()
							.getNumber();
					String selected = settingItems.get(position)
							.getFavorites().getSelected();

					Favorites.setAttribute("id", id);
					Favorites.setAttribute("number", number);
					Favorites.setAttribute("selected", selected);
					Item.appendChild(Favorites);
					
					
					// selected is 1-based; its ClassName and IsAppWidget entries are what get
					// propagated into the app list files below.
					String selectedClassName = settingItems
							.get(position).getFavorites()
							.getClassName(Integer.parseInt(selected) - 1);
					
					String selectedIsAppWidget = settingItems
							.get(position).getFavorites()
							.getIsAppWidget(Integer.parseInt(selected) - 1);
					
					
					// The package is taken as the settings file name before "_settings.xml".
					// wapplist.xml and favoritelist.xml are rewritten only if an item there has
					// that PackageName.
					String[] bPackageName =	xmlFileName.split("_settings.xml");
					
					boolean isExistInWappList = isInstalledApkInSpecificFile(bPackageName[0], "wapplist.xml");
					
					if (isExistInWappList) {
						updateWappList(bPackageName[0], selectedClassName, selectedIsAppWidget);
						
					}
					
					boolean isExistInFavoriteList = isInstalledApkInSpecificFile(bPackageName[0], "favoritelist.xml");
					if (isExistInFavoriteList) {
						Log.e(TAG,
								"There is the app in Favorite , then update~");
						updateFavoriteList(bPackageName[0], selectedClassName, selectedIsAppWidget);
					}
				} else if (settingItems.get(position).getSettingType()
						.compareTo("listbox") == 0) {
					// All rows of one listbox group share an ID, so the first row appends a new
					// Item and later rows find it by ID and add their favorite to it. Example:
					// three rows with ID "s" produce one Item with three favorite children in row
					// order, which is the order BeforeStatusSetting reads them back in.
					NodeList list = doc.getElementsByTagName("Item");
					boolean ismatchfound = false;
					for (int i = 0; i < list.getLength(); i++) {
						Element e = (Element) list.item(i);
						if (Item.getAttribute("id").equals(
								e.getAttribute("id"))) {
							if (!ismatchfound) {
								Item = e;
								ismatchfound = true;
								break;
							}
						}
					}
					Element favorite = doc.createElement("favorite");
					Element pkg = doc.createElement("PackageName");
					pkg.setTextContent(settingItems.get(position)
							.getListItem().getPackageName());
					favorite.appendChild(pkg);

					Element cls = doc.createElement("ClassName");
					cls.setTextContent(settingItems.get(position)
							.getListItem().getClassName());
					favorite.appendChild(cls);

					Element scr = doc.createElement("Screen");
					scr.setTextContent(settingItems.get(position).getListItem()
							.getScreen());
					favorite.appendChild(scr);
					Item.appendChild(favorite);

					if (!ismatchfound)
						SettingsResult.appendChild(Item);
				}
			}

			// Transform Document to XML File
			TransformerFactory transformerFactory = TransformerFactory
					.newInstance();
			// The output is UTF-8 with indentation. The stream is opened over the existing file,
			// replacing whatever an earlier save wrote.
			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			DOMSource source = new DOMSource(doc);

			String dirPath = mContext.getFilesDir().getAbsolutePath();
			File file = new File(dirPath + "/" + settingResultFileName);
			StreamResult result = new StreamResult(new FileOutputStream(file));
			transformer.transform(source, result);

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true at the first item whose PackageName equals bPackageName. A missing file or a
	 * parse failure gives false.
	 */
	private boolean isInstalledApkInSpecificFile(String bPackageName, String fileName) throws Exception {
		InputStream wappfis = null;
		try {
			File file = mContext.getFileStreamPath(fileName);
			if (file.exists()) {
				wappfis = new BufferedInputStream(new FileInputStream(file));

				DocumentBuilderFactory docfactory = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder docBuilder = docfactory.newDocumentBuilder();

				Document doc = docBuilder.parse(wappfis);
				NodeList nodelist = doc.getElementsByTagName("item");
				for (int i = 0; i < nodelist.getLength(); i++) {
					Element wappinfo = (Element) nodelist.item(i);
					
					String packageName = wappinfo.getElementsByTagName("PackageName")
							.item(0).getTextContent();

					if (packageName.equals(bPackageName)) {
						return true;
					}
				}
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} finally {
			if (wappfis != null) {
				try {
					wappfis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/**
	 * Rewrites wapplist.xml from its own items. The item with the given package gets the new
	 * ClassName, an ImageFileName of the class name plus ".png", and the new IsAppWidget; all
	 * other items are copied. A missing PreCheckSettingsCondition is written as "false". The
	 * rebuilt list is also handed to WatchApps when getWatchApps returns an instance.
	 */
	private void updateWappList(String bPackageName, String bClassName, String bIsAppWidget) throws Exception {
		InputStream wappfis = null;
		
		try {
			File file = mContext.getFileStreamPath("wapplist.xml");
			wappfis = new BufferedInputStream(new FileInputStream(file));

			DocumentBuilder builder = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder();

			Document doc = builder.parse(wappfis);
			NodeList nodelist = doc.getElementsByTagName("item");

			ArrayList<WatchAppsInfo> mWatchAppList = new ArrayList<WatchAppsInfo>();
			
			Log.e(TAG,
					"updateWappList() read wapplist.xml NodeList size = "
							+ nodelist.getLength());
			for (int i = 0; i < nodelist.getLength(); i++) {
				Element wappinfo = (Element) nodelist.item(i);
				String appname = wappinfo.getElementsByTagName("AppName")
						.item(0).getTextContent();
				String packageName = wappinfo.getElementsByTagName("PackageName").item(0).getTextContent();
				String AppWidgetcheck = wappinfo.getElementsByTagName("IsAppWidget").item(0).getTextContent();
				String settingFileName = wappinfo.getElementsByTagName("SettingFileName").item(0).getTextContent();
				String preLoad = wappinfo.getElementsByTagName("PreLoad").item(0).getTextContent();

				String classname;
				String imageFileName;
				boolean isAppWidget;
				
				if(packageName.equals(bPackageName)){
					classname = bClassName;
					imageFileName = bClassName + ".png";
					// bIsAppWidget counts as true only for "true" in any letter case; any other
					// text, including empty, gives false.
					if (bIsAppWidget.equalsIgnoreCase("true")) {
						isAppWidget = true;
					} else {
						isAppWidget = false;
					}
				} else {
					classname = wappinfo.getElementsByTagName("ClassName")
							.item(0).getTextContent();
					imageFileName = wappinfo.getElementsByTagName("ImageFileName")
							.item(0).getTextContent();
					if (AppWidgetcheck.equalsIgnoreCase("true")) {
						isAppWidget = true;
					} else {
						isAppWidget = false;
					}
				}

				boolean isPreload;
				if (preLoad.equalsIgnoreCase("true")) {
					isPreload = true;
				} else {
					isPreload = false;
				}

				boolean preCheckSettingConditionState;
				NodeList preCheck = wappinfo.getElementsByTagName("PreCheckSettingsCondition");
				if (preCheck.getLength() > 0) {
					String preCheckSettingCondition = ((Element) preCheck.item(0)).getTextContent();

					if ("true".equalsIgnoreCase(preCheckSettingCondition)) {
						preCheckSettingConditionState = true;
					} else {
						preCheckSettingConditionState = false;
					}
				} else {
					preCheckSettingConditionState = false;
				}
				
				WatchAppsInfo app = new WatchAppsInfo( appname, packageName,
						classname, imageFileName, settingFileName, isAppWidget, isPreload, preCheckSettingConditionState);

				mWatchAppList.add(app);
				
			}
			
			// save as wapplist.xml
			Document newdoc = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder().newDocument();
			
			Element root = newdoc.createElement("Wapp");
			newdoc.appendChild(root);

			for (int i = 0; i < mWatchAppList.size(); i++) {
				Element tagItem = newdoc.createElement("item");
				root.appendChild(tagItem);
				
				Element tagAppName = newdoc.createElement("AppName");
				tagAppName.setTextContent(mWatchAppList.get(i).getName());
				tagItem.appendChild(tagAppName);
	
				Element tagPackageName = newdoc.createElement("PackageName");
				tagPackageName.setTextContent(mWatchAppList.get(i).getPackageName());
				tagItem.appendChild(tagPackageName);
	
				Element tagClassName = newdoc.createElement("ClassName");
				tagClassName.setTextContent(mWatchAppList.get(i).getClassName());
				tagItem.appendChild(tagClassName);
	
				Element tagImageFileName = newdoc.createElement("ImageFileName");
				tagImageFileName.setTextContent(mWatchAppList.get(i).getImageName());
				tagItem.appendChild(tagImageFileName);
	
				Element tagSettingFileName = newdoc.createElement("SettingFileName");
				tagSettingFileName.setTextContent(mWatchAppList.get(i).getSettingFileName());
				tagItem.appendChild(tagSettingFileName);
				
				Element tagIsAppWidget = newdoc.createElement("IsAppWidget");
				if (mWatchAppList.get(i).getAppType() == true)
					tagIsAppWidget.setTextContent("true");
				else
					tagIsAppWidget.setTextContent("false");
				tagItem.appendChild(tagIsAppWidget);

				Element tagPreload = newdoc.createElement("PreLoad");
				if (mWatchAppList.get(i).getPreloadState() == true)
					tagPreload.setTextContent("true");
				else
					tagPreload.setTextContent("false");
				tagItem.appendChild(tagPreload);

				Element tagPreCheck = newdoc.createElement("PreCheckSettingsCondition");
				tagPreCheck.setTextContent(mWatchAppList.get(i).getPreCheckSettingCondition() ? "true" : "false");
				tagItem.appendChild(tagPreCheck);
			}
			
			Transformer tansformer = TransformerFactory.newInstance().newTransformer();
			DOMSource source = new DOMSource(newdoc);
			StreamResult result = new StreamResult(file);
			tansformer.transform(source, result);
			
			
			WatchApps mWatchApps = WatchApps.getWatchApps();
			if (mWatchApps != null) {
				mWatchApps.setWatchAppsListUpdate(mWatchAppList);
			}
			
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} finally {
			if (wappfis != null) {
				try {
					wappfis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	/**
	 * Applies the same rewrite as updateWappList to favoritelist.xml, under a "favorite" root.
	 * Order matters here: the file is saved before favoriteReorderWriteXMLToSend reads it back,
	 * and the in-memory list goes to Favorite afterwards.
	 */
	private void updateFavoriteList(String bPackageName, String bClassName, String bIsAppWidget) throws Exception {
		InputStream wappfis = null;
		try {
			File file = mContext.getFileStreamPath("favoritelist.xml");
			wappfis = new BufferedInputStream(new FileInputStream(file));

			DocumentBuilder builder = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder();

			Document doc = builder.parse(wappfis);
			NodeList nodelist = doc.getElementsByTagName("item");
			
			ArrayList<FavoriteInfo> mFavoriteInfo = new ArrayList<FavoriteInfo>();
			
			mFavoriteInfo.clear();
			for (int i = 0; i < nodelist.getLength(); i++) {
				Element favoriteinfo = (Element) nodelist.item(i);
				String appname = favoriteinfo.getElementsByTagName(
						"AppName").item(0).getTextContent();
				String packageName = favoriteinfo.getElementsByTagName("PackageName").item(0).getTextContent();
				String SettingFileName = favoriteinfo.getElementsByTagName("SettingFileName").item(0).getTextContent();
				String appWidget = favoriteinfo.getElementsByTagName("IsAppWidget").item(0).getTextContent();
				String preLoadCheck = favoriteinfo.getElementsByTagName("PreLoad").item(0).getTextContent();

				String classname;
				String ImageFileName;
				boolean isAppWidget;
				
				if(packageName.equals(bPackageName)){
					classname = bClassName;
					ImageFileName = bClassName + ".png";
					if (bIsAppWidget.equalsIgnoreCase("true")) {
						isAppWidget = true;
					} else {
						isAppWidget = false;
					}
				} else {
					classname = favoriteinfo.getElementsByTagName("ClassName")
							.item(0).getTextContent();
					ImageFileName  = favoriteinfo.getElementsByTagName("ImageFileName")
							.item(0).getTextContent();
					if (appWidget.equalsIgnoreCase("true")) {
						isAppWidget = true;
					} else {
						isAppWidget = false;
					}
				}
				
				boolean isPreload;
				if (preLoadCheck.equalsIgnoreCase("true")) {
					isPreload = true;
				} else {
					isPreload = false;
				}
				
				boolean preCheckSettingConditionState;
				NodeList preCheck = favoriteinfo.getElementsByTagName("PreCheckSettingsCondition");
				if (preCheck.getLength() > 0) {
					String preCheckSettingCondition = ((Element) preCheck.item(0)).getTextContent();
					
					if ("true".equalsIgnoreCase(preCheckSettingCondition)) {
						preCheckSettingConditionState = true;
					} else {
						preCheckSettingConditionState = false;
					}
				} else {
					preCheckSettingConditionState = false;
				}
				
				FavoriteInfo favorite = new FavoriteInfo(appname, packageName,
						classname, ImageFileName, SettingFileName,
						isAppWidget, isPreload, preCheckSettingConditionState);

				mFavoriteInfo.add(favorite);
			}
			
			// save as favoritelist.xml
			File savefile = mContext.getFileStreamPath("favoritelist.xml");
			
			Document savedoc = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder().newDocument();
			
			Element root = savedoc.createElement("favorite");
			savedoc.appendChild(root);
			
			// With no items the file is still written, holding only the empty root.
			if(mFavoriteInfo.size() != 0) {
				for (int i = 0; i < mFavoriteInfo.size(); i++) {
					Element tagItem = savedoc.createElement("item");
					root.appendChild(tagItem);
					
					Element tagAppName = savedoc.createElement("AppName");
					tagAppName.setTextContent(mFavoriteInfo.get(i).getName());
					tagItem.appendChild(tagAppName);
			
					Element tagPackageName = savedoc
							.createElement("PackageName");
					tagPackageName.setTextContent(mFavoriteInfo.get(i).getPackageName());
					tagItem.appendChild(tagPackageName);
			
					Element tagClassName = savedoc.createElement("ClassName");
					tagClassName.setTextContent(mFavoriteInfo.get(i).getClassName());
					tagItem.appendChild(tagClassName);
			
					Element tagImageFileName = savedoc.createElement("ImageFileName");
					tagImageFileName.setTextContent(mFavoriteInfo.get(i).getImageName());
					tagItem.appendChild(tagImageFileName);
			
					Element tagSettingFileName = savedoc.createElement("SettingFileName");
					tagSettingFileName.setTextContent(mFavoriteInfo.get(i).getSettingFileName());
					tagItem.appendChild(tagSettingFileName);
					
					Element tagIsAppWidget = savedoc.createElement("IsAppWidget");
					if(mFavoriteInfo.get(i).isAppWidget() == true)
						tagIsAppWidget.setTextContent("true");
					else
						tagIsAppWidget.setTextContent("false");
					tagItem.appendChild(tagIsAppWidget);
			
					Element tagPreload = savedoc.createElement("PreLoad");
					if(mFavoriteInfo.get(i).getPreloadState() == true)
						tagPreload.setTextContent("true");
					else
						tagPreload.setTextContent("false");
					tagItem.appendChild(tagPreload);

					Element tagPreCheck = savedoc.createElement("PreCheckSettingsCondition");
					tagPreCheck.setTextContent(mFavoriteInfo.get(i).getPreCheckSettingCondition() ? "true" : "false");
					tagItem.appendChild(tagPreCheck);
				}
			}
			Transformer tansformer = TransformerFactory.newInstance().newTransformer();
			DOMSource source = new DOMSource(savedoc);
			StreamResult result = new StreamResult(savefile);
			tansformer.transform(source, result);

			favoriteReorderWriteXMLToSend();
			Favorite mFavorite = Favorite.getFavorite();
			if(mFavorite != null)
				mFavorite.setFavoriteListUpdate(mFavoriteInfo);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} finally {
			if (wappfis != null) {
				try {
					wappfis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	// make xml to send to Gear ,, for favoriteReorder
	private void favoriteReorderWriteXMLToSend() throws Exception {
		// Derives favoritelist_reorder.xml from favoritelist.xml. Each item becomes an appwidget
		// or favorite element with packageName, className and a screen equal to its 0-based
		// position, and then mBackendService is told the order changed. Example: the third item
		// gets screen "2".
		Log.d(TAG, " favoriteReorderWriteXMLToSend ");
		InputStream wappfis = null;
		try {
			File file = mContext.getFileStreamPath("favoritelist.xml");
			wappfis = new BufferedInputStream(new FileInputStream(file));

			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document doc = builder.parse(wappfis);
			NodeList nodelist = doc.getElementsByTagName("item");

			Document newdoc = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder().newDocument();
			
			Element data = newdoc.createElement("data");
			newdoc.appendChild(data);
			
			int nodelist_count = nodelist.getLength();
			for (int i = 0; i < nodelist_count; i++) {
				Element favoriteinfo = (Element) nodelist.item(i);
				String packageName = favoriteinfo
						.getElementsByTagName("PackageName").item(0)
						.getTextContent();
				String isAppWidget = favoriteinfo
						.getElementsByTagName("IsAppWidget").item(0)
						.getTextContent();
				String className = favoriteinfo
						.getElementsByTagName("ClassName").item(0)
						.getTextContent();
				
				
				Element tagFavorite;
				// Only the exact lowercase "true" selects the appwidget element here, whereas the
				// list readers accept any letter case.
				if (isAppWidget.equals("true")) {
					tagFavorite = newdoc.createElement("appwidget");
				} else {
					tagFavorite = newdoc.createElement("favorite");
				}
				data.appendChild(tagFavorite);

				Element tagPackageName = newdoc.createElement("packageName");
				tagPackageName.setTextContent(packageName);
				tagFavorite.appendChild(tagPackageName);

				Element tagClassName = newdoc.createElement("className");
				tagClassName.setTextContent(className);
				tagFavorite.appendChild(tagClassName);

				Element tagScreen = newdoc.createElement("screen");
				tagScreen.setTextContent(String.valueOf(i));
				tagFavorite.appendChild(tagScreen);
			}

			Transformer tansformer = TransformerFactory.newInstance()
					.newTransformer();
			DOMSource source = new DOMSource(doc);
			StreamResult result = new StreamResult(file);
			tansformer.transform(source, result);
			
			
			File newfile = mContext.getFileStreamPath("favoritelist_reorder.xml");
			if (!file.exists()) {
				Log.d(TAG, "favoritelist_reorder.xml not exsist, create new xml file");
				new File(mContext.getFileStreamPath("favoritelist_reorder.xml").getPath());
			}
			
			// The reorder file is replaced in full on each call, before the backend is notified.
			Transformer newtansformer = TransformerFactory.newInstance().newTransformer();
			DOMSource newsource = new DOMSource(newdoc);
			StreamResult newresult = new StreamResult(newfile);
			newtansformer.transform(newsource, newresult);

			BManagerConnectionService.mBackendService.sendFavoritesChangeOrder();
			
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} finally {
			if (wappfis != null) {
				try {
					wappfis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	/**
	 * Builds shortcutAppList from installedFavoriteList minus every class name present in
	 * currentFavoriteList, keeping installedFavoriteList's name order. Example: installed A, B, C
	 * with B already in a slot gives A and C. Matching is by class name alone, so the same class
	 * under another package is also excluded.
	 */
	private void loadNotOrderedFavoriteList(
			ArrayList<FavoriteInfo> currentFavoriteList) {
		shortcutAppList = new ArrayList<FavoriteInfo>();
		Log.d(TAG, "(before)preparedFavoriteList size = "
				+ shortcutAppList.size());

		ArrayList<String> installedClassNames = new ArrayList<String>();
		ArrayList<String> currentClassNames = new ArrayList<String>();

		int installedFavoriteList_count = installedFavoriteList.size();
		int i;
		for (i = 0; i < installedFavoriteList_count; i++) {
			installedClassNames.add(installedFavoriteList.get(i).getClassName());
		}

		int currentFavoriteList_count = currentFavoriteList.size();
		for (i = 0; i < currentFavoriteList_count; i++) {
			currentClassNames.add(currentFavoriteList.get(i).getClassName());
		}

		// installedClassNames : the list is to be changed
		// currentClassNames : the freezing list
		installedClassNames.removeAll(currentClassNames);

		Iterator<String> iterator = installedClassNames.iterator();
		while (iterator.hasNext()) {
			String classNameOfToBePrepared = iterator.next();
			int installedFavoriteList_count2 = installedFavoriteList.size();
			for (int j = 0; j < installedFavoriteList_count2; j++) {
				if (installedFavoriteList.get(j).getClassName()
						.equals(classNameOfToBePrepared))
					shortcutAppList.add(installedFavoriteList.get(j));
			}
		}
		Log.d(TAG, "(after)preparedFavoriteList size = "
				+ shortcutAppList.size());
	}
	
	private boolean is24TimeFomrat() {
		return DateFormat.is24HourFormat(mContext);
	}
	
	/**
	 * Edits an inputbox row's subtitle in a text field prefilled with the current value, with the
	 * cursor at the end. OK stores the text in the model and in the Item's SubTitle node, and
	 * Cancel leaves both unchanged.
	 */
	private void showInputDialog(final int position) {
		EditText etitText = new EditText(mContext);
		etitText.setText(settingItems.get(position).getSubTitle());
		etitText.setSelection(etitText.length());
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setTitle(settingItems.get(position).getTitle());
		dialog.setView(etitText);
		dialog.setPositiveButton(R.string.bnr_ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Element settingItem = (Element) InfomationNode.item(getNodeIndex(position));
				String subTitletxt = etitText.getText().toString();
				settingItems.get(position).setSubTitle(subTitletxt);
				Element subTitle = (Element) settingItem.getElementsByTagName("SubTitle").item(0);
				subTitle.setTextContent(settingItems.get(position).getSubTitle());
			}
		});
		dialog.setNegativeButton(R.string.bnr_canel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * After the platform teardown, the activity's whole decor view tree is passed to
	 * RecycleUtils.recursiveRecycle and a collection is requested.
	 */
	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		super.onDestroy();

		if (mContext != null) {
			RecycleUtils.recursiveRecycle(mContext.getWindow().getDecorView());
			System.gc();
		}

	}

	/**
	 * getIdentifier returns 0 when no string resource has that name, so text that is not a
	 * resource name comes back unchanged; otherwise the localized string is returned. Example: a
	 * display name such as "Alarm settings" with no matching resource is shown as written.
	 */
	String getStringResourceByName(String aString) {
		String result;
		String packageName = mContext.getPackageName();
		int resId = getResources().getIdentifier(aString, "string", packageName);
		if (resId == 0) {
			result = aString;
		} else {
			result = getString(resId);
		}
		return result;
	}

	String formatString(String id) {
		if (id.contains("@"))
			return id.substring(id.indexOf('@'), id.length());
		return id;
	}

	/**
	 * Loads installedFavoriteList from wapplist.xml. Widget items are skipped, PreLoad and
	 * PreCheckSettingsCondition become booleans (a missing condition counts as false), and the
	 * list is sorted by name. Errors are only logged, and an error partway through leaves the
	 * entries read so far, unsorted. With no file, the list keeps its previous contents.
	 */
	private void readXML() throws Exception {

		File file = mContext.getFileStreamPath("wapplist.xml");
		Log.d(TAG, "readXML file = " + file);
		if (file.exists()) {

			InputStream wappslistfis = null;
			try {
				wappslistfis = new BufferedInputStream(new FileInputStream(file));

				DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();

				Document doc = docBuilder.parse(wappslistfis);

				NodeList nodelist = doc.getElementsByTagName("item");

				String appname = "";
				String packagename = "";
				
				installedFavoriteList = new ArrayList<FavoriteInfo>();

				Log.d(TAG, "nodelist size = " + nodelist.getLength());
				int nodelist_count = nodelist.getLength();
				for (int i = 0; i < nodelist_count; i++) {
					Element favoriteinfo = (Element) nodelist.item(i);
					appname = favoriteinfo.getElementsByTagName("AppName").item(0).getTextContent();
					packagename = favoriteinfo.getElementsByTagName("PackageName").item(0).getTextContent();
					String className = favoriteinfo.getElementsByTagName("ClassName").item(0).getTextContent();
					String ImageFileName = favoriteinfo.getElementsByTagName("ImageFileName").item(0).getTextContent();
					String SettingFileName = favoriteinfo.getElementsByTagName("SettingFileName").item(0).getTextContent();
					String appWidget = favoriteinfo.getElementsByTagName("IsAppWidget").item(0).getTextContent();

					boolean isAppWidget;
					if (appWidget.equalsIgnoreCase("true")) {
						isAppWidget = true;
					} else {
						isAppWidget = false;
					}

					if (!isAppWidget) {
						String preLoadCheck = favoriteinfo.getElementsByTagName("PreLoad").item(0).getTextContent();

						boolean isPreload;
						if (preLoadCheck.equalsIgnoreCase("true")) {
							isPreload = true;
						} else {
							isPreload = false;
						}
						
						boolean preCheckSettingConditionState;
						NodeList preCheck = favoriteinfo.getElementsByTagName("PreCheckSettingsCondition");
						if (preCheck.getLength() > 0 ) {
							String preCheckSettingCondition = ((Element) preCheck.item(0)).getTextContent();
							
							if ("true".equalsIgnoreCase(preCheckSettingCondition)) {
								preCheckSettingConditionState = true;
							} else {
								preCheckSettingConditionState = false;
							}
						} else {
							preCheckSettingConditionState = false;
						}

						FavoriteInfo favorite = new FavoriteInfo(appname,
								packagename, className, ImageFileName,
								SettingFileName, isAppWidget, isPreload, preCheckSettingConditionState);
						installedFavoriteList.add(favorite);
					}
				}

				Log.d(TAG, "orderFavoriteList size = "
						+ installedFavoriteList.size());
				Collections.sort(installedFavoriteList, myComparator);

			} catch (ParserConfigurationException e) {
				Log.e(TAG, "ParserConfigurationException e = " + e);
			} catch (Exception e) {
				Log.e(TAG, "Exception e = " + e);
			} finally {
				if (wappslistfis != null) {
					wappslistfis.close();
				}
			}
		}
	}
	
	/**
	 * Orders entries by display name using the default locale's Collator, so the chooser follows
	 * local alphabet rules rather than raw character codes.
	 */
	private final Comparator<FavoriteInfo> myComparator = new Comparator<FavoriteInfo>() {
		private final Collator collator = Collator.getInstance();

		@Override
		public int compare(FavoriteInfo lhs, FavoriteInfo rhs) {
			return collator.compare(lhs.getName(), rhs.getName());
		}
	};
	
	/**
	 * Linear search for an entry matching both package and class; it returns null when none
	 * matches, which BeforeStatusSetting shows as "Not Set".
	 */
	private String getAppName(String packageName, String className) {
		String name = null;
		int size = installedFavoriteList.size();
		for(int i = 0; i < size; i++) {
			if(installedFavoriteList.get(i).getPackageName().equals(packageName)) {
				if(installedFavoriteList.get(i).getClassName().equals(className)) {
					name = installedFavoriteList.get(i).getName();
					break;
				}
			}
		}
		return name;
	}
	
	// Moves focus down the list when Tab is pressed
	public int doDispatchKeyEvent(KeyEvent event) {
		// Returns 2 when the key is not handled and 1 when Tab moved focus. Tab acts only while
		// the selected row is before the last one: with 5 rows menu_size is 4, so a selection at 4
		// is left alone. With no selection the position is -1, so focus still moves. The DPAD_DOWN
		// is injected on a new thread because Instrumentation's synchronous key sending must not
		// run on the main thread.
		int keyCode = event.getKeyCode();

		int returnValue = 2;
		
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			int menu_size = MyAdapter.settingItems.size() - 1;

			int focusPositon = SettingList.getSelectedItemPosition();
					
			Log.d(TAG, " dispatchKeyEvent KeyEvent.ACTION_DOWN   keyCode:" + keyCode
					+ "   , focus_position:" + focusPositon
					+ "   , menu_size:" + menu_size);
			switch (keyCode) {
				case KeyEvent.KEYCODE_TAB:
					if (menu_size > focusPositon) {
						new Thread (new Runnable() {
							public void run() {
								new Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_DOWN);
							}
						}).start();
						returnValue = 1;
					}			
					break;
			}
		}
		
		return returnValue;
	}
}
