/*
 * A settings choice dialog that builds one of two layouts, picked by the category given at
 * construction: a list of labels backed by SettingsAdapter, or a grid of color swatches. The
 * caller constructs it, calls setTitle and setEnableHandler, then shows it, and onCreate reads the
 * title, list and selected index to build the views. Selections reach the caller's handler as
 * Messages: the list relays whatever the adapter sends, and each swatch sends what Palette with
 * its position in arg1. On stop the dialog drops its context, handler and adapter.
 */
package com.samsung.android.gear2plugin.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.gear2plugin.R;

import java.util.ArrayList;
import java.util.Collections;

@SuppressWarnings("deprecation")
class SettingsCustomDialog extends AlertDialog {
	private static String TAG = "SettingsCustomDialog";
	/**
	 * Category codes for the constructor; onCreate builds views only for Radiobox and Palette, and
	 * Palette is also the what of swatch click messages.
	 */
	public static final int Radiobox = 1;
	public static final int Palette = 2;
	public static final int RETRIEVE = 3;
	public static final int POPUP = 4;
	public static final int LIMIT_NOTI = 5;
	private int mCategory = 0;
	private String[] mList;
	/**
	 * Index into mList that is drawn as chosen; an index outside the list marks nothing.
	 */
	private int mCurSelectIndex;
	/**
	 * Receiver of selection messages; while it is null (before setEnableHandler or after destroy)
	 * clicks send nothing.
	 */
	private Handler mEnableHandler = null;
	private SettingsAdapter mAdapter = null;
	private String mTitle;
	private GridLayout mAppsListArea = null;

	private Context mContext;
	public SettingsCustomDialog(Context context, int category, String[] list, int curSelectIndex) {

		super(context);
		mContext = context;
		mCategory = category;
		mList = list;
		mCurSelectIndex = curSelectIndex;

	}

	/**
	 * Drops the references to the caller's context and handler and has the adapter release its own
	 * state; onStop calls this.
	 */
	public void destroy() {
		mContext = null;
		mEnableHandler = null;
		if (mAdapter != null) {
			mAdapter.destroyAdapter();
			mAdapter = null;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		destroy();
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Any other category, including RETRIEVE, POPUP and LIMIT_NOTI, dismisses the dialog at
		// once and returns before the window sizing below.
		switch (mCategory) {
		case Radiobox: {
			setContentView(R.layout.settings_radiobox_dialog_layout);

			TextView tv = (TextView) findViewById(R.id.settings_radiobox_dialog_title);
			// mTitle is read only here, so setTitle must run before the dialog is first shown.
			tv.setText(mTitle);

			ArrayList<String> data = new ArrayList<String>();
			Collections.addAll(data, mList);
			mAdapter = new SettingsAdapter(mContext, data, mCurSelectIndex);

			ListView popuplistView = (ListView) findViewById(R.id.settings_radiobox_dialog_listview);
			popuplistView.setAdapter(mAdapter);
			// Forward selection messages from the adapter to the owner's handler
			mAdapter.setEnableHandler(new Handler() {

				// The relay handler is created on the thread running onCreate and uses that
				// thread's looper.
				@Override
				public void handleMessage(Message msg) {
					// mEnableHandler is read when each message arrives, not when the relay is
					// made, so a handler set after show still gets messages.
					if (mEnableHandler != null) {
						// A fresh Message is obtained because the one being handled is still in
						// use and can't be queued again; only what, arg1 and arg2 are copied, so
						// any obj is dropped.
						Message msgTo = Message.obtain(mEnableHandler, msg.what, msg.arg1, msg.arg2);
						mEnableHandler.sendMessage(msgTo);
					}
				}
			});
			break;
		}

		case Palette: {
			setContentView(R.layout.settings_palette_dialog_layout);

			TextView tv = (TextView) findViewById(R.id.settings_palette_dialog_title);
			tv.setText(mTitle);

			ArrayList<String> data = new ArrayList<String>();

			Collections.addAll(data, mList);

			mAppsListArea = (GridLayout) findViewById(R.id.palette_panel_list);
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The swatches go into a separately inflated container, which is added to
			// palette_panel_list only after the loop fills it.
			FrameLayout container = (FrameLayout)vi.inflate(R.layout.settings_palette_panel_item_container, null);
			GridLayout settingPalettePanelLayout = (GridLayout)container.findViewById(R.id.setting_palette_panel_layout);
			for (int i = 0; i < data.size(); i++) {
				// One color swatch per palette entry
				View paleetePanelView = vi.inflate(R.layout.settings_palette_panel_item, null);


				ImageView appPanelImageView = (ImageView) paleetePanelView.findViewById(R.id.panel_icon);

				// Color.parseColor throws IllegalArgumentException on text it can't read, so each
				// entry must be a color string such as "#FF0000".
				appPanelImageView.setBackgroundColor(Color.parseColor(data.get(i)));
				appPanelImageView.setOnClickListener(new selectPalettePanelClickListener(i));
				// Only the swatch at mCurSelectIndex shows its check mark; a click here doesn't
				// move it.
				if (i == mCurSelectIndex) {
					ImageView appPanelCheckedImageView = (ImageView) paleetePanelView.findViewById(R.id.panel_checked_icon);
					appPanelCheckedImageView.setVisibility(View.VISIBLE);
				}
				settingPalettePanelLayout.addView(paleetePanelView);
			}

			mAppsListArea.addView(container);
		}

			break;
		default: {
			dismiss();
			return;
		}
		}

		// Runs after setContentView so the window spans the full width and fits its content in
		// height.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

	}

	public void setEnableHandler(Handler enableHandler) {
		mEnableHandler = enableHandler;
	}

	/**
	 * Stores the text for the custom title view rather than the dialog's own title bar.
	 */
	public void setTitle(String title) {
		mTitle = title;
	}
	
	 /**
	  * Bound to one swatch's position; a click sends what Palette, arg1 the position and arg2 0.
	  */
	 private class selectPalettePanelClickListener implements View.OnClickListener {
	        private final int mPanelPosition;

	        public selectPalettePanelClickListener(int position) {
	            mPanelPosition = position;
	        }

	        @Override
	        public void onClick(View v) {
	            try {
	                // Null when no handler was set or after destroy, and then the click does
	                // nothing.
	                if (mEnableHandler != null) {
	                    Message msg = Message.obtain(mEnableHandler, Palette, mPanelPosition, 0);
	                    mEnableHandler.sendMessage(msg);
	                    Log.d("selectPalettePanelClickListener Palette", "onClick mListPosition : " + mPanelPosition);
	                }
	            } catch (IndexOutOfBoundsException e) {
	                e.printStackTrace();
	            }
	        }
	    }
	 
	 @Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			// Home dismisses the dialog, and the event is still passed to super afterwards.
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_HOME:
				Log.d(TAG, "dispatchKeyEvent :: KEYCODE_HOME");
				// Only the down action dismisses, so the up event of the same press doesn't call
				// dismiss again.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					dismiss();
				}
				break;
			}
			return super.dispatchKeyEvent(event);
		}
}
