/*
 * Shows a settings screen for one companion app, built from an XML settings file in the app's
 * private files, and saves the user's choices as a result XML file that is handed to the backend
 * connection service. onCreateView loads the installed-app list with readXML, turns the file's
 * Item nodes into rows with SettingUIParsing, overlays an earlier result file with
 * BeforeStatusSetting, and only then attaches the adapter. mItemClickListener and its dialog
 * callbacks edit each row in settingItems and also its DOM node, which they find through
 * getNodeIndex and getClickedIndex. doBackPressed writes the result with SettingResultMakeXML,
 * which may also rewrite wapplist.xml and favoritelist.xml.
 */
package com.samsung.android.gear1plugin.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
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

import com.samsung.android.gear1plugin.GMSecondLevelActivity;
import com.samsung.android.gear1plugin.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.gear1plugin.favorite.Favorite;
import com.samsung.android.gear1plugin.favorite.FavoriteInfo;
import com.samsung.android.gear1plugin.service.BManagerConnectionService;
import com.samsung.android.gear1plugin.util.Utilities;
import com.samsung.android.gear1plugin.watchapps.WatchApps;
import com.samsung.android.gear1plugin.watchapps.WatchAppsInfo;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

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

public class SettingsMain extends BaseFragment {

    private static String TAG = "SettingsMain";
    private TextView mHeader;

    private Activity mContext;
    private View mRootView;
    /**
     * Stream over the settings file. SettingUIParsing opens it and closes it in its finally block,
     * so it is open only while parsing runs.
     */
    private InputStream xmlData = null;
    /**
     * The settings file in the app's private files directory, named by xmlFileName. onCreateView
     * resolves it, and SettingUIParsing reads this field rather than its own parameter.
     */
    private File file;
    private File resultFile;
    /**
     * Name of the result file, derived from xmlFileName by SettingUIParsing, or by onCreateView
     * when the settings file is missing. It stays null if parsing fails before a section is
     * chosen, and onCreateView then skips building the list.
     */
    private String settingResultFileName = null;
    /**
     * Item nodes of the active section of the settings document. Row positions map to indexes here
     * through getNodeIndex, and click handlers write each edit into these nodes so the parsed
     * document tracks settingItems.
     */
    private NodeList InfomationNode;
    private String xmlFileName;
    private String AppName;
    private DocumentBuilder builder;
    /**
     * Parsed settings document. Link and button rows read their PackageName, intent action and
     * extra elements from it at click time.
     */
    private Document root;
    private ListView SettingList;
    private SettingsAppInfo SettingInfo = null;
    /**
     * One entry per visible row, in XML order. A listbox Item contributes one row per ListItem,
     * and all of those rows share the Item's ID, so positions here can run ahead of node indexes
     * in InfomationNode.
     */
    private ArrayList<SettingsItemInfo> settingItems;
    /**
     * List adapter over settingItems. Every handler calls notifyDataSetChanged on it after an
     * edit, so the row views pick up the new values.
     */
    SettingsMultiAdapter MyAdapter = null;
    /**
     * Row position of the last tapped item. Dialog callbacks run after the click handler has
     * returned, so they read the row back from here through getClickedIndex.
     */
    private int MainListIndex = 0;
    /**
     * Node index of the listbox Item, set while parsing and -1 until one is seen. Subtracting it
     * from a tapped row position gives the slot number within the listbox rows.
     */
    private int startThePostionOfShortcut = -1;
    public SettingsMain mFragment;
    /**
     * These four copy the static values the host activity class holds for the app being
     * configured. AppIsFromClocks picks the ClockSetting section in SettingUIParsing, and
     * AppPreloadStatus is passed on to setAppinfoItem.
     */
    boolean AppShowStatus = false;
    boolean AppPreloadStatus = false;
    String AppImage = null;
    boolean AppIsFromClocks = false;
    /**
     * The current app in each listbox slot, indexed by slot. Parsing fills it from the ListItem
     * entries, BeforeStatusSetting rebuilds it from saved favorites, and the shortcut picker
     * replaces one entry, which keeps that app out of later candidate lists.
     */
    ArrayList<FavoriteInfo> mAppList;
    /**
     * Non-widget apps from wapplist.xml, sorted by name with myComparator. getAppName resolves
     * package and class pairs against it, and loadNotOrderedFavoriteList draws shortcut candidates
     * from it. It stays empty when wapplist.xml is absent.
     */
    ArrayList<FavoriteInfo> installedFavoriteList;

    /**
     * Candidates shown in the shortcut picker, rebuilt by loadNotOrderedFavoriteList on every
     * listbox tap. The picker's whichButton index points into this list.
     */
    ArrayList<FavoriteInfo> shortcutAppList;

    /**
     * True while a radiobox choice dialog is open. A second tap on a radiobox row is ignored until
     * the dialog's dismiss listener clears it.
     */
    boolean isShowing = false;

    // Settings Type value
    public static final int ITEM_SINGLE_LINE = 0;
    /**
     * Row kinds used only inside onItemClick to choose a branch. The kind comes from an Item's
     * title_type and setting_type, not from the adapter.
     */
    public static final int ITEM_DOUBLE_LINE = 1;
    public static final int ITEM_DOUBLE_LINE_CHECKBOX = 3;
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
    public static final int ITEM_DOUBLE_LINE_TIMEPICKER = 14;
    public static final int ITEM_SINGLE_LINE_FAVORITES = 15;
    public static final int ITEM_DOUBLE_LINE_FAVORITES = 16;
    public static final int ITEM_DOUBLE_LINE_LISTBOX = 17;

    public static final int ITEM_SINGLE_LINE_LINK = 18;
    public static final int ITEM_SINGLE_LINE_BUTTON = 19;

    /**
     * Handles a row tap. It derives a row kind from the row's title and setting types, then
     * toggles a control, opens a dialog, launches an activity or sends broadcasts, and mirrors
     * each change into both settingItems and the row's DOM Item node.
     */
    AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            // The kind starts as a plain single-line row. A title row with an unrecognised setting
            // type keeps this kind and only logs.
            int type = ITEM_SINGLE_LINE;

            // title_type "title" maps to single-line kinds, "title_changeable" always maps to the
            // changeable radiobox, and any other value maps to double-line kinds. For example,
            // title_type "title" with setting_type "switch" gives ITEM_SINGLE_LINE_SWITCH, which
            // is 7.
            if (settingItems.get(position).getTitleType().compareTo("title") == 0)
            {
                if (settingItems.get(position).getSettingType().compareTo("checkbox") == 0)
                    type = ITEM_SINGLE_LINE_CHECKBOX;
                else if (settingItems.get(position).getSettingType().compareTo("radiobox") == 0)
                    type = ITEM_SINGLE_LINE_RADIOBOX;
                else if (settingItems.get(position).getSettingType().compareTo("switch") == 0)
                    type = ITEM_SINGLE_LINE_SWITCH;
                else if (settingItems.get(position).getSettingType().compareTo("timepicker") == 0)
                    type = ITEM_SINGLE_LINE_TIMEPICKER;
                else if (settingItems.get(position).getSettingType().compareTo("datepicker") == 0)
                    type = ITEM_SINGLE_LINE_DATEPICKER;
                else if (settingItems.get(position).getSettingType().compareTo("favorites") == 0)
                    type = ITEM_SINGLE_LINE_FAVORITES;
                else if (settingItems.get(position).getSettingType().compareTo("link") == 0)
                    type = ITEM_SINGLE_LINE_LINK;
                else if (settingItems.get(position).getSettingType().compareTo("button") == 0)
                    type = ITEM_SINGLE_LINE_BUTTON;
            }
            else if (settingItems.get(position).getTitleType().compareTo("title_changeable") == 0)
            {
                // Changeable rows are treated as radiobox rows whatever their setting_type says,
                // so their Item needs a Radiobox element.
                type = ITEM_CHANGEABLE_LINE_RADIOBOX;
            }
            else
            {
                // Double-line rows default to a plain two-line row. Only the double-line branch
                // recognises inputbox and listbox, and only the single-line branch recognises link
                // and button.
                type = ITEM_DOUBLE_LINE;

                if (settingItems.get(position).getSettingType().compareTo("checkbox") == 0)
                    type = ITEM_DOUBLE_LINE_CHECKBOX;
                else if (settingItems.get(position).getSettingType().compareTo("radiobox") == 0)
                    type = ITEM_DOUBLE_LINE_RADIOBOX;
                else if (settingItems.get(position).getSettingType().compareTo("switch") == 0)
                    type = ITEM_DOUBLE_LINE_SWITCH;
                else if (settingItems.get(position).getSettingType().compareTo("inputbox") == 0)
                    type = ITEM_DOUBLE_LINE_INPUTBOX;
                else if (settingItems.get(position).getSettingType().compareTo("timepicker") == 0)
                    type = ITEM_DOUBLE_LINE_TIMEPICKER;
                else if (settingItems.get(position).getSettingType().compareTo("datepicker") == 0)
                    type = ITEM_DOUBLE_LINE_DATEPICKER;
                else if (settingItems.get(position).getSettingType().compareTo("favorites") == 0)
                    type = ITEM_DOUBLE_LINE_FAVORITES;
                else if (settingItems.get(position).getSettingType().compareTo("listbox") == 0)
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
                    // The checkbox in the tapped row's view is flipped directly. Its new state is
                    // then read back to update the model.
                    CheckBox SLCheckBox = (CheckBox) view.findViewById(R.id.checkbox);
                    if (SLCheckBox.isChecked())
                        SLCheckBox.setChecked(false);
                    else
                        SLCheckBox.setChecked(true);

                    // Double-line checkbox rows may carry CheckBoxItem labels. ChangeCheckedStatus
                    // derives a new subtitle from the current one, and an empty result leaves the
                    // subtitle as it was.
                    if (type == ITEM_DOUBLE_LINE_CHECKBOX)
                    {
                        TextView SubTitleTxt = (TextView) view.findViewById(R.id.text1);
                        String tmpSubTitle = settingItems.get(position).getSubTitle();

                        if (settingItems.get(position).getCheckBox().getItem().length > 0)
                        {
                            String ChangedStr = settingItems.get(position)
                                    .getCheckBox().ChangeCheckedStatus(tmpSubTitle);

                            if (ChangedStr.length() > 0)
                                settingItems.get(position).setSubTitle(ChangedStr);

                            SubTitleTxt.setText(settingItems.get(position).getSubTitle());
                        }
                    }

                    // The model stores the state as the strings "yes" and "no". The same strings
                    // are written to the checked attribute below.
                    if (SLCheckBox.isChecked() == true) {
                        settingItems.get(position).getCheckBox().setChecked("yes");
                    } else {
                        settingItems.get(position).getCheckBox().setChecked("no");
                    }

                    // getNodeIndex converts the row position to a node index, because listbox rows
                    // share one Item node. The first CheckBox element of that Item receives the
                    // new state.
                    Element Item = (Element)InfomationNode.item(getNodeIndex(position));
                    Element chkbox = (Element)Item.getElementsByTagName("CheckBox").item(0);
                    String chkStatus = settingItems.get(position).getCheckBox().getChecked();
                    chkbox.setAttribute("checked", chkStatus);

                    // Only double-line rows show a subtitle, so only they copy it into the Item's
                    // SubTitle element.
                    if(type == ITEM_DOUBLE_LINE_CHECKBOX) {
                        Element subTitle = (Element)Item.getElementsByTagName("SubTitle").item(0);
                        subTitle.setTextContent(settingItems.get(position).getSubTitle());
                    }

                    // notifyDataSetChanged redraws the rows from settingItems, which now holds the
                    // new state and subtitle.
                    MyAdapter.notifyDataSetChanged();
                    break;
                case ITEM_SINGLE_LINE_RADIOBOX:
                case ITEM_DOUBLE_LINE_RADIOBOX:
                case ITEM_CHANGEABLE_LINE_RADIOBOX:
                    // isShowing blocks a second dialog while one is open. It is set just before
                    // show() and cleared by the dismiss listener.
                    if( !isShowing ) {
                        final String[] items = settingItems.get(position).getRadioBox().getItem();
                        AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
                        ab.setTitle(settingItems.get(position).getTitle());
                        // The row is stored before the dialog opens, because the choice listener
                        // runs later and reads it back through getClickedIndex.
                        setClickedIndex(position);
                        // selected is 1-based in the XML and the model, but the dialog's checked
                        // index is 0-based: "2" preselects the second entry, index 1. A value that
                        // is not a number makes parseInt throw.
                        int num = Integer.parseInt(settingItems.get(position).getRadioBox().getSelected())-1;
                        ab.setSingleChoiceItems(items, num, new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        int position = getClickedIndex();
                                        ListView lw = ((AlertDialog) dialog).getListView();
                                        // The checked position is read from the dialog's list
                                        // rather than from whichButton. Adding one converts it
                                        // back to the 1-based form stored in the model and in the
                                        // selected attribute.
                                        int SelectedIdx = lw.getCheckedItemPosition();

                                        // The dialog edits the same Item node that the row maps
                                        // to. The first Radiobox element gets the new selected
                                        // value.
                                        Element Item = (Element)InfomationNode.item(getNodeIndex(position));
                                        Element RadioBox = (Element)Item.getElementsByTagName("Radiobox").item(0);
                                        SelectedIdx++;
                                        settingItems.get(position).getRadioBox().setSelected(Integer.toString(SelectedIdx));
                                        RadioBox.setAttribute("selected", Integer.toString(SelectedIdx));

                                        // Changeable rows always take the chosen label as their
                                        // subtitle. Other rows do so only when they already show a
                                        // non-empty subtitle. Choosing the second entry passes 1
                                        // to getItemString.
                                        if (settingItems.get(position).getTitleType().compareTo("title_changeable") == 0)
                                        {
                                            String subTitletxt = settingItems.get(position).getRadioBox().getItemString(SelectedIdx-1);
                                            settingItems.get(position).setSubTitle(subTitletxt);
                                            Element subTitle = (Element)Item.getElementsByTagName("SubTitle").item(0);
                                            subTitle.setTextContent(settingItems.get(position).getSubTitle());
                                        }
                                        else if (settingItems.get(position).getSubTitle().length() > 0){
                                            String subTitletxt = settingItems.get(position).getRadioBox().getItemString(SelectedIdx-1);
                                            settingItems.get(position).setSubTitle(subTitletxt);
                                            Element subTitle = (Element)Item.getElementsByTagName("SubTitle").item(0);
                                            subTitle.setTextContent(settingItems.get(position).getSubTitle());
                                        }

                                        MyAdapter.notifyDataSetChanged();
                                        dialog.dismiss();
                                    }
                                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                            // The dismiss listener runs whether the dialog closes by a choice, by
                            // Cancel or by a back press, so isShowing is cleared on every path.
                            @Override
                            public void onDismiss(DialogInterface arg0) {
                                isShowing = false;

                            }
                        }).setNegativeButton(R.string.bnr_canel, new DialogInterface.OnClickListener()
                        {
                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton){}
                        });
                        // isShowing is raised before show(), so a quick second tap already sees
                        // it.
                        isShowing = true;
                        ab.show();
                    }
                    break;
                case ITEM_SINGLE_LINE_SWITCH:
                case ITEM_DOUBLE_LINE_SWITCH:
                    // Switch rows follow the checkbox flow. They flip the view, may derive a new
                    // subtitle from SwitchItem labels, store "yes" or "no", then update the
                    // SwitchButton element's switch_checked attribute.
                    Switch switchBtn = (Switch) view.findViewById(R.id.switch_btn);
                    if (switchBtn.isChecked())
                        switchBtn.setChecked(false);
                    else
                        switchBtn.setChecked(true);

                    if (type == ITEM_DOUBLE_LINE_SWITCH)
                    {
                        TextView SubTitleTxt = (TextView) view.findViewById(R.id.text1);
                        String tmpSubTitle = settingItems.get(position).getSubTitle();

                        // ChangeSwitchCheckedStatus gets the current subtitle, and an empty result
                        // keeps it. Rows without SwitchItem labels keep their subtitle unchanged.
                        if (settingItems.get(position).getSwitchBtn().getItem().length > 0)
                        {
                            String ChangedStr = settingItems.get(position)
                                    .getSwitchBtn().ChangeSwitchCheckedStatus(tmpSubTitle);

                            if (ChangedStr.length() > 0)
                                settingItems.get(position).setSubTitle(ChangedStr);

                            SubTitleTxt.setText(settingItems.get(position).getSubTitle());
                        }
                    }

                    if (switchBtn.isChecked() == true) {
                        settingItems.get(position).getSwitchBtn().setSwitchChecked("yes");
                    } else {
                        settingItems.get(position).getSwitchBtn().setSwitchChecked("no");
                    }

                    Element itemSwitch = (Element)InfomationNode.item(getNodeIndex(position));
                    Element swichBtnItem = (Element)itemSwitch.getElementsByTagName("SwitchButton").item(0);
                    String switcStatus = settingItems.get(position).getSwitchBtn().getSwitchChecked();
                    swichBtnItem.setAttribute("switch_checked", switcStatus);

                    if(type == ITEM_DOUBLE_LINE_SWITCH) {
                        Element subTitle = (Element)itemSwitch.getElementsByTagName("SubTitle").item(0);
                        subTitle.setTextContent(settingItems.get(position).getSubTitle());
                    }

                    MyAdapter.notifyDataSetChanged();
                    break;
                case ITEM_DOUBLE_LINE_INPUTBOX:
                    final int position_temp = position;

                    // Input rows are edited in a dialog. showInputDialog captures the position
                    // itself, so the clicked index is not stored here.
                    showInputDialog(position_temp);

                    break;
                case ITEM_DOUBLE_LINE_DATEPICKER:
                case ITEM_SINGLE_LINE_DATEPICKER:
                    final int pos_d = position;

                    // Stored so that mDateSetListener, which gets no row argument, can find the
                    // row.
                    setClickedIndex(pos_d);

                    // The model holds the month 0-based, as DatePickerDialog expects, because
                    // parsing subtracted one from the XML value. Month "3" in the file is "2" here
                    // and opens the picker on March.
                    int srmdp_year = Integer.parseInt(settingItems.get(pos_d).getDatePicker().getYear());
                    int srmdp_month = Integer.parseInt(settingItems.get(pos_d).getDatePicker().getMonth());
                    int srmdp_day = Integer.parseInt(settingItems.get(pos_d).getDatePicker().getDay());

                    // The result arrives in mDateSetListener. Cancelling the dialog leaves the row
                    // unchanged.
                    DatePickerDialog srmdp_dialog = new DatePickerDialog(mContext,
                            mDateSetListener, srmdp_year, srmdp_month, srmdp_day);

                    srmdp_dialog.show();
                    break;
                case ITEM_DOUBLE_LINE_TIMEPICKER:
                case ITEM_SINGLE_LINE_TIMEPICKER:
                    final int pos_t = position;

                    // Stored for mTimeSetListener. The dialog opens on the model's hour and
                    // minute, in the system's 12 or 24 hour mode.
                    setClickedIndex(pos_t);

                    int srmtp_hour = Integer.parseInt(settingItems.get(pos_t).getTimePicker().getHour());
                    int srmtp_minute = Integer.parseInt(settingItems.get(pos_t).getTimePicker().getMinute());

                    // As with the date case, a cancelled dialog never reaches mTimeSetListener.
                    TimePickerDialog srmtp_dialog = new TimePickerDialog(mContext,
                            mTimeSetListener, srmtp_hour, srmtp_minute, is24TimeFomrat());

                    srmtp_dialog.show();
                    break;
                case ITEM_SINGLE_LINE_LINK :
                    Log.d(TAG, "link type in xml type");

                    // Link rows take the first PackageName, PackageIntentAction and Extra elements
                    // found anywhere in the settings document, so one file carries at most one
                    // link target.
                    NodeList motherPackageName = root.getElementsByTagName("PackageName");
                    String packageName  = ((Element) motherPackageName.item(0)).getTextContent();

                    NodeList motherPackageIntentAction = root.getElementsByTagName("PackageIntentAction");
                    String intentAction  = ((Element) motherPackageIntentAction.item(0)).getTextContent();

                    // Only the first Extra element's first Key and Value are used, and they are
                    // passed as a single string extra.
                    Element motherExtra = (Element) root.getElementsByTagName("Extra").item(0);
                    String extraKey  = ((Element) motherExtra.getElementsByTagName("Key").item(0)).getTextContent();
                    String extraValue  = ((Element) motherExtra.getElementsByTagName("Value").item(0)).getTextContent();

                    try {
                        // getApplicationInfo serves only as a presence check on the lower-cased
                        // package name. A NameNotFoundException jumps to the fallback branch, and
                        // the intent launched is built from the action, not from the package.
                        mContext.getPackageManager().getApplicationInfo(packageName.toLowerCase(Locale.US), PackageManager.GET_META_DATA);

                        // Launch the Settings activity of phone
                        Intent intent = new Intent(intentAction);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra(extraKey, extraValue);
                        // The extra key and value come from the settings file, and FROM_CLOCKS is
                        // always false here.
                        intent.putExtra("FROM_CLOCKS", false);
                        mContext.startActivity(intent);

                    } catch (PackageManager.NameNotFoundException e) {
                        Log.d(TAG, "Settings app is not installed");

                        // When the package is not found, one specific package name still gets a
                        // launch attempt, with the flag extra named FromClockList. Any other
                        // missing package only shows the error toast.
                        if(packageName.equals("com.sec.android.daemonapp")) {
                            Intent intent = new Intent(intentAction);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra(extraKey, extraValue);
                            intent.putExtra("FromClockList", false);

                            try {
                                mContext.startActivity(intent);
                            } catch (ActivityNotFoundException ex) {
                                Log.wtf(TAG, "No activity found to handle " + intentAction +
                                        "\nIs the package uninstalled or disabled?");
                                Toast.makeText(mContext, R.string.error_occurred, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mContext, R.string.error_occurred, Toast.LENGTH_SHORT).show();
                        }

                    } catch (ActivityNotFoundException e) {
                        // This handler covers the first launch attempt, when the package exists
                        // but no activity handles the action.
                        Log.d(TAG, "Settings activity is missing", e);
                        Toast.makeText(mContext, R.string.error_occurred, Toast.LENGTH_SHORT).show();
                    }

                    break;

                case ITEM_SINGLE_LINE_BUTTON :

                    Log.d(TAG, "button type in xml type");

                    // Button rows act only when the document has an ON-CLICK element. Each side is
                    // optional and runs only when its intent action tag is present.
                    if(root.getElementsByTagName("ON-CLICK").getLength() > 0){

                        // now, send broadcast to phone app and gear manager
                        NodeList phoneSideIntentActionTag = root.getElementsByTagName("PhoneSideIntentAction");
                        NodeList gearSideIntentActionTag = root.getElementsByTagName("GearSideIntentAction");

                        // The phone side needs a PhoneSideExtra element with Key and Value
                        // whenever its action tag exists.
                        if(phoneSideIntentActionTag.getLength() > 0){
                            Log.d(TAG," # phoneSideIntentActionTag # ");
                            final String phonSideIntentAction = ((Element) phoneSideIntentActionTag.item(0)).getTextContent();

                            Element phoneSideExtraTag = (Element) root.getElementsByTagName("PhoneSideExtra").item(0);
                            String phoneSideExtraKey  = ((Element) phoneSideExtraTag.getElementsByTagName("Key").item(0)).getTextContent();
                            String phoneSideExtraValue  = ((Element) phoneSideExtraTag.getElementsByTagName("Value").item(0)).getTextContent();

                            Intent phoneSideIntent = new Intent(phonSideIntentAction);
                            phoneSideIntent.putExtra(phoneSideExtraKey, phoneSideExtraValue);
                            // The phone-side action is sent as an ordinary broadcast from this
                            // context, with one string extra.
                            mContext.sendBroadcast(phoneSideIntent);
                        }

                        if(gearSideIntentActionTag.getLength() > 0){
                            Log.d(TAG," # gearSideIntentActionTag # ");
                            final String gearSideIntentAction = ((Element) gearSideIntentActionTag.item(0)).getTextContent();

                            Element gearSideExtraTag = (Element) root.getElementsByTagName("GearSideExtra").item(0);
                            String gearSideExtraKey  = ((Element) gearSideExtraTag.getElementsByTagName("Key").item(0)).getTextContent();
                            String gearSideExtraValue  = ((Element) gearSideExtraTag.getElementsByTagName("Value").item(0)).getTextContent();

                            // GearSideIntentAction values go to the backend service instance
                            // through its own method instead of a local broadcast. GearSideExtra
                            // supplies the key and value.
                            BManagerConnectionService.mBackendService.sendSettingGearSideBroadeCastMessage(gearSideIntentAction,gearSideExtraKey,gearSideExtraValue);
                        }

                    }

                    break;

                case ITEM_SINGLE_LINE_FAVORITES:
                case ITEM_DOUBLE_LINE_FAVORITES:

                    // Favorites rows use a single-choice dialog like radiobox rows, and the choice
                    // also changes the header icon.
                    String[] favoritesItems = settingItems.get(position).getFavorites().getItem();

                    AlertDialog.Builder favoritesAlertDialog = new AlertDialog.Builder(mContext);

                    favoritesAlertDialog.setTitle(settingItems.get(position).getTitle());

                    setClickedIndex(position);
                    // The same 1-based to 0-based conversion as for radiobox rows applies:
                    // selected "1" checks the first entry.
                    int selected = Integer.parseInt(settingItems.get(position).getFavorites().getSelected())-1;

                    favoritesAlertDialog.setSingleChoiceItems(favoritesItems, selected,
                            new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    int position = getClickedIndex();
                                    ListView lw = ((AlertDialog)dialog).getListView();
                                    int SelectedIdx = lw.getCheckedItemPosition();

                                    Element Item = (Element)InfomationNode.item(getNodeIndex(position));
                                    Element Favorites = (Element)Item.getElementsByTagName("Favorites").item(0);

                                    // The value goes back to 1-based before it is stored in the
                                    // model and in the Favorites selected attribute.
                                    SelectedIdx++;
                                    settingItems.get(position).getFavorites().setSelected(Integer.toString(SelectedIdx));
                                    Favorites.setAttribute("selected", Integer.toString(SelectedIdx));

                                    // Title rows show no subtitle, so only non-title rows with a
                                    // non-empty subtitle take the chosen display name.
                                    if(settingItems.get(position).getTitleType().compareTo("title") != 0
                                            && settingItems.get(position).getSubTitle().length() > 0) {

                                        String subTitletxt = settingItems.get(position).getFavorites().getItemString(SelectedIdx - 1);
                                        settingItems.get(position).setSubTitle(subTitletxt);
                                        Element subTitle = (Element) Item.getElementsByTagName("SubTitle").item(0);
                                        subTitle.setTextContent(settingItems.get(position).getSubTitle());
                                    }

                                    // The icon file is named after the chosen entry's class name:
                                    // class "a.b.Face" loads "a.b.Face.png" from the files
                                    // directory. The default drawable is used when no such file
                                    // exists.
                                    String iconName = settingItems.get(position).getFavorites().getClassName(SelectedIdx - 1)+".png";
                                    updatedIcon(iconName);

                                    MyAdapter.notifyDataSetChanged();
                                    dialog.dismiss();
                                }
                            }).setNegativeButton(R.string.bnr_canel, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton){}
                    });
                    favoritesAlertDialog.show();
                    break;

                case ITEM_DOUBLE_LINE_LISTBOX:
                    setClickedIndex(position);

                    // Candidates are the installed apps whose class name is not already in a
                    // listbox slot. They are rebuilt on every tap, so earlier picks are excluded.
                    loadNotOrderedFavoriteList(mAppList);
                    Log.e(TAG, "ITEM_DOUBLE_LINE_LISTBOX     shortcutAppList.size:"+ shortcutAppList.size());

                    // The adapter renders shortcutAppList, and whichButton in the listener below
                    // is an index into it.
                    SettingsShortcutAdapter shortcutAdapter = new SettingsShortcutAdapter(mContext, shortcutAppList);

                    AlertDialog.Builder shortcutAlertDialog = new AlertDialog.Builder(mContext);
                    shortcutAlertDialog.setTitle(getString(R.string.shortcut_clock_installed_applications));
                    shortcutAlertDialog.setAdapter(shortcutAdapter, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Log.e(TAG, "onClick     whichButton:"+whichButton);
                            String chosenShortcut;
                            String chosenPackage;
                            String chosenClass;

                            // Slot number of the tapped listbox row. With listbox rows starting at
                            // position 3, tapping row 5 gives slot 2. This matches the list
                            // position only when no earlier Item expanded into several rows.
                            int toBeChangedIndex = getClickedIndex() - startThePostionOfShortcut;

                            chosenShortcut = shortcutAppList.get(whichButton).getName();
                            chosenPackage = shortcutAppList.get(whichButton).getPackageName();
                            chosenClass = shortcutAppList.get(whichButton).getClassName();

                            // The row edited is the one stored before the dialog opened, not a
                            // position within the dialog.
                            SettingsItemInfo mitem = settingItems.get(getClickedIndex());
                            mitem.setSubTitle(chosenShortcut);

                            SettingsItemListItem mlistItem = mitem.getListItem();
                            mlistItem.setClassName(chosenClass);
                            mlistItem.setName(chosenShortcut);
                            mlistItem.setPackageName(chosenPackage);
                            // The slot number becomes the entry's screen value, which
                            // SettingResultMakeXML writes into the Screen element: slot 2 gives
                            // "2".
                            mlistItem.setScreen(""+ toBeChangedIndex);

                            // Replacing the slot's entry keeps mAppList aligned by slot. The
                            // chosen app then drops out of the next candidate list, and the app it
                            // replaced becomes available again.
                            mAppList.remove(toBeChangedIndex);
                            mAppList.add(toBeChangedIndex, new FavoriteInfo(chosenShortcut, chosenPackage,
                                    chosenClass, null, null, false, true,false));

                            MyAdapter.notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    }).setNegativeButton(R.string.bnr_canel, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton){}
                    });

                    // The dialog is created rather than shown through the builder, so that a
                    // window flag can be added before show().
                    AlertDialog ad = shortcutAlertDialog.create();
                    ad.getWindow().addFlags(256);
                    ad.show();
                    break;

                default:
                    Log.d(TAG, "Default type:" + type);

                    break;
            }
        }
    };

    /**
     * Runs after the time dialog closes with a value. It finds the row through getClickedIndex,
     * which the click handler set just before opening the dialog.
     */
    private TimePickerDialog.OnTimeSetListener mTimeSetListener =
            new TimePickerDialog.OnTimeSetListener() {
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    int position = getClickedIndex();

                    Element Item = (Element)InfomationNode.item(getNodeIndex(position));
                    Element TimePicker = (Element)Item.getElementsByTagName("TimePicker").item(0);

                    // Hour and minute are stored as decimal strings in both the model and the
                    // TimePicker attributes: 7:05 becomes hour "7" and minute "5".
                    settingItems.get(position).getTimePicker().setHour(Integer.toString(hourOfDay));
                    TimePicker.setAttribute("hour", Integer.toString(hourOfDay));
                    settingItems.get(position).getTimePicker().setMinute(Integer.toString(minute));
                    TimePicker.setAttribute("minute", Integer.toString(minute));

                    // Only non-title rows that already show a subtitle get the formatted time,
                    // using the same 12 or 24 hour choice as the dialog.
                    if (settingItems.get(position).getTitleType().compareTo("title") != 0
                            && settingItems.get(position).getSubTitle().length() > 0)
                    {
                        String subTitletxt = settingItems.get(position).getTimePicker().getTime(is24TimeFomrat());
                        settingItems.get(position).setSubTitle(subTitletxt);
                        Element subTitle = (Element)Item.getElementsByTagName("SubTitle").item(0);
                        subTitle.setTextContent(settingItems.get(position).getSubTitle());
                    }

                    MyAdapter.notifyDataSetChanged();
                }
            };

    /**
     * Counterpart of mTimeSetListener for date rows. The row again comes from getClickedIndex.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {

                    int position = getClickedIndex();

                    Element Item = (Element)InfomationNode.item(getNodeIndex(position));
                    Element DatePicker = (Element)Item.getElementsByTagName("DatePicker").item(0);

                    settingItems.get(position).getDatePicker().setYear(Integer.toString(year));
                    DatePicker.setAttribute("year", Integer.toString(year));
                    // The model keeps the picker's 0-based month while the XML attribute gets it
                    // 1-based. Picking March gives monthOfYear 2, model value "2" and attribute
                    // "3".
                    settingItems.get(position).getDatePicker().setMonth(Integer.toString(monthOfYear));
                    DatePicker.setAttribute("month", Integer.toString(monthOfYear+1));
                    settingItems.get(position).getDatePicker().setDay(Integer.toString(dayOfMonth));
                    DatePicker.setAttribute("day", Integer.toString(dayOfMonth));

                    if (settingItems.get(position).getTitleType().compareTo("title") != 0
                            && settingItems.get(position).getSubTitle().length() > 0){

                        String subTitletxt = settingItems.get(position).getDatePicker().getDate();
                        settingItems.get(position).setSubTitle(subTitletxt);
                        Element subTitle = (Element)Item.getElementsByTagName("SubTitle").item(0);
                        subTitle.setTextContent(settingItems.get(position).getSubTitle());
                    }
                    MyAdapter.notifyDataSetChanged();
                }
            };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext is the host activity. Every file, dialog and package manager call in this class
        // goes through it, and onDestroyView clears it.
        mContext = getActivity();
        mFragment = this;
        // Records this fragment as the top fragment in a static field of the host activity class,
        // alongside mFragment.
        GMSecondLevelActivity.fragmentOnTop = this;

        mRootView = inflater.inflate(R.layout.layout_settings_main, container, false);
        setHasOptionsMenu(true);

        Utilities.enableStatusBarOpenByNotification(mContext.getWindow());

        // Fresh lists are made for each view creation. readXML replaces installedFavoriteList when
        // wapplist.xml exists, and parsing appends to the other two.
        settingItems = new ArrayList<SettingsItemInfo>();
        mAppList = new ArrayList<FavoriteInfo>();
        installedFavoriteList = new ArrayList<FavoriteInfo>();

        // The settings file name and the app details come from static fields of the host activity
        // class, set before this fragment is shown.
        xmlFileName = GMSecondLevelActivity.mSettingFile;
        AppName = GMSecondLevelActivity.mAppName;
        AppImage = GMSecondLevelActivity.mAppImage;
        AppShowStatus = GMSecondLevelActivity.mShowStatus;
        AppPreloadStatus = GMSecondLevelActivity.mPreloadStatus;
        AppIsFromClocks = GMSecondLevelActivity.mIsFromClocks;

        Log.d(TAG, "xmlFileName = "+xmlFileName);
        Log.d(TAG, "AppName = "+AppName);
        Log.d(TAG, "AppImage = "+AppImage);
        Log.d(TAG, "AppShowStatus = "+AppShowStatus);
        Log.d(TAG, "AppPreloadStatus = "+AppPreloadStatus);
        Log.d(TAG, "AppIsFromClocks = "+AppIsFromClocks);

        xmlData = null;
        // getFileStreamPath resolves the name inside the app's private files directory.
        file = mContext.getFileStreamPath(xmlFileName);

        if (!file.exists()) {
            Log.d(TAG, "XML file not Exist!!!");
            // split takes a regular expression, so the dot in "_settings.xml" matches any
            // character. "com.example.app_settings.xml" yields "com.example.app", and a name
            // without the suffix comes back whole as element 0.
            String settingFileName[] = xmlFileName.split("_settings.xml");

            settingResultFileName = settingFileName[0] + "_result.xml";

            // Without a settings file there is nothing to show, so the fragment backs out at once
            // and the list is never built.
            mContext.onBackPressed();
        } else {
            try {
                // The installed-app list must load before parsing, because getAppName looks up
                // listbox entries in it while the rows are built.
                readXML();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // SettingUIParsing fills settingItems, root, InfomationNode, SettingInfo and
            // settingResultFileName. The check below stops here if parsing failed before the last
            // two were set.
            SettingUIParsing(file);
            if (SettingInfo == null || settingResultFileName == null) {
                return mRootView;
            }

            // A result file from an earlier visit overrides the defaults from the settings file.
            // It must be applied before the adapter is created.
            resultFile = mContext.getFileStreamPath(settingResultFileName);
            if (resultFile.exists()) {
                BeforeStatusSetting(resultFile);
            }

            // The adapter gets the fragment and the final settingItems, after the saved values
            // have been applied.
            MyAdapter = new SettingsMultiAdapter(mContext, mFragment, settingItems);

            SettingList = (ListView) mRootView.findViewById(R.id.list);

            // The edge glow call is wrapped because the method may be absent at runtime.
            // NoSuchMethodError is an Error rather than an Exception, so it needs its own catch.
            try {
                if (null != SettingList) {
                    standin.platform.SamsungPlatform.updateCustomEdgeGlow(SettingList, getResources().getDrawable(R.drawable.tw_overscroll_edge_holo),
                            getResources().getDrawable(R.drawable.tw_overscroll_glow_holo));
                } else {
                    Log.e(TAG, "ListView is NULL");
                }
            } catch (NoSuchMethodError e) {
                Log.e(TAG, "updateCustomEdgeGlow ERROR");
            } catch (Exception e) {
                Log.e(TAG, "updateCustomEdgeGlow Exception");
                e.printStackTrace();
            }

            // The click listener is attached last, once settingItems, InfomationNode and root are
            // all in place.
            SettingList.setAdapter(MyAdapter);
            SettingList.setOnItemClickListener(mItemClickListener);

            // The action bar shows home-as-up. Tapping it reaches onOptionsItemSelected, which
            // backs out of the fragment.
            ActionBar actionBar = mContext.getActionBar();
            actionBar.setDisplayOptions(
                    ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME) ;
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            // The header uses the display name resolved by parsing and the icon file named in
            // AppImage.
            setAppinfoItem(SettingInfo.getDisplayName(), AppImage, AppPreloadStatus);

            actionBar.setTitle(SettingInfo.getDisplayName());
            actionBar.setCustomView(null);

        }

        // On tablets the header shows the calling path, which may contain markup and is rendered
        // with Html.fromHtml, followed by the app name.
        if(Utilities.isTablet()){
            String path = GMSecondLevelActivity.mCalledFrom;
            if (!path.equals("")){
                TextView mMainHeader = (TextView) mRootView.findViewById(R.id.header_category);
                mMainHeader.setText(Html.fromHtml(path));
            }
            mHeader = (TextView) mRootView.findViewById(R.id.header_category_2nd);
            mHeader.setText(AppName);
            // The path is cleared after use, so a later screen does not show a stale value.
            GMSecondLevelActivity.mCalledFrom = "";
        }

        return mRootView;
    }

    @Override
    public void onStart() {
        // this method is called after onAttach and onCreate method.
        setSecondDepth(true);
        // setSecondDepth(true) is applied before super.onStart(), so the base class sees the flag
        // when its own onStart runs.
        super.onStart();
    }


    /**
     * Overlays values from an earlier result file onto the rows built by SettingUIParsing. Each
     * saved Item is matched to the first row with the same ID, and saved IDs with no row are
     * skipped. Title rows only take the stored state, while non-title rows also recompute their
     * subtitle. Listbox Items refill consecutive rows from their favorite children and rebuild
     * mAppList. Any exception is printed and leaves the rows updated as far as the loop had got.
     */
    public void BeforeStatusSetting(File beforeSettingfile) {
        InputStream beforexmlData = null;

        try {
            beforexmlData = new BufferedInputStream(new FileInputStream(beforeSettingfile));
            DocumentBuilder beforeBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document beforeRoot = beforeBuilder.parse(beforexmlData, null);

            // Saved Items are collected from anywhere in the result document. Their order does not
            // matter, because each one is matched by ID.
            NodeList beforeNode = beforeRoot.getElementsByTagName("Item");
            Log.d(TAG, "beforeNode.getLength():"+beforeNode.getLength());
            int index = 0;
            int beforeNode_count = beforeNode.getLength();
            for (int i = 0; i < beforeNode_count; i++) {
                Element Item = (Element) beforeNode.item(i);

                // IDs are compared as strings and the first match wins. For listbox rows this is
                // the first row of the group.
                String aid = Item.getAttribute("id");
                int settingItems_count = settingItems.size();
                index = -1;
                for(int j = 0; j < settingItems_count; j++){
                    if (settingItems.get(j).getID().compareTo(aid) == 0) {
                        Log.d(TAG, "j:" + j);
                        index = j;
                        break;
                    }
                }
                // A saved Item whose ID matches no row leaves every row unchanged.
                if (index < 0)
                    continue;

                String atitle_type = Item.getAttribute("title_type");
                String asetting_type = Item.getAttribute("setting_type");

                // The branches follow the saved file's title_type and setting_type, not the row's
                // own types. The row must therefore hold the control object that the chosen branch
                // uses.
                if (atitle_type.compareTo("title") == 0) {
                    if (asetting_type.compareTo("checkbox") == 0) {
                        Element chkbox = (Element) Item.getElementsByTagName("CheckBox").item(0);
                        String achecked = chkbox.getAttribute("checked");
                        settingItems.get(index).getCheckBox().setChecked(achecked);
                    } else if (asetting_type.compareTo("radiobox") == 0) {
                        Element radiobox = (Element) Item.getElementsByTagName("Radiobox").item(0);
                        String selected = radiobox.getAttribute("selected");
                        Log.d(TAG, "radiobox selected:" + settingItems.get(index).getRadioBox().getSelected());
                        settingItems.get(index).getRadioBox().setSelected(selected);
                    } else if (asetting_type.compareTo("switch") == 0) {
                        Element switchbtn = (Element) Item.getElementsByTagName("SwitchButton").item(0);
                        String achecked = switchbtn.getAttribute("switch_checked");
                        settingItems.get(index).getSwitchBtn().setSwitchChecked(achecked);
                    } else if (asetting_type.compareTo("favorites") == 0) {
                        Element favorites = (Element) Item.getElementsByTagName("Favorites").item(0);
                        String selected = favorites.getAttribute("selected");
                        Log.d(TAG, "getFavorites selected:" + settingItems.get(index).getFavorites().getSelected());
                        settingItems.get(index).getFavorites().setSelected(selected);
                    }
                } else {
                    if (asetting_type.compareTo("checkbox") == 0) {
                        Element chkbox = (Element) Item.getElementsByTagName("CheckBox").item(0);
                        String achecked = chkbox.getAttribute("checked");
                        // The subtitle flips only when the saved state differs from the parsed
                        // default. Labels ["Off","On"] with subtitle "Off" and a changed state
                        // give "On". A subtitle matching neither label becomes the first label.
                        if (settingItems.get(index).getCheckBox().getChecked().compareTo(achecked) != 0) {
                            settingItems.get(index).getCheckBox().setChecked(achecked);

                            String CHKItem[] = settingItems.get(index).getCheckBox().getItem();
                            String subTitle = settingItems.get(index).getSubTitle();
                            if (CHKItem.length > 0) {
                                if (CHKItem[0].compareTo(subTitle) == 0)
                                    settingItems.get(index).setSubTitle(CHKItem[1]);
                                else
                                    settingItems.get(index).setSubTitle(CHKItem[0]);
                            }
                        }
                    } else if (asetting_type.compareTo("radiobox") == 0) {
                        // The saved selected value is 1-based, so "2" takes radioItem[1] as the
                        // subtitle. A value outside the label range throws, and the remaining
                        // saved Items are then skipped.
                        Element radiobox = (Element) Item.getElementsByTagName("Radiobox").item(0);
                        String selected = radiobox.getAttribute("selected");
                        settingItems.get(index).getRadioBox().setSelected(selected);
                        int idx = Integer.parseInt(selected);
                        String radioItem[] = settingItems.get(index).getRadioBox().getItem();
                        settingItems.get(index).setSubTitle(radioItem[idx - 1]);
                    } else if (asetting_type.compareTo("switch") == 0) {
                        Element switchbtn = (Element) Item.getElementsByTagName("SwitchButton").item(0);
                        String achecked = switchbtn.getAttribute("switch_checked");
                        if (settingItems.get(index).getSwitchBtn().getSwitchChecked().compareTo(achecked) != 0) {
                            settingItems.get(index).getSwitchBtn().setSwitchChecked(achecked);

                            String SWitchItem[] = settingItems.get(index).getSwitchBtn().getItem();
                            String subTitle = settingItems.get(index).getSubTitle();
                            if (SWitchItem.length > 0) {
                                if (SWitchItem[0].compareTo(subTitle) == 0)
                                    settingItems.get(index).setSubTitle(SWitchItem[1]);
                                else
                                    settingItems.get(index).setSubTitle(SWitchItem[0]);
                            }
                        }
                    } else if (asetting_type.compareTo("inputbox") == 0) {
                        // Input rows keep their value only as the SubTitle text, so that text is
                        // restored directly.
                        String InputText = ((Element) Item.getElementsByTagName("SubTitle").item(0)).getTextContent();
                        settingItems.get(index).setSubTitle(InputText);
                    } else if (asetting_type.compareTo("timepicker") == 0) {
                        Element timepicker = (Element) Item.getElementsByTagName("TimePicker").item(0);

                        String hour = timepicker.getAttribute("hour");
                        String minute = timepicker.getAttribute("minute");
                        settingItems.get(index).getTimePicker().setHour(hour);
                        settingItems.get(index).getTimePicker().setMinute(minute);

                        // Time subtitles are rendered again with the current 12 or 24 hour setting
                        // rather than copied from the file.
                        String time = settingItems.get(index).getTimePicker().getTime(is24TimeFomrat());
                        settingItems.get(index).setSubTitle(time);
                    } else if (asetting_type.compareTo("datepicker") == 0) {
                        Element datepicker = (Element) Item.getElementsByTagName("DatePicker").item(0);

                        String year = datepicker.getAttribute("year");
                        String month = datepicker.getAttribute("month");
                        String day = datepicker.getAttribute("day");

                        settingItems.get(index).getDatePicker().setYear(year);
                        // The file stores the month 1-based and the model stores it 0-based, so
                        // "12" becomes "11".
                        settingItems.get(index).getDatePicker().setMonth(String.valueOf(Integer.parseInt(month)-1));
                        settingItems.get(index).getDatePicker().setDay(day);

                        String date = settingItems.get(index).getDatePicker().getDate();
                        settingItems.get(index).setSubTitle(date);
                    } else if (asetting_type.compareTo("favorites") == 0) {
                        Element farovites = (Element) Item.getElementsByTagName("Favorites").item(0);

                        String selected = farovites.getAttribute("selected");
                        settingItems.get(index).getFavorites().setSelected(selected);
                        int idx = Integer.parseInt(selected);
                        String favoritesItem[] = settingItems.get(index).getFavorites().getItem();
                        settingItems.get(index).setSubTitle(favoritesItem[idx - 1]);
                    } else if (asetting_type.compareTo("listbox") == 0) {
                        // Each favorite child writes into the row at index and then moves on to
                        // the next row, so the n-th favorite fills the n-th row of the listbox
                        // group. mAppList is cleared first and ends with one entry per favorite,
                        // in the same order.
                        NodeList favorites = Item.getElementsByTagName("favorite");
                        mAppList.clear();
                        for (int j = 0; j < favorites.getLength(); j++) {
                            Element favorite = (Element) favorites.item(j);
                            Element pkg = (Element) favorite.getElementsByTagName("PackageName").item(0);
                            Element cls = (Element) favorite.getElementsByTagName("ClassName").item(0);
                            Element screen = (Element) favorite.getElementsByTagName("Screen").item(0);

                            String pkgname = pkg.getTextContent();
                            String clsName = cls.getTextContent();
                            String screenText = screen.getTextContent();
                            String appName = getAppName(pkgname, clsName);
                            // getAppName returns null when the package and class pair is not among
                            // the installed apps. The row is then blanked to "Not Set", and
                            // mAppList gets an all-null placeholder so that slots stay aligned.
                            if (appName == null) {
                                settingItems.get(index).getListItem().setClassName("");
                                settingItems.get(index).getListItem().setPackageName("");
                                settingItems.get(index).getListItem().setScreen(screenText);
                                settingItems.get(index).getListItem().setName("");
                                settingItems.get(index).setSubTitle("Not Set");
                                mAppList.add(new FavoriteInfo(null, null, null, null, null, false, true, false));
                            } else {
                                settingItems.get(index).getListItem().setClassName(clsName);
                                settingItems.get(index).getListItem().setPackageName(pkgname);
                                settingItems.get(index).getListItem().setScreen(screenText);
                                settingItems.get(index).getListItem().setName(appName);
                                settingItems.get(index).setSubTitle(appName);
                                mAppList.add(new FavoriteInfo(appName, pkgname, clsName,
                                        null, null, false, true, false));
                            }
                            index++;
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed whatever happened, and a close failure is only logged.
            if (beforexmlData != null)
            {
                try {
                    beforexmlData.close();
                } catch (IOException e) {
                    Log.d(TAG, "XML file Close FAIL!!!");
                }
            }
        }
    }

    /**
     * Builds settingItems from the settings file. It picks the ClockSetting, AppSetting or
     * whole-document section. It may then switch to the onTrue or onFalse Items, depending on an
     * installed package's version code. It creates one SettingsItemInfo per Item, or several for a
     * listbox. It also sets SettingInfo and settingResultFileName. A NullPointerException from a
     * missing required element shows a toast and finishes the host activity.
     */
    public void SettingUIParsing(File xmlfile) {
        try {
            xmlData = new BufferedInputStream(new FileInputStream(file));
            builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            root = builder.parse(xmlData, null);
            // The Application element supplies type, version and language for SettingInfo.
            // InfomationNode is replaced below by the chosen section's Item list.
            InfomationNode = root.getElementsByTagName("Application");
            Element settingInfo = (Element) InfomationNode.item(0);
            String type = settingInfo.getAttribute("type");
            String version = settingInfo.getAttribute("version");
            String language = settingInfo.getAttribute("language");

            NodeList appSetting = root.getElementsByTagName("AppSetting");
            NodeList clockSetting = root.getElementsByTagName("ClockSetting");

            String settingFileName[] = xmlFileName.split("_settings.xml");

            // A ClockSetting section is used only when the screen was opened from clocks, and an
            // AppSetting section only when it was not; otherwise the whole document is searched.
            // For "a.b_settings.xml" the result names are "a.b_clock_result.xml",
            // "a.b_app_result.xml" and "a.b_result.xml".
            if (clockSetting.getLength() > 0 && AppIsFromClocks) {
                Log.d(TAG, "__ XML method FromClocks __");
                settingResultFileName = settingFileName[0] + "_clock_result.xml";

                Element clockSettingInfo = (Element) clockSetting.item(0);

                String packageName = ((Element) clockSettingInfo.getElementsByTagName("packageName").item(0)).getTextContent();
                String DisplayName = ((Element) clockSettingInfo.getElementsByTagName("DisplayName").item(0)).getTextContent();

                SettingInfo = new SettingsAppInfo(type, version, language, packageName,
                        DisplayName);

                // formatString keeps the text from '@' onward, and getStringResourceByName looks
                // that up as a string resource, falling back to the text itself.
                DisplayName = formatString(DisplayName);
                SettingInfo.setDisplayName(getStringResourceByName(DisplayName));

                // This local catch turns a missing MotherCondition, onTrue or onFalse element into
                // the fallback of taking every Item of the section.
                try {
                    Element motherCondition = (Element) clockSettingInfo.getElementsByTagName("MotherCondition").item(0);
                    String condition_type = motherCondition.getAttribute("type");
                    String condition_packageName = motherCondition.getAttribute("packageName");
                    String condition_minVersionCode = motherCondition.getAttribute("minVersionCode");
                    double verCodeInstalledPackage = -1;
                    boolean isInstalledPackage = false;

                    Log.d(TAG, "condition_type:" + condition_type + "    , condition_packageName:" + condition_packageName + "   , condition_minVersionCode:" + condition_minVersionCode);

                    // Only the RequiredMother type switches the Item list. minVersionCode must
                    // parse as a number; otherwise the NumberFormatException is not caught here,
                    // and parsing ends with the list left without rows.
                    if (condition_type.equals("RequiredMother")) {
                        isInstalledPackage = true;
                        double minVerCode = Double.valueOf(condition_minVersionCode);

                        try {
                            mContext.getPackageManager().getApplicationInfo(condition_packageName.toLowerCase(Locale.US), PackageManager.GET_META_DATA);

                            // verCodeInstalledPackage stays -1 when the package lookup fails, so
                            // the comparison below can pass only for an installed package. With
                            // minVersionCode "120", an installed versionCode of 125 selects
                            // onTrue, and anything lower or absent selects onFalse.
                            verCodeInstalledPackage = mContext.getPackageManager().getPackageInfo(
                                    condition_packageName, PackageManager.GET_META_DATA).versionCode;

                        } catch (PackageManager.NameNotFoundException e) {
                            isInstalledPackage = false;
                            Log.d(TAG, "RequiredMother >> NameNotFoundException not installed the requiredPackage");
                        }

                        if (isInstalledPackage && minVerCode <= verCodeInstalledPackage) {
                            // true
                            Log.d(TAG, "__ onTrue __");

                            Element onTrueTag = (Element) motherCondition.getElementsByTagName("onTrue").item(0);
                            InfomationNode = onTrueTag.getElementsByTagName("Item");

                        } else {
                            // false
                            Log.d(TAG, "__ onFalse __");

                            Element onFalseTag = (Element) motherCondition.getElementsByTagName("onFalse").item(0);
                            InfomationNode = onFalseTag.getElementsByTagName("Item");
                        }
                    }
                } catch (NullPointerException e) {
                    Log.d(TAG, "Not exist MotherCondition !!");
                    InfomationNode = clockSettingInfo.getElementsByTagName("Item");
                }
            } else if (appSetting.getLength() > 0 && !AppIsFromClocks) {
                // Same steps as the clock branch, applied to the AppSetting section, with an
                // _app_result.xml result name.
                Log.d(TAG, "__ XML method FromApps __");
                settingResultFileName = settingFileName[0] + "_app_result.xml";

                Element appSettingInfo = (Element) appSetting.item(0);

                String packageName = ((Element) appSettingInfo.getElementsByTagName("packageName").item(0)).getTextContent();
                String DisplayName = ((Element) appSettingInfo.getElementsByTagName("DisplayName").item(0)).getTextContent();

                SettingInfo = new SettingsAppInfo(type, version, language, packageName,
                        DisplayName);

                DisplayName = formatString(DisplayName);
                SettingInfo.setDisplayName(getStringResourceByName(DisplayName));

                try {
                    Element motherCondition = (Element) appSettingInfo.getElementsByTagName("MotherCondition").item(0);
                    String condition_type = motherCondition.getAttribute("type");
                    String condition_packageName = motherCondition.getAttribute("packageName");
                    String condition_minVersionCode = motherCondition.getAttribute("minVersionCode");
                    double verCodeInstalledPackage = -1;
                    boolean isInstalledPackage = false;

                    Log.d(TAG, "condition_type:" + condition_type + "    , condition_packageName:" + condition_packageName + "   , condition_minVersionCode:" + condition_minVersionCode);

                    if (condition_type.equals("RequiredMother")) {
                        isInstalledPackage = true;
                        double minVerCode = Double.valueOf(condition_minVersionCode);

                        try {
                            mContext.getPackageManager().getApplicationInfo(condition_packageName.toLowerCase(Locale.US), PackageManager.GET_META_DATA);

                            verCodeInstalledPackage = mContext.getPackageManager().getPackageInfo(
                                    condition_packageName, PackageManager.GET_META_DATA).versionCode;

                        } catch (PackageManager.NameNotFoundException e) {
                            isInstalledPackage = false;
                            Log.d(TAG, "RequiredMother >> NameNotFoundException not installed the requiredPackage");
                        }

                        // The same version gate applies: the package must be installed with a
                        // version code at least minVersionCode for the onTrue Items to be used.
                        if (isInstalledPackage && minVerCode <= verCodeInstalledPackage) {
                            // true
                            Log.d(TAG, "__ onTrue __");

                            Element onTrueTag = (Element) motherCondition.getElementsByTagName("onTrue").item(0);
                            InfomationNode = onTrueTag.getElementsByTagName("Item");

                        } else {
                            // false
                            Log.d(TAG, "__ onFalse __");

                            Element onFalseTag = (Element) motherCondition.getElementsByTagName("onFalse").item(0);
                            InfomationNode = onFalseTag.getElementsByTagName("Item");
                        }
                    }
                } catch (NullPointerException e) {
                    Log.d(TAG, "Not exist MotherCondition !!");
                    InfomationNode = appSettingInfo.getElementsByTagName("Item");
                }
            } else {
                // Neither section matches the opening mode, so element lookups run over the whole
                // document. The first packageName and DisplayName found anywhere are used.
                Log.e(TAG, "__ Normal __");
                settingResultFileName = settingFileName[0] + "_result.xml";

                String packageName = ((Element) root.getElementsByTagName("packageName").item(0)).getTextContent();
                String DisplayName = ((Element) root.getElementsByTagName("DisplayName").item(0)).getTextContent();

                SettingInfo = new SettingsAppInfo(type, version, language, packageName,
                        DisplayName);

                DisplayName = formatString(DisplayName);
                SettingInfo.setDisplayName(getStringResourceByName(DisplayName));

                try {
                    Element motherCondition = (Element) root.getElementsByTagName("MotherCondition").item(0);
                    String condition_type = motherCondition.getAttribute("type");
                    String condition_packageName = motherCondition.getAttribute("packageName");
                    String condition_minVersionCode = motherCondition.getAttribute("minVersionCode");
                    double verCodeInstalledPackage = -1;
                    boolean isInstalledPackage = false;

                    Log.d(TAG, "condition_type:" + condition_type + "    , condition_packageName:" + condition_packageName + "   , condition_minVersionCode:" + condition_minVersionCode);

                    if (condition_type.equals("RequiredMother")) {
                        isInstalledPackage = true;
                        double minVerCode = Double.valueOf(condition_minVersionCode);

                        try {
                            mContext.getPackageManager().getApplicationInfo(condition_packageName.toLowerCase(Locale.US), PackageManager.GET_META_DATA);

                            verCodeInstalledPackage = mContext.getPackageManager().getPackageInfo(
                                    condition_packageName, PackageManager.GET_META_DATA).versionCode;

                        } catch (PackageManager.NameNotFoundException e) {
                            isInstalledPackage = false;
                            Log.d(TAG, "RequiredMother >> NameNotFoundException not installed the requiredPackage");
                        }

                        // The same gate is applied to a MotherCondition found anywhere in the
                        // document.
                        if (isInstalledPackage && minVerCode <= verCodeInstalledPackage) {
                            // true
                            Log.d(TAG, "__ onTrue __");

                            Element onTrueTag = (Element) motherCondition.getElementsByTagName("onTrue").item(0);
                            InfomationNode = onTrueTag.getElementsByTagName("Item");

                        } else {
                            // false
                            Log.d(TAG, "__ onFalse __");

                            Element onFalseTag = (Element) motherCondition.getElementsByTagName("onFalse").item(0);
                            InfomationNode = onFalseTag.getElementsByTagName("Item");
                        }
                    }
                } catch (NullPointerException e) {
                    Log.d(TAG, "Not exist MotherCondition !!");
                    // Without a usable MotherCondition, every Item in the document is listed,
                    // whichever section holds it.
                    InfomationNode = root.getElementsByTagName("Item");
                }
            }

            // Each Item becomes a row in document order. settingItems order and InfomationNode
            // order agree, except where a listbox adds extra rows.
            int InfomationNode_count = InfomationNode.getLength();
            for (int i = 0; i < InfomationNode_count; i++) {
                Element Item = (Element) InfomationNode.item(i);

                String aid = Item.getAttribute("id");
                String atitle_type = Item.getAttribute("title_type");
                String asetting_type = Item.getAttribute("setting_type");
                String aconditional = Item.getAttribute("conditional");

                // A noitem setting type ends the list: that Item and every later Item are left
                // out.
                if (asetting_type.equals("noitem"))
                    break;

                // Every Item needs a Title element. Without one, item(0) is null and the
                // NullPointerException handler ends parsing.
                String tTitle = ((Element) Item.getElementsByTagName("Title").item(0)).getTextContent();

                SettingsItemInfo listItem = new SettingsItemInfo();
                listItem.setID(aid);
                listItem.setTitleType(atitle_type);
                listItem.setSettingType(asetting_type);
                listItem.setTitle(tTitle);
                listItem.setConditional(aconditional);

                // A non-empty conditional attribute requires a Condition element. Its type
                // attribute and its text, the related ID, form the row's SettingsCondition.
                if (aconditional.length() > 0) {
                    String ConditionType = ((Element) Item.getElementsByTagName("Condition").item(0)).getAttribute("type");
                    String RelatedID = ((Element) Item.getElementsByTagName("Condition").item(0)).getTextContent();

                    SettingsCondition condition = new SettingsCondition(ConditionType, RelatedID);
                    listItem.setCondition(condition);
                }

                // Title rows have no SubTitle element. Their controls carry only state, without
                // label arrays, except radiobox and favorites, which need their entries for the
                // dialog.
                if (atitle_type.compareTo("title") == 0) {
                    if (asetting_type.compareTo("checkbox") == 0) {
                        SettingsItemCheckBox iCheckBox = new SettingsItemCheckBox();

                        Element chkbox = (Element) Item.getElementsByTagName("CheckBox").item(0);
                        String achecked = chkbox.getAttribute("checked");
                        iCheckBox.setChecked(achecked);
                        listItem.setCheckBox(iCheckBox);
                    } else if (asetting_type.compareTo("radiobox") == 0) {
                        SettingsItemRadioBox iRadioBox = new SettingsItemRadioBox();

                        Element radiobox = (Element) Item.getElementsByTagName("Radiobox").item(0);
                        String radiobboxid = radiobox.getAttribute("id");
                        String number = radiobox.getAttribute("number");
                        String selected = radiobox.getAttribute("selected");

                        String conditional_value ;
                        if(radiobox.getAttribute("conditional_value") != null){
                            conditional_value = radiobox.getAttribute("conditional_value");
                        }else{
                            conditional_value = "-1";
                        }

                        iRadioBox.setId(radiobboxid);
                        iRadioBox.setNumber(number);
                        iRadioBox.setSelected(selected);
                        iRadioBox.setConditionalValue(conditional_value);

                        NodeList radioboxNode = Item.getElementsByTagName("RadioboxItem");
                        int arrayLength = radioboxNode.getLength();
                        // Entry labels keep document order, so entry k in the dialog corresponds
                        // to selected value k+1.
                        String radioboxItem[] = new String[arrayLength];
                        for (int j = 0; j < arrayLength; j++) {
                            String inStr = ((Element) radioboxNode.item(j)).getTextContent();
                            radioboxItem[j] = inStr;
                        }
                        iRadioBox.setItem(radioboxItem);
                        listItem.setRadioBox(iRadioBox);
                    } else if (asetting_type.compareTo("switch") == 0) {
                        SettingsItemSwitchBtn iSwitchBtn = new SettingsItemSwitchBtn();

                        Element switchBtn = (Element) Item.getElementsByTagName("SwitchButton").item(0);
                        String achecked = switchBtn.getAttribute("switch_checked");
                        iSwitchBtn.setSwitchChecked(achecked);

                        listItem.setSwitchBtn(iSwitchBtn);
                    } else if (asetting_type.compareTo("timepicker") == 0) {
                        SettingsItemTimePicker iTimePicker = new SettingsItemTimePicker();

                        Element timepicker = (Element) Item.getElementsByTagName("TimePicker").item(0);
                        String timepickerid = timepicker.getAttribute("id");
                        String hour = timepicker.getAttribute("hour");
                        String minute = timepicker.getAttribute("minute");

                        iTimePicker.setHour(hour);
                        iTimePicker.setMinute(minute);
                        iTimePicker.setId(timepickerid);

                        listItem.setTimePicker(iTimePicker);
                    } else if (asetting_type.compareTo("datepicker") == 0) {
                        SettingsItemDatePicker iDatePicker = new SettingsItemDatePicker();

                        Element datepicker = (Element) Item.getElementsByTagName("DatePicker").item(0);
                        String datepickerid = datepicker.getAttribute("id");
                        String year = datepicker.getAttribute("year");
                        String month = datepicker.getAttribute("month");
                        String day = datepicker.getAttribute("day");

                        iDatePicker.setYear(year);
                        // The month is converted to 0-based here for DatePickerDialog.
                        // SettingResultMakeXML adds one back when writing.
                        iDatePicker.setMonth(String.valueOf(Integer.parseInt(month) - 1));
                        iDatePicker.setDay(day);
                        iDatePicker.setId(datepickerid);

                        listItem.setDatePicker(iDatePicker);
                    } else if (asetting_type.compareTo("favorites") == 0) {
                        SettingsItemFavorites iFavorites = new SettingsItemFavorites();

                        Element favorites = (Element) Item.getElementsByTagName("Favorites").item(0);
                        String favoritesid = favorites.getAttribute("id");
                        String number = favorites.getAttribute("number");
                        String selected = favorites.getAttribute("selected");

                        iFavorites.setId(favoritesid);
                        iFavorites.setNumber(number);
                        iFavorites.setSelected(selected);

                        NodeList favoritesNode = Item.getElementsByTagName("FavoritesItem");
                        int arrayLength = favoritesNode.getLength();
                        // Three parallel arrays, indexed by entry, hold the display name, class
                        // name and widget flag of each FavoritesItem.
                        String displayNameItem[] = new String[arrayLength];
                        String classNameItem[] = new String[arrayLength];
                        String isAppWidgetItem[] = new String[arrayLength];
                        for (int j = 0; j < arrayLength; j++) {
                            Element eachFavorite = (Element) favoritesNode.item(j);

                            String displayNameStr = eachFavorite.getElementsByTagName("DisplayName").item(0).getTextContent();
                            String classNameStr = eachFavorite.getElementsByTagName("ClassName").item(0).getTextContent();
                            String isAppWidgetStr = eachFavorite.getElementsByTagName("IsAppWidget").item(0).getTextContent();
                            Log.e(TAG, "SettingUIParsing    displayNameStr:" + displayNameStr +"   classNameStr:" + classNameStr);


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
                    // Non-title rows need a SubTitle element. Its text is the initial subtitle,
                    // unless a control computes one below.
                    String tSubTitle = ((Element) Item.getElementsByTagName("SubTitle").item(0)).getTextContent();
                    if (asetting_type.compareTo("checkbox") == 0) {
                        SettingsItemCheckBox iCheckBox = new SettingsItemCheckBox();

                        Element chkbox = (Element) Item.getElementsByTagName("CheckBox").item(0);
                        String chkboxid = chkbox.getAttribute("id");
                        String achecked = chkbox.getAttribute("checked");

                        // An empty id attribute is not passed on, so the checkbox keeps its
                        // initial id.
                        if (chkboxid.compareTo("") != 0)
                            iCheckBox.setId(chkboxid);

                        iCheckBox.setChecked(achecked);

                        NodeList chkboxNode = Item.getElementsByTagName("CheckBoxItem");
                        int arrayLength = chkboxNode.getLength();
                        String chkItem[] = new String[arrayLength];
                        for (int j = 0; j < arrayLength; j++) {
                            String inStr = ((Element) chkboxNode.item(j)).getTextContent();
                            chkItem[j] = inStr;
                        }
                        iCheckBox.setItem(chkItem);
                        listItem.setCheckBox(iCheckBox);
                    } else if (asetting_type.compareTo("radiobox") == 0) {
                        SettingsItemRadioBox iRadioBox = new SettingsItemRadioBox();

                        Element radiobox = (Element) Item.getElementsByTagName("Radiobox").item(0);
                        String radiobboxid = radiobox.getAttribute("id");
                        String number = radiobox.getAttribute("number");
                        String selected = radiobox.getAttribute("selected");

                        String conditional_value ;
                        if(radiobox.getAttribute("conditional_value") != null){
                            conditional_value = radiobox.getAttribute("conditional_value");
                        }else{
                            conditional_value = "-1";
                        }

                        iRadioBox.setId(radiobboxid);
                        iRadioBox.setNumber(number);
                        iRadioBox.setSelected(selected);
                        iRadioBox.setConditionalValue(conditional_value);

                        NodeList radioboxNode = Item.getElementsByTagName("RadioboxItem");
                        int arrayLength = radioboxNode.getLength();
                        String radioboxItem[] = new String[arrayLength];
                        for (int j = 0; j < arrayLength; j++) {
                            String inStr = ((Element) radioboxNode.item(j)).getTextContent();
                            radioboxItem[j] = inStr;
                        }
                        iRadioBox.setItem(radioboxItem);
                        listItem.setRadioBox(iRadioBox);
                    } else if (asetting_type.compareTo("switch") == 0) {
                        SettingsItemSwitchBtn iSwitchBtn = new SettingsItemSwitchBtn();

                        Element switchBtn = (Element) Item.getElementsByTagName("SwitchButton").item(0);
                        String switchId = switchBtn.getAttribute("id");
                        String achecked = switchBtn.getAttribute("switch_checked");

                        if (switchId.compareTo("") != 0)
                            iSwitchBtn.setId(switchId);

                        iSwitchBtn.setSwitchChecked(achecked);

                        NodeList switchNode = Item.getElementsByTagName("SwitchItem");
                        int arrayLength = switchNode.getLength();
                        String chkItem[] = new String[arrayLength];
                        for (int j = 0; j < arrayLength; j++) {
                            String inStr = ((Element) switchNode.item(j)).getTextContent();
                            chkItem[j] = inStr;
                        }
                        iSwitchBtn.setItem(chkItem);
                        listItem.setSwitchBtn(iSwitchBtn);
                    } else if (asetting_type.compareTo("timepicker") == 0) {
                        SettingsItemTimePicker iTimePicker = new SettingsItemTimePicker();

                        Element timepicker = (Element) Item.getElementsByTagName("TimePicker").item(0);
                        String timepickerid = timepicker.getAttribute("id");
                        String hour = timepicker.getAttribute("hour");
                        String minute = timepicker.getAttribute("minute");

                        iTimePicker.setHour(hour);
                        iTimePicker.setMinute(minute);
                        iTimePicker.setId(timepickerid);

                        listItem.setTimePicker(iTimePicker);
                        // Time and date rows ignore the SubTitle text and show a value formatted
                        // from their picker instead.
                        tSubTitle = iTimePicker.getTime(is24TimeFomrat());
                    } else if (asetting_type.compareTo("datepicker") == 0) {
                        SettingsItemDatePicker iDatePicker = new SettingsItemDatePicker();

                        Element datepicker = (Element) Item.getElementsByTagName("DatePicker").item(0);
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

                        Element favorites = (Element) Item.getElementsByTagName("Favorites").item(0);
                        String favoritesid = favorites.getAttribute("id");
                        String number = favorites.getAttribute("number");
                        String selected = favorites.getAttribute("selected");

                        iFavorites.setId(favoritesid);
                        iFavorites.setNumber(number);
                        iFavorites.setSelected(selected);

                        NodeList favoritesNode = Item.getElementsByTagName("FavoritesItem");
                        int arrayLength = favoritesNode.getLength();
                        String displayNameItem[] = new String[arrayLength];
                        String classNameItem[] = new String[arrayLength];
                        String isAppWidgetItem[] = new String[arrayLength];
                        for (int j = 0; j < arrayLength; j++) {
                            Element eachFavorite = (Element) favoritesNode.item(j);

                            String displayNameStr = eachFavorite.getElementsByTagName("DisplayName").item(0).getTextContent();
                            String classNameStr = eachFavorite.getElementsByTagName("ClassName").item(0).getTextContent();
                            String isAppWidgetStr = eachFavorite.getElementsByTagName("IsAppWidget").item(0).getTextContent();

                            Log.e(TAG, "SettingUIParsing    displayNameStr:" + displayNameStr +"   classNameStr:" + classNameStr
                                    + "    isAppWidgetStr:"+isAppWidgetStr);

                            displayNameItem[j] = displayNameStr;
                            classNameItem[j] = classNameStr;
                            isAppWidgetItem[j] = isAppWidgetStr;
                        }
                        iFavorites.setItem(displayNameItem);
                        iFavorites.setClassNameItem(classNameItem);
                        iFavorites.setIsAppWidgetItem(isAppWidgetItem);
                        listItem.setFavorites(iFavorites);
                        // The subtitle is the display name of the selected entry: selected "2"
                        // picks displayNameItem[1].
                        tSubTitle = displayNameItem[Integer.parseInt(selected) - 1];
                    } else if (asetting_type.compareTo("listbox") == 0) {
                        // The XML index of this Item is recorded as the start of the listbox rows,
                        // for the slot arithmetic in the click handler.
                        startThePostionOfShortcut = i;
                        Element mList = (Element) Item.getElementsByTagName("mList").item(0);
                        NodeList mListNode = mList.getElementsByTagName("ListItem");
                        int arrayLength = mListNode.getLength();
                        // Each ListItem keeps package, class, screen and the resolved name. The
                        // entries become the rows' list items in the same order.
                        SettingsItemListItem[] ListItem = new SettingsItemListItem[arrayLength];
                        for (int j = 0; j < arrayLength; j++) {
                            Element eachItem = (Element) mListNode.item(j);

                            String pkgName = eachItem.getElementsByTagName("PackageName").item(0).getTextContent();
                            String clsName = eachItem.getElementsByTagName("ClassName").item(0).getTextContent();
                            String screen = eachItem.getElementsByTagName("Screen").item(0).getTextContent();

                            // Names come from the installed apps. A pair that is not found gives a
                            // null name, which is still added to mAppList so that each slot has an
                            // entry.
                            String name = getAppName(pkgName, clsName);
                            mAppList.add(new FavoriteInfo(name, pkgName, clsName, null, null, false, true, false));
                            ListItem[j] = new SettingsItemListItem(pkgName, clsName, screen, name);
                        }

                        // every list entry but the last becomes its own row; the last one stays on listItem
                        SettingsItemInfo[] mSettingsItemInfo;
                        // One ListItem gives a zero-length array and just the one row. An mList
                        // with no ListItem makes the size negative, and the
                        // NegativeArraySizeException ends parsing in the RuntimeException handler.
                        // These rows are added in ListItem order, before listItem itself is added
                        // below.
                        mSettingsItemInfo = new SettingsItemInfo[arrayLength - 1];
                        for (int j = 0; j < arrayLength - 1; j++) {
                            mSettingsItemInfo[j] = new SettingsItemInfo(listItem);
                            mSettingsItemInfo[j].setListItem(ListItem[j]);
                            mSettingsItemInfo[j].setSubTitle(tSubTitle);
                            settingItems.add(mSettingsItemInfo[j]);
                        }
                        listItem.setListItem(ListItem[arrayLength - 1]);
                    }
                    // Every non-title row ends with its subtitle set, including the last listbox
                    // row.
                    listItem.setSubTitle(tSubTitle);
                }
                // Title rows and the last listbox row are added here, after any extra listbox
                // rows.
                settingItems.add(listItem);
            }
        } catch (NullPointerException e) {
            // A missing required element surfaces as a NullPointerException from a null item(0).
            // Parsing stops, an error toast is shown and the host activity is finished.
            e.printStackTrace();
            Toast.makeText(mContext, R.string.error_occurred, Toast.LENGTH_SHORT).show();
            GMSecondLevelActivity.getInstance().finish();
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

    /**
     * Set by the click handler before a dialog opens and read back by the dialog callbacks. Only
     * one row is tracked, so the most recently opened dialog decides the row.
     */
    public void setClickedIndex(int position){
        this.MainListIndex = position;
    }

    public int getClickedIndex(){
        return this.MainListIndex;
    }

    /**
     * Maps a row position to its Item node index by subtracting one for each pair of adjacent
     * listbox rows with the same ID before the row. With rows checkbox, listbox A, listbox A,
     * listbox A, switch, position 4 drops two and maps to node 2. j+1 never exceeds position, so
     * lookups stay within settingItems.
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
     * Sets the header icon from an image file in the private files directory named by imgFileName.
     * The default settings drawable is used when that file does not exist.
     */
    public void setAppinfoItem(String appName, String imgFileName, boolean appPreloadStatus) {
        ImageView appIcon = (ImageView) mRootView.findViewById(R.id.settings_app_image);

        Log.d(TAG,"imgFileName : "+imgFileName);
        File imgFile = mContext.getFileStreamPath(imgFileName);
        InputStream img = null;
        if (imgFile.exists()) {
            try {
                img = new BufferedInputStream(new FileInputStream(imgFile));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // The decoded drawable replaces the icon as soon as the stream has been read.
            Drawable d1 = Drawable.createFromStream(img, null);
            appIcon.setImageDrawable(d1);
        } else {
            BitmapDrawable d1 = (BitmapDrawable) getResources().getDrawable(R.drawable.b_wmanager_paired_list_icon_settings);
            appIcon.setImageDrawable(d1);
        }
    }

    /**
     * Uses the same image loading as setAppinfoItem, after a favorites choice, to show the chosen
     * entry's icon.
     */
    private void updatedIcon(String imgFileName){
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
        } else {
            BitmapDrawable d = (BitmapDrawable) getResources().getDrawable(R.drawable.b_wmanager_paired_list_icon_settings);
            appIcon.setImageDrawable(d);
        }
    }

    /**
     * Builds and shows a confirmation dialog for uninstalling the configured package; the two
     * branches differ only in message text. Yes sends an uninstall request for SettingInfo's
     * package through the backend service and finishes the host activity, and No cancels. The
     * dialog is already showing when it is returned.
     */
    protected Dialog onCreateDialog(String app_name, boolean isShow) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        AlertDialog dialog;

        Log.d(TAG, "uninstall onCreateDialog app_name = " + app_name
                + ", position = " + isShow);

        if(isShow){
            builder.setMessage(app_name+" "+getString(R.string.settings_uninstall_msg_for_displayedClock)).setCancelable(true)
                    .setPositiveButton(R.string.bnr_yes, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            String packageName = SettingInfo.getpackageName();
                            Log.d(TAG, "package name = " + packageName);
                            BManagerConnectionService.mBackendService.wappsUnIstallApkRequest(1, packageName);
                            dialog.dismiss();
                            GMSecondLevelActivity.getInstance().finish();
                        }
                    })
                    .setNegativeButton(R.string.bnr_no, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    });
            dialog = builder.create();
            dialog.setTitle(getString(R.string.settings_uninstall));
            dialog.show();
        }else{
            builder.setMessage(app_name+" "+getString(R.string.settings_uninstall)).setCancelable(true)
                    .setPositiveButton(R.string.bnr_yes, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            String packageName = SettingInfo.getpackageName();
                            Log.d(TAG, "package name = " + packageName);
                            BManagerConnectionService.mBackendService.wappsUnIstallApkRequest(1, packageName);
                            dialog.dismiss();
                            GMSecondLevelActivity.getInstance().finish();
                        }
                    })
                    .setNegativeButton(R.string.bnr_no, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    });

            dialog = builder.create();
            dialog.setTitle(getString(R.string.settings_uninstall));
            dialog.show();
        }
        // The owner is set after show(), and the returned dialog is the one on screen.
        dialog.setOwnerActivity(mContext);
        return dialog;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here
        switch (item.getItemId()) {
            // The home-as-up button takes the same path as a back press.
            case android.R.id.home:
                mContext.onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs the save path. It writes the result XML from settingItems, reads the file back, and
     * asks the backend service to send it with the configured package name. Errors while writing
     * are printed and the method goes on; if the result file then cannot be opened, the
     * IOException handler skips the send.
     */
    public void doBackPressed() {
        try {
            SettingResultMakeXML();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // This is the file SettingResultMakeXML just wrote, under the name chosen during parsing.
        File result_file = mContext.getFileStreamPath(settingResultFileName);

        try {
            Log.d(TAG, "onBackPressed getPath=" + result_file.getPath());
            InputStream is = new BufferedInputStream(new FileInputStream(result_file));
            StringBuilder sb = new StringBuilder();
            Log.d(TAG, "onBackPressed available=" + is.available());
            // The buffer is sized by available(). For an empty file it has length zero, read
            // returns 0, and the loop ends at once with len 0.
            byte[] readBuf = new byte[is.available()];
            int len = 0;
            try {
                while ((len = is.read(readBuf)) > 0) {
                    String str = new String(readBuf, 0, len);
                    sb.append(str);
                }
            } finally {
                if (is != null) {
                    is.close();
                    is = null;
                }
            }
            Log.d(TAG, "onBackPressed len=" + len);

            // The send is skipped when the backend service instance is not available.
            if(BManagerConnectionService.mBackendService != null) {
                BManagerConnectionService.mBackendService.sendSettingResultXML(SettingInfo.getpackageName(), settingResultFileName);
            }

        } catch (IOException io) {
            io.printStackTrace();
        }
    }

    /**
     * Serializes settingItems into an Application document with a packageName element and a
     * SettingsResult element holding one Item per row, then writes it to the result file. Listbox
     * rows that share an ID are merged into one Item, with a favorite child per row. Favorites
     * rows also update wapplist.xml and favoritelist.xml when those files list the package.
     */
    private void SettingResultMakeXML() throws Exception {
        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            // root elements
            Document doc = docBuilder.newDocument();
            Element rootElement = doc.createElement("Application");
            doc.appendChild(rootElement);

            // The root carries a fixed namespace declaration plus the type, version and language
            // read from the settings file.
            rootElement.setAttribute("xmlns:launcher", "http://schemas.android.com/apk/res/com.sec.android.app.clock");
            rootElement.setAttribute("type", SettingInfo.getType());
            rootElement.setAttribute("version", SettingInfo.getVersion());
            rootElement.setAttribute("language", SettingInfo.getLanguage());

            Element packageName = doc.createElement("packageName");
            packageName.appendChild(doc.createTextNode(SettingInfo.getpackageName()));
            rootElement.appendChild(packageName);

            Element SettingsResult = doc.createElement("SettingsResult");
            rootElement.appendChild(SettingsResult);

            int settingItems_count = settingItems.size();
            for (int position = 0; position < settingItems_count; position++) {
                Element Item = doc.createElement("Item");
                // Listbox rows are not appended here. The listbox branch below either reuses an
                // earlier Item with the same id or appends this one.
                if (settingItems.get(position).getSettingType().compareTo("listbox")!=0) {
                    SettingsResult.appendChild(Item);
                }

                // For listbox rows these attributes land on the new element even when an earlier
                // Item is used in its place; the element kept carries the same id.
                Item.setAttribute("id", settingItems.get(position).getID());
                Item.setAttribute("title_type", settingItems.get(position).getTitleType());
                Item.setAttribute("setting_type", settingItems.get(position).getSettingType());

                if (settingItems.get(position).getSettingType().compareTo("checkbox") == 0) {
                    Element CheckBox = doc.createElement("CheckBox");

                    String id = settingItems.get(position).getCheckBox().getId();
                    String checked = settingItems.get(position).getCheckBox().getChecked();

                    // Checkbox and switch ids are optional and are written only when set.
                    // Radiobox, time, date and favorites ids are always written.
                    if (id != null) {
                        CheckBox.setAttribute("id", id);
                    }

                    CheckBox.setAttribute("checked", checked);
                    Item.appendChild(CheckBox);
                } else if (settingItems.get(position).getSettingType().compareTo("radiobox") == 0) {
                    Element Radiobox = doc.createElement("Radiobox");

                    String id = settingItems.get(position).getRadioBox().getId();
                    String number = settingItems.get(position).getRadioBox().getNumber();
                    String selected = settingItems.get(position).getRadioBox().getSelected();

                    Radiobox.setAttribute("id", id);
                    Radiobox.setAttribute("number", number);
                    Radiobox.setAttribute("selected", selected);
                    Item.appendChild(Radiobox);
                } else if (settingItems.get(position).getSettingType().compareTo("switch") == 0) {
                    Element SwitchBtn = doc.createElement("SwitchButton");

                    String id = settingItems.get(position).getSwitchBtn().getId();
                    String checked = settingItems.get(position).getSwitchBtn().getSwitchChecked();

                    if (id != null) {
                        SwitchBtn.setAttribute("id", id);
                    }
                    SwitchBtn.setAttribute("switch_checked", checked);
                    Item.appendChild(SwitchBtn);
                } else if (settingItems.get(position).getSettingType().compareTo("inputbox") == 0) {
                    if (settingItems.get(position).getSubTitle() != null
                            || settingItems.get(position).getSubTitle().length() > 0) {
                        Element SubTitle = doc.createElement("SubTitle");

                        String subTitle = settingItems.get(position).getSubTitle();
                        SubTitle.setTextContent(subTitle);

                        Item.appendChild(SubTitle);
                    }
                } else if (settingItems.get(position).getSettingType().compareTo("timepicker") == 0) {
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
                    // The month goes back to the 1-based form the settings file uses: model "11"
                    // is written as "12".
                    datepicker.setAttribute("month", String.valueOf(Integer.parseInt(month)+1));
                    datepicker.setAttribute("day", day);
                    Item.appendChild(datepicker);
                } else if (settingItems.get(position).getSettingType().compareTo("favorites") == 0) {
                    Element Favorites = doc.createElement("Favorites");

                    String id = settingItems.get(position).getFavorites().getId();
                    String number = settingItems.get(position).getFavorites().getNumber();
                    String selected = settingItems.get(position).getFavorites().getSelected();

                    Favorites.setAttribute("id", id);
                    Favorites.setAttribute("number", number);
                    Favorites.setAttribute("selected", selected);
                    Item.appendChild(Favorites);

                    // selected is 1-based, so "3" reads the third entry's class name and widget
                    // flag.
                    String selectedClassName = settingItems.get(position).getFavorites().getClassName(Integer.parseInt(selected)-1);
                    String selectedIsAppWidget = settingItems.get(position).getFavorites().getIsAppWidget(Integer.parseInt(selected)-1);

                    // The package name is taken from the settings file name, giving "a.b" from
                    // "a.b_settings.xml".
                    String bPackageName[] = xmlFileName.split("_settings.xml");

                    if(isInstalledApkInSpecificFile(bPackageName[0],"wapplist.xml")) {
                        updateWappList(bPackageName[0], selectedClassName, selectedIsAppWidget);
                    }

                    if(isInstalledApkInSpecificFile(bPackageName[0],"favoritelist.xml")) {
                        Log.e(TAG, "There is the app in Favorite , then update~");
                        updateFavoriteList(bPackageName[0], selectedClassName, selectedIsAppWidget);
                    }
                } else if(settingItems.get(position).getSettingType().compareTo("listbox") == 0) {
                    // Searches the Items appended so far for one with this row's id. The first row
                    // of a listbox group finds none and appends its own Item. Later rows find that
                    // Item and add their favorite to it, so rows A, A, A give one Item with three
                    // favorite children in row order.
                    NodeList list = doc.getElementsByTagName("Item");
                    Element e;
                    boolean ismatchfound = false;
                    for(int i = 0; i < list.getLength();i++)
                    {
                        e = ((Element)list.item(i));
                        if(Item.getAttribute("id").equals(e.getAttribute("id")) && !ismatchfound)
                        {
                            Item = e;
                            ismatchfound = true;
                            break;
                        }
                    }
                    Element favorite = doc.createElement("favorite");
                    Element pkg = doc.createElement("PackageName");
                    pkg.setTextContent(settingItems.get(position).getListItem().getPackageName());
                    favorite.appendChild(pkg);
                    Element cls = doc.createElement("ClassName");
                    cls.setTextContent(settingItems.get(position).getListItem().getClassName());
                    favorite.appendChild(cls);
                    Element scr = doc.createElement("Screen");
                    scr.setTextContent(settingItems.get(position).getListItem().getScreen());
                    favorite.appendChild(scr);
                    Item.appendChild(favorite);
                    if(!ismatchfound)
                        SettingsResult.appendChild(Item);
                }
            }

            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            // The result is written as indented UTF-8 into the files directory, replacing any
            // earlier result file.
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            DOMSource source = new DOMSource(doc);

            String dirPath = mContext.getFilesDir().getAbsolutePath();
            // The path is built by hand in the files directory, the same place getFileStreamPath
            // reads from in doBackPressed.
            File file = new File(dirPath + "/" + settingResultFileName);
            StreamResult result = new StreamResult(new FileOutputStream(file));

            transformer.transform(source, result);
        } catch (ParserConfigurationException pce) {
            pce.printStackTrace();
        } catch (TransformerException tfe) {
            tfe.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports whether fileName in the private files directory has an item whose PackageName equals
     * bPackageName. A missing file, or a parse or I/O error, gives false.
     */
    private boolean isInstalledApkInSpecificFile(String bPackageName, String fileName) throws Exception {
        InputStream wappfis = null;

        try {
            boolean isInstalledApk = false;
            File file = mContext.getFileStreamPath(fileName);
            // When the file is absent the loop is skipped and false is returned.
            if(file.exists()) {
                wappfis = new BufferedInputStream(new FileInputStream(file));
                DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
                Document doc = docBuilder.parse(wappfis);
                NodeList nodelist = doc.getElementsByTagName("item");
                for (int i = 0; i < nodelist.getLength(); i++) { // look for the package among the listed apps
                    Element wappinfo = (Element) nodelist.item(i);
                    String packageName = wappinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                    if (packageName.equals(bPackageName)) {
                        isInstalledApk = true;
                        break;
                    }
                }
            }
            return isInstalledApk;
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } finally {
            if (wappfis != null)
                try {
                    wappfis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

        return false;
    }

    /**
     * Rewrites wapplist.xml, replacing the class name, icon file and widget flag of bPackageName's
     * entry with those of the chosen favorite. Other entries are copied unchanged. The whole file
     * is rebuilt under a Wapp root, and the new list is pushed to the WatchApps instance when one
     * exists.
     */
    private void updateWappList(String bPackageName, String bClassName, String bIsAppWidget) throws  Exception{
        InputStream wappfis = null;

        try {
            File wappfile = mContext.getFileStreamPath("wapplist.xml");
            wappfis = new BufferedInputStream(new FileInputStream(wappfile));
            DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
            Document doc = docBuilder.parse(wappfis);
            NodeList nodelist = doc.getElementsByTagName("item");
            ArrayList<WatchAppsInfo> mWatchAppList = new ArrayList<WatchAppsInfo>();

            Log.e(TAG, "updateWappList() read wapplist.xml NodeList size = "+nodelist.getLength());

            for (int i = 0; i < nodelist.getLength(); i++) {
                Element wappinfo = (Element) nodelist.item(i);
                String appname = wappinfo.getElementsByTagName("AppName").item(0).getTextContent();
                String packageName = wappinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                String AppWidgetcheck = wappinfo.getElementsByTagName("IsAppWidget").item(0).getTextContent();
                boolean isAppWidget;
                String classname;
                String ImageFileName;
                String SettingFileName = wappinfo.getElementsByTagName("SettingFileName").item(0).getTextContent();

                String preLoad = wappinfo.getElementsByTagName("PreLoad").item(0).getTextContent();
                boolean isPreload;

                if (packageName.equals(bPackageName)) { // the selected app gets the new class and icon
                    classname = bClassName;
                    ImageFileName = bClassName + ".png";
                    if (bIsAppWidget.equalsIgnoreCase("true")) {
                        isAppWidget = true;
                    } else {
                        isAppWidget = false;
                    }
                } else {
                    classname = wappinfo.getElementsByTagName("ClassName").item(0).getTextContent();
                    ImageFileName = wappinfo.getElementsByTagName("ImageFileName").item(0).getTextContent();
                    if (AppWidgetcheck.equalsIgnoreCase("true")) {
                        isAppWidget = true;
                    } else {
                        isAppWidget = false;
                    }
                }

                if (preLoad.equalsIgnoreCase("true")) {
                    isPreload = true;
                } else {
                    isPreload = false;
                }

                //Check Xml is whether related to Setting or not.
                NodeList preCheck = wappinfo.getElementsByTagName("PreCheckSettingsCondition");
                // A missing PreCheckSettingsCondition element counts as false, and the element is
                // always written on output.
                boolean preCheckSettingConditionState;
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

                WatchAppsInfo app = new WatchAppsInfo(appname, packageName,
                        classname, ImageFileName, SettingFileName,
                        isAppWidget, isPreload,preCheckSettingConditionState);

                mWatchAppList.add(app);
            }

            // Entries are written back in the order they were read, with booleans as "true" or
            // "false".
            Document newdoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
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
                if (mWatchAppList.get(i).getAppType()){
                    tagIsAppWidget.setTextContent("true");
                } else {
                    tagIsAppWidget.setTextContent("false");
                }
                tagItem.appendChild(tagIsAppWidget);

                Element tagPreload = newdoc.createElement("PreLoad");
                if (mWatchAppList.get(i).getPreloadState()){
                    tagPreload.setTextContent("true");
                } else {
                    tagPreload.setTextContent("false");
                }
                tagItem.appendChild(tagPreload);

                Element tagPreCheck = newdoc.createElement("PreCheckSettingsCondition");
                tagPreCheck.setTextContent(mWatchAppList.get(i).getPreCheckSettingCondition() ? "true" : "false");
                tagItem.appendChild(tagPreCheck);
            }

            Transformer tansformer = TransformerFactory.newInstance().newTransformer();
            DOMSource source = new DOMSource(newdoc);
            // The rebuilt document replaces the file it was read from.
            StreamResult result = new StreamResult(wappfile);
            tansformer.transform(source, result);

            // The in-memory list is updated only when a WatchApps instance exists. The file is
            // rewritten either way.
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
            if (wappfis != null)
                try {
                    wappfis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * Performs the same rewrite for favoritelist.xml, under a favorite root. Afterwards
     * favoriteReorderWriteXMLToSend derives the reorder file, and the updated list is pushed to
     * the Favorite instance when one exists.
     */
    private void updateFavoriteList(String bPackageName, String bClassName, String bIsAppWidget) throws Exception {
        InputStream wappfis = null;
        try {
            File file = mContext.getFileStreamPath("favoritelist.xml");
            wappfis = new BufferedInputStream(new FileInputStream(file));
            DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
            Document doc = docBuilder.parse(wappfis);
            NodeList nodelist = doc.getElementsByTagName("item");
            ArrayList<FavoriteInfo> mFavoriteInfo = new ArrayList<FavoriteInfo>();

            mFavoriteInfo.clear();

            for (int i = 0; i < nodelist.getLength(); i++) {
                Element favoriteinfo = (Element) nodelist.item(i);
                String appname = favoriteinfo.getElementsByTagName("AppName").item(0).getTextContent();
                String packageName = favoriteinfo.getElementsByTagName("PackageName").item(0).getTextContent();

                String SettingFileName = favoriteinfo.getElementsByTagName("SettingFileName").item(0).getTextContent();
                String appWidget = favoriteinfo.getElementsByTagName("IsAppWidget").item(0).getTextContent();
                String classname;
                String ImageFileName;
                boolean isAppWidget;
                String preLoadCheck = favoriteinfo.getElementsByTagName("PreLoad").item(0).getTextContent();
                boolean isPreload;

                if (packageName.equals(bPackageName)) {
                    classname = bClassName;
                    ImageFileName = bClassName + ".png";
                    if (bIsAppWidget.equalsIgnoreCase("true")) {
                        isAppWidget = true;
                    } else {
                        isAppWidget = false;
                    }
                } else {
                    classname = favoriteinfo.getElementsByTagName("ClassName").item(0).getTextContent();
                    ImageFileName = favoriteinfo.getElementsByTagName("ImageFileName").item(0).getTextContent();

                    if (appWidget.equalsIgnoreCase("true")) {
                        isAppWidget = true;
                    } else {
                        isAppWidget = false;
                    }
                }

                if(preLoadCheck.equalsIgnoreCase("true")){
                    isPreload = true;
                }else {
                    isPreload = false;
                }

                //Check Xml is whether related to Setting or not.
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
                        classname, ImageFileName, SettingFileName, isAppWidget, isPreload, preCheckSettingConditionState);
                mFavoriteInfo.add(favorite);
            }

            File savefile = mContext.getFileStreamPath("favoritelist.xml");
            Document savedoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = savedoc.createElement("favorite");
            savedoc.appendChild(root);

            // An empty list writes just the favorite root element.
            if (mFavoriteInfo.size() != 0) {
                for (int i = 0; i < mFavoriteInfo.size(); i++) {
                    Element tagItem = savedoc.createElement("item");
                    root.appendChild(tagItem);

                    Element tagAppName = savedoc.createElement("AppName");
                    tagAppName.setTextContent(mFavoriteInfo.get(i).getName());
                    tagItem.appendChild(tagAppName);

                    Element tagPackageName = savedoc.createElement("PackageName");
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
                    if (mFavoriteInfo.get(i).isAppWidget()) {
                        tagIsAppWidget.setTextContent("true");
                    } else {
                        tagIsAppWidget.setTextContent("false");
                    }
                    tagItem.appendChild(tagIsAppWidget);

                    Element tagPreload = savedoc.createElement("PreLoad");
                    if (mFavoriteInfo.get(i).getPreloadState()){
                        tagPreload.setTextContent("true");
                    } else {
                        tagPreload.setTextContent("false");
                    }
                    tagItem.appendChild(tagPreload);

                    Element tagPreCheck = savedoc.createElement("PreCheckSettingsCondition");
                    tagPreCheck.setTextContent(mFavoriteInfo.get(i).getPreCheckSettingCondition() ? "true" : "false");
                    tagItem.appendChild(tagPreCheck);
                }
            }

            Transformer tansformer = TransformerFactory.newInstance().newTransformer();
            DOMSource source = new DOMSource(savedoc);
            StreamResult result = new StreamResult(savefile);
            tansformer.transform(source, result);    //저장 끝.

            // The reorder file is built from the file just written, so this call must come after
            // the transform above.
            favoriteReorderWriteXMLToSend();

            Favorite mFavorite = Favorite.getFavorite();
            if (mFavorite != null) {
                mFavorite.setFavoriteListUpdate(mFavoriteInfo);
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
            if (wappfis != null)
                try {
                    wappfis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * Reads favoritelist.xml and writes favoritelist_reorder.xml with one element per item:
     * appwidget for widgets and favorite otherwise, each holding packageName, className and a
     * screen number equal to the item's position. favoritelist.xml is written back from its own
     * parsed document. Finally the backend service is told that the order changed.
     */
    private void favoriteReorderWriteXMLToSend() throws Exception {
        Log.d(TAG, " favoriteReorderWriteXMLToSend ");
        InputStream wappfis = null;
        try {
            File file = mContext.getFileStreamPath("favoritelist.xml");
            wappfis = new BufferedInputStream(new FileInputStream(file));

            DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docfactory.newDocumentBuilder();
            Document doc = docBuilder.parse(wappfis);
            NodeList nodelist = doc.getElementsByTagName("item");

            // The reorder document is built alongside the read, with one child of data per item in
            // file order.
            Document newdoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element data = newdoc.createElement("data");
            newdoc.appendChild(data);

            int nodelist_count = nodelist.getLength();
            for (int i = 0; i < nodelist_count; i++) {
                Element favoriteinfo = (Element) nodelist.item(i);
                String packageName = favoriteinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                String isAppWidget = favoriteinfo.getElementsByTagName("IsAppWidget").item(0).getTextContent();
                String className = favoriteinfo.getElementsByTagName("ClassName").item(0).getTextContent();

                Element tagFavorite  ;
                // Only the exact string "true" marks a widget here, unlike the case-insensitive
                // checks elsewhere.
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
                // Screen is the item's position in the file, so the third item gets "2".
                tagScreen.setTextContent(String.valueOf(i));
                tagFavorite.appendChild(tagScreen);
            }

            Transformer tansformer = TransformerFactory.newInstance().newTransformer();
            // This transform writes the parsed favoritelist.xml document back to its own file.
            DOMSource source = new DOMSource(doc);
            StreamResult result = new StreamResult(file);
            tansformer.transform(source, result);

            File newfile = mContext.getFileStreamPath("favoritelist_reorder.xml");
            if (!file.exists()) {
                Log.d(TAG,"favoritelist_reorder.xml not exsist, create new xml file");
                newfile = new File(mContext.getFileStreamPath("favoritelist_reorder.xml").getPath());
            }
            Transformer newtansformer = TransformerFactory.newInstance().newTransformer();
            DOMSource newsource = new DOMSource(newdoc);
            // The reorder document goes to favoritelist_reorder.xml in the files directory.
            StreamResult newresult = new StreamResult(newfile);
            newtansformer.transform(newsource, newresult);

            // The notification goes out only after both files have been written.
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
            if (wappfis != null)
                try {
                    wappfis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * Builds shortcutAppList from the installed apps whose class name is not used in any listbox
     * slot. Only class names are compared, so an app in a slot excludes every installed entry with
     * the same class name. The result follows installedFavoriteList's order, which readXML sorted
     * by name.
     */
    private void loadNotOrderedFavoriteList(ArrayList<FavoriteInfo> currentFavoriteList) {
        shortcutAppList = new ArrayList<FavoriteInfo>();
        Log.d(TAG, "(before)preparedFavoriteList size = "+shortcutAppList.size());
        ArrayList<String> installedClassNames = new ArrayList<String>();
        ArrayList<String> currentClassNames = new ArrayList<String>();

        int i;
        int installedFavoriteList_count = installedFavoriteList.size();
        for (i = 0; i < installedFavoriteList_count; i++) {
            installedClassNames.add(installedFavoriteList.get(i).getClassName());
        }

        int currentFavoriteList_count = currentFavoriteList.size();
        for (i = 0; i < currentFavoriteList_count; i++) {
            currentClassNames.add(currentFavoriteList.get(i).getClassName());
        }

        // removeAll drops every occurrence of each class name present in currentClassNames.
        installedClassNames.removeAll(currentClassNames);

        // For each remaining class name, every installed entry with that class is added. The order
        // follows installedClassNames, which keeps installedFavoriteList's sorted order.
        for (String installedClassName : installedClassNames) {
            int installedFavoriteList_count2 = installedFavoriteList.size();
            for(int j = 0; j < installedFavoriteList_count2; j++){
                if (installedFavoriteList.get(j).getClassName().equals(installedClassName)){
                    shortcutAppList.add(installedFavoriteList.get(j));
                }
            }
        }
        Log.d(TAG, "(after)preparedFavoriteList size = "+shortcutAppList.size());
    }

    /**
     * Orders apps by name with a Collator for the default locale, so sorting follows language
     * rules rather than raw character codes.
     */
    private final Comparator<FavoriteInfo> myComparator = new Comparator<FavoriteInfo>() {
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(FavoriteInfo lhs, FavoriteInfo rhs) {
            return collator.compare(lhs.getName(), rhs.getName());
        }
    };

    /**
     * Follows the device's 12 or 24 hour setting. It is used for time dialogs and for time
     * subtitles.
     */
    private boolean is24TimeFomrat(){

        return DateFormat.is24HourFormat(mContext);
    }

    /**
     * Edits an input row's subtitle in a dialog with a text field. OK stores the text in the row
     * and in the Item's SubTitle element, and Cancel only dismisses. position is captured
     * directly, so getClickedIndex is not involved.
     */
    private void showInputDialog(final int position){

        final EditText etitText = new EditText(mContext);
        etitText.setText(settingItems.get(position).getSubTitle());
        // The cursor is placed after the existing text.
        etitText.setSelection(etitText.length());

        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setTitle(settingItems.get(position).getTitle());
        dialog.setView(etitText);
        dialog.setPositiveButton(R.string.bnr_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The row's Item node is found through getNodeIndex, as in the other handlers.
                Element Item = (Element)InfomationNode.item(getNodeIndex(position));

                String subTitletxt = etitText.getText().toString();
                settingItems.get(position).setSubTitle(subTitletxt);
                Element subTitle = (Element)Item.getElementsByTagName("SubTitle").item(0);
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
     * Releases references held by the fragment. The adapter is recycled, and the file, info, list
     * and view fields are cleared, ending with mContext. Nothing is released if mContext was
     * already null.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("Jordan", "onDestroyView Setting file=");

        if(mContext != null){
            if (MyAdapter != null) {
                MyAdapter.recycle();
                MyAdapter = null;
            }

            if (file != null)
                file = null;

            if (resultFile != null)
                resultFile = null;

            if (SettingInfo != null)
                SettingInfo = null;

            if (SettingList != null) {
                SettingList = null;
            }

            if (settingItems != null) {
                settingItems = null;
            }

            if (mAppList != null) {
                mAppList = null;
            }

            if(installedFavoriteList != null){
                installedFavoriteList = null;
            }

            if(shortcutAppList != null){
                shortcutAppList = null;
            }

            if(mFragment != null){
                mFragment = null;
            }

            if(mRootView != null){
                mRootView = null;
            }

            if(mContext != null){
                mContext = null;
            }

            // A collection is requested after the references have been dropped.
            System.gc();
        }
    }

    /**
     * Recycles the window's view tree when mContext is still set. onDestroyView clears mContext
     * when it releases references, so this branch acts only when that did not happen.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG,"onDestroy");

        super.onDestroy();

        if(mContext != null){
            RecycleUtils.recursiveRecycle(mContext.getWindow().getDecorView());
            System.gc();
        }
    }

    /**
     * Looks up a string resource by name in this app's package and returns its text. The given
     * name itself is returned when no resource matches, which getIdentifier signals with 0.
     */
    String getStringResourceByName(String aString)
    {
        String packageName = mContext.getPackageName();
        int resId = getResources().getIdentifier(aString, "string", packageName);
        String result = "";
        if(resId == 0){
            result = aString;
        }
        else
        {
            result = getString(resId);
        }
        return result;
    }

    String formatString(String id)
    {
        if(id.contains("@")){
            return id.substring(id.indexOf('@'), id.length());
        }
        else
        {
            return id;
        }
    }

    /**
     * Loads wapplist.xml from the files directory into installedFavoriteList, keeping only entries
     * whose IsAppWidget is not "true", then sorts them by name. A missing file leaves the list as
     * it was. Parse errors are logged and leave whatever entries were added so far.
     */
    private void readXML() throws Exception {
        File wappslistfile = mContext.getFileStreamPath("wapplist.xml");

        Log.d(TAG, "readXML file = " + wappslistfile);

        // Nothing is read when the file is missing, and the list created in onCreateView stays
        // empty.
        if (wappslistfile.exists()) {
            InputStream wappslistfis = null;
            try {
                wappslistfis = new BufferedInputStream(new FileInputStream(wappslistfile));
                DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
                Document doc = docBuilder.parse(wappslistfis);

                NodeList nodelist = doc.getElementsByTagName("item");
                installedFavoriteList = new ArrayList<FavoriteInfo>();
                Log.d(TAG, "nodelist size = " + nodelist.getLength());

                for (int i = 0; i < nodelist.getLength(); i++) {
                    Element favoriteinfo = (Element) nodelist.item(i);
                    String appname = favoriteinfo.getElementsByTagName("AppName").item(0).getTextContent();
                    String packageName = favoriteinfo.getElementsByTagName("PackageName").item(0).getTextContent();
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

                    // Widget entries are skipped, so they never supply names for listbox slots or
                    // appear as shortcut candidates.
                    if (!isAppWidget) {
                        String preLoadCheck = favoriteinfo.getElementsByTagName("PreLoad").item(0).getTextContent();
                        boolean isPreload;

                        if (preLoadCheck.equalsIgnoreCase("true")) {
                            isPreload = true;
                        } else {
                            isPreload = false;
                        }

                        //Check Xml is whether related to Setting or not.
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
                        //while reading, we store the 'ArrayList<FavoriteInfo>'
                        FavoriteInfo favorite = new FavoriteInfo(appname, packageName,
                                className, ImageFileName, SettingFileName, isAppWidget, isPreload, preCheckSettingConditionState);
                        installedFavoriteList.add(favorite);
                    }
                }
                Log.d(TAG, "orderFavoriteList size = " + installedFavoriteList.size());
                // Sorted so that the shortcut picker lists apps alphabetically.
                Collections.sort(installedFavoriteList, myComparator);
            } catch (ParserConfigurationException e1) {
                Log.e(TAG, "ParserConfigurationException e = " + e1);
            } catch (Exception e) {
                Log.e(TAG, "Exception e = " + e);
            } finally {
                // The stream is closed in finally. A close failure here propagates to the caller,
                // and onCreateView catches it.
                if (wappslistfis != null) {
                    wappslistfis.close();
                }
            }
        }
    }

    /**
     * Searches installedFavoriteList in order for an entry with the same package and class, and
     * returns that app's name, or null when none matches.
     */
    private String getAppName(String packageName, String className) {
        String name = null;

        for (int i = 0, n = installedFavoriteList.size(); i < n; i++) {
            if (installedFavoriteList.get(i).getPackageName().equals(packageName) &&
                   installedFavoriteList.get(i).getClassName().equals(className)) {
                name = installedFavoriteList.get(i).getName();
                break;
            }
        }
        return name;
    }

    /**
     * Turns a Tab key press into a downward focus move through the list. It returns 1 when it
     * starts a move and 2 for every other key, action or position.
     */
    public int doDispatchKeyEvent(KeyEvent event){
        int keyCode = event.getKeyCode();

        if(event.getAction() == KeyEvent.ACTION_DOWN){
                int menu_size = MyAdapter.settingItems.size() - 1;
                // getSelectedItemPosition gives -1 when no row is selected, which still counts as
                // above the last row.
                int focus_position = SettingList.getSelectedItemPosition();

                Log.d(TAG, " dispatchKeyEvent KeyEvent.ACTION_DOWN   keyCode:"+keyCode+"   , focus_position:"+focus_position + "   , menu_size:"+menu_size);

                switch(keyCode){
                    case KeyEvent.KEYCODE_TAB:

                        // menu_size is the last row index: with 5 rows it is 4, so a Tab on row 4
                        // is not converted and falls through.
                        if(menu_size > focus_position) {

                            // sendKeyDownUpSync cannot run on the main thread and waits for the
                            // event to be handled, so the key is sent from a new thread.
                            new Thread(new Runnable() {
                                public void run() {
                                    Instrumentation inst = new Instrumentation();
                                    inst.sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_DOWN);
                                }
                            }).start();

                            // The move is only scheduled when this returns, because the key events
                            // are sent later from the new thread.
                            return 1;
                        }
                        break;

                }
            }
        // Returned for key-up events, for other keys, and for Tab on the last row.
        return 2;
    }

}
