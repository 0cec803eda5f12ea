package com.samsung.android.gear1plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import java.util.Calendar;
import com.samsung.android.app.watchmanager.RecycleUtils;

public class UpdateAlertDialogActivityServerSide extends Activity {
    
    private static final String TAG = UpdateAlertDialogActivityServerSide.class.getSimpleName();
    private AlertDialog mAlertDialog;
    private String notiMessage;
    /**
     * Set to true in onCreate; this class never clears it.
     */
    public static boolean isshowing = false;
    /**
     * Holds the instance that was created most recently; set at the start of onCreate.
     */
    public static UpdateAlertDialogActivityServerSide mUpdateAlertDialogActivityServerSide = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUpdateAlertDialogActivityServerSide = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Bundle bun = getIntent().getExtras();
        notiMessage = bun.getString("notiMessage");
        
        // Clear the day on which the notice was last dismissed.
        final SharedPreferences prefServerSide = getSharedPreferences("prefServerSide", 0);
        final SharedPreferences.Editor editorServerSide = prefServerSide.edit();
        editorServerSide.putInt("checkedDayOfYear", 0);
        editorServerSide.commit();
        
        // Cancelable, so the back key or an outside touch cancels the dialog, and the cancel
        // listener finishes the activity.
        mAlertDialog = new AlertDialog.Builder(
                                               UpdateAlertDialogActivityServerSide.this,
                                               AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                       .setCancelable(true)
                       .setTitle(getResources().getString(R.string.sw_notice))
                       .setMessage(notiMessage)
                       .setPositiveButton(R.string.fota_gm_sync_notification_ok,
                                          new DialogInterface.OnClickListener() {
                                              public void onClick(DialogInterface dialog,
                                                                  int whichButton) {                                                  
                                                  
                                                  Intent intent = new Intent();
                                                  intent.setData(Uri.parse("samsungapps://ProductDetail/"+getPackageName()));
                                                  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                                                  // A launch failure is only logged. The activity is
                                                  // not finished in this handler.
                                                  try{
                                                      startActivity(intent);
                                                  }
                                                  catch(ActivityNotFoundException e){
                                                      e.printStackTrace();
                                                      Log.d(TAG, "ActivityNotFoundException from SamsungApps");
                                                      Log.d(TAG, "data = " + intent.getData());
                                                  }
                                                  catch(Exception e){
                                                      e.printStackTrace();
                                                  }
                                              }
                                          })
                       .setNegativeButton(R.string.bnr_canel, new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int whichButton){
                               final SharedPreferences prefServerSide = getSharedPreferences(
                                                                                             "prefServerSide", 0);
                               final SharedPreferences.Editor editorServerSide = prefServerSide.edit();
                               // DAY_OF_YEAR runs from 1 to 366, so the 0 written in onCreate
                               // never equals a real day. A dismissal on 1 February stores 32.
                               editorServerSide.putInt("checkedDayOfYear", Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
                               editorServerSide.commit();
                               dialog.dismiss();
                               finish();
                           }
                       })
                       .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                // Only cancellation arrives here; the Cancel button finishes the
                                // activity through its own listener.
                                finish();
                            }
                        })
                       .create();
        isshowing = true;
        // Shown here and again in onResume, which follows onCreate.
        mAlertDialog.show();
        
    }
    @Override
    public void onBackPressed() {
        finish();
    }
    
    @Override
    public void onStop() {
        // The dialog is dismissed but kept, so onResume can show it again when the activity
        // returns.
        mAlertDialog.dismiss();
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAlertDialog.show();
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Drops the dialog before the view tree is recycled.
    	if(mAlertDialog != null){
    		mAlertDialog.dismiss();
    		mAlertDialog = null;
    	}
    	RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        System.gc();
    }
}
