/*
 * Binds a list of SettingsItemInfo entries to list rows for the settings screen owned by a
 * SettingsMain. getItemViewType maps each item's title type and setting type to an integer code.
 * getView uses that code twice: first to choose a row layout, then to fill that layout's title,
 * subtitle and checkbox, switch or button. After binding, an item with a conditional rule looks up
 * a related item by ID and, depending on that item's checkbox or radiobox state, is either grayed
 * out with its touches blocked or restored to normal colors. Each call inflates a fresh view, and
 * several branches call back into SettingsMain for string formatting, resource lookup and the city
 * name.
 */
package com.samsung.android.gear2plugin.settings;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.android.gear2plugin.R;

import java.util.ArrayList;

class SettingsMultiAdapter extends BaseAdapter {

    LayoutInflater mInflater;
    Context mContext;
    /**
     * The adapter keeps the caller's list reference; positions index straight into it, and the
     * add-apps case writes resolved titles back into its items.
     */
    ArrayList<SettingsItemInfo> settingItems;
    /**
     * Supplies the Activity used for inflation and colors, plus formatString,
     * getStringResourceByName and getCityName, which are called while binding.
     */
    SettingsMain mParentActivity;

    public SettingsMultiAdapter(SettingsMain pSettingsMain, ArrayList<SettingsItemInfo> aItem) {
        mInflater = (LayoutInflater) pSettingsMain.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        settingItems = aItem;
        mContext = pSettingsMain.getActivity();
        mParentActivity = pSettingsMain;
    }

    public int getCount() {
        return settingItems.size();
    }

    public SettingsItemInfo getItem(int positon) {
        return settingItems.get(positon);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Title type 'title' gives the single-line codes (2, 4, 21, 7, 9, 11, 13, 15, 18, 19, 20, or 0
     * when the setting type matches none). 'title_changeable' gives 6 whatever the setting type.
     * Any other title type gives the double-line codes (3, 5, 22, 8, 10, 12, 14, 16, 17, 23, or 1
     * when unmatched). Example: a title type other than those two with setting type 'switch'
     * yields 8.
     */
    public int getItemViewType(int position) {
        int type = 0;
        if (settingItems.get(position).getTitleType().compareTo("title") == 0) {
            if (settingItems.get(position).getSettingType().compareTo("checkbox") == 0) {
                type = 2;
            } else if (settingItems.get(position).getSettingType().compareTo(
                    "radiobox") == 0) {
                type = 4;
            } else if (settingItems.get(position).getSettingType().compareTo("radioboxex") == 0) {
                type = 21;
            } else if (settingItems.get(position).getSettingType().compareTo("switch") == 0) {
                type = 7;
            } else if (settingItems.get(position).getSettingType().compareTo("inputbox") == 0) {
                type = 9;
            } else if (settingItems.get(position).getSettingType().compareTo(
                    "datepicker") == 0) {
                type = 11;
            } else if (settingItems.get(position).getSettingType().compareTo(
                    "timepicker") == 0) {
                type = 13;
            } else if (settingItems.get(position).getSettingType().compareTo("favorites") == 0) {
                type = 15;
            } else if (settingItems.get(position).getSettingType().compareTo("link") == 0) {
                type = 18;
            } else if (settingItems.get(position).getSettingType().compareTo("button") == 0) {
                type = 19;
            } else if (settingItems.get(position).getSettingType().compareTo("palette") == 0) {
                type = 20;
            }
        } else if (settingItems.get(position).getTitleType().compareTo(
                "title_changeable") == 0) {
            type = 6;
        } else {
            type = 1;
            if (settingItems.get(position).getSettingType().compareTo("checkbox") == 0) {
                type = 3;
            } else if (settingItems.get(position).getSettingType().compareTo("radiobox") == 0) {
                type = 5;
            } else if (settingItems.get(position).getSettingType().compareTo("radioboxex") == 0) {
                type = 22;
            } else if (settingItems.get(position).getSettingType().compareTo("switch") == 0) {
                type = 8;
            } else if (settingItems.get(position).getSettingType().compareTo("inputbox") == 0) {
                type = 10;
            } else if (settingItems.get(position).getSettingType().compareTo("datepicker") == 0) {
                type = 12;
            } else if (settingItems.get(position).getSettingType().compareTo("timepicker") == 0) {
                type = 14;
            } else if (settingItems.get(position).getSettingType().compareTo("favorites") == 0) {
                type = 16;
            } else if (settingItems.get(position).getSettingType().compareTo("listbox") == 0) {
                type = 17;
            } else if (settingItems.get(position).getSettingType().compareTo("dual_clock") == 0) {
                type = 23;
            }
        }

        return type;
    }

    public int getItemViewTypeCount() {
        return 9;
    }

    /**
     * The incoming convertView is ignored and a new row is inflated on each call. The code from
     * getItemViewType drives both switches below, so a new code has to be handled in both to get a
     * matching layout and binding.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        int rID = 0;

        // Chooses the row layout. Several codes share one layout; for example, radiobox, input
        // box, both pickers and favorites all reuse the radiobox layouts with their image button.
        switch (type) {
            case 0: // title
            case 18: // item - link
                rID = R.layout.setting_item_singleline;

                break;

            case 1: // double title
                rID = R.layout.setting_item_doubleline;
                break;
            case 2: // single line & item checkbox

                rID = R.layout.setting_item_singlelinecheckbox;
                break;

            case 3: // double line & item checkbox

                rID = R.layout.setting_item_doublelinecheckbox;
                break;

            case 4: // single line & item radiobox
            case 9: // input box - single line
            case 11: // date picker - single line
            case 13: // time picker - single line
            case 15: // favorites - single line
            case 21: // item RadioboxEx

                rID = R.layout.setting_item_singlelineradiobox;
                break;

            case 5: // double line & item radiobox
            case 10: // input box - double line
            case 12: // date picker - double line
            case 14: // time picker - double line
            case 16: // favorites - double line
            case 22: // double line & item RadioboxEx
            case 17: // add apps - double line

                rID = R.layout.setting_item_doublelineradiobox;
                break;

            // A title_changeable row gets the double-line layout only when its subtitle is
            // non-empty.
            case 6: // Title_changeable
                // not dur to subtext in date picker or input box.
                if (settingItems.get(position).getSubTitle().length() > 0) {
                    rID = R.layout.setting_item_doublelineradiobox;
                } else {
                    rID = R.layout.setting_item_singlelineradiobox;
                }
                break;

            case 7: // single line & item switch
                rID = R.layout.setting_item_singlelineswitch;
                break;

            case 8: // double line & item switch
                rID = R.layout.setting_item_doublelineswitch;
                break;

            case 19: // Button
            case 20: // Palette
                rID = R.layout.setting_item_singleline_button;
                break;
            case 23: // Dual clock
                rID = R.layout.setting_item_doubleline_button;
                break;

            default:
                rID = R.layout.setting_item_singleline;
                break;
        }

        // Inflated with attachToRoot false so the list attaches the row itself, while passing
        // parent still lets the root's layout params apply.
        convertView = (View) mInflater.inflate(rID, parent, false);

        TextView TitleTxt = null;
        TextView SubTitleTxt = null;
        CheckBox CHKBox = null;
        Button imgBtn = null;
        String titleString = "";

        // set text fileds
        TitleTxt = (TextView) convertView.findViewById(R.id.text);

        switch (type) {
            case 0: // title
            case 18: // item - link

                TitleTxt.setText(settingItems.get(position).getTitle());

                break;

            case 1: // double title

                TitleTxt.setText(settingItems.get(position).getTitle());
                SubTitleTxt = (TextView) convertView.findViewById(R.id.text1);
                SubTitleTxt.setText(settingItems.get(position).getSubTitle());
                break;

            case 2: // single with checkbox title

                // convert string to String.format()
                titleString = mParentActivity.formatString(settingItems.get(position).getTitle());
                // This case resolves the title through formatString and getStringResourceByName,
                // while the double-line checkbox case shows the raw title.
                TitleTxt.setText(mParentActivity.getStringResourceByName(titleString));
                CHKBox = (CheckBox) convertView.findViewById(R.id.checkbox);

                // The checked state is stored as the string 'yes'; any other value, including
                // empty, shows the box unchecked.
                if (settingItems.get(position).getCheckBox().getChecked().compareTo("yes") == 0)
                {
                    CHKBox.setChecked(true);
                } else {
                    CHKBox.setChecked(false);
                }
                // The inner widget is made non-focusable and non-clickable so taps reach the row
                // instead of the checkbox.
                CHKBox.setFocusable(false);
                CHKBox.setClickable(false);

                break;

            case 3: // double line with checkbox title

                TitleTxt.setText(settingItems.get(position).getTitle());
                SubTitleTxt = (TextView) convertView.findViewById(R.id.text1);
                SubTitleTxt.setText(settingItems.get(position).getSubTitle());
                CHKBox = (CheckBox) convertView.findViewById(R.id.checkbox);

                if (settingItems.get(position).getCheckBox().getChecked().compareTo("yes") == 0)
                {
                    CHKBox.setChecked(true);
                } else {
                    CHKBox.setChecked(false);
                }
                CHKBox.setFocusable(false);
                CHKBox.setClickable(false);
                break;

            case 4: // single with radiobox
            case 11: // date picker - single line
            case 13: // time picker - single line
            case 15: // favorites - single line
            case 21: // item RadioboxEx

                TitleTxt.setText(settingItems.get(position).getTitle());
                imgBtn = (Button) convertView.findViewById(R.id.setting_item_singlelineradiobox_ImageButton);
                imgBtn.setFocusable(false);
                imgBtn.setClickable(false);

                break;

            case 5: // double line with radiobox
            case 12: // date picker - double line
            case 14: // time picker - double line
            case 16: // favorites - double line
            case 22: // item RadioboxEx

                TitleTxt.setText(settingItems.get(position).getTitle());
                SubTitleTxt = (TextView) convertView.findViewById(R.id.text1);
                SubTitleTxt.setText(settingItems.get(position).getSubTitle());
                imgBtn = (Button) convertView.findViewById(R.id.setting_item_doublelineradiobox_ImageButton);
                imgBtn.setFocusable(false);
                imgBtn.setClickable(false);

                break;

            case 6: // Title_changeable

                TitleTxt.setText(settingItems.get(position).getTitle());
                // Repeats the subtitle test used for the layout choice, so the button ID looked up
                // here matches the inflated layout.
                if (settingItems.get(position).getSubTitle().length() > 0) {
                    // not dur to subtext in date picker or input box.
                    SubTitleTxt = (TextView) convertView.findViewById(R.id.text1);
                    SubTitleTxt.setText(settingItems.get(position).getSubTitle());
                    imgBtn = (Button) convertView.findViewById(R.id.setting_item_doublelineradiobox_ImageButton);
                } else {
                    imgBtn = (Button) convertView.findViewById(R.id.setting_item_singlelineradiobox_ImageButton);
                }

                imgBtn.setFocusable(false);
                imgBtn.setClickable(false);
                imgBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                    }
                });

                break;

            case 7: // single line with switch
            case 8: // double line with switch

                TitleTxt.setText(settingItems.get(position).getTitle());

                // Only code 8 has a subtitle view; code 7 uses the single-line switch layout.
                if (type == 8) {
                    SubTitleTxt = (TextView) convertView.findViewById(R.id.text1);
                    SubTitleTxt.setText(settingItems.get(position).getSubTitle());
                }

                Switch switchBtn = (Switch) convertView.findViewById(R.id.switch_btn);

                if (settingItems.get(position).getSwitchBtn().getSwitchChecked().compareTo("yes") == 0)
                {
                    switchBtn.setChecked(true);
                } else {
                    switchBtn.setChecked(false);
                }
                switchBtn.setFocusable(false);
                switchBtn.setClickable(false);

                break;

            case 9: // input box - single line
            case 10: // input box - double line
                TitleTxt.setText(settingItems.get(position).getTitle());
                if (type == 10) {
                    SubTitleTxt = (TextView) convertView.findViewById(R.id.text1);
                    SubTitleTxt.setText(settingItems.get(position).getSubTitle());
                    imgBtn = (Button) convertView.findViewById(R.id.setting_item_doublelineradiobox_ImageButton);
                } else {
                    imgBtn = (Button) convertView.findViewById(R.id.setting_item_singlelineradiobox_ImageButton);

                }
                imgBtn.setFocusable(false);
                imgBtn.setClickable(false);
                break;

            case 17: // Add apps - double line

                // The list item's name drives the subtitle: null shows 'Not Set', otherwise the
                // name is resolved to a string resource and substituted into the item's subtitle,
                // which acts as the format pattern.
                String subtitleString = settingItems.get(position).getListItem().getName();

                if (subtitleString == null) {
                    subtitleString = "Not Set";
                } else {
                    // convert string to String.format()
                    subtitleString = mParentActivity.formatString(subtitleString);
                    subtitleString = String.format(settingItems.get(position).getSubTitle(),
                            mParentActivity.getStringResourceByName(subtitleString));
                }
                // convert string to String.format()
                titleString = mParentActivity.formatString(settingItems.get(position).getTitle());
                // The resolved title is stored back into the item, replacing its original value
                // for later calls.
                settingItems.get(position).setTitle(mParentActivity.getStringResourceByName(titleString));
                // The screen string is parsed as an integer and shown one-based: a screen of '0'
                // fills the title pattern with 1, so a pattern such as 'Screen %d' reads 'Screen
                // 1'.
                titleString = String.format(settingItems.get(position).getTitle(),
                        Integer.parseInt(settingItems.get(position).getListItem().getScreen()) + 1);

                TitleTxt.setText(titleString);

                SubTitleTxt = (TextView) convertView.findViewById(R.id.text1);
                SubTitleTxt.setText(subtitleString);
                imgBtn = (Button) convertView.findViewById(R.id.setting_item_doublelineradiobox_ImageButton);
                imgBtn.setFocusable(false);
                imgBtn.setClickable(false);

                break;
            case 19: // Button
            case 20: // Palette
                TitleTxt.setText(settingItems.get(position).getTitle());
                imgBtn = (Button) convertView.findViewById(R.id.setting_item_singlelineradiobox_ImageButton);
                imgBtn.setFocusable(false);
                imgBtn.setClickable(false);
                break;
            case 23: // Dual clock Layout
                TitleTxt.setText(settingItems.get(position).getTitle());
                SubTitleTxt = (TextView) convertView.findViewById(R.id.text1);

                // Falls back to the item's own subtitle when SettingsMain reports no city, whether
                // null or empty.
                String city = mParentActivity.getCityName();
                if (city == null || city.isEmpty()) {
                    SubTitleTxt.setText(settingItems.get(position).getSubTitle());
                } else {
                    SubTitleTxt.setText(city);
                }
                imgBtn = (Button) convertView.findViewById(R.id.setting_item_double_ImageButton);
                imgBtn.setFocusable(false);
                imgBtn.setClickable(false);
                break;
            default:
                break;
        }

        // Items whose conditional string is empty need no related-item check and are returned as
        // bound.
        if (settingItems.get(position).getConditional().compareTo("") == 0) {
            return convertView;
        } // no conditional items

        // get conditional item info
        String OperatingType = settingItems.get(position).getConditional();
        String RelatedID = settingItems.get(position).getCondition().getRelatedID();
        String SettingType;
        String ChkStatus;

        // find settingitem index related to conditional item
        int settingItems_count = settingItems.size();
        int RelatedItemIndex = 0;

        // Linear search by ID. The first matching item wins, and the loop index is kept as the
        // related item's position.
        for (RelatedItemIndex = 0; RelatedItemIndex < settingItems_count; RelatedItemIndex++) {
            if (settingItems.get(RelatedItemIndex).getID().compareTo(RelatedID) == 0)
            {
                Log.d("Settings", "getview()::RelatedItemIndex:" + RelatedItemIndex);
                break;
            }
        }

        // get setting's type
        SettingType = settingItems.get(RelatedItemIndex).getSettingType();

        // if conditional information exists
        // check type of conditional values & disable the components.
        if (SettingType.equals("checkbox")) {
            // check value of settings item which identified by specified Item
            ChkStatus = settingItems.get(RelatedItemIndex).getCheckBox().getChecked();

            if (ChkStatus.compareTo("yes") == 0) {
                // checked state

                if (OperatingType.compareTo("enable") == 0) {
                    // The gray color is read from a resource as a string and parsed, while the
                    // normal colors below are read through getResources().getColor.
                    TitleTxt.setTextColor(Color.parseColor(mContext.getString(R.color.gray)));

                    if (SubTitleTxt != null) {
                        SubTitleTxt.setTextColor(Color.parseColor(mContext.getString(R.color.gray)));
                    }

                    // Returning true consumes every touch event, so the grayed row cannot be
                    // selected.
                    convertView.setOnTouchListener(new View.OnTouchListener() {

                        public boolean onTouch(View arg0, MotionEvent arg1) {
                            Log.d("Settings", "onTouch()1!!!");
                            return true;
                        }
                    });
                } else { // disable
                    // Normal state: touches pass through again, and the title and subtitle take
                    // the normal_text_color and desc colors.
                    convertView.setOnTouchListener(null);
                    TitleTxt.setTextColor(mContext.getResources().getColor(R.color.normal_text_color));
                    if (SubTitleTxt != null)
                    {
                        SubTitleTxt.setTextColor(mContext.getResources().getColor(R.color.desc));
                    }
                }

            } else {
                // unchecked state

                if (OperatingType.compareTo("disable") == 0) {

                    TitleTxt.setTextColor(Color.parseColor(mContext.getString(R.color.gray)));
                    if (SubTitleTxt != null) {
                        SubTitleTxt.setTextColor(Color.parseColor(mContext.getString(R.color.gray)));
                    }

                    convertView.setOnTouchListener(new View.OnTouchListener() {

                        public boolean onTouch(View arg0, MotionEvent arg1) {
                            return true;
                        }
                    });
                } else { // enable

                    convertView.setOnTouchListener(null);
                    TitleTxt.setTextColor(mContext.getResources().getColor(R.color.normal_text_color));
                    if (SubTitleTxt != null) {
                        SubTitleTxt.setTextColor(mContext.getResources().getColor(R.color.desc));
                    }
                }
            }
        } else if (SettingType.equals("radiobox")) {
            String conditionalValue = null;
            String selected = null;

            conditionalValue = settingItems.get(RelatedItemIndex).getRadioBox().getConditionalValue();
            selected = settingItems.get(RelatedItemIndex).getRadioBox().getSelected();

            if (conditionalValue.equals(selected))
            {
                Log.e("DEVLOG", "1. conditionalValue.equals(selected) !!!");
                if (OperatingType.compareTo("enable") == 0)
                {
                    Log.e("DEVLOG", " OperatingType.compareTo(enable) ");
                    TitleTxt.setTextColor(Color.parseColor(mContext.getString(R.color.gray)));

                    if (SubTitleTxt != null)
                    {
                        SubTitleTxt.setTextColor(Color.parseColor(mContext.getString(R.color.gray)));
                    }
                    if (imgBtn != null)
                    {
                        imgBtn.setEnabled(false);
                    }

                    convertView.setOnTouchListener(new View.OnTouchListener() {

                        public boolean onTouch(View arg0, MotionEvent arg1) {
                            Log.d("Settings", "onTouch()1!!!");
                            return true;
                        }
                    });
                }
                else
                { // disable
                    convertView.setOnTouchListener(null);
                    TitleTxt.setTextColor(mContext.getResources().getColor(R.color.normal_text_color));
                    if (imgBtn != null)
                    {
                        imgBtn.setEnabled(true);
                    }
                    if (SubTitleTxt != null)
                    {
                        SubTitleTxt.setTextColor(mContext.getResources().getColor(R.color.desc));
                    }
                }

            }
            else
            {
                if (OperatingType.compareTo("disable") == 0)
                {

                    TitleTxt.setTextColor(Color.parseColor(mContext.getString(R.color.gray)));
                    if (SubTitleTxt != null)
                    {
                        SubTitleTxt.setTextColor(Color.parseColor(mContext.getString(R.color.gray)));
                    }

                    if (imgBtn != null)
                    {
                        imgBtn.setEnabled(false);
                    }

                    convertView.setOnTouchListener(new View.OnTouchListener() {

                        public boolean onTouch(View arg0, MotionEvent arg1) {
                            return true;
                        }
                    });
                }
                else
                { // enable

                    convertView.setOnTouchListener(null);
                    TitleTxt.setTextColor(mContext.getResources().getColor(R.color.normal_text_color));
                    if (imgBtn != null)
                    {
                        imgBtn.setEnabled(true);
                    }
                    if (SubTitleTxt != null)
                    {
                        SubTitleTxt.setTextColor(mContext.getResources().getColor(R.color.desc));
                    }
                }
            }
        }

        // A row whose related item is neither a checkbox nor a radiobox reaches here with no
        // conditional styling applied.
        return convertView;
    }
}
