/*
 * Asks the user to confirm an install for the package named in the "h_packageName" extra and
 * reports the answer by broadcast. onCreate looks up the package's label and builds a two-button
 * dialog that cannot be cancelled, and onResume shows it if it was built. Either button dismisses
 * the dialog, finishes the activity and broadcasts an intent with UNKNOWN_SOURCE_RESULT_ACTION
 * carrying the package name and YES (1) or NO (2). With no extras, or with a null or empty package
 * name, no dialog is built and nothing is broadcast.
 */
package com.samsung.android.app.watchmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

public class UnknownSourceInstallDialog extends Activity {
    
    
    private static final String TAG = "UnknownSourceInstallDialog";
    
    private AlertDialog mAlertDialog;
    
    /**
     * Result codes stored under RESULT_VALUE in the broadcast; receivers tell the user's answer
     * apart by these two values.
     */
    public static final int NO = 2;
    public static final int YES = 1;
    
    public static final String RESULT_VALUE = "result";
    public static final String H_PACKAGE_NAME = "h_packageName";
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       
       requestWindowFeature(Window.FEATURE_NO_TITLE);
       Bundle bun = getIntent().getExtras();
       
       if(bun != null) {
           final String h_packageName = bun.getString(H_PACKAGE_NAME);
           PackageManager pm = getPackageManager();
           
           // Getting the appication label
           if (h_packageName != null && h_packageName.length() > 0) {
               ApplicationInfo ai = null;
               try {
                   // A package that is not installed throws NameNotFoundException, which leaves ai
                   // null so the label below falls back.
                   ai = pm.getApplicationInfo(h_packageName, 0);
               } catch (final PackageManager.NameNotFoundException e) {
               }
               
               // Example: for an installed package the label comes from PackageManager; if the
               // lookup failed, the message shows "(unknown)". The cast is needed because the
               // ternary yields a CharSequence.
               final String applicationName = (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
               
               Log.d(TAG, "H Package : "+h_packageName+"  Application Label : "+applicationName);
               
               mAlertDialog = new AlertDialog.Builder(this)
                   .setCancelable(false)
                   .setTitle(getResources().getString(R.string.unknown_sources_title))
                   .setMessage(getResources().getString(R.string.unknown_sources_msg,applicationName))
                   .setIcon(R.drawable.w_manager)
                   .setPositiveButton(R.string.bnr_ok, new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int whichButton){
                           dialog.dismiss();
                           UnknownSourceInstallDialog.this.finish();
                           // finish() only schedules teardown, so the activity can still send the
                           // broadcast afterwards.
                           sendBroadcast(prepareIntent(h_packageName, YES));
                       }
                   }).setNegativeButton(R.string.bnr_canel, new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int whichButton){
                           dialog.dismiss();
                           UnknownSourceInstallDialog.this.finish();
                           sendBroadcast(prepareIntent(h_packageName, NO));
                       }
                       
                   }).create();
               
           } else {
               Log.e(TAG, "No H PackageName is delivered!");
               // Without a package name there is nothing to confirm, so the activity closes
               // without broadcasting any result.
               this.finish();
           }
       }else {
           // In this branch mAlertDialog stays null, so onResume shows nothing and the activity
           // stays open without a dialog.
           Log.e(TAG, "Dialog created without Extras!");
       } 
    }
    
    
    /**
     * Builds an intent with no target component, so it reaches receivers by its action alone.
     */
    private Intent prepareIntent(String h_packageName, int yerOrNo) {
        
        Intent intent = new Intent();
        intent.setAction(UNKNOWN_SOURCE_RESULT_ACTION);
        intent.putExtra(H_PACKAGE_NAME, h_packageName);
        intent.putExtra(RESULT_VALUE, yerOrNo);
        
        return intent;
    }
    
    public static final String UNKNOWN_SOURCE_RESULT_ACTION = "com.samsung.android.app.watchmanager.unknownsource_result";
    
    @Override
    protected void onResume() {
        // The null check covers both paths in onCreate that build no dialog.
        if(mAlertDialog != null){
            mAlertDialog.show();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    
    

}
