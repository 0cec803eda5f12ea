/*
 * Builds the rows of a settings list from a shared list of SettingsItemInfo entries, acting as a
 * BaseAdapter. getItemViewType sorts each entry into a numeric kind from its title type and
 * setting type. getView maps that kind to a row layout, inflates it, and fills the title, subtitle
 * and widget state. It then applies any condition that ties the row's colours and touch handling
 * to another entry's checkbox or radio box state. Some titles are resolved through the
 * SettingsMain fragment, and recycle drops the inflater and fragment that getView depends on, so
 * it has to come after the last getView call.
 */
package com.samsung.android.gear1plugin.settings;

import android.app.Activity;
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

import com.samsung.android.gear1plugin.GMSecondLevelActivity;
import com.samsung.android.gear1plugin.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.gear1plugin.util.Utilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class SettingsMultiAdapter extends BaseAdapter {

    /**
     * Weakly held row views that recycle hands to RecycleUtils.recursiveRecycle; because the
     * references are weak, get() may yield null for an entry whose view has been collected.
     */
    private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();

    /**
     * The caller's list, stored as given rather than copied, so the caller and this adapter see
     * the same entries; getView's list box case writes resolved titles back into it.
     */
    ArrayList<SettingsItemInfo> settingItems;
    Context mContext;
    SettingsMain mFragment;
    Activity mParentActivity;
    LayoutInflater mInflater = null;

    /**
     * The inflater comes from the given context, while the parent activity is taken from
     * GMSecondLevelActivity.getInstance() rather than from that context.
     */
    public SettingsMultiAdapter(Context context, SettingsMain fragment,
            ArrayList<SettingsItemInfo> aItem) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.settingItems = aItem;
        this.mContext = context;
        this.mFragment = fragment;
        mParentActivity = GMSecondLevelActivity.getInstance();
    }

    /**
     * Recycles each tracked view that is still reachable, then drops the fragment, activity,
     * inflater and context references; a later getView would then fail on the null inflater.
     */
    public void recycle() {
        for (WeakReference<View> ref : mRecycleList) {
            RecycleUtils.recursiveRecycle(ref.get());
        }
        if (mFragment != null) {
            mFragment = null;
        }
        if (mParentActivity != null) {
            mParentActivity = null;
        }
        if (mInflater != null) {
            mInflater = null;
        }
        if (mContext != null) {
            mContext = null;
        }
    }

    @Override
    public int getCount() {
        return this.settingItems.size();
    }

    @Override
    public SettingsItemInfo getItem(int positon) {
        return this.settingItems.get(positon);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so an entry's id changes whenever entries before
        // it are inserted or removed.
        return position;
    }

    // ************************************************************
    // Handle Widget layouts
    // ************************************************************
    @Override
    public int getItemViewType(int position) {
        // 0: Single line title text
        // 1: Double line title text
        // 2: Single line item with check box
        // 3: Double line item with check box
        // 4: Single line item with radio box
        // 5: Double line item with radio box
        // 6: Changeable title
        // 7: Single line item with a switch button
        // 8: Double line item with a switch button

        // ************************************************************
        // Title Attribute check - Start
        // ************************************************************
        int ItemType = 0;
        // Only a title type of exactly "title" takes this branch, and an unmatched setting type
        // here leaves 0, a plain single-line title. For example, title type "title" with setting
        // type "switch" yields 7.
        if (this.settingItems.get(position).getTitleType().compareTo("title") == 0) {
            // ************************************************************
            // Display Style (Double line or Single line)
            // ************************************************************
            if (this.settingItems.get(position).getSettingType()
                    .compareTo("checkbox") == 0) {
                ItemType = 2;
            } else if (this.settingItems.get(position).getSettingType()
                    .compareTo("radiobox") == 0) {
                ItemType = 4;
            } else if (this.settingItems.get(position).getSettingType()
                    .compareTo("switch") == 0) {
                ItemType = 7;
            } else if (this.settingItems.get(position).getSettingType()
                    .compareTo("inputbox") == 0) {
                ItemType = 9;
            } else if (this.settingItems.get(position).getSettingType()
                    .compareTo("datepicker") == 0) {
                ItemType = 11;
            } else if (this.settingItems.get(position).getSettingType()
                    .compareTo("timepicker") == 0) {
                ItemType = 13;
            } else if (this.settingItems.get(position).getSettingType()
                    .compareTo("favorites") == 0) {
                ItemType = 15;
            } else if (this.settingItems.get(position).getSettingType().compareTo("link") == 0) {
                ItemType = 18;
            } else if (this.settingItems.get(position).getSettingType()
                    .compareTo("button") == 0) {
                ItemType = 19;
            }
        } else if (this.settingItems.get(position).getTitleType()
                .compareTo("title_changeable") == 0) {
            // ************************************************************
            // Item with a changeable title
            // ************************************************************
            ItemType = 6;
        } else {
            // ************************************************************
            // A double line layout with an inactive title
            // ************************************************************
            ItemType = 1;
            // Any title type other than "title" or "title_changeable" lands here and starts at 1,
            // so an unknown setting type keeps the plain double-line layout; for example
            // "checkbox" gives 3. "listbox" (17) is recognised only on this branch.
            if (this.settingItems.get(position).getSettingType()
                    .compareTo("checkbox") == 0) {
                ItemType = 3;
            } else if (this.settingItems.get(position).getSettingType()
                    .compareTo("radiobox") == 0) {
                ItemType = 5;
            } else if (this.settingItems.get(position).getSettingType()
                    .compareTo("switch") == 0) {
                ItemType = 8;
            } else if (this.settingItems.get(position).getSettingType()
                    .compareTo("inputbox") == 0) {
                ItemType = 10;
            } else if (this.settingItems.get(position).getSettingType()
                    .compareTo("datepicker") == 0) {
                ItemType = 12;
            } else if (this.settingItems.get(position).getSettingType()
                    .compareTo("timepicker") == 0) {
                ItemType = 14;
            } else if (this.settingItems.get(position).getSettingType()
                    .compareTo("favorites") == 0) {
                ItemType = 16;
            } else if (this.settingItems.get(position).getSettingType()
                    .compareTo("listbox") == 0) {
                ItemType = 17;
            }
        }
        return ItemType;
    }

    public int getItemViewTypeCount() {
        return 9;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

        int Rowlayout = 0;
        // The kind from getItemViewType selects the layout, and several kinds share one; for
        // example inputbox, datepicker, timepicker and favorites (9, 11, 13, 15) all use the
        // single-line radio box layout.
        int itemType = getItemViewType(position);
        switch (itemType) {
            case 0:
            case 18:
            case 19:
                // 0: Single line title text, 18: link setting, 19: button
                Rowlayout = R.layout.setting_item_singleline;
                break;
            case 1:
                Rowlayout = R.layout.setting_item_doubleline;
                break;
            case 2:
                Rowlayout = R.layout.setting_item_singlelinecheckbox;
                break;
            case 3:
                Rowlayout = R.layout.setting_item_doublelinecheckbox;
                break;
            case 4:
            case 9:
            case 11:
            case 13:
            case 15:
                Rowlayout = R.layout.setting_item_singlelineradiobox;
                break;
            case 5:
            case 10:
            case 12:
            case 14:
            case 16:
                Rowlayout = R.layout.setting_item_doublelineradiobox;
                break;
            case 6:
                // The changeable-title kind chooses its layout at run time: a non-empty subtitle
                // gives the double-line layout, an empty one the single-line layout.
                if (this.settingItems.get(position).getSubTitle().length() > 0) {
                    Rowlayout = R.layout.setting_item_doublelineradiobox;
                } else {
                    Rowlayout = R.layout.setting_item_singlelineradiobox;
                }
                break;
            case 7:
                Rowlayout = R.layout.setting_item_singlelineswitch;
                break;
            case 8:
                Rowlayout = R.layout.setting_item_doublelineswitch;
                break;
            case 17:
                Rowlayout = R.layout.setting_item_doublelineradiobox;
                break;
            default:
                Rowlayout = R.layout.setting_item_singleline;
                break;
        }

        // convertView is never reused, so every call inflates a new row; attachToRoot is false, so
        // parent only supplies layout parameters and does not receive the row.
        final View view = mInflater.inflate(Rowlayout, parent, false);

        TextView SubTitleTxt = null;
        Button imgBtn = null;
        String _Title;
        // Every layout chosen above must contain R.id.text, because the title is set below without
        // a null check.
        TextView TitleTxt = (TextView) view.findViewById(R.id.text);

        switch (itemType) {
            case 0:// 0: Single line title text
            case 18:// 18: Link
            case 19:// 19: Button
                TitleTxt.setText(this.settingItems.get(position).getTitle());
                break;

            case 1:// 1: Double line title text
                TitleTxt.setText(this.settingItems.get(position).getTitle());
                SubTitleTxt = (TextView) view.findViewById(R.id.text1);
                SubTitleTxt.setText(this.settingItems.get(position).getSubTitle());
                break;

            case 2:// 2: Single line item with check box
                _Title = this.settingItems.get(position).getTitle();
                // Only this kind resolves its title through the fragment: formatString turns the
                // stored title into a resource name and getStringResourceByName fetches the text.
                // The other kinds show the stored title as it is.
                _Title = mFragment.formatString(_Title);
                TitleTxt.setText(mFragment.getStringResourceByName(_Title));
                CheckBox CHKBox = (CheckBox) view.findViewById(R.id.checkbox);

                // Only the exact string "yes" checks the box; any other value, "Yes" included,
                // leaves it unchecked.
                if (this.settingItems.get(position).getCheckBox().getChecked()
                        .compareTo("yes") == 0) {
                    CHKBox.setChecked(true);
                } else {
                    CHKBox.setChecked(false);
                }

                // The checkbox takes neither focus nor clicks, so the row receives the tap and the
                // box only mirrors the stored state.
                CHKBox.setFocusable(false);
                CHKBox.setClickable(false);
                break;

            case 3:// 3: Double line item with check box
                TitleTxt.setText(this.settingItems.get(position).getTitle());
                SubTitleTxt = (TextView) view.findViewById(R.id.text1);
                SubTitleTxt.setText(this.settingItems.get(position).getSubTitle());
                CheckBox CHKBox2 = (CheckBox) view.findViewById(R.id.checkbox);

                if (this.settingItems.get(position).getCheckBox().getChecked()
                        .compareTo("yes") == 0) {
                    CHKBox2.setChecked(true);
                } else {
                    CHKBox2.setChecked(false);
                }
                CHKBox2.setFocusable(false);
                CHKBox2.setClickable(false);
                break;

            case 4:// 4: Single line item with radio box
            case 11:// 11: Single line item with datepicker radio box
            case 13:// 13: Single line item with timepicker radio
                    // box
            case 15:// 15: Favorites
                TitleTxt.setText(this.settingItems.get(position).getTitle());
                // The button id must match the inflated layout: single-line kinds use the
                // single-line id and double-line kinds the double-line id. A mismatch gives null,
                // and the next line then throws.
                imgBtn = (Button) view
                        .findViewById(R.id.setting_item_singlelineradiobox_ImageButton);
                imgBtn.setFocusable(false);
                imgBtn.setClickable(false);
                break;

            case 5:// 5: Double line item with radio box
            case 12:// 12: Double line item with datepicker radio box
            case 14:// 14: Double line item with timepicker radio
                    // box
            case 16:// 16: Favorites
                TitleTxt.setText(this.settingItems.get(position).getTitle());
                SubTitleTxt = (TextView) view.findViewById(R.id.text1);
                SubTitleTxt.setText(this.settingItems.get(position).getSubTitle());
                imgBtn = (Button) view
                        .findViewById(R.id.setting_item_doublelineradiobox_ImageButton);
                imgBtn.setFocusable(false);
                imgBtn.setClickable(false);
                break;

            case 6:// 6: Changeable title with radio box
                TitleTxt.setText(this.settingItems.get(position).getTitle());
                if (this.settingItems.get(position).getSubTitle().length() > 0) {
                    SubTitleTxt = (TextView) view.findViewById(R.id.text1);
                    SubTitleTxt.setText(this.settingItems.get(position).getSubTitle());
                    imgBtn = (Button) view.findViewById(R.id.setting_item_doublelineradiobox_ImageButton);
                } else {
                    imgBtn = (Button) view.findViewById(R.id.setting_item_singlelineradiobox_ImageButton);
                }
                imgBtn.setFocusable(false);
                imgBtn.setClickable(false);
                // Under View's rules, attaching a click listener makes the button clickable again,
                // and this listener has an empty body, so a tap on the button itself is taken by
                // it and does nothing.
                imgBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                break;

            case 7:// 7: Single line item with a switch button
            case 8:// 8: Double line item with a switch button
                TitleTxt.setText(this.settingItems.get(position).getTitle());
                // Kinds 7 and 8 share this code; only 8 has a subtitle view to fill.
                if (itemType == 8) {

                    SubTitleTxt = (TextView) view.findViewById(R.id.text1);
                    SubTitleTxt.setText(this.settingItems.get(position).getSubTitle());
                }
                Switch switchBtn = (Switch) view.findViewById(R.id.switch_btn);

                // The same exact "yes" rule as the checkboxes, read from the item's switch data.
                if (this.settingItems.get(position).getSwitchBtn().getSwitchChecked()
                        .compareTo("yes") == 0) {
                    switchBtn.setChecked(true);
                } else {
                    switchBtn.setChecked(false);
                }
                switchBtn.setFocusable(false);
                switchBtn.setClickable(false);
                break;

            case 9:// 9: Single line item with inputbox
            case 10:// 10: Double line item with inputbox
                TitleTxt.setText(this.settingItems.get(position).getTitle());
                if (itemType == 10) {
                    SubTitleTxt = (TextView) view.findViewById(R.id.text1);
                    SubTitleTxt.setText(this.settingItems.get(position).getSubTitle());
                    imgBtn = (Button) view
                            .findViewById(R.id.setting_item_doublelineradiobox_ImageButton);
                } else {
                    imgBtn = (Button) view
                            .findViewById(R.id.setting_item_singlelineradiobox_ImageButton);
                }
                imgBtn.setFocusable(false);
                imgBtn.setClickable(false);
                break;

            case 17:
                String name = this.settingItems.get(position).getListItem().getName();
                String strFormat = null;
                String formattedStr = null;
                String subTitleStr = null;
                // A list item with no name shows the literal "Not Set" as its subtitle. Otherwise
                // the stored subtitle is a format pattern, and its placeholder receives the text
                // resolved from the name.
                if (name == null) {
                    subTitleStr = "Not Set";
                } else {
                    name = mFragment.formatString(name);
                    strFormat = this.settingItems.get(position).getSubTitle();
                    subTitleStr = String.format(strFormat,
                            mFragment.getStringResourceByName(name));
                }
                name = this.settingItems.get(position).getTitle();
                name = mFragment.formatString(name);

                // The resolved title replaces the title stored in the shared list, so later calls
                // for this position start from the already resolved text.
                this.settingItems.get(position).setTitle(
                        mFragment.getStringResourceByName(name));
                strFormat = this.settingItems.get(position).getTitle();
                // The title is itself a format pattern that receives the screen number plus one;
                // for example, a stored screen "0" is shown as 1. A non-numeric screen value
                // throws NumberFormatException.
                formattedStr = String.format(
                        strFormat,
                        // Screen number starts from 0. So, need to add
                        // 1.
                        Integer.parseInt(this.settingItems.get(position).getListItem()
                                .getScreen()) + 1);

                TitleTxt.setText(formattedStr);
                SubTitleTxt = (TextView) view.findViewById(R.id.text1);
                SubTitleTxt.setText(subTitleStr);
                imgBtn = (Button) view
                        .findViewById(R.id.setting_item_doublelineradiobox_ImageButton);
                imgBtn.setFocusable(false);
                imgBtn.setClickable(false);
                break;

            default:
                break;
        }

        // An empty conditional string means the row has no condition. Otherwise it holds the
        // operating type, which is compared below with "enable" and "disable".
        if (this.settingItems.get(position).getConditional().compareTo("") != 0) {

            // there is a condition
            final String OperatingType = this.settingItems.get(position).getConditional(); //enable or disable
            String RelatedID = this.settingItems.get(position).getCondition()
                    .getRelatedID();

            int RelatedItemIndex;
            int settingItems_count = this.settingItems.size();
            // A linear search for the first entry whose ID equals RelatedID, where the break keeps
            // the index at the match. With no match the index ends at the list size, and the get
            // below throws IndexOutOfBoundsException.
            for (RelatedItemIndex = 0; RelatedItemIndex < settingItems_count; RelatedItemIndex++) {
                if (this.settingItems.get(RelatedItemIndex).getID().compareTo(RelatedID) == 0) {
                    Log.d("Settings", "getview()::RelatedItemIndex:" + RelatedItemIndex);
                    break;
                }
            }

            // Only a related checkbox or radio box entry affects the row; a related entry of any
            // other setting type leaves the row as built.
            String settingType = this.settingItems.get(RelatedItemIndex).getSettingType();
            // checkbox
            if (settingType.equals("checkbox")) {
                String ChkStatus = this.settingItems.get(RelatedItemIndex).getCheckBox()
                        .getChecked();
                // Checked together with "enable", or unchecked together with "disable", dims both
                // texts to a fixed colour and returns early with a touch-blocking listener. The
                // other two combinations clear that listener and apply the normal text colours.
                if (ChkStatus.compareTo("yes") == 0) {
                    if (OperatingType.compareTo("enable") == 0) {
                        TitleTxt.setTextColor(Color.parseColor("#5a5a5a"));

                        if (SubTitleTxt != null) {
                            SubTitleTxt.setTextColor(Color.parseColor("#5a5a5a"));
                        }
                        // Returning true from onTouch marks every touch event as consumed, so the
                        // row's own touch handling never runs while it is in this state.
                        view.setOnTouchListener(new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                Log.d("Settings", "onTouch()1!!!");
                                return true;
                            }
                        });
                        return view;
                    } else {
                        view.setOnTouchListener(null);
                        TitleTxt.setTextColor(Color.LTGRAY);
                        if (SubTitleTxt != null) {
                            SubTitleTxt.setTextColor(Color.parseColor("#c2a069"));
                        }
                    }
                } else {
                    if (OperatingType.compareTo("disable") == 0) {
                        TitleTxt.setTextColor(Color.parseColor("#5a5a5a"));
                        if (SubTitleTxt != null) {
                            SubTitleTxt.setTextColor(Color.parseColor("#5a5a5a"));
                        }
                        view.setOnTouchListener(new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return true;
                            }
                        });
                        return view;
                    } else {
                        view.setOnTouchListener(null);
                        TitleTxt.setTextColor(Color.LTGRAY);
                        if (SubTitleTxt != null) {
                            SubTitleTxt.setTextColor(Color.parseColor("#c2a069"));
                        }
                    }
                }
            } else if (settingType.equals("radiobox")) {
                // radio box

                String conditionalValue = this.settingItems.get(RelatedItemIndex)
                        .getRadioBox().getConditionalValue();
                String selected = this.settingItems.get(RelatedItemIndex).getRadioBox()
                        .getSelected();
                // For a radio box the trigger is the related entry's selected value equalling its
                // conditional value; equals throws if the conditional value is null.
                if (conditionalValue.equals(selected)) {
                    Log.e("DevUser", "1. conditionalValue.equals(selected) !!!");
                    if (OperatingType.compareTo("enable") == 0) {
                        Log.e("DevUser", " OperatingType.compareTo(enable) ");
                        // On tablets the blocked row is shown in LTGRAY instead of the fixed
                        // dimmed colour used on other devices.
                        if (Utilities.isTablet()) {
                            TitleTxt.setTextColor(Color.LTGRAY);
                            if (SubTitleTxt != null) {
                                SubTitleTxt.setTextColor(Color.LTGRAY);
                            }
                        } else {
                            TitleTxt.setTextColor(Color.parseColor("#5a5a5a"));
                            if (SubTitleTxt != null) {
                                SubTitleTxt.setTextColor(Color.parseColor("#5a5a5a"));
                            }
                        }
                        // imgBtn is null for kinds that never looked it up, such as checkbox or
                        // switch rows, hence the checks; where it exists it is disabled along with
                        // the row.
                        if (imgBtn != null) {
                            imgBtn.setEnabled(false);
                        }
                        view.setOnTouchListener(new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                Log.d("Settings", "onTouch()1!!!");
                                return true;
                            }
                        });
                        return view;
                    } else {
                        view.setOnTouchListener(null);
                        TitleTxt.setTextColor(Color.LTGRAY);
                        if (imgBtn != null) {
                            imgBtn.setEnabled(true);
                        }
                        if (SubTitleTxt != null) {
                            SubTitleTxt.setTextColor(Color.parseColor("#c2a069"));
                        }
                    }
                } else {
                    if (OperatingType.compareTo("disable") == 0) {
                        TitleTxt.setTextColor(Color.parseColor("#5a5a5a"));
                        if (SubTitleTxt != null) {
                            SubTitleTxt.setTextColor(Color.parseColor("#5a5a5a"));
                        }
                        if (imgBtn != null) {
                            imgBtn.setEnabled(false);
                        }
                        view.setOnTouchListener(new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return true;
                            }
                        });
                        return view;
                    } else {
                        view.setOnTouchListener(null);
                        // The unblocked state uses tablet-specific text colours, and the button is
                        // re-enabled on both paths.
                        if (Utilities.isTablet()) {
                            TitleTxt.setTextColor(Color.parseColor("#000000"));
                            if (imgBtn != null) {
                                imgBtn.setEnabled(true);
                            }
                            if (SubTitleTxt != null) {
                                SubTitleTxt.setTextColor(Color.parseColor("#064b81"));
                            }
                        } else {
                            TitleTxt.setTextColor(Color.LTGRAY);
                            if (imgBtn != null) {
                                imgBtn.setEnabled(true);
                            }
                            if (SubTitleTxt != null) {
                                SubTitleTxt.setTextColor(Color.parseColor("#c2a069"));
                            }
                        }
                    }
                }
            }
        }

        // Rows with no condition, and rows whose condition leaves them enabled, are returned here.
        return view;
    }

}
