/*
 * Pulls a title and body text out of an Android Notification by inflating its RemoteViews and
 * reading the platform's internal TextView IDs by name. parse is the main entry point: it fills
 * caller-supplied StringBuffers, and any failure is logged and swallowed, leaving whatever text
 * was gathered so far. testAll is a separate helper that dumps a view tree as text.
 */
package com.samsung.accessory.goproviders.sanotificationservice;

import android.app.Notification;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.android.internal.R;

public class SANotificationServiceParseAlgorithm
{
    // constant
    private static final String TAG = "SANotificationServiceApplyingLayoutAlgorithm";
    /**
     * The order here sets the order of lines in the body. "title" goes to the title and every
     * other name goes to the body.
     */
    private String[] viewNameToBeParsed= {
            "title", "text2",
            "inbox_text0", "inbox_text1", "inbox_text2", "inbox_text3", "inbox_text4", "inbox_text5", "inbox_text6",
            "inbox_more", "big_text", "text"};

    String LOG = new String("");
    
    // member
    SANotificationServiceSamsungNotification sNotification;
    Notification notification;
    
    // constructor 
    public SANotificationServiceParseAlgorithm(SANotificationServiceSamsungNotification sNoti, Notification noti) {
        sNotification = sNoti;
        notification = noti;
    }

    /**
     * Both buffers are cleared first, so they come back empty when contentView is null or
     * inflation fails.
     */
    public void parse(Context c, StringBuffer notificationTitle, StringBuffer notificationBody)
    {
    	notificationTitle.setLength(0);
    	notificationBody.setLength(0);
    	
        // Get remoteView object
        RemoteViews mView = notification.contentView;
        SANotificationServiceLogger.d(TAG, "trying to parse view = " + mView);
        
        // Prefer bigContentView when it is present
        try
        {
            if ( ( mView != null ) )
            {
                // When contentView exists, the expanded view is used in its place if present.
                mView = notification.bigContentView == null ? notification.contentView : notification.bigContentView;
                try
                {
                	// Create new layout from the chosen view
                	ViewGroup mGroup = (ViewGroup) mView.apply(c, null);
                	SANotificationServiceLogger.d(TAG, "new view is created = " + mGroup);
                	
                	// for each field that we care about
                	for(int index = 0; index < viewNameToBeParsed.length; index++)
				    {
				        // textView
				        int textViewId;
				        TextView tv;
				        String piece;
				        // get whole text
				        textViewId = R.id.class.getField(viewNameToBeParsed[index]).getInt(null);
				        tv = (TextView) mGroup.findViewById(textViewId);
				        if(tv != null){ 
				            piece = tv.getText() + "";
				            SANotificationServiceLogger.d(TAG, "private piece=, id, name");
				            SANotificationServiceLogger.privateDebug(TAG, "piece=" + piece + " id:" + textViewId + " name:" + viewNameToBeParsed[index]);
				            // Hidden views are skipped so that only text a user would see on the
				            // notification is sent.
				            if (tv.getVisibility() == View.GONE || tv.getVisibility() == View.INVISIBLE) {
				            	// skip if layout is not visible to user
				            	SANotificationServiceLogger.d(TAG, "Layout is not visible. Skip");
				            }
				            else {
				            	if(viewNameToBeParsed[index].equalsIgnoreCase("title")) {
				            		notificationTitle.append(piece);
				            	}
				            	else {
				            		// Empty body pieces are dropped, and each kept piece ends with
				            		// a newline. For example, visible big_text "Meeting at 5" and
				            		// text "Meeting" give the body "Meeting at 5\nMeeting\n".
				            		if( !piece.equals("") ) {
				            			SANotificationServiceLogger.d(TAG, "private body is");
				            			SANotificationServiceLogger.privateDebug(TAG, "body is : " + piece);
				            			notificationBody.append( piece + "\n" );
				            		}
				            	}
				            }
				        }
				    }
                } catch (Exception e)
                {
                	// remoteView.apply() method might throw exception
                	SANotificationServiceLogger.d(TAG, "Excepton while creating view");
                    e.printStackTrace();
                }
                SANotificationServiceLogger.d(TAG, "private notificationContents line1, line2");
                SANotificationServiceLogger.privateDebug(TAG, "notificationContents line1 = " + notificationTitle.toString());
                SANotificationServiceLogger.privateDebug(TAG, "notificationContents line2 = " + notificationBody.toString());
            }
        } catch (Exception e) {
            // catch all
            SANotificationServiceLogger.d(TAG, "Error while parsing Remote View");
            e.printStackTrace();
        }
    }
    
    /**
     * Walks the panel's direct children, appending each child's class name and any TextView text
     * to LOG, and recurses into nested ViewGroups. It returns null for a null panel.
     */
    public String testAll(ViewGroup parentPanel)
    {
        // TEST part
        LOG = "---Start---\n";
        if (parentPanel == null) {
        	LOG += "Null\n";
        	return null;
        }
        int childernCount = parentPanel.getChildCount();                
        LOG += "CHILDS: " +childernCount + "\n";        
        for(int i=0; i < childernCount; i+=1) {            
            View theChild = parentPanel.getChildAt(i);
            LOG += "CHILD: " + theChild.getClass().getName() + "\n";
            if (theChild instanceof android.widget.TextView)
            {
            	LOG += "TEXT: " + ((android.widget.TextView)theChild).getText().toString() + "\n";
            }
            else if (theChild instanceof android.view.ViewGroup)
            {
            	LOG += "CHILD: is ViewGroup \n";
                testAll((android.view.ViewGroup)theChild);
            }
        }                
        return LOG;                
    }
}
