/*
 * Holds the phone-side package and activity names used to open shared content, plus static helpers
 * that query the package manager and the accessibility settings. Each view helper builds an
 * ACTION_VIEW intent with read-URI permission through setIntentForMedia or setIntentForVContact.
 * It names a known activity only when isEnabledPkg reports that package enabled, then hands the
 * intent to startActivity, which falls back to a chooser when nothing resolves.
 * isTalkBackAvailable combines the global accessibility flag with the colon-separated
 * enabled-services setting parsed by getEnabledServicesFromSettings. checkSupportingVersion and
 * checkSVoicePackageInfo keep state between calls: the static sServiceState flag, and an "svoice"
 * boolean in the "AccessoryPreferences" shared preferences. When that boolean changes, the change
 * is sent out through SASapServiceManager.
 */
package com.samsung.accessory.saproviders.samessage.utils;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityManager;

import com.samsung.accessory.saproviders.samessage.datamodel.SAGearMessageSettingModel;
import com.samsung.accessory.saproviders.samessage.sync.SASapServiceManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Every member is static, and no per-instance state exists; the only mutable shared state is
 * sServiceState and the splitter below.
 */
public class SAPackageInfo {

	private static final String TAG = "GM/PackageInfo";

	//package name
	public static final String MAP  = "com.google.android.apps.maps";
	public static final String TASK = "com.android.task";
	public static final String CALENDAR = "com.android.calendar";
	public static final String CONTACT = "com.android.contacts";
	public static final String JCONTACT = "com.android.jcontacts";	
	public static final String BROWSER = "com.android.browser";
	public static final String SNOTE = "com.sec.android.app.snotebook";
	public static final String SNOTE3 = "com.samsung.android.snote";
	public static final String DRAWINGPAD = "com.sec.android.app.drawingpad";
	public static final String SMEMO = "com.sec.android.widgetapp.diotek.smemo";
	public static final String MEMO = "com.sec.android.app.memo";
	public static final String CAMERA = "com.sec.android.app.camera";
	public static final String GALLERY = "com.cooliris.media";	
	public static final String GALLERY3D = "com.sec.android.gallery3d";	
	public static final String GOOGLE_GALLERY3D = "com.android.gallery3d";
	public static final String VOICENOTE = "com.sec.android.app.voicenote";
	public static final String VIDEOPLAYER = "com.sec.android.app.videoplayer";
	public static final String VOICERECORDER = "com.sec.android.app.voicerecorder";
	public static final String SVOICE = "com.belviren.midas";
	public static final String GOOGLE_SOUNDRECORDER = "com.android.soundrecorder";
	public static final String SBROWSER = "com.sec.android.app.sbrowser";	
	public static final String PHONE = "com.android.phone";	
	public static final String AVATAR  = "com.acrodea.samsung_avatar_maker";
	public static final String MESSAGE_PACKAGE_NAME = "com.android.mms";
	public static final String SANOTI_PROVIDER = "com.samsung.accessory.sanotiprovider";
    public static final String TTS_SETINGS = "com.android.settings.TextToSpeechSettings";
    public static final String SETINGS = "com.android.settings";
    public static final String MYFILES = "com.sec.android.app.myfiles";
    
    public static final String MYFILES_ACTION_PICK = "com.sec.android.app.myfiles.PICK_DATA";
    
	public static final String ACTIVITY_VCARD_PREVIEW = "com.android.contacts.vcard.ImportVCardPreviewActivity";
	// This activity can import(save) the VCard/ICS to the phone
	public static final String ACTIVITY_VCARD_IMPORT = "com.android.contacts.vcard.ImportVCardActivity";
	
	private static final String ACTION_VCARD_PREVIEW = "com.sec.android.app.contacts.action.VCARD_PREVIEW";
	public static final String ACTIVITY_MOVIE_PLAYER = "com.sec.android.app.videoplayer.activity.MoviePlayer";
	private static final String ACTIVITY_GALLERY3D = "com.sec.android.gallery3d.app.Gallery";	
	public static final String ACTIVITY_MEMO = "com.sec.android.app.memo.MemoAddTextActivity";
	
	// This activity can import(save) the VTask/VCalendar to the phone
	private static final String ACTIVITY_VCAL_IMPORT = "com.android.calendar.vcal.VCalListActivity"; 
	private static final String ACTIVITY_VTASK_IMPORT = "com.android.calendar.vcal.VTaskListActivity"; 	

	private static final char ENABLED_ACCESSIBILITY_SERVICES_SEPARATOR = ':';

	/**
	 * One splitter is shared by every getEnabledServicesFromSettings call, and each call resets it
	 * with setString, so its position carries nothing from one call to the next.
	 */
	private static final TextUtils.SimpleStringSplitter sStringColonSplitter =
	        new TextUtils.SimpleStringSplitter(ENABLED_ACCESSIBILITY_SERVICES_SEPARATOR);
	
	/**
	 * Starts true and changes only in checkSupportingVersion(Context, int): it becomes false after
	 * a version of zero or less, and true again after a positive one.
	 */
	private static boolean sServiceState = true;
    
	// get service status
	public static boolean isInstalledSvc(Context context, String pkgName, String svcName){

		boolean ret = false;

		try{

			// getServiceInfo throws NameNotFoundException when the package, or the named service
			// inside it, is absent; the returned info is ignored and only whether the lookup
			// succeeds matters.
			ComponentName pgkComponent = new ComponentName(pkgName, svcName);
			context.getPackageManager().getServiceInfo( pgkComponent, 0);

			Log.v(TAG, pkgName + " is installed");
			ret = true;

		}catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
			Log.v(TAG, pkgName + " is not installed");
		}

		return ret;
	}

	// check package 
	public static boolean isInstalledPkg(Context context, String pkgName, String svcName){

		// Starts true and is cleared only by the exception path below.
		boolean ret = true;

		try{

			// The package counts as installed whenever getPackageInfo returns; a missing package
			// throws NameNotFoundException and flips the result to false.
			context.getPackageManager().getPackageInfo( pkgName, PackageManager.GET_CONFIGURATIONS);

			Log.v(TAG, pkgName + " is installed");
		}catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
			Log.v(TAG, pkgName + " is not installed");
			ret = false;
		}

		return ret;
	}

	// check enabled or disabled
	public static boolean isEnabledPkg(Context context, String module){

		boolean ret = false;

		try {

			// getApplicationEnabledSetting throws IllegalArgumentException for a package that is
			// not installed, and the catch below turns that into false.
			int enable = context.getPackageManager().getApplicationEnabledSetting( module );

			// Only the two disabled states are rejected, so COMPONENT_ENABLED_STATE_DEFAULT,
			// ENABLED and any other state all count as enabled.
			if( ( enable != PackageManager.COMPONENT_ENABLED_STATE_DISABLED ) &&
					( enable != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER )){

				ret = true;

				Log.v(TAG, module + " is enabled");
			}else{

				Log.v(TAG, module + " is diabled");
			}

		} catch (IllegalArgumentException e) {

			Log.v(TAG, module + " is not installed");
		}

		return ret;
	}

	// start the activity
	public static boolean startActivity(Context context, Intent intent, String title) {

		// Returns true when the intent starts directly. If no activity matches, a chooser built
		// from the same intent is launched instead and false is returned. A SecurityException is
		// caught with no action, and true is still returned.
		try{

			context.startActivity(intent);

		} catch (ActivityNotFoundException e) {

			Log.v(TAG, intent.getAction().toString() + " doesn't exist.");
			context.startActivity(Intent.createChooser(intent, title));

			return false;

		} catch (SecurityException e){
		}

		return true;
	}
	
	/**
	 * Same start-or-chooser logic as startActivity(Context, ...): true on a direct start or a
	 * caught SecurityException, false after falling back to the chooser.
	 */
	public static boolean startActivityForVideoCall(Context context, Intent intent, String title){
	    
	    try{
            
            context.startActivity(intent);
            
        } catch (ActivityNotFoundException e) {
            
            Log.v(TAG, intent.getAction().toString() + " doesn't exist.");
            context.startActivity(Intent.createChooser(intent, title));
            
            return false;
            
        } catch (SecurityException e){
        }
        
        return true;
    }
	
	/**
	 * Fragment form of the same logic, launching through the fragment instead of through a
	 * Context.
	 */
	public static boolean startActivity(Fragment fragment, Intent intent, String title) {
        
        try{
            
            fragment.startActivity(intent);
            
        } catch (ActivityNotFoundException e) {
            
            Log.v(TAG, intent.getAction().toString() + " doesn't exist.");
            fragment.startActivity(Intent.createChooser(intent, title));
            
            return false;
            
        } catch (SecurityException e){
        }
        
        return true;
    }

	/**
	 * Plain ACTION_VIEW launch with no target package, so the system picks the handler for the
	 * given MIME type.
	 */
	public static void callProperActivity(Context context, Uri path, String type, String title)
	{
		Intent intent = setIntentForMedia(path, type);
		startActivity(context, intent, title);
	}

	// activity
	public static void callMusicPlayer(Context context, Uri path, String type, String title){

		Intent intent = setIntentForMedia(path, type);

		// FLAG_ACTIVITY_NEW_TASK lets the launch work from a context that is not an activity; the
		// DEFAULT and BROWSABLE categories limit resolution to activities that declare both.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);

		startActivity(context, intent, title);
	}

	// activity
	public static void callVideoPlayer(Context context, Uri path, String type, String title){

		Intent intent = setIntentForMedia(path, type);

		// The player activity is named only when its package is enabled; otherwise the intent
		// stays implicit and any viewer for the type can take it.
		if(isEnabledPkg(context, VIDEOPLAYER)){
			intent.setClassName( VIDEOPLAYER, ACTIVITY_MOVIE_PLAYER );
		}

		startActivity(context, intent, title);
	}

	// activity
	public static void callCalendarImport(Context context, Uri path, String type, String title){

		//For receiving calendar information from the phone
		Intent intent = setIntentForMedia(path, type);

		// Same pattern for vCalendar data: the calendar's import list activity when the calendar
		// package is enabled, implicit resolution otherwise.
		if(isEnabledPkg(context, CALENDAR)){
			intent.setClassName( CALENDAR, ACTIVITY_VCAL_IMPORT );
		}

		startActivity(context, intent, title);
	}

	// activity
	public static void callTaskImport(Context context, Uri path, String type, String title){

		//For receiving calendar information from the phone
		Intent intent = setIntentForMedia(path, type);

		// Uses the same calendar package as callCalendarImport but its task import activity, so
		// task files open a different screen than events.
		if(isEnabledPkg(context, CALENDAR)){
			intent.setClassName( CALENDAR, ACTIVITY_VTASK_IMPORT );
		}

		startActivity(context, intent, title);
	}

	public static void openVContact(Context context, Uri path, String type, String title, boolean detailAccess) {
		// true routes to the preview screen through the contacts preview action; false routes to
		// the import activity through plain ACTION_VIEW.
		if (detailAccess == true)
			callVContactList(context, path, type, title);
		else
			callVContactImport(context, path, type, title);
	}

	// activity
	public static void callVContactImport(Context context, Uri path, String type, String title){

		//For receiving contact information from the phone
		Intent intent = setIntentForMedia(path, type);

		// Both contact paths set showDetail to true; detailAccess in openVContact only chooses the
		// action and the activity.
		intent.putExtra( "showDetail", true );

		if(isEnabledPkg(context, CONTACT)){
			intent.setClassName( CONTACT, ACTIVITY_VCARD_IMPORT );
		}

		startActivity(context, intent, title);
	}

	// activity
	public static void callVContactList(Context context, Uri path, String type, String title){

		//For receiving contact information from the phone
		Intent intent = setIntentForVContact(path, type);

		intent.putExtra( "showDetail", true );

		// When the contacts package is disabled, no class is named and resolution relies on the
		// custom preview action alone.
		if(isEnabledPkg(context, CONTACT)){
			intent.setClassName( CONTACT, ACTIVITY_VCARD_PREVIEW );
		}

		startActivity(context, intent, title);
	}

	// activity
	public static void callGallery(Context context, Uri path, String type, String title)
	{
		// For displaying the photo image
		Intent intent = setIntentForMedia(path, type);

		// The gallery activity is named only when its package is enabled; the two extras below are
		// added in both cases.
		if(isEnabledPkg(context, GALLERY3D)){
			intent.setClassName(GALLERY3D, ACTIVITY_GALLERY3D);
		}

		intent.putExtra("android.intent.extra.showActionIcons", false);

		intent.putExtra("single_mode", true);

		startActivity(context, intent, title);
	}
	
    public static void callGallery(Context context, Uri path, String type, boolean isImageEditing, String title) {
        
        // For displaying the photo image
        Intent intent = setIntentForMedia(path, type);

        if (isEnabledPkg(context, GALLERY3D)) {
            intent.setClassName(GALLERY3D, ACTIVITY_GALLERY3D);
        }

        intent.putExtra("android.intent.extra.showActionIcons", false);

        intent.putExtra("single_mode", true);

        // Only the editing case adds NotSupportSaveMenu; otherwise this intent matches the one
        // from the four-argument callGallery.
        if( isImageEditing == true ){
            
            intent.putExtra("NotSupportSaveMenu", true);
        }
        
        startActivity(context, intent, title);
    }
	
	public static Intent setIntentForMedia( Uri path, String type ){
		
		Intent intent = new Intent( Intent.ACTION_VIEW );
		
		// Read permission on the URI lets the receiving app open the content without holding its
		// own access to the provider.
		intent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );
		// setDataAndType sets both values together, because setting data and type with separate
		// calls clears the other one.
		intent.setDataAndType( path, type );
		
		return intent;
	}
	
	public static Intent setIntentForVContact(Uri path, String type){
		
		// Same as setIntentForMedia except that it uses the custom contacts preview action instead
		// of ACTION_VIEW.
		Intent intent = new Intent(ACTION_VCARD_PREVIEW);
		
		intent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );
		intent.setDataAndType( path, type );
		
		return intent;
	}
	
	public static Intent getIntentForUrl(String url, Context context) {

		Intent requestIntent;
		
		requestIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(url));
		// The browser application id extra carries this app's own package name.
		requestIntent.putExtra ("com.android.browser.application_id", context.getPackageName());
		// setFlags replaces any flags already on the intent instead of adding to them.
		requestIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		
		return requestIntent;
	}

	/**
	 * Returns true as soon as any installed accessibility service is in the enabled-services
	 * setting while ACCESSIBILITY_ENABLED is 1; the service does not have to be TalkBack itself.
	 * With the global flag off, every service reads as off and the result is false.
	 */
	public static boolean isTalkBackAvailable(Context context) {
		
		// Check Talkback enabled or disabled
		
		boolean isTalkBackAvailable = false;
		
		AccessibilityManager accessibilityManager = AccessibilityManager.getInstance(context);
		List<AccessibilityServiceInfo> aInfoList = accessibilityManager.getInstalledAccessibilityServiceList();
		Set<ComponentName> enabledTalkBackList = getEnabledServicesFromSettings(context);
		
		// This is the global switch: when it is not 1, accEnabled below is false for every
		// service, whatever the list holds.
		boolean serviceState = Settings.Secure.getInt(context.getContentResolver(),
                Settings.Secure.ACCESSIBILITY_ENABLED, 0) == 1;
		
		for (int i = 0; i < aInfoList.size(); i++) {
			AccessibilityServiceInfo accSerInfo;
			ResolveInfo resolveInfo;
			ServiceInfo serviceInfo;
			ComponentName compName;
			
			accSerInfo = aInfoList.get(i);
			if(null == accSerInfo)
				continue;
			
			try {
				resolveInfo = accSerInfo.getResolveInfo();
				// Entries with no resolve info or service info cannot become a component name, so
				// they are skipped.
				if(null == resolveInfo || null == resolveInfo.serviceInfo)
					continue;
				
				serviceInfo = resolveInfo.serviceInfo;
				// Built from the package and class name so that it compares equal to the names
				// unflattened from the settings string.
				compName = new ComponentName(serviceInfo.packageName, serviceInfo.name);
				
				
				boolean accEnabled = serviceState && enabledTalkBackList.contains(compName);
				
				if(accEnabled){
					Log.d(TAG, serviceInfo.name + " On");
					isTalkBackAvailable = true;
					// Stops at the first enabled service; the false assignment in the else branch
					// only matters when no later service turns out to be enabled.
					break;
				} else {
					Log.d(TAG, serviceInfo.name + " Off");
					isTalkBackAvailable = false;
					continue;
				}

			} catch (NullPointerException e) {
				// A NullPointerException on one entry is logged, and the loop moves on to the next
				// entry.
				Log.e(TAG, "NullPointerException occur. Unable to get serviceEnabled");
			}
		}
		return isTalkBackAvailable;
	}
	
	/**
	 * Parses the colon-separated ENABLED_ACCESSIBILITY_SERVICES string into component names. For
	 * example, "a.b/.Svc:c.d/c.d.X" gives two entries. Entries that do not unflatten are dropped,
	 * and an unset setting yields an empty set.
	 */
	private static Set<ComponentName> getEnabledServicesFromSettings(Context context) {
        String enabledServicesSetting = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabledServicesSetting == null) {
            // A null setting becomes an empty string, so the splitter yields no tokens instead of
            // failing.
            enabledServicesSetting  = "";
        }
        final Set<ComponentName> enabledServices = new HashSet<ComponentName>();
        final TextUtils.SimpleStringSplitter colonSplitter = sStringColonSplitter;
        colonSplitter.setString(enabledServicesSetting);

        while (colonSplitter.hasNext()) {
            final String componentNameString = colonSplitter.next();
            final ComponentName enabledService = ComponentName.unflattenFromString(
                    componentNameString);
            if (enabledService != null) {
                enabledServices.add(enabledService);
            }
        }
        return enabledServices;
    }
	
	public static int getVersion(Context context, String packageName) {
	    try {
	        PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
	        int versionCode = pInfo.versionCode;
	    } catch (PackageManager.NameNotFoundException e) {
	        Log.e(TAG, "Name not found", e);
	    }
	    
	    return 1;
	}
	
	/**
	 * Switches a component of this app on or off through the package manager; DONT_KILL_APP keeps
	 * the app process running while the setting changes.
	 */
	public static void setComponentState(Context context, Class<?> class1, boolean bEnable) {
	    
	    int stateFlag = bEnable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
	    ComponentName name = new ComponentName(context, class1);
	    context.getPackageManager().setComponentEnabledSetting(name, stateFlag, PackageManager.DONT_KILL_APP);
	}
	
    /**
     * Runs the version check on the version that getVersion gives for the messaging package, then
     * reports the resulting sServiceState.
     */
    public static boolean checkSupportingVersion(Context context) {

        checkSupportingVersion(context, getVersion(context, MESSAGE_PACKAGE_NAME));

        return sServiceState;
    }

    /**
     * Any positive version enables the flag and zero or below disables it; the log lines run only
     * on a change. Example: with the state true, versionCode 0 sets false and logs; a later call
     * with 5 sets true and logs; another call with 5 leaves it unchanged with no log.
     */
    public static boolean checkSupportingVersion(Context context, int versionCode) {

        if (versionCode <= 0) {
            if (sServiceState == true) {
                
                Log.d(TAG, "checkSupportingVersion : receiver is disabled, because version is " + versionCode);
                sServiceState = false;
            }
        } else if (sServiceState == false) {
            
            Log.d(TAG, "checkSupportingVersion : receiver is enabled, because version is " + versionCode);
            sServiceState = true;
        }

        return sServiceState;
    }
    
    /**
     * Compares the enabled state of the SVOICE package with the stored "svoice" preference, which
     * defaults to true. Only when the two differ does it rewrite the preference and send updates
     * through SASapServiceManager. It returns the current package state in every case.
     */
    public static boolean checkSVoicePackageInfo(Context context) {

        boolean enableSvoice = isEnabledPkg(context, SVOICE);
        // Reads the system setting reply_choice_value, which is 0 when absent.
        int replyvalue = android.provider.Settings.System.getInt(context.getContentResolver(), "reply_choice_value", 0);

        SharedPreferences sPref = context.getApplicationContext().getSharedPreferences(
                "AccessoryPreferences", Context.MODE_PRIVATE);
        boolean enableSvoicePref = sPref.getBoolean("svoice", true);

        if (enableSvoicePref != enableSvoice) {

            Log.d(TAG, "svoice enabled = " + enableSvoice);

            // compare pref with flag and send data if they are different

            SharedPreferences.Editor ed = sPref.edit();
            ed.putBoolean("svoice", enableSvoice);
            // commit writes synchronously, so the preference is stored before the data below is
            // sent.
            ed.commit();

            // When the package has become disabled while reply_choice_value is 2, the setting is
            // reset to 0 and a reply setting of 0 is sent before the package status.
            if (enableSvoice == false && replyvalue == 2) {

                android.provider.Settings.System.putInt(context.getContentResolver(), "reply_choice_value", 0);
                SASapServiceManager.getInstance().sendData(new SAGearMessageSettingModel.replySettingModel(0));

            }

            SASapServiceManager.getInstance().sendData(new SAGearMessageSettingModel.changeSvoicePackageStatus(enableSvoice));
        }

        Log.d(TAG, "svoice enabled pref value = "
                + sPref.getBoolean("svoice", true));
        return enableSvoice;
    }

}
