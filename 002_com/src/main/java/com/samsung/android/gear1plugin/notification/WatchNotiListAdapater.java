/*
 * Binds notification categories to list rows, each showing an icon, a scrolling name and a
 * checkbox. When the supported-version flag is set, the adapter works from a filtered copy of the
 * caller's list. One click listener is attached to every row and checkbox, and the row position is
 * stored as a tag on both. Each bound icon view is remembered weakly so that recycle can release
 * the icons later.
 */
package com.samsung.android.gear1plugin.notification;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.gear1plugin.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.gear1plugin.util.Utilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WatchNotiListAdapater extends ArrayAdapter<WatchNotiInfo> {

	private LayoutInflater mInflater;
	private View.OnClickListener mTouchListener;
	private boolean mOnoff; 
	/**
	 * Backing list for getCount and getView: either a filtered copy or the caller's own list.
	 */
	ArrayList<WatchNotiInfo> mNotiList;
	public static final String PACAKGE_MORE_NOTIFICATON = "morenotification";
	private boolean mIsSupportVer = false;
	/**
	 * Weak references let rows be garbage collected while still reachable by recycle.
	 */
	private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();

	public WatchNotiListAdapater(Context context, int textViewResourceId, ArrayList<WatchNotiInfo> list, View.OnClickListener _touchListener, boolean onoff, boolean isSupportVer) {
		super(context, textViewResourceId, list);
		mInflater = LayoutInflater.from(context);
		mTouchListener = _touchListener;
		mOnoff = onoff;
		mIsSupportVer = isSupportVer;

		// With the supported-version flag set, morenotification entries are dropped from a new
		// list. Example: three items with one morenotification leaves two rows.
		if(mIsSupportVer)
		{
			mNotiList = new ArrayList<WatchNotiInfo>();
			for(int i=0; i<list.size(); i++)
			{
				WatchNotiInfo saInfo = list.get(i);
				if(!saInfo.getPackage().equals(PACAKGE_MORE_NOTIFICATON)){
					mNotiList.add(saInfo);
				}
			}
		}
		else
		{
			// Shares the caller's list, so later changes to it show up on the next getView.
			mNotiList = list;
		}
	}
	
	@Override
	public int getCount() {
		return mNotiList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so root layout params from the XML are not applied.
			convertView = mInflater.inflate(R.layout.item_list_notifications, null);			
		}
		WatchNotiInfo info = mNotiList.get(position);
		
		ImageView notiIcon = (ImageView)convertView.findViewById(R.id.NotificationItemIcon);
		notiIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		TextView notiName = (TextView)convertView.findViewById(R.id.NotificationItemName);
		CheckBox notiSwitch = (CheckBox)convertView.findViewById(R.id.NotificationItemCheck);
		
		// The icon is decoded from the file path held in the resource id on every bind, with no
		// caching.
		Bitmap bm = BitmapFactory.decodeFile(info.getResId());		
		notiIcon.setImageBitmap(bm);
		notiName.setText(info.getNotiName());
		notiName.setEllipsize(TextUtils.TruncateAt.MARQUEE); 
		notiName.setSelected(true);
		notiSwitch.setChecked(info.getNotiCheckStatus());
		// The same position is tagged on the checkbox and the row, so the shared listener can tell
		// which item was touched.
		notiSwitch.setTag(position);
		convertView.setTag(position);
		notiSwitch.setOnClickListener(mTouchListener);
		convertView.setOnClickListener(mTouchListener);
		
		// mOnoff is set only in the constructor, so every row of one adapter is either enabled or
		// dimmed.
		if(mOnoff == true)
		{
			notiIcon.setEnabled(true);
			notiIcon.setAlpha(255);
			notiName.setEnabled(true);
			// On tablets the enabled text color is left as the layout defines it.
			if(!Utilities.isTablet()) notiName.setTextColor(Color.parseColor("#f5f5f5"));
			notiSwitch.setEnabled(true);
		}
		else 
		{
			notiIcon.setEnabled(false);
			notiIcon.setAlpha(50);
			notiName.setEnabled(false);
			notiName.setTextColor(Color.parseColor("#6b6b6b"));
			notiSwitch.setEnabled(false);
			// Only the disabled branch touches the row's own enabled state.
			convertView.setEnabled(false);
		}
		// Grows on each getView call, so a reused row's icon can be listed more than once.
		mRecycleList.add(new WeakReference<View>(notiIcon));
		return convertView;
	}
	
	public void recycle()
	{
		// Passes each remembered icon to RecycleUtils.recursiveRecycle, including entries whose
		// view has already been collected.
		for (WeakReference<View> sloop: mRecycleList) {
			RecycleUtils.recursiveRecycle(sloop.get());
		}	
	}
}
