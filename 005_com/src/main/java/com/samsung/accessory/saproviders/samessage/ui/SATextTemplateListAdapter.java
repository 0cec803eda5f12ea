/*
 * Binds rows of the template list from a cursor and tracks which rows are checked. The checked
 * state is a list of cursor positions kept here, not in the cursor, and bindView re-applies it on
 * each bind because row views are reused. The checkbox shows only when the mode is not 0, ignores
 * direct taps, and forwards changes to SATextTemplateListActivity when that is the context.
 * onContentChanged does not requery; it only tells the registered listener, and only while the
 * cursor is open.
 */
package com.samsung.accessory.saproviders.samessage.ui;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.samsung.accessory.saproviders.R;

import java.util.ArrayList;

/**
 * CursorAdapter Class for updating list items in text template list.
 */
public class SATextTemplateListAdapter extends CursorAdapter {
    private static final String TAG = "GM/TextTemplateListAdapter";
    OnContentChangedListener mOnContentChangedListener;

    private final LayoutInflater mInflater;
    private int mMode;
    private ArrayList<Integer> mCheckedList = new ArrayList<Integer>();
    private Context mContext = null;
    private TextView mTextView;

    public SATextTemplateListAdapter(Context context, Cursor cursor, int mode) {
        super(context, cursor, false);
        mContext = context;

        mInflater = LayoutInflater.from(context);
        mMode = mode;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View v = mInflater.inflate(R.layout.setup_template_list_item, parent,
                false);
        return v;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        mTextView = (TextView) view.findViewById(R.id.List_Item);
        // Cursor columns: 0 = id, 1 = text, 2 = checked flag
        int colChecked = cursor.getInt(2);
        int colID = cursor.getInt(0);
        String[] texts = context.getResources().getStringArray(R.array.templates);

        // A non-negative flag means a built-in template whose text comes from the string array at
        // the index in column 0; otherwise the stored text in column 1 is used.
        if (colChecked >= 0)
            mTextView.setText(texts[colID]);
        else
            mTextView.setText(cursor
                .getString(1));

        CheckBox mCheckBox = (CheckBox) view.findViewById(R.id.list_item_checkbox);
        int pos = cursor.getPosition();
        int visibility = (mMode != 0) ? View.VISIBLE : View.GONE;
        view.findViewById(R.id.list_item_checkbox).setVisibility(visibility);
        // Both the row and its checkbox are tagged with the cursor position so click handlers can
        // map back to mCheckedList.
        view.setTag(pos); // Remember the item position
        mCheckBox.setTag(cursor.getPosition());

        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton btnView, boolean isChecked) {
                if ((Activity) mContext instanceof SATextTemplateListActivity) {
                    ((SATextTemplateListActivity) mContext).onCheckedChanged(btnView, isChecked);
                }
            }
        });
        // Direct taps on the checkbox are ignored; it changes only when setChecked is called in
        // code.
        mCheckBox.setClickable(false);


        if(mMode != 0){
            // Recycled views keep their old checkbox state, so the state is re-applied from the
            // checked list on every bind while in selection mode.
            mCheckBox.setChecked(isCheckedItem(cursor.getPosition()));
        }
    }

    public static interface OnContentChangedListener {
        void onContentChanged(SATextTemplateListAdapter adapter);
    }

    public void setOnContentChangedListener(OnContentChangedListener l) {
        mOnContentChangedListener = l;
    }

    @Override
    protected void onContentChanged() {
        // Replaces CursorAdapter's own reaction to content changes, so the cursor is not requeried
        // here and the listener decides what to reload.
        Cursor cursor = getCursor();
        Log.v(TAG, "ConversationListAdapter: onContentChanged");

        if (cursor != null && !cursor.isClosed()) {
            if (mOnContentChangedListener != null) {
                mOnContentChangedListener.onContentChanged(this);
            }
        }
    }

    public void addCheckedItem(int position) {
        if (!isCheckedItem(position)) {
            // The duplicate check keeps each position in the list at most once, so getCheckedSize
            // counts distinct rows.
            mCheckedList.add(Integer.valueOf(position));
        }
    }

    public boolean isCheckedItem(int position) {

        return mCheckedList.contains(Integer.valueOf(position));
    }

    public void removeCheckedItem(int position) {
        if (isCheckedItem(position)) {
            // Integer.valueOf makes this remove the matching element, not the element at that
            // index.
            mCheckedList.remove(Integer.valueOf(position));
        }
    }

    public ArrayList<Integer> getCheckedList() {

        // Returns the live list, so changes made by the caller also change what this adapter
        // treats as checked.
        return mCheckedList;
    }

    public int getCheckedSize() {
        return mCheckedList.size();
    }

    public void clearCheckedList() {
        mCheckedList.clear();
    }

}
