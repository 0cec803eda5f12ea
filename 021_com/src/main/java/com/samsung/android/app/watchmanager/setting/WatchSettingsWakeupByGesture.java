/*
 * A settings screen that lets the user turn wake-up by gesture on or off with a switch in the
 * action bar, and pick in a dialog which screen appears when the display wakes. The switch state
 * is stored as the "wakeupbygesture" element of settings_result.xml in app file storage. The
 * screen choice is stored as an int under "WHEN_SCREEN_ON" in the "wakeupPref" shared preferences.
 * onStart reads both stores into the views and registers this fragment with
 * BManagerConnectionService.mBackendService. User changes write the stores and send "on", "on1" or
 * "off" to that service unless BManagerConnectionService.isFromGear is set.
 */
package com.samsung.android.app.watchmanager.setting;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.android.app.watchmanager.FrameActivity;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.app.watchmanager.service.BManagerConnectionService;
import com.samsung.android.app.watchmanager.util.Utilities;
import com.samsung.android.managerprovider.backend.ManagerProviderService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Listens to its own action-bar switch and is also the wake-up receiver that the backend service
 * calls back after onStart registers it.
 */
public class WatchSettingsWakeupByGesture extends Fragment implements CompoundButton.OnCheckedChangeListener,
        ManagerProviderService.setWakeupReiceiver {

    private static String TAG = "WatchSettingsWakeupByGesture";
    /**
     * Message code that wakeupHandler answers by refreshing the sub text and reloading the switch
     * from the XML file.
     */
    private static final int UPDATE_WAKEUPGESTURE = 1;
    private View mRootView;
    private Activity mContext;
    /**
     * Assigned straight to rightMargin, so it is a raw pixel value that is not scaled by screen
     * density.
     */
    private static int RIGHT_MARGIN = 10;
    private View mCustomView = null;
    private Switch mSettingSwitch = null;
    private TextView mScreenOnText = null;
    private TextView mScreenOnTitle = null;
    private LinearLayout mLinear = null;
    private Button mButton = null;
    private View mDivider =  null;
    private View mDivider1 =  null;
    private boolean mIsStarted = false;
    /**
     * Built when the fragment is constructed, so it is bound to the constructing thread's looper.
     * It holds the fragment only weakly.
     */
    private wakeupHandler mHandler = new wakeupHandler(this);
    private TextView mHeader;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // The host is later cast to FrameActivity in onCreateView and doBackPressed, so this
        // fragment must run inside a FrameActivity or those casts throw ClassCastException.
        mContext = getActivity();
        mRootView = inflater.inflate(R.layout.activity_watchsettings_wakeup_by_gesture, container, false);
        setHasOptionsMenu(true);
        
        Utilities.enableStatusBarOpenByNotification(mContext.getWindow());
        // Inflated with no parent, so it has no layout params until the first setCustomView call
        // below gives it some.
        mCustomView = mContext.getLayoutInflater().inflate(R.layout.layout_settings_titlebar, null);

        ActionBar actionBar = mContext.getActionBar();
        actionBar.setTitle(R.string.setting_wake_up);
        actionBar.setCustomView(mCustomView, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));

        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
                | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        
        // The earlier setCustomView call is what attaches ActionBar.LayoutParams to the view;
        // without it this cast would find no usable params to adjust.
        ActionBar.LayoutParams lp = (ActionBar.LayoutParams) mCustomView.getLayoutParams();
        lp.rightMargin = RIGHT_MARGIN;
        // Clears only the horizontal gravity bits and sets END while keeping any vertical bits.
        // This pins the switch to the trailing edge in both left-to-right and right-to-left
        // layouts.
        lp.gravity = lp.gravity & ~Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK | Gravity.END;

        actionBar.setCustomView(mCustomView, lp);
        

        TextView textView = (TextView) mRootView.findViewById(R.id.wakeup_desc1);
        // The resource is a format string, and 3 is passed as its single argument.
        String tempText = getResources().getString(R.string.setting_wakeupgesture,3);
        textView.setText(tempText);
        
        mLinear = (LinearLayout) mRootView.findViewById(R.id.WatchSettingWakeupSubLinear);
        
        // Tapping the row opens the screen-choice dialog. loadSetting and onCheckedChanged make
        // the row unclickable while the switch is off.
        mLinear.setOnClickListener(new View.OnClickListener()
        {            
            @Override
            public void onClick(View v) {     
                onClickScreenOnPressing(v);
            }
         });
        
        mDivider = mRootView.findViewById(R.id.wakeup_divider);
        mDivider1 = mRootView.findViewById(R.id.wakeup_divider1);
        
        FrameActivity mContext = (FrameActivity) this.mContext;
        // Starting value comes from a static flag on FrameActivity. onStart's loadSetting later
        // replaces it with the XML value when settings_result.xml exists.
        boolean IsCheck = FrameActivity.mIsWakeupbygestureChecked;
        Log.d("TAG", "WatchSettingsWakeupByGesture OnCreate IsCheck="+IsCheck);
        
        ScrollView scrollView = (ScrollView) mRootView.findViewById(R.id.setting_scroll_view);
        // The edge-glow call is wrapped so that a platform lacking the method only logs.
        // NoSuchMethodError is an Error, so it needs its own catch besides Exception.
        try{
            if(scrollView!=null){
               standin.platform.SamsungPlatform.updateCustomEdgeGlow(scrollView, getResources().getDrawable(R.drawable.tw_overscroll_edge_holo), getResources().getDrawable(R.drawable.tw_overscroll_glow_holo));
            }else{
               Log.e(TAG,"ListView is NULL");
            }
        }catch(NoSuchMethodError ome){
               Log.e(TAG,"updateCustomEdgeGlow ERROR");
         }catch(Exception e){
               Log.e(TAG,"updateCustomEdgeGlow Exception"); 
               e.printStackTrace();
         }
        
        mSettingSwitch = (Switch) mCustomView.findViewById(R.id.SettingSwitch);
        // Set before the listener is attached below, so this starting value does not fire
        // onCheckedChanged. As a result it sends nothing to the backend and does not save.
        mSettingSwitch.setChecked(IsCheck);
        mScreenOnText = (TextView) mRootView.findViewById(R.id.WatchSettingWakeupScreenOnText);
        mScreenOnTitle = (TextView) mRootView.findViewById(R.id.WatchSettingWakeupScreenOnTitle);
        mButton = (Button)mRootView.findViewById(R.id.WatchSettingWakeupScreenOnBtn);
        
        mSettingSwitch.setOnCheckedChangeListener(this);
        
        // On tablets a breadcrumb header is built as HTML. Html.fromHtml turns the entity into ">"
        // and colors the second part.
        if(Utilities.isTablet()){
            mHeader = (TextView) mRootView.findViewById(R.id.header_category);
            String setting = this.getResources().getString(R.string.menu_settings);
            String gen = this.getResources().getString(R.string.setting_wake_up);
            final StringBuilder sb = new StringBuilder(setting);
            sb.append("<font color='"+ "#1d4d74" +"'>").append(" &gt ").append(gen).append("</font>");
            mHeader.setText(Html.fromHtml(sb.toString()));
        }
        
        return mRootView;
    }
    /**
     * Static with a WeakReference, so pending messages do not keep a destroyed fragment alive.
     * Once the fragment is collected, messages are only logged and dropped.
     */
    public static class wakeupHandler extends Handler 
    {
        private WeakReference<WatchSettingsWakeupByGesture> mActivity;

        public wakeupHandler(WatchSettingsWakeupByGesture activity) {
            mActivity = new WeakReference<WatchSettingsWakeupByGesture>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            WatchSettingsWakeupByGesture activity = mActivity.get();
            Log.d(TAG, "wakeupHandler msg.what=" + msg.what);

            if (activity != null) {
            switch (msg.what) {
            case UPDATE_WAKEUPGESTURE: 
                activity.setSubText();
                activity.loadSetting();
                break;
            default:
                break;
            }
        }
        super.handleMessage(msg);
        }
    }
    /**
     * Fixed at 1, so the motion check in onCheckedChanged always passes.
     */
    private int getMotionValue() {
        return 1;
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Views are filled from both stores first, then the receiver is registered. isSupportOption
     * runs last and may hide the screen-choice row and reset the stored choice.
     */
    @Override
    public void onStart() {
        super.onStart();
        if(mContext == null)
            mContext = getActivity();
        setSubText();
        loadSetting();
        // After this, backend callbacks reach onSetSmartWakeupReiceived. onDestroy passes null to
        // drop the registration.
        BManagerConnectionService.mBackendService.registerSetWakeupReiceiver(this);
        isSupportOption();
    }
    @Override
    public void onSetSmartWakeupReiceived(String msg) {
        Log.d(TAG, "onSetSmartWakeupReiceived : " + msg);
        Message msg1 = Message.obtain();
        msg1.what = UPDATE_WAKEUPGESTURE;
        mHandler.sendMessage(msg1);
        
    }
    /**
     * A stored 0 shows the clock text; any other value shows the previous-screen text. The default
     * is 0 when the key is absent.
     */
    public void setSubText()
    {
        mScreenOnText = (TextView) mRootView.findViewById(R.id.WatchSettingWakeupScreenOnText);
        final SharedPreferences wakeupPref = mContext.getSharedPreferences("wakeupPref", 0);
        int forLog = wakeupPref.getInt("WHEN_SCREEN_ON", 0);
        if(forLog == 0)
            mScreenOnText.setText(getString(R.string.setting_wakeupgesture_clock));
        else
            mScreenOnText.setText(getString(R.string.setting_wakeupgesture_previous));
    }
    /**
     * Builds the single-choice dialog with index 0 for clock and index 1 for previous screen. The
     * stored "WHEN_SCREEN_ON" value is preselected, so a stored 1 opens with the second item
     * checked.
     */
    public void onClickScreenOnPressing(View view) {   
        final AlertDialog.Builder mDoublePowerKeyAB = new   AlertDialog.Builder(mContext);           
        mDoublePowerKeyAB.setTitle(R.string.setting_wakeupgesture_screen_on);         
        final String[] wakeupList=new String[]{getString(R.string.setting_wakeupgesture_clock), getString(R.string.setting_wakeupgesture_previous)};  

        final SharedPreferences wakeupPref = mContext.getSharedPreferences("wakeupPref", 0);
        int forLog = wakeupPref.getInt("WHEN_SCREEN_ON", 0); 
        Log.d(TAG,"WHEN_SCREEN_ON = "+forLog);
        // Picking an item commits at once and closes the dialog; there is no confirm button.
        mDoublePowerKeyAB.setSingleChoiceItems(wakeupList, forLog, new DialogInterface.OnClickListener() {  

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {  
                // The list's checked position is read instead of relying on the click index. In
                // single-choice mode both give the tapped row.
                ListView lw = ((AlertDialog)dialog).getListView();
                int selectedIdx = lw.getCheckedItemPosition();
                boolean isFromGear = BManagerConnectionService.isFromGear;
                // Choice 0 stores 0 and sends "on"; choice 1 stores 1 and sends "on1". commit
                // writes synchronously. Only the preference changes here, since
                // settings_result.xml holds just the switch state.
                if(selectedIdx == 0) {
                    final SharedPreferences wakeupPref = mContext.getSharedPreferences("wakeupPref", 0);
                    final SharedPreferences.Editor wakeupEditor = wakeupPref.edit();
                    wakeupEditor.putInt("WHEN_SCREEN_ON", 0);
                    wakeupEditor.commit();
                    // The backend is called only when the service exists and the change did not
                    // originate from isFromGear.
                    if(BManagerConnectionService.mBackendService != null){
                        if(!isFromGear) {
                            BManagerConnectionService.mBackendService.updateWakeupByGesture("on");
                        } else
                         Log.d(TAG, "BManagerActivity.getBackendService() is null.");
                    }
                    mScreenOnText.setText(getString(R.string.setting_wakeupgesture_clock));
                }
                if(selectedIdx == 1) {
                    final SharedPreferences wakeupPref = mContext.getSharedPreferences("wakeupPref", 0);
                    final SharedPreferences.Editor wakeupEditor = wakeupPref.edit();
                    wakeupEditor.putInt("WHEN_SCREEN_ON", 1);
                    wakeupEditor.commit();
                    if(BManagerConnectionService.mBackendService != null){
                        if(!isFromGear) {
                            BManagerConnectionService.mBackendService.updateWakeupByGesture("on1");
                        } else
                            Log.d(TAG, "BManagerActivity.getBackendService() is null.");
                    }
                    mScreenOnText.setText(getString(R.string.setting_wakeupgesture_previous));
                }
                dialog.dismiss();
                } 
        }).setNegativeButton(R.string.bnr_canel, new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                final SharedPreferences wakeupPref = mContext.getSharedPreferences("wakeupPref", 0);
                int forLog = wakeupPref.getInt("WHEN_SCREEN_ON", 0); 
                Log.d(TAG,"WHEN_SCREEN_ON = "+forLog);
                
            }
        });
        mDoublePowerKeyAB.show();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId())
        {
            // The up arrow goes through the activity's back handling rather than finishing
            // directly.
            case android.R.id.home:
                Log.d(TAG, "onOptionsItemSelected home");
                mContext.onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Hands the current switch state to the host FrameActivity under the extra
     * "return_isWakeupbygestureChecked".
     */
    public void doBackPressed(){ 
        Intent intent = new Intent(); 
        intent.putExtra("return_isWakeupbygestureChecked", mSettingSwitch.isChecked()); 
        ((FrameActivity) mContext).setResult(1025, -1, intent); 
    } 
    /**
     * Recycles this fragment's own view tree before unregistering the backend receiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // mContext is null only if neither onCreateView nor onStart ran. In that case there is no
        // view tree to recycle and no registration to clear.
        if(mContext != null) {
            RecycleUtils.recursiveRecycle(mRootView);
            System.gc();
            BManagerConnectionService.mBackendService.registerSetWakeupReiceiver(null);
        }
    }
    /**
     * Read-modify-write of settings_result.xml. It parses the file, sets the first
     * "wakeupbygesture" element to "true" or "false" from the switch, and writes the whole
     * document back indented as UTF-8. If the file does not exist, makeSettings creates it
     * instead.
     */
    private void saveSetting()
    {
        Log.d(TAG, "WatchSettingsWakeupByGesture : saveSetting()");
        InputStream is = null;
        try {
            // getFileStreamPath and the getFilesDir path built below point at the same file, so
            // the document is rewritten in place.
            File loadfile = mContext.getFileStreamPath("settings_result.xml");
            if(loadfile.exists()) 
            {
                is = new BufferedInputStream(new FileInputStream(loadfile));
                DocumentBuilderFactory  dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc = db.parse(is,null);
                
                String mWakeup = Boolean.toString(mSettingSwitch.isChecked());
                // If the file has no such element, item(0) is null. The resulting
                // NullPointerException is caught by the general catch, and the file is left
                // unchanged.
                Element wakeup = (Element)doc.getElementsByTagName("wakeupbygesture").item(0);
                wakeup.setTextContent(mWakeup);
                
                TransformerFactory transformerFactory = TransformerFactory.newInstance();
                Transformer transformer = transformerFactory.newTransformer();
                transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                DOMSource source = new DOMSource(doc);
                String path = mContext.getFilesDir().getAbsolutePath() + "/" + "settings_result.xml";
                File currentFile = new File (path);                
                StreamResult result = new StreamResult(new FileOutputStream(currentFile));
                transformer.transform(source, result);
            }
            else
            {
                makeSettings();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(is != null)
            {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The backup runs after every save attempt, including ones that failed or created a new
        // file.
        Utilities.backupList(mContext, "settings_result.xml");
        
    }
    /**
     * Creates a fresh document whose root holds nine elements. Only "wakeupbygesture" follows the
     * switch; the others get fixed values. Any existing file at the path is overwritten.
     */
    private void makeSettings() {
        try
        {            
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            Document doc = docBuilder.newDocument();
            
            Element root = doc.createElement("root");            
            doc.appendChild(root);            
            
            Element SR = doc.createElement("smartrelay");
            root.appendChild(SR);
            SR.setTextContent("false");
            
            String mWakeup = Boolean.toString(mSettingSwitch.isChecked());
            Element WG = doc.createElement("wakeupbygesture");
            root.appendChild(WG);
            WG.setTextContent(mWakeup);
            
            Element AL = doc.createElement("safety");
            root.appendChild(AL);
            AL.setTextContent("true");
     
            Element SU = doc.createElement("alwaysonclock");
            root.appendChild(SU);
            SU.setTextContent("false");
            
            Element PD = doc.createElement("powerkeydoublepressing");
            root.appendChild(PD);
            PD.setTextContent("com.samsung.bvoice.BVoiceActivity");
            
            Element MC = doc.createElement("musiccontroller");
            root.appendChild(MC);
            MC.setTextContent("true");
            
            Element CC = doc.createElement("clockcolor");
            root.appendChild(CC);
            CC.setTextContent("0");  
            
            Element contacts = doc.createElement("contacts");
            root.appendChild(contacts);
            contacts.setTextContent("true");
            
            Element logs = doc.createElement("logs");
            root.appendChild(logs);
            logs.setTextContent("true");            
            
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            DOMSource source = new DOMSource(doc);
            String path = mContext.getFilesDir().getAbsolutePath() + "/" + "settings_result.xml";
            File currentFile = new File (path);
            StreamResult result = new StreamResult(new FileOutputStream(currentFile));
            transformer.transform(source, result);
        }
        catch (IOException e){
            e.printStackTrace();
        } catch (ParserConfigurationException e){
            e.printStackTrace();
        } catch (TransformerException e){
             e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Reads the system setting "db_motion_support", which defaults to 0 when unset. A value of 1
     * shows the screen-choice row and both dividers; any other value hides them.
     */
    private void isSupportOption() {
        int motion = Settings.System.getInt(mContext.getContentResolver(), "db_motion_support", 0);
        Log.d(TAG, "db_motion_support : " + motion);
        if (motion == 1) 
        {
            mLinear.setVisibility(View.VISIBLE);
            mDivider.setVisibility(View.VISIBLE);
            mDivider1.setVisibility(View.VISIBLE);
            
        } else 
        {
            mLinear.setVisibility(View.GONE); 
            mDivider.setVisibility(View.GONE);
            mDivider1.setVisibility(View.GONE);
            // For example, with motion support 0 and a stored choice of 1, the stored value
            // becomes 0. A stored 0 is left as is.
            final SharedPreferences wakeupPref = mContext.getSharedPreferences("wakeupPref", 0);
            final SharedPreferences.Editor wakeupEditor = wakeupPref.edit();
            int checkOption = wakeupPref.getInt("WHEN_SCREEN_ON", 0); 
            // The "previous screen" option is only valid on devices with motion support
            if(checkOption == 1) 
            {
                wakeupEditor.putInt("WHEN_SCREEN_ON", 0);
                wakeupEditor.commit();
            }
        }
    }
    /**
     * Applies the saved switch state and enables or greys the screen-choice row to match. If the
     * file is missing, the switch and row keep their current state.
     */
    private void loadSetting() 
    {
        // The listener is detached so that setChecked from the file does not run onCheckedChanged.
        // That would otherwise resend to the backend and rewrite the file.
        mSettingSwitch.setOnCheckedChangeListener(null);
        InputStream is = null;
        File loadfile = mContext.getFileStreamPath("settings_result.xml");
        if(loadfile.exists()) 
        {
             try
             {  
                is = new BufferedInputStream(new FileInputStream(loadfile));
                String tmp = null;        
                
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc = db.parse(is, null);
                
                NodeList smartrelay = doc.getElementsByTagName("wakeupbygesture");
                Element element=(Element)smartrelay.item(0);                    
                tmp = element.getTextContent();
                // Boolean.parseBoolean gives true only for "true" in any letter case. Any other
                // text, including empty, turns the switch off.
                mSettingSwitch.setChecked(Boolean.parseBoolean(tmp));
                
                if(mSettingSwitch.isChecked())
                {
                    mLinear.setEnabled(true);
                    mLinear.setFocusable(true);
                    mLinear.setClickable(true);
                    // Phones and tablets use different fixed colors for the enabled row's text and
                    // title.
                    if(!Utilities.isTablet()){
                        mScreenOnText.setTextColor(Color.parseColor("#c2a069"));
                        mScreenOnTitle.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        mScreenOnText.setTextColor(Color.parseColor("#064b81"));
                        mScreenOnTitle.setTextColor(Color.parseColor("#000000"));
                    }
                    mButton.setEnabled(true);
               
                }
                else
                {
                    mLinear.setEnabled(false);
                    mLinear.setFocusable(false);
                    mLinear.setClickable(false);
                    mScreenOnText.setTextColor(Color.GRAY);
                    mScreenOnTitle.setTextColor(Color.GRAY);
                    mButton.setEnabled(false);
                }
                
              } catch(Exception e) {
                  e.printStackTrace();
                  Log.d(TAG, "exception has occur!!!");
              }finally{
                  if (is != null) {
                      try {
                          is.close();
                      } catch (IOException e) {
                          Log.d(TAG, "XML file Close FAIL!!!");
                      }
                  }
              }
        }
        
        // Reattached after the try, so the listener returns even when loading failed or the file
        // was absent.
        mSettingSwitch.setOnCheckedChangeListener(this);
        
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        boolean isFromGear = BManagerConnectionService.isFromGear;
        
        Log.d(TAG, "is from gear. " + isFromGear);

        String screenOnValue = null;
        final SharedPreferences wakeupPref = mContext.getSharedPreferences("wakeupPref", 0);
        int forLog = wakeupPref.getInt("WHEN_SCREEN_ON", 0); 
        // The stored choice maps 0 to "on" and 1 to "on1"; any other value leaves screenOnValue
        // null.
        if(forLog == 0)
            screenOnValue = "on";
        else if(forLog == 1)
            screenOnValue = "on1";
        if(isChecked)
        {
            if(getMotionValue() == 1){
                if(BManagerConnectionService.mBackendService != null){
                    if(!isFromGear) {
                        // isChecked is always true in this branch, so the ternary sends
                        // screenOnValue. A stored 1 sends "on1".
                        BManagerConnectionService.mBackendService.updateWakeupByGesture(isChecked ? screenOnValue : "off");
                    } else
                    Log.d(TAG, "BManagerActivity.getBackendService() is null.");
                }
            }
            
            // Block further toggles briefly while the change is sent
            mSettingSwitch.setEnabled(false);
            // The handler is bound to the calling thread's looper, which is the UI thread for a
            // switch callback. The switch is re-enabled 1000 ms later.
            Handler h = new Handler();
            h.postDelayed(new handlerForSmartWakeup(), 1000);
            
            mLinear.setEnabled(true);
            mLinear.setFocusable(true);
            mLinear.setClickable(true);
            if(!Utilities.isTablet()){
                mScreenOnText.setTextColor(Color.parseColor("#c2a069"));
                mScreenOnTitle.setTextColor(getResources().getColor(R.color.white));
            } else {
                mScreenOnText.setTextColor(Color.parseColor("#064b81"));
                mScreenOnTitle.setTextColor(Color.parseColor("#000000"));
            }
            mButton.setEnabled(true);
   
        }
        else
        {
            // Turning off sends "off" unless isFromGear is set. The row is then greyed out and
            // made unclickable.
            if(!isFromGear) {
                BManagerConnectionService.mBackendService.updateWakeupByGesture("off");
            }
          
            mSettingSwitch.setEnabled(false);
            Handler h = new Handler();
            h.postDelayed(new handlerForSmartWakeup(), 1000);
            
            mLinear.setEnabled(false);
            mLinear.setFocusable(false);
            mLinear.setClickable(false);
            mScreenOnText.setTextColor(Color.GRAY);
            mScreenOnTitle.setTextColor(Color.GRAY);
            mButton.setEnabled(false);
        }
        // Every user toggle, on or off, writes the switch state to settings_result.xml and
        // triggers the backup.
        saveSetting();
    }
    /**
     * An inner class, so it reaches mSettingSwitch through the enclosing fragment. It re-enables
     * the switch that onCheckedChanged disabled.
     */
    class handlerForSmartWakeup implements Runnable{

        @Override
        public void run(){
                mSettingSwitch.setEnabled(true);   
        }     
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Detach and attach rebuild the view through onCreateView, so the layout is inflated again
        // for the new configuration. commitAllowingStateLoss lets this run even after the activity
        // has saved its state.
        getFragmentManager().beginTransaction().detach(this).attach(this).commitAllowingStateLoss();
    }
}
