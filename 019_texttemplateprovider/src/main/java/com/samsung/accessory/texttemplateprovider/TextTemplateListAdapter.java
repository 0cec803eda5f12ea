/*
 * A CursorAdapter that fills list rows from a cursor, showing either a built-in template string or
 * custom text per row, plus an optional checkbox. A mode value set at construction or through
 * setMode decides whether checkboxes appear. In non-zero mode each box's state comes from a list
 * of checked cursor positions that callers maintain with the add, remove and clear methods.
 * Checkbox changes go to the host when it is a TextTemplateListActivity. Content changes on an
 * open cursor go to a registered listener.
 */
package com.samsung.accessory.texttemplateprovider;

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

import java.util.ArrayList;

public class TextTemplateListAdapter extends CursorAdapter{
	private static final String TAG = "TTP/TextTemplateListAdapter";
    OnContentChangedListener mOnContentChangedListener;
    private final LayoutInflater mInflater;
    private TextView mTextView;
    private int mMode;
    /**
     * Holds cursor row positions, not template ids, each at most once.
     */
    private ArrayList<Integer> mCheckedList = new ArrayList<Integer>();
    private Context mContext = null;

	public TextTemplateListAdapter(Context context, Cursor cursor, int mode) {
		super(context, cursor, false);
		mContext = context;
        mInflater = LayoutInflater.from(context);
        mMode = mode;
	}
	
	public void setMode(int mode){
		mMode = mode;
	}
	
	public interface OnContentChangedListener {
        void onContentChanged(TextTemplateListAdapter adapter);
    }

	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		final View view = mInflater.inflate(R.layout.setup_template_list_item, parent, false);
		return view;
	}

	@Override
	public void  bindView(View view, Context context, Cursor cursor) {
		
		mTextView = (TextView) view.findViewById(R.id.List_Item);
		// Column 2 picks the text source: zero or above means column 0 indexes the templates array
		// (id 3 shows texts[3]), negative means column 1 holds the text itself.
		int colChecked = cursor.getInt(2);
		int colID = cursor.getInt(0);
		String[] texts = context.getResources().getStringArray(R.array.templates);
		if (colChecked >= 0) {
			mTextView.setText(texts[colID]);
	    } else {
	        mTextView.setText(cursor.getString(1));
	    }
		
		CheckBox mCheckBox = (CheckBox) view.findViewById(R.id.list_item_checkbox);
		int pos = cursor.getPosition();
		// Mode 0 hides the checkbox; any other value shows it.
		int visibility = (mMode != 0)? View.VISIBLE : View.GONE;
		view.findViewById(R.id.list_item_checkbox).setVisibility(visibility);
		view.setTag(pos);
		mCheckBox.setTag(cursor.getPosition());
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if((Activity) mContext instanceof TextTemplateListActivity) {
					((TextTemplateListActivity)mContext).onCheckedChanged(buttonView, isChecked);
				}
			}
		});
		// The box ignores taps itself, so its state changes only through setChecked calls.
		mCheckBox.setClickable(false);
		// In mode 0 the box keeps whatever state the recycled view already had.
		if(mMode != 0) mCheckBox.setChecked(isCheckedItem(cursor.getPosition()));
        
	}
	
	public void setOnContentChangedListener(OnContentChangedListener l) {
        mOnContentChangedListener = l;
    }

    @Override
    protected void onContentChanged() {
        Log.v(TAG, "ConversationListAdapter: onContentChanged");
        Cursor cursor = getCursor();
        // Listeners hear nothing while the cursor is missing or closed.
        if (cursor != null && !cursor.isClosed()) {
            if (mOnContentChangedListener != null) {
                mOnContentChangedListener.onContentChanged(this);
            }
        }
    }
    
    public void addCheckedItem(int position) {
		if (!isCheckedItem(position)) {
			mCheckedList.add(position);
		}
	}

	public boolean isCheckedItem(int position) {
		return mCheckedList.contains(position);
	}

	public void removeCheckedItem(int position) {
		if (isCheckedItem(position)) {
			// Boxing makes this remove(Object), so position 5 removes the value 5 rather than the
			// element at index 5.
			mCheckedList.remove(Integer.valueOf(position));
		}
	}
	
	public ArrayList<Integer> getCheckedList(){
		// Hands out the live list, so caller changes alter what rows show as checked.
		return mCheckedList;
	}
	
	public int getCheckedSize() {
		return mCheckedList.size();
	}
	
	public void clearCheckedList() {
		mCheckedList.clear();
	}
    
}
