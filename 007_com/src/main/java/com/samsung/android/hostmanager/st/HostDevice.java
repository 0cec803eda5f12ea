/*
 * Builds a snapshot of the host phone for a paired wearable: identity from Bluetooth and Build
 * values, a map of feature flags, and a list of apps. requestGetHostStatus drives the work and
 * calls getHostAppInfo. That method turns each accessory-service broadcast receiver into an
 * AppInfo, copies the package's feature XML asset into private storage and parses it with
 * parseAppFeatureXMLFile. It then appends entries for packages that the first known wearable's
 * apps declare as required. The feature flags come from sensor checks, which include a sysfs name
 * read by readFileAsString, and from safety-assistance receiver and package checks. The finished
 * DeviceInfo goes to StatusParser.SaveDeviceStatusToXML as HostStatus.xml and is returned wrapped
 * in a HostStatus; no instance fields are kept between calls.
 */
package com.samsung.android.hostmanager.st;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.samsung.android.hostmanager.Utilities;
import com.samsung.android.hostmanager.aidl.AppInfo;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.model.HostStatus;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class HostDevice {

    private static String TAG = "HostDevice";
    /**
     * When this package is installed, requestGetHostStatus reports telephony and messaging as
     * "true" whatever the device actually supports.
     */
    private static final String RETAIL_MODE_APP = "kr.co.rightbrain.RetailModeB2Provider";
    /**
     * Prefix matched against the feature keys of wearable apps to find required packages;
     * getHostAppInfo also accepts the capitalised form "RequiredPackage".
     */
    private static final String FEATURE_REQUIREDPACKAGE = "requiredPackage";
    /**
     * Keys under which each required-package entry stores its install state and the wearable
     * package that requires it, each in its own inner map.
     */
    private static final String FEATURE_REQUIREDPACKAGE_INSTALLED = "Installed";
    private static final String FEATURE_REQUIREDPACKAGE_REQUIRINGPACKAGE = "RequiringPackage";
    /**
     * readFileAsString reads the "name" file in this sysfs directory; if that line contains the
     * chip name below, supportSmartRelay reports false.
     */
    private static final String SENSOR_ACCELEROMETER = "/sys/class/sensors/accelerometer_sensor/";
    private static final String SENSOR_ACCELEROMETER_NAME = "MPU-6050";
    
    private static final int VERSION_CODES_JELLY_BEAN_MR1 = 17;


    /**
     * Fills a DeviceInfo from Bluetooth, Settings and Build values, the app list and feature
     * flags, and writes it to HostStatus.xml before returning it inside a HostStatus. The
     * security, notification and settings maps are sent empty, and every call rewrites the XML.
     */
    public HostStatus requestGetHostStatus(Context ctx) {
        Log.i(TAG, "ST::requestGetHostStatus()");
    	DeviceInfo deviceinfo = new DeviceInfo();
        HostStatus hoststatus = new HostStatus();
        
        String deviceID = BluetoothAdapter.getDefaultAdapter().getAddress();
        // set DeviceID
        deviceinfo.setDeviceID(deviceID);
        
        // set Device Name
        String deviceName = Settings.System.getString(ctx.getContentResolver(), "device_name");
       // Settings returns null when "device_name" is unset, so the literal "none" is stored
       // instead and the name is never null.
       if(deviceName!=null){
      	 deviceinfo.setDeviceName(deviceName);
       }else{
      	 deviceinfo.setDeviceName("none");
       }
        // set Device Platform(android)
        deviceinfo.setDevicePlatform("android");
        // set DevicePlfVersion
        deviceinfo.setDevicePlatformVersion(Build.VERSION.RELEASE);
        // set ModelNumber
        deviceinfo.setModelNumber(Build.MODEL);
        // set swversion
        deviceinfo.setSwVersion(Build.DISPLAY);
        // set DeviceType
        deviceinfo.setDeviceType("Host");
        // set AppInfoList
        ArrayList<AppInfo> appinfo = getHostAppInfo(ctx);
        if (appinfo != null) {
            deviceinfo.setAppInfoList(appinfo);
        }
        
        HashMap<String, String> devicefeature = new HashMap<String, String>();

        // Either condition is enough: the retail package being installed or an exact match on the
        // model string forces both flags to "true"; otherwise both come from the Utilities checks.
        if( Utilities.isInstalledApplication(ctx, RETAIL_MODE_APP) || Build.MODEL.equals("SM-G900X"))
        {
        	Log.i(TAG, "ST::requestGetHostStatus() LDU Device");
        	devicefeature.put("telephony", "true");
        	devicefeature.put("messaging", "true");
        }
        else
        {
        	// Concatenating with "" turns each boolean into "true" or "false", the string form
        	// that the flag values in this map use; "vendor" is the only entry holding free text.
        	devicefeature.put("telephony", "" + Utilities.supportTelephony(ctx));
        	devicefeature.put("messaging", "" + Utilities.supportMessaging(ctx));
        }
        
        devicefeature.put("tablet", "" + Utilities.isTablet(ctx));
        devicefeature.put("vendor", Build.MANUFACTURER);
        devicefeature.put("smartrelay", "" + supportSmartRelay(ctx));
        devicefeature.put("safetyassistance", "" + supportSafetyAssistance(ctx));

        // autolock is "true" only when both checks pass, a Samsung device and an admin user;
        // otherwise it is "false".
        if(isSamsungDevice() && Utilities.isAdminUser(ctx)) {
        	devicefeature.put("autolock", "true");
        }
        else {
        	devicefeature.put("autolock", "false");
        }

        deviceinfo.setDeviceFeature(devicefeature);

        HashMap<String, String> security = new HashMap<String, String>();
        deviceinfo.setSecurity(security);
        HashMap<String, String> notification = new HashMap<String, String>();
        deviceinfo.setNotification(notification);
        HashMap<String, String> settings = new HashMap<String, String>();
        deviceinfo.setSettings(settings);

        // Saving comes before the status is returned, so HostStatus.xml always matches the object
        // the caller receives.
        StatusParser parser = new StatusParser();
        parser.SaveDeviceStatusToXML(ctx, deviceinfo, "HostStatus.xml");

        hoststatus.setHostStatus(deviceinfo);


        return hoststatus;

    }

    /**
     * Returns one AppInfo per accessory-service receiver, sorted by label, followed by
     * required-package entries taken from the first wearable known to StatusManager. Receivers are
     * not de-duplicated, so a package with two matching receivers yields two entries. The method
     * never returns null; with no receivers and no wearable the list is empty.
     */
    private ArrayList<AppInfo> getHostAppInfo (Context ctx) {
    	Log.i(TAG, "ST::getHostAppInfo()");
    	long startTime = System.currentTimeMillis();
        ArrayList<AppInfo> mHostAppInfo = new ArrayList<AppInfo>();
        PackageManager packageManager = ctx.getPackageManager();

        final int ACCESSORY_FILTER = 32;


        final Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Launcher activities are used only for the log line further down, which notes whether a
        // receiver's package also has a launcher entry.
        final List<ResolveInfo> LauncherApps = packageManager.queryIntentActivities(mainIntent, ACCESSORY_FILTER);


        final Intent accessoryIntent = new Intent("android.accessory.service.action.ACCESSORY_SERVICE_CONNECTION_IND");
        // Each receiver returned for this action becomes exactly one AppInfo in the result.
        final List<ResolveInfo> AccessoryApps = packageManager.queryBroadcastReceivers(accessoryIntent, ACCESSORY_FILTER);


        HashMap<String, String> deviceFeature = new HashMap<String, String>();
        for(int i=0; i<AccessoryApps.size(); i++) {
            AppInfo setInfo = new AppInfo();
            setInfo.setName(AccessoryApps.get(i).activityInfo.loadLabel(packageManager) + "");
            setInfo.setPackageName(AccessoryApps.get(i).activityInfo.applicationInfo.packageName);
            setInfo.setClassName(AccessoryApps.get(i).activityInfo.name + "");
            // The feature asset name has the form "<package>_features.xml", for example
            // "com.example.app_features.xml". The same name serves as the asset path inside the
            // package and as the private file name here.
            setInfo.setAppFeatureFileName(setInfo.getPackageName() + "_features.xml");
            Log.d(TAG, "ST::Checking " + setInfo.getPackageName());
            
            for(ResolveInfo mInfo : LauncherApps){
                if(setInfo.getPackageName().equals(mInfo.activityInfo.applicationInfo.packageName)){
                    Log.d(TAG, "ST::launcher app = true");
                }
            }
            
            // Stored as the string "true" for system apps and updated system apps, otherwise
            // "false".
            setInfo.setPreloaded(isPreloadedApplication(ctx, AccessoryApps.get(i).activityInfo.applicationInfo.packageName) ? "true" : "false");

            PackageInfo packageInfo = null;
            try {
            	// If the package lookup fails, the version and widget flag stay unset and the
            	// entry is still added.
            	packageInfo = packageManager.getPackageInfo(setInfo.getPackageName(), PackageManager.GET_PERMISSIONS);
            	setInfo.setVersion(packageInfo.versionCode + "");
            	Log.d(TAG, "ST::appVersion = " + setInfo.getVersion());
            	setInfo.setIsAppWidget("false");
            } catch (PackageManager.NameNotFoundException e) {
            	e.printStackTrace();
            }

            // for new app feature file.

            Resources mApkResources = null;
            try {
            	// A failed lookup leaves mApkResources null, which skips feature parsing; the app
            	// is then listed without features.
            	mApkResources = packageManager.getResourcesForApplication(setInfo.getPackageName());
            }catch (PackageManager.NameNotFoundException e) {
            	e.printStackTrace();
            }finally{
            	Log.d(TAG, "ST::setInfo.packageName isInstalledApplication = " + Utilities.isInstalledApplication(ctx, setInfo.getPackageName()));
            }

            if(mApkResources != null){
                AssetManager mAssetManager = mApkResources.getAssets();
                AssetManager.AssetInputStream ais = null;
                InputStream is = null;
                try{
                    // open throws FileNotFoundException when the package ships no such asset; the
                    // handler below only logs it and the entry keeps no features.
                    ais = (AssetManager.AssetInputStream)mAssetManager.open(setInfo.getAppFeatureFileName());
                    // The copy goes to a private file of the same name and replaces any earlier
                    // copy, so the parse below reads this package's current asset.
                    FileOutputStream fos = ctx.openFileOutput(setInfo.getAppFeatureFileName(), Context.MODE_PRIVATE);

                    // Assets whose available() exceeds 1,000,000 bytes are not copied; the private
                    // file opened above is then parsed without the asset's bytes.
                    if (ais.available() > 1000000) {
                        Log.e(TAG, "ST:: ais.available() is too large");
                    } else {
                        // The asset is read in a single call into a buffer sized by available().
                        byte[] buffer = new byte[ais.available()];
                        if(ais != null){
                            try {
                                int read = ais.read(buffer);
                                Log.v(TAG, "no. of characters read: " + read);
                                fos.write(buffer, 0, buffer.length);
                            } catch (Throwable t) {
                                if(fos != null){
                                    fos.close();
                                }
                                if(ais != null){
                                    ais.close();
                                }
                                throw t;
                            }
                        }

                        
                        // The output is closed before the same file is reopened for reading, so
                        // every written byte is on disk when parsing starts.
                        if(fos != null){
                            fos.close();
                        }

                        if(ais != null){
                            ais.close();
                        }
                    }

                    // Outer key is a feature element name; the inner map holds that element's text
                    // under the same name, plus its attributes.
                    HashMap<String, HashMap<String, String>> appFeature = new HashMap<String, HashMap<String, String>>();
                    File pack = ctx.getFileStreamPath( setInfo.getAppFeatureFileName() );
                    is = new BufferedInputStream(new FileInputStream(pack));
                    // parseAppFeatureXMLFile closes is in its own finally block, and the finally
                    // block below closes it a second time.
                    parseAppFeatureXMLFile(ctx, is, appFeature);

                    setInfo.setFeatures(appFeature);
                } catch (FileNotFoundException e) {
                    Log.d(TAG, "ST::" + setInfo.getAppFeatureFileName() + " does not exist as appFeature file ");
                } catch (IOException e) {
                	// Any other I/O error sets the feature file name to the literal string "null"
                	// and keeps the entry.
                	setInfo.setAppFeatureFileName("null");
                    e.printStackTrace();
                }finally{
                    if(ais != null){
                        try {
                            ais.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if(is != null){
                        try {
                          is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

           
            mHostAppInfo.add(setInfo);
        }

        // A Collator for the default locale orders labels by that locale's rules rather than by
        // raw character codes.
        Comparator  <AppInfo> myComparator = new Comparator<AppInfo>() {
        	private final Collator collator = Collator.getInstance();

			@Override
			public int compare(AppInfo object1, AppInfo object2) {
			    return collator.compare(object1.getName(),
                object2.getName());
			}
		};

 
        // Only the receiver entries are sorted; required packages are appended afterwards in the
        // order they are found.
        Collections.sort(mHostAppInfo, myComparator);
        

        // add the background service in peer device as required packages.

        // get peer device
        AppInfo requiredPackage;
        DeviceInfo wearableStatus = new DeviceInfo();
        // Only the first wearable in StatusManager's list is consulted; with none, no
        // required-package entries are added.
        if(StatusManager.getInstance().getAllWearableStatus().size()>0){
            String deviceID = StatusManager.getInstance().getAllWearableStatus().get(0).getDeviceID();
            if(deviceID == null){
                Log.e(TAG, "ST:: deviceID is null");
            } else {
                wearableStatus = StatusManager.getInstance().getWearableStatus(ctx, deviceID);
                Log.i(TAG, "ST::Checking RequiredPackage");
                // get RequiredPackage
                if(wearableStatus == null){
                    Log.e(TAG, "ST:: wearablestatus is null");
                } else {

                    for(int i=0; i<wearableStatus.getAppInfoList().size(); i++){
                        // look through the feature keys of each wearable app
                        Set<String> featureset = wearableStatus.getAppInfoList().get(i).getFeatures().keySet();
                        Iterator<String> itfeature = featureset.iterator();
                        while(itfeature.hasNext()){
                            String value = itfeature.next();
                            // Keys such as "requiredPackage1" name a package. Its name is read
                            // from the inner map under the same key, which is where
                            // parseAppFeatureXMLFile stores an element's text.
                            if(value.startsWith(FEATURE_REQUIREDPACKAGE) || value.startsWith("RequiredPackage")){
                                String packageName = wearableStatus.getAppInfoList().get(i).getFeatures().get(value).get(value);

                                requiredPackage = new AppInfo();
                                requiredPackage.setPackageName(packageName);

                                Log.d(TAG, "ST::package " + packageName);

                                try {
                                  // For a package that is not installed the version stays unset,
                                  // and the Installed feature below then reports "false".
                                  PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
                                  requiredPackage.setVersion(packageInfo.versionCode + "");
                                } catch(PackageManager.NameNotFoundException e) {
                                  e.printStackTrace();
                                }
                                
                                // get Installed - true/false
                                boolean installed = Utilities.isInstalledApplication(ctx, packageName);

                                // Each key gets a fresh inner map, because the entry stores a
                                // reference to it and reusing the map would mix the two features.
                                deviceFeature = new HashMap<String, String>();
                                deviceFeature.put(FEATURE_REQUIREDPACKAGE_INSTALLED, installed + "");

                                requiredPackage.getFeatures().put(FEATURE_REQUIREDPACKAGE_INSTALLED, deviceFeature);
                                Log.d(TAG, "ST::installed " + installed + "");

                                deviceFeature = new HashMap<String, String>();
                                String requiringPackage = wearableStatus.getAppInfoList().get(i).getPackageName();
                                
                                deviceFeature.put(FEATURE_REQUIREDPACKAGE_REQUIRINGPACKAGE, requiringPackage);
                                requiredPackage.getFeatures().put(FEATURE_REQUIREDPACKAGE_REQUIRINGPACKAGE, deviceFeature);
                                Log.d(TAG, "ST::RequiringPackage " + requiringPackage);

                                // The same package can appear more than once when several wearable
                                // apps, or several keys, name it.
                                mHostAppInfo.add(requiredPackage);
                            }
                        }
                    }
                }
            }
        } 

        long endTime = System.currentTimeMillis();
        // Elapsed time is logged in seconds; for example, 1534 ms logs as 1.534.
        Log.d(TAG, "ST::getHostAppInfo() done, Elapsed time ::" + (endTime - startTime) / 1000.0);
        return mHostAppInfo;
    }

    /**
     * Returns true when the flags mark a system app, including an updated one; an unknown package
     * gives false.
     */
    private boolean isPreloadedApplication(Context ctx, String packageName){
        PackageManager packageManager = ctx.getPackageManager();
        ApplicationInfo applicationInfo = null;
        boolean result = false;
        try{
            applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            boolean isSystemApp = (applicationInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
            Log.d(TAG, "ST::isSystemApp = " + isSystemApp);
            result = isSystemApp;
        }catch (PackageManager.NameNotFoundException e){
            result = false;
        }
        return result;
    }
    
    /**
     * Puts each child element of the first <features> element into appFeature as name -> {name:
     * text, attribute: value, ...}. For example, <requiredPackage1
     * min="2">com.example.a</requiredPackage1> becomes requiredPackage1 ->
     * {requiredPackage1=com.example.a, min=2}. A later element with the same name replaces an
     * earlier one. The stream is always closed.
     */
    public void parseAppFeatureXMLFile(Context ctx, InputStream is, HashMap<String, HashMap<String, String>> appFeature ) {
        Log.i(TAG, "ST::parseAppFeatureXMLFile");
        DocumentBuilderFactory dbf = null;
        try {
            dbf = DocumentBuilderFactory.newInstance();
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(is, null);
            
            if(doc != null) {
                // If the document has no <features> element, item(0) is null and the resulting
                // RuntimeException is caught below; entries added before that point are kept.
                for (int i = 0; i < doc.getElementsByTagName("features").item(0).getChildNodes().getLength(); i++) {
                    
                    String fNodeName = doc.getElementsByTagName("features").item(0).getChildNodes().item(i).getNodeName();
                    String fNodeValue = doc.getElementsByTagName("features").item(0).getChildNodes().item(i).getTextContent();
                    HashMap<String, String> deviceFeature = new HashMap<String, String>();
                    deviceFeature.put(fNodeName, fNodeValue);
                    
                    // add attribute information
                    Node node = doc.getElementsByTagName("features").item(0).getChildNodes().item(i);
                    // Attributes share the inner map with the element text, so an attribute with
                    // the same name as its element overwrites the text.
                    if(node.hasAttributes()){
                        NamedNodeMap nodeMap = node.getAttributes();
                        for(int a=0; a<nodeMap.getLength(); a++){
                            Attr attribute = (Attr) nodeMap.item(a);
                            deviceFeature.put(attribute.getName(), attribute.getValue());
                        }
                    }
        
                    // Whitespace between elements shows up as "#text" children, and those are left
                    // out of the map.
                    if(!"#text".equals(fNodeName)) {
                        appFeature.put(fNodeName, deviceFeature);
                    }
                }
            }
        } catch(RuntimeException re){
            Log.e(TAG, "ST::RuntimeException");
            re.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, "ST::failed to remove uninstalled app's notification.");
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * True only when accelerometer, gyroscope and proximity sensors all exist, the sysfs name does
     * not contain the chip name, the device is not a tablet and it is a Samsung device. If the
     * sysfs name cannot be read, it counts as not containing the chip name.
     */
    private boolean supportSmartRelay(Context ctx) {
        boolean invalidate = false;
        SensorManager sensorManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);

        if(sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) ==null){
            Log.i(TAG, "ST::SmartRelay : ACCELEROMETER sensor is null");
        }else if(sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) ==null){
            Log.i(TAG, "ST::SmartRelay : GYROSCOPE sensor is null");
        }else if(sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY) ==null){
            Log.i(TAG, "ST::SmartRelay : PROXIMITY sensor is null");
        }else{
            String sensorName = null;
            // The accelerometer is queried again only to obtain its name, which is used for
            // logging alone; the decision rests on the sysfs file.
            Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if(accelerometerSensor !=null){
                sensorName = accelerometerSensor.getName();
            }else{
                Log.i(TAG, "ST::accelerometerSensor is null");
            }
            String notSupported = SENSOR_ACCELEROMETER_NAME;
            String fileSensorName = readFileAsString();
            Boolean isNeeded = false;
            if(fileSensorName !=null){
                 isNeeded = fileSensorName.contains(notSupported);
            }

            Log.d(TAG, "ST::accelerometerSensor.getName() = "+sensorName);
            if(isNeeded){
                 Log.d(TAG, "ST::accelerometerSensor name contained true so will return false");
            }else if(Utilities.isTablet(ctx)){
                 Log.d(TAG, "ST::this is tablet model, so will return false");
            }else if(!isSamsungDevice()){
                 Log.d(TAG, "ST::this is not samsung device , so will return false");
            }else{
                 invalidate = true;
            }
        }
        return invalidate;
    }
    
    /**
     * Returns the first line of the accelerometer's sysfs name file. It returns null when the file
     * is missing or empty, and supportSmartRelay treats that as "not matched".
     */
    public String readFileAsString() {
        String leadLine = null;
        File file = new File(SENSOR_ACCELEROMETER, "name");
        Scanner sc;
        try {
            sc = new Scanner(file);
            if (sc.hasNextLine()) {
                leadLine = sc.nextLine();
                Log.d(TAG, "/accelerometer_sensor/name = " + leadLine);
                sc.close();
                return leadLine;
            }

            sc.close();
        } catch (FileNotFoundException e) {
             e.printStackTrace();
        }

        return leadLine;
    }
    
    /**
     * False on tablets. Otherwise true only when a receiver guarded by the granted or the plain
     * private permission is registered and the safety package is not disabled; isPackageEnabled
     * also returns false for a package that is not installed.
     */
    private boolean supportSafetyAssistance(Context ctx)
    {
        if(Utilities.isTablet(ctx)==true)
        {
            return false;
        }

        final String SAFETYASSURANCE_PACKAGE_NAME		= "com.sec.android.app.safetyassurance";

        if( !(isSafetyAssistanceReceiverRegisteredGrant(ctx) || isSafetyAssistanceReceiverRegistered(ctx)) 
                || isPackageEnabled( ctx, SAFETYASSURANCE_PACKAGE_NAME) == false )
        {
            Log.d(TAG, "ST::supportSafetyAssistance false");
            return false;
        }
        Log.d(TAG, "ST::supportSafetyAssistance true");
        return true;
    }

    /**
     * Queries broadcast receivers for the granted action with MIME type
     * "emergencymessage/granted/URI" and reports whether any of them requires the granted
     * permission. The type is set because receivers that filter on a data type match only intents
     * that carry one.
     */
    private boolean isSafetyAssistanceReceiverRegisteredGrant(Context ctx)
    {
        boolean isEnableSendHelpMessageMenu = false;
        final String SAFETYASSISTANCE_RECEIVER_PERMISSION_GRANTED = "com.sec.android.app.safetyassurance.permission.PRIVATE_GRANTED";
        final String ACTION_SAFETY_MESSAGE_TRIGGER_G 	= "android.intent.action.SAFETY_MESSAGE_TRIGGER_WITH_MEDIA_GRANTED";

        Intent intent = new Intent();
        intent.setAction(ACTION_SAFETY_MESSAGE_TRIGGER_G);
        intent.setType("emergencymessage/" + "granted" + "/URI");
        PackageManager packageManager = ctx.getPackageManager();
        List<ResolveInfo> mSafetyMessageReceivers = packageManager.queryBroadcastReceivers(intent, 0);
        if (mSafetyMessageReceivers != null && mSafetyMessageReceivers.size() > 0) {
            for (ResolveInfo reloveInfo : mSafetyMessageReceivers) {
                ActivityInfo activityInfo = reloveInfo.activityInfo;
                if (activityInfo != null && SAFETYASSISTANCE_RECEIVER_PERMISSION_GRANTED.equals(activityInfo.permission)) {
                    isEnableSendHelpMessageMenu = true;
                }
            }
        }

        Log.i(TAG, "ST::isSafetyAssistanceReceiverRegistered " + isEnableSendHelpMessageMenu);

        return isEnableSendHelpMessageMenu;
    }

    /**
     * Same check as the granted variant, but with the plain action, type "emergencymessage/URI"
     * and the plain private permission.
     */
    boolean isSafetyAssistanceReceiverRegistered(Context ctx) {
        boolean isEnableSendHelpMessageMenu = false;
        final String SAFETYASSISTANCE_RECEIVER_PERMISSION = "com.sec.android.app.safetyassurance.permission.PRIVATE";
        final String ACTION_SAFETY_MESSAGE_TRIGGER 		= "android.intent.action.SAFETY_MESSAGE_TRIGGER_WITH_MEDIA";
        
        Intent intent = new Intent();
        intent.setAction(ACTION_SAFETY_MESSAGE_TRIGGER);
        intent.setType("emergencymessage/" + "URI");
        PackageManager packageManager = ctx.getPackageManager();
        List<ResolveInfo> mSafetyMessageReceivers = packageManager.queryBroadcastReceivers(intent, 0);
        if (mSafetyMessageReceivers != null && mSafetyMessageReceivers.size() > 0) {
            for (ResolveInfo reloveInfo : mSafetyMessageReceivers) {
                ActivityInfo activityInfo = reloveInfo.activityInfo;
                if (activityInfo != null && SAFETYASSISTANCE_RECEIVER_PERMISSION.equals(activityInfo.permission)) {
                    isEnableSendHelpMessageMenu = true;
                }
            }
        }

        Log.i(TAG, "ST::isSafetyAssistanceReceiverRegistered " + isEnableSendHelpMessageMenu);

        return isEnableSendHelpMessageMenu;
    }
    
    /**
     * Only the two disabled states return false; the default state and any other state count as
     * enabled. The platform throws IllegalArgumentException for an unknown package, so a package
     * that is absent is reported as not enabled.
     */
    public static boolean isPackageEnabled(Context context, String packageName) {
      PackageManager pmg = null;
      try {
    	  pmg = context.getPackageManager();
    	  int isEnable = pmg.getApplicationEnabledSetting(packageName);
    	  if( isEnable == PackageManager.COMPONENT_ENABLED_STATE_DISABLED  
        		  || isEnable == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER ){
        	  Log.v(TAG, "ST::"+packageName + " is diabled");
        	  return false;
    	  }
    	  else{
        	  Log.v(TAG, "ST::"+packageName + " is enabled");
    	  }
    } catch (IllegalArgumentException e) {
        Log.v(TAG, "ST::"+packageName + " is not installed");
        return false;
    }
      return true;
  }

    private boolean isSamsungDevice() {
        return Utilities.isSamsungDevice();
    }
    
}
