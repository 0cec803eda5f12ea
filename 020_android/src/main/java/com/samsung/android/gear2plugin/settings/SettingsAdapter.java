/*
 * BaseAdapter that shows a list of strings as radio rows, with the row at a fixed index checked.
 * Clicking a row sends a message to the handler given through setEnableHandler, carrying the row
 * position in arg1. The adapter then redraws but does not change its own checked index, so the
 * receiver decides what the click means. destroyAdapter clears the view references of the holders
 * it still reaches and then drops its holder list.
 */
package com.samsung.android.gear2plugin.settings;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.samsung.android.gear2plugin.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class SettingsAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private final ArrayList<String> list;
    private static final String TAG = "SettingsCustomDialog";
    /**
     * While null, clicks only redraw the list and notify no one.
     */
    private Handler mEnableHandler = null;
    /**
     * The two-argument constructor leaves this at 0, so the first row starts checked.
     */
    private int mCurSelectIndex = 0;
   
    private List<WeakReference<ViewHolder>> mRecycleHolderList = new ArrayList<WeakReference<ViewHolder>>();

    SettingsAdapter(Context ctx, ArrayList<String> list) {
        this.list = list;
        mInflater = LayoutInflater.from(ctx);
    }

    /**
     * curSelectIndex is not checked; a value outside 0..size-1, such as -1, leaves every row
     * unchecked.
     */
    SettingsAdapter(Context ctx, ArrayList<String> list, int curSelectIndex) {
        this(ctx, list);

        this.mCurSelectIndex = curSelectIndex;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids change whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.settings_listview_items, null);

            holder.popupLayout = (LinearLayout) convertView.findViewById(R.id.notication_popup_item);
            
            holder.textView = (TextView) convertView.findViewById(R.id.popup_array);

            holder.rb = (RadioButton) convertView.findViewById(R.id.radiobutton);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // A recycled row takes the text and the click position of the row it now shows.
        holder.popupLayout.setOnClickListener(new selectListClickListener(position));
        holder.textView.setText(getItem(position));
        Log.d(TAG, "getView position : "+ position);
        Log.d(TAG, "getView mCurSelectIndex : "+ mCurSelectIndex);
        // Exactly one row is checked when the index is in range, because only an equal position
        // matches.
        if (mCurSelectIndex == position) {
            holder.rb.setChecked(true);
        } else {
            holder.rb.setChecked(false);
        }
        
        return convertView;
    }

    public static class ViewHolder
    {
        
        public LinearLayout popupLayout;
        public TextView textView;
        public RadioButton rb;
    }

    /**
     * Call at most once, because the holder list is set to null at the end.
     */
    public void destroyAdapter() {

        WeakReference<ViewHolder> tmp;
        ViewHolder tmpHolder;
        for (int i = 0; i < mRecycleHolderList.size(); i++) {
            tmp = mRecycleHolderList.get(i);
            tmpHolder = tmp.get();
            // Holders already collected through the weak reference are skipped; the rest lose
            // their listener and view fields.
            if (tmpHolder != null) {
                tmpHolder.popupLayout.setOnClickListener(null);
                tmpHolder.popupLayout = null;
                tmpHolder.textView = null;
                tmpHolder.rb = null;
            }
        }
        mRecycleHolderList = null;
    }

    private class selectListClickListener implements View.OnClickListener {

        private final int mListPosition;

        public selectListClickListener(int position) {
            this.mListPosition = position;
        }

        @Override
        public void onClick(View v) {
            
            Message msg;
            try {
                if (mEnableHandler != null) {
                    // what is 1, arg1 is the clicked position and arg2 is 0; the receiver reads
                    // arg1 as the chosen index.
                    msg = Message.obtain(mEnableHandler, 1, mListPosition, 0);
                    mEnableHandler.sendMessage(msg);
                    Log.d(TAG, "onClick mListPosition : " +mListPosition);
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            // mCurSelectIndex is not updated here, so after the redraw the checked row is still
            // the one given to the constructor.
            notifyDataSetChanged();
        }
    }

    /**
     * The field is read at click time, so a handler set or replaced after the rows are bound still
     * receives later clicks.
     */
    public void setEnableHandler(Handler enableHandler) {
        this.mEnableHandler = enableHandler;
    }

}
