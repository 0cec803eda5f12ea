/*
 * Serves the help list's two levels from a header list and a map from header to child labels.
 * Group positions index the header list, and child positions index the list that the map holds
 * under that header. Both kinds of row show plain text in platform layouts, filled by one shared
 * helper.
 */
package com.samsung.android.gear2plugin.activity.help;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * The help topics of HMHelpActvitiy: one group per header, whose children are the labels that
 * listDataChild holds under that header.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {
    private final Context mContext;
    private final List<String> mListDataHeader;
    /**
     * Must hold a list for every header, because child counts and children are looked up by header
     * with no null check.
     */
    private final HashMap<String, List<String>> mListDataChild;

    public ExpandableListAdapter(Context context, List<String> listDataHeader, HashMap<String, List<String>> listChildData) {
        mContext = context;
        mListDataHeader = listDataHeader;
        mListDataChild = listChildData;
    }

    @Override
    public int getGroupCount() {
        return mListDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mListDataChild.get(mListDataHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mListDataHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mListDataChild.get(mListDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Unique only within a group: child 0 of every group gets id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Group rows use the platform's expandable item layout and child rows the plain one; both
        // carry their text in android.R.id.text1, which the helper fills.
        return text(convertView, parent, android.R.layout.simple_expandable_list_item_1, (String) getGroup(groupPosition));
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return text(convertView, parent, android.R.layout.simple_list_item_1, (String) getChild(groupPosition, childPosition));
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private View text(View convertView, ViewGroup parent, int layout, String label) {
        // A recycled row is refilled as it is; a new row is inflated without being attached,
        // because the list adds it itself.
        View view = convertView != null ? convertView : LayoutInflater.from(mContext).inflate(layout, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(label);
        return view;
    }
}
