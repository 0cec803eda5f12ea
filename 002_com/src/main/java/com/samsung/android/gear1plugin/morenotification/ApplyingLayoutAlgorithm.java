/*
 * Pulls display text out of a notification's remote layout. It inflates the expanded view if there
 * is one, otherwise the normal view. It then looks up a fixed list of framework text-view ids by
 * name and gathers their visible text. The title goes to line1, and every other visible, non-empty
 * piece is added to line2 followed by a newline. testAll is a separate helper that writes a view
 * tree's class names and texts into the LOG field.
 */
package com.samsung.android.gear1plugin.morenotification;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.android.internal.R;

public class ApplyingLayoutAlgorithm {

	private static final String TAG = "ApplyingLayoutAlgorithm";

	/**
	 * Order matters: pieces are added to line2 in this order, so text2 "a" and big_text "b" give
	 * line2 "a\nb\n".
	 */
	private String viewNameToBeParsed[] = { 
			"title", 

			"text2",
			"inbox_text0",
			"inbox_text1",
			"inbox_text2",
			"inbox_text3",
			"inbox_text4",						
			"inbox_text5",
			"inbox_text6",
			"inbox_more",
			"big_text",
			"text"
			
			};
	CNotification notification;
	
	public ApplyingLayoutAlgorithm(CNotification notification){
		this.notification = notification;
	}
	
	/**
	 * Both buffers are cleared first, so a null contentView returns them empty and a failure
	 * midway returns whatever was added before it.
	 */
	public void parse(Context context, StringBuffer line1, StringBuffer line2) {
		line1.setLength(0);
		line2.setLength(0);
		RemoteViews mView = notification.getNotification().contentView;

		Log.d(TAG, "trying to parse view = " + mView);


		// Parsing starts only when contentView is present, even though the expanded view is
		// preferred below.
		if (mView != null) {
			try {
			
				if (notification.getNotification().bigContentView != null) {
					mView = notification.getNotification().bigContentView; 
				} else {
					mView = notification.getNotification().contentView;
				}

				ViewGroup mGroup = (ViewGroup) mView.apply(context, null);				
				Log.d(TAG, "new view is created = " + mGroup);
				for(int j = 0; j<viewNameToBeParsed.length; j++){
					// resolve the internal framework view id by its name
					final int id = R.id.class.getField(viewNameToBeParsed[j]).getInt(null);
					TextView tv = (TextView) mGroup.findViewById(id);
					if (tv != null) {
						String piece = "" + tv.getText();
						Log.d(TAG,"piece=" + piece + " id:" + id + " name:" +viewNameToBeParsed[j]);
						// Views that are GONE or INVISIBLE add nothing, and this includes the
						// title.
						if (tv.getVisibility() == View.GONE || tv.getVisibility()==View.INVISIBLE) {
							Log.d(TAG, "Layout is not visible. Skip");
						} else if (viewNameToBeParsed[j].equalsIgnoreCase("title")) {
							line1.append(piece);
						} else {
							if (piece.equals("") == false) {
								line2.append(piece + "\n");
							}
						}
					}
				}
				
				Log.d(TAG, "notificationContents line1 = " + line1.toString());
				Log.d(TAG, "notificationContents line2 = " + line2.toString());
			} catch (Exception e) {
				Log.d(TAG, "Error while parsing Remote View");
				e.printStackTrace();
			}
		} // if mView != null
	} // parse
	
	
	String LOG = new String("");
 /**
  * Returns null for a null group; nested groups are walked by recursive calls that write into the
  * same LOG field.
  */
 public String testAll(ViewGroup viewGroup)
    {
        LOG="---Start---\n";
        if (viewGroup == null) {LOG+="Null\n"; return null;}

        int childCount = viewGroup.getChildCount();
        LOG+="CHILDS: " +childCount+"\n";

        for (int i = 0; i < childCount; i++) {
            View child = viewGroup.getChildAt(i);

            LOG+="CHILD: "+child.getClass().getName()+"\n";

            if (child instanceof TextView) {
                LOG+="TEXT: "+((TextView)child).getText().toString()+"\n";
            } else {
                if (child instanceof ViewGroup) {
                    LOG+="CHILD: is ViewGroup \n";
                    testAll((ViewGroup)child);
                }
            }
        }
        return LOG;
    }
}
