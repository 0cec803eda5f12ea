/*
 * Shows online help for the paired watch in an embedded WebView inside a fragment. When the view
 * is created, initWebView reads the host's device features and works out the watch model name from
 * its Bluetooth name, falling back to a saved preference and then a default. It builds two help
 * addresses from the plugin package's version code, an app-type key and a language code. The
 * app-type key is chosen by model, safety-assistance support and region, and the language code
 * comes from the phone locale. It then loads the entry address; the back key and the page's
 * JavaScript callback both use isHome to choose between stepping back in history, reloading the
 * help home or closing the activity.
 */
package com.samsung.android.gear2plugin.activity.help;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.samsung.android.gear2plugin.HostManagerInterface;
import com.samsung.android.gear2plugin.R;
import com.samsung.android.gear2plugin.activity.HMMainFragmentActivity;
import com.samsung.android.gear2plugin.settings.Utilities;
import com.samsung.android.gear2plugin.util.HostManagerUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.HashMap;
import java.util.Locale;

/**
 * Silences the lint warning for enabling JavaScript in initWebView, which the page needs to reach
 * the Search bridge.
 */
@SuppressLint("SetJavaScriptEnabled")
public class HMHelpWebView extends BaseFragment {

    private static final String TAG = HMHelpWebView.class.getSimpleName();

    private WebView webview;

    private Activity mContext = null;

    protected float ORIG_APP_W = 768;
    protected float ORIG_APP_H = 1004;

    public  HostManagerInterface mHostManagerInterface ;

    private  String mBTAddress ;
    private String mDeviceName = null ;

    /**
     * The version code, app type and language are appended to this as query values. Its host is
     * the only one shouldOverrideUrlLoading keeps inside the WebView.
     */
    private static String HELP_URL ="http://onlinehelp.example/downapps/?appId=com.samsung.android.app.watchmanager&appVer=";
    /**
     * Built from the same three values as path segments, so isHome can compare the current page
     * against it.
     */
    private static String HELP_HOME_URL ="http://onlinehelp.example/downapps/com.samsung.android.app.watchmanager/";

    /**
     * These are static, so every instance of the fragment shares them and each run of initWebView
     * overwrites them.
     */
    private static String HELP_LANG =null;
    private static String HELP_APPTYPE =null;
    private static String HELP_VERCODE=null;
    /**
     * Both stay null when the host reports no device features, because initWebView then skips
     * building them.
     */
    private  String HELP_ACCESS_URL;
    private  String HELP_HOME_ACCESS_URL;

    int safetyVersionCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The action bar is hidden on phones only. initWebView must run after webview is found,
        // since it configures that view and loads into it.
        Log.i(TAG,"onCreateView");
        if (!Utilities.isTablet()) {
            getActivity().getActionBar().hide();    // for phone mode title bar
        }
        View mHelpView = inflater.inflate(R.layout.activity_help_webview, container, false);
        webview = (WebView) mHelpView.findViewById(R.id.help_webview);
        initWebView();
        return mHelpView;
    }

    @Override
    public void onStart(){
        super.onStart();
        Log.i(TAG,"onStart");
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void initWebView() {

        // Links on the help host over http or https load in this WebView. Any other host or scheme
        // is handed to an outside app through ACTION_VIEW, and only an error is logged if no app
        // can take it. Both paths return true, so the WebView never navigates on its own.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                String helpHost = Uri.parse(HELP_URL).getHost();
                String scheme = uri.getScheme();
                if (helpHost != null && helpHost.equalsIgnoreCase(uri.getHost())
                        && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
                    view.loadUrl(url);
                    return true;
                }
                try {
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "No activity to open url");
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        // Needed for page scripts to call the bridge registered below.
        webview.getSettings().setJavaScriptEnabled(true);
        // Together with the wide viewport, this scales the page to fit the screen width.
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        // Page scripts reach JavaScripteInterface under the name Search, which is how the help
        // page asks to close or go back.
        webview.addJavascriptInterface(new JavaScripteInterface(getActivity()), "Search");

        webview.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                boolean pressBckCntrl = false;

                // Only the key-up of BACK is handled, and history is popped unless the current
                // page is the entry or home page. Returning false leaves the key to normal
                // handling, so back at the home page is not consumed here.
                if(event.getAction() == KeyEvent.ACTION_UP
                        && keyCode == KeyEvent.KEYCODE_BACK ){
                    if(webview.canGoBack() && !isHome()){
                        webview.goBack();
                        pressBckCntrl = true;
                    }
                }

                return pressBckCntrl;
            }
        });

        // Device features come from the host status, which may be null.
        mHostManagerInterface = HostManagerInterface.getInstance();
        HashMap<String,String> hostDeviceFeatures = null;
        if(mHostManagerInterface.getHostStatus() != null) {
            hostDeviceFeatures = mHostManagerInterface.getHostStatus().getDeviceFeature();
        }

        // Without features nothing is loaded and both access addresses stay null.
        if(hostDeviceFeatures == null){
            Log.e(TAG,"prepareListData() hostDeviceFeatures == null");
        }else {
            // A missing entry or any text other than true gives false, so an absent feature counts
            // as no safety assistance.
            Boolean mIsSupportSafetyAssistance = Boolean.valueOf(hostDeviceFeatures.get("safetyassistance"));
            mBTAddress = HMMainFragmentActivity.getInstance().getDeviceId_2();
            Log.d(TAG,"mBTAddress = "+mBTAddress);
            mDeviceName = getSimpleDeviceName(mBTAddress) ;

            // A name read over Bluetooth is saved so later visits can reuse it when Bluetooth is
            // off or the device can't be resolved. Otherwise the saved name, then a fixed default,
            // is used.
            if(mDeviceName != null){
                SharedPreferences pref = getActivity().getSharedPreferences("hmOnlineHelpPref",0);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("KindOfGear",mDeviceName);
                editor.commit();
            }else {
                SharedPreferences pref = getActivity().getSharedPreferences("hmOnlineHelpPref",0);
                mDeviceName = pref.getString("KindOfGear",null);
                if(mDeviceName == null){
                    mDeviceName = "Gear 2";
                }
            }
            Log.d(TAG,"mDeviceName = "+mDeviceName);

            // The language code is the language, a hyphen and the lowercase country. For example,
            // en_US gives en-us, while de_AT gives de-at and is mapped to de-de just below. A
            // locale without a country gives a trailing hyphen, such as en-.
            Locale systemLocale = getResources().getConfiguration().locale;
            String systemCountry = systemLocale.getDisplayCountry();
            String phoneCountry = systemLocale.getCountry();
            String phoneLng = systemLocale.getLanguage();
            HELP_LANG = phoneLng +"-"+phoneCountry.toLowerCase();

            if(HELP_LANG.equalsIgnoreCase("de-at")) {
                HELP_LANG = "de-de";
            }


            // The three names checked here get the base keys, and every other model gets the same
            // keys with -no-hr added. Without safety assistance, no-send-help-msg is added. An
            // Australia model (checked first) gets chg-home, a Japan model no-sleep, and any other
            // common or nothing. Example: an unlisted Japan model with safety assistance gets
            // no-sleep-no-hr.
            if(mDeviceName.equalsIgnoreCase("Gear 2") || mDeviceName.equalsIgnoreCase("Gear 2 Neo") || mDeviceName.equalsIgnoreCase("Gear 2 Solo")) {
                if (!mIsSupportSafetyAssistance) {
                    if(HostManagerUtils.isAustraliaModel()){
                        HELP_APPTYPE = "chg-home-no-send-help-msg";
                    }else if(HostManagerUtils.isJapanModel()){
                        HELP_APPTYPE = "no-sleep-no-send-help-msg";
                    }else {
                        HELP_APPTYPE = "no-send-help-msg";
                    }
                } else {
                    if(HostManagerUtils.isAustraliaModel()){
                        HELP_APPTYPE = "chg-home";
                    }else if(HostManagerUtils.isJapanModel()){
                        HELP_APPTYPE = "no-sleep";
                    }else {
                        HELP_APPTYPE = "common";
                    }
                }

            }else{
                if (!mIsSupportSafetyAssistance) {
                    if(HostManagerUtils.isAustraliaModel()){
                        HELP_APPTYPE = "chg-home-no-send-help-msg-no-hr";
                    }else if(HostManagerUtils.isJapanModel()){
                        HELP_APPTYPE = "no-sleep-no-send-help-msg-no-hr";
                    }else {
                        HELP_APPTYPE = "no-send-help-msg-no-hr";
                    }
                } else {
                    if(HostManagerUtils.isAustraliaModel()){
                        HELP_APPTYPE = "chg-home-no-hr";
                    }else if(HostManagerUtils.isJapanModel()){
                        HELP_APPTYPE = "no-sleep-no-hr";
                    }else {
                        HELP_APPTYPE = "common-no-hr";
                    }
                }

            }


            // The version code is 0 when the package is not found. Example: version 1200, type
            // common and language en-us give the query appVer=1200&appType=common&langCode=en-us
            // and a home path ending in 1200/common/en-us/.
            safetyVersionCode = getSafetyAssurancehVersionCode();
            HELP_VERCODE   = Integer.toString(safetyVersionCode);
            HELP_ACCESS_URL = HELP_URL + HELP_VERCODE + "&appType="+HELP_APPTYPE+"&langCode="+HELP_LANG;
            HELP_HOME_ACCESS_URL = HELP_HOME_URL+HELP_VERCODE+"/"+HELP_APPTYPE+"/"+HELP_LANG+"/";
            webview.loadUrl(HELP_ACCESS_URL);
            Log.d(TAG,"HELP_ACCESS_URL = "+HELP_ACCESS_URL);
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");

        // The bridge's runnable checks webview for null, so a call from the page that arrives
        // after this point does nothing.
        if (webview != null) {
            webview.setWebViewClient(null);
            webview = null;
        }
        super.onDestroy();
    }

    /**
     * Reads the versionCode of the named package, which becomes the appVer value. It returns 0
     * when that package is not installed, and it also stores the activity in mContext.
     */
    private int getSafetyAssurancehVersionCode(){

        int versionCode = 0;

        mContext  = getActivity();
        PackageManager pm = mContext.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo("com.samsung.android.gear2plugin",PackageManager.GET_PERMISSIONS);
            Log.i(TAG, "SafetyAssurance application versionCode : " + String.valueOf(packageInfo.versionCode) +
                    " versionName : " + packageInfo.versionName);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * The context must be an Activity, because the bridge casts it in order to post to the UI
     * thread and to finish the screen.
     */
    public class JavaScripteInterface {
        Context mContext;

        public JavaScripteInterface(Context context) {
            mContext = context;
        }

        /**
         * Called from the help page: closes the screen at the home page, otherwise goes back.
         */

        @JavascriptInterface
        public void OpenOnlineHelpFinish() {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                // Bridge methods are called off the UI thread, and WebView and Activity calls must
                // run on it, hence runOnUiThread.
                @Override
                public void run() {
                    if (webview != null) {
                        Log.e(TAG, "OpenOnlineHelpFinish() is called!!");
                        // On tablets the activity is never finished here, so at the home page the
                        // call falls through to going back or reloading home.
                        if (isHome() && !Utilities.isTablet()) {
                            Log.e(TAG, "OpenOnlineHelpFinish() is called at Home Page");
                            ((Activity) mContext).finish();
                        }else {
                            if(webview.canGoBack()){
                                webview.goBack();
                            } else {
                                // With no history left, the home address is loaded if it has been
                                // built.
                                Log.e(TAG, "Error: cann't go back at no home page!!");
                                if(HELP_HOME_ACCESS_URL != null && HELP_HOME_ACCESS_URL.length() >0) {
                                    webview.loadUrl(HELP_HOME_ACCESS_URL);
                                }
                            }
                        }
                    }

                }
            });
        }
    }

    /**
     * Uses the original URL, the one requested before any redirect, and compares it
     * case-insensitively with both built addresses. Either the entry page or the home page
     * therefore counts as home.
     */
    private boolean isHome(){
        String currentURL = webview.getOriginalUrl();
        Log.d(TAG,"current URL: "+ currentURL.toString());
        Log.d(TAG,"home URL   : "+ HELP_HOME_ACCESS_URL.toString());
        return  currentURL.equalsIgnoreCase(HELP_HOME_ACCESS_URL) || currentURL.equalsIgnoreCase(HELP_ACCESS_URL) ;

    }

    /**
     * Returns the getBTName result unchanged, which is null when Bluetooth is unavailable or off.
     */
    private String getSimpleDeviceName(String BTAddress){
        String btSimpleName = getBTName(BTAddress);
        if (btSimpleName == null){
            Log.d(TAG, "getSimpleDeviceName :: we got btSimpleName as null, let's get from already created Adapter");
            Log.d(TAG, "getSimpleDeviceName :: btSimpleName 22 = "+btSimpleName);
        }
        return btSimpleName;
    }

    /**
     * Returns null when there is no adapter or it is disabled. If the address is invalid,
     * getRemoteDevice throws and the placeholder name is kept. A device whose name is unknown
     * gives null, which getSimpleBTName passes through.
     */
    public static String getBTName(String BTAddress){
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if(mBluetoothAdapter != null) {
            if(mBluetoothAdapter.isEnabled()) {

                String btName = "Bluetooth";
                try {
                    BluetoothDevice mBTDevice = mBluetoothAdapter.getRemoteDevice(BTAddress);
                    btName = mBTDevice.getName();
                }catch(IllegalArgumentException ie){
                    ie.printStackTrace();
                }
                Log.d(TAG, "getBTName = " + btName);
                return getSimpleBTName(btName);
            }else{
                Log.d(TAG, "mBluetoothAdapter is disable ");
            }
        }else{
            Log.d(TAG, "mBluetoothAdapter is null ");
        }
        return null;
    }

    /**
     * Cuts the name at the first opening parenthesis and also drops the one character before it.
     * Example: "Watch (1A2B)" has the parenthesis at index 6, so substring(0, 5) gives "Watch". A
     * name that starts with a parenthesis gives an empty string, because Math.max keeps the end
     * index at 0.
     */
    public static String getSimpleBTName(String BTName){
        if(BTName == null){
            return null;
        }
        Log.d(TAG, "getSimpleBTName BTName = " + BTName);
        String simpleName = BTName;
        int lastPosition = BTName.indexOf("(");
        if(lastPosition != -1) {
            simpleName = BTName.substring(0, Math.max(0, lastPosition - 1));
            Log.d(TAG, "getSimpleBTName simpleName = " + simpleName);
        }

        return simpleName;
    }

    /**
     * Holds a device name, address and type tag, where the type is TYPE_DEVICE or TYPE_MESSAGE.
     * The constructor always sets the type, and toString returns the name for both types.
     */
    public static class BluetoothDeviceItem {

        public static final int TYPE_DEVICE = 0;
        public static final int TYPE_MESSAGE = 1;

        int type = TYPE_DEVICE;
        String name;
        String address;

        public BluetoothDeviceItem(String name, String address, int type) {
            this.name = name;
            this.address = address;
            this.type = type;
        }

        @Override
        public String toString() {
            return (type == TYPE_DEVICE) ? name : name;
        }

        public void setName(String newName) {
            name = newName;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }
    }
}
