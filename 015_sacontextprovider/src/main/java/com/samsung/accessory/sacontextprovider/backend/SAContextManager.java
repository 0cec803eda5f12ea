/*
 * Serves launch requests from a connected peer and answers each one with a response code. start()
 * parses the JSON app info and checks its launch flags against the screen and lock state. It then
 * builds an intent, either from the package map when the request has no extras or type, or through
 * ActivityHandler. The intent is started as an activity, or sent as a broadcast for SVOICE. Every
 * launch holds a screen-waking wake lock for five seconds and tries to dismiss the keyguard. start
 * is synchronized, so requests are handled one at a time.
 */
package com.samsung.accessory.sacontextprovider.backend;

import android.app.ActivityManagerNative;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.Resources.NotFoundException;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;
import android.view.IWindowManager;

import com.samsung.accessory.sacontextprovider.R;
import com.samsung.accessory.sacontextprovider.datamodel.Model.AppInfo;
import com.samsung.accessory.sacontextprovider.datamodel.Model.Applications;
import com.samsung.accessory.sacontextprovider.datamodel.Model.LaunchFlags;
import com.samsung.accessory.sacontextprovider.datamodel.Model.MessageStruct;
import com.samsung.accessory.sacontextprovider.datamodel.Model.ProfileMessage;
import com.samsung.accessory.sacontextprovider.datamodel.Model.ProfileRspCode;
import com.samsung.accessory.sacontextprovider.datamodel.Model.ResponseCallbackListner;

import java.util.List;

import org.json.JSONException;

public class SAContextManager {
  private Service mService;
  /**
   * Built from the application_map string array; it turns the application names in requests into
   * package names.
   */
  private ApplicationMap mAppsMap;
  private static final String TAG = "SAContextManager";
  private ResponseCallbackListner mCb = null;
  private WakeLock wl;
  private KeyguardManager mKeyguardManager;

  public SAContextManager(Service service, ResponseCallbackListner rcb) {
    mService = service;
    mCb = rcb;
    String[] pair = mService.getResources().getStringArray(R.array.application_map);
    mAppsMap = new ApplicationMap(pair);
    PowerManager pm = (PowerManager) mService.getSystemService(Context.POWER_SERVICE);
    // Because of ACQUIRE_CAUSES_WAKEUP, acquiring this lock turns the screen on, which a launch
    // needs.
    wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
            TAG);
    mKeyguardManager = (KeyguardManager) mService.getSystemService(Context.KEYGUARD_SERVICE);
  }

  public synchronized MessageStruct start(String peerId, ProfileMessage pfMsg, String msg) {
    AppInfo appInfo = new AppInfo();
    Log.d(TAG, "start with = " + pfMsg);
    MessageStruct resMsg = new MessageStruct();
    resMsg.mPeerId = peerId;
    resMsg.mPfMsg = pfMsg;
    // This default stays when the flags reject a request, so a rejection answers with the RSP
    // message and ERROR_UNKNOWN.
    resMsg.mCode = ProfileRspCode.ERROR_UNKNOWN;

    switch (pfMsg) {
      case CONTEXT_LAUNCHAPPLICATION_REQ:
        resMsg.mPfMsg = ProfileMessage.CONTEXT_LAUNCHAPPLICATION_RSP;
        try {
          appInfo.fromJSON(msg);
          if (!checkFlags(appInfo.getFlags())) {
            Log.d(TAG, "startActivity : ignore " + pfMsg);

            break;
          }
          if (!appInfo.hasExtra() && !appInfo.hasType()) {

            String packageName = mAppsMap.revertToPackageName(appInfo.getName());
            // getLaunchIntentForPackage returns null for a package that has no launcher entry, and
            // launchApplication then answers ERROR_NO_MATCHING.
            resMsg.mCode = launchApplication(getLaunchIntentForPackage(packageName), appInfo.getName());
          } else {
            // When extras or a type are present, ActivityHandler builds the intent and is told
            // whether it should show on the cover.
            Intent intent = ActivityHandler.getIntent(mService, appInfo.getName(), appInfo.getType(),
                    appInfo.getExtraData(), shouldShowInCover());
            resMsg.mCode = launchApplication(intent, appInfo.getName());
          }
        } catch (JSONException e) {
          // The message type was already switched to the RSP value, so a parse failure still
          // answers as a launch response.
          resMsg.mCode = ProfileRspCode.ERROR_IN_JSON;
          e.printStackTrace();
        }
        break;

      case UNKNOWN:
        resMsg.mPfMsg = pfMsg;
        resMsg.mCode = ProfileRspCode.ERROR_ILLEGAL_MESSAGE;
        Log.e(TAG, "start with = " + ProfileMessage.UNKNOWN);
        break;

      default:
        // Other message types keep the request type and ERROR_UNKNOWN.
        Log.e(TAG, "start with = " + pfMsg);
    }
    return resMsg;
  }

  // Launch is allowed if no flags are given or if any given flag matches the current screen state.
  private boolean checkFlags( LaunchFlags[] flags) {
    // A null array allows the launch, while an empty array leaves check false. For example, flags
    // {SCREEN_ON, LOCKED} with the screen on and locked: SCREEN_ON fails, LOCKED matches, so the
    // result is true.
    boolean isLocked = mKeyguardManager.inKeyguardRestrictedInputMode();
    boolean isScreenOn = ((PowerManager) mService.getSystemService("power")).isScreenOn();
    boolean check = false;
    if (flags == null) {
      check = true;
    } else {
      for (LaunchFlags flag : flags) {
        Log.d(TAG, "checkFlags = " + flag);
        if (flag == LaunchFlags.FLAG_LAUNCH_WHEN_SCREEN_OFF) {
          if (!isScreenOn) {
            check = true;
          }
          continue;
        }

        if (flag == LaunchFlags.FLAG_LAUNCH_WHEN_LOCKED) {
          if (isScreenOn && isLocked) {
            check = true;
          }
          continue;
        }

        if (flag == LaunchFlags.FLAG_LAUNCH_WHEN_SCREEN_ON) {
          if (isScreenOn && !isLocked) {
            check = true;
          }
        }
      }
    }
    return check;
  }

  private ProfileRspCode startActivity(Intent intent){
    // The five-second timeout releases the lock without an explicit release; it is taken before
    // starting so the activity appears on a lit screen.
    wl.acquire(5000);

    addDefaultFlag(intent);
    dismissKeyguard();

    try {
      mService.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      Log.e(TAG, "startActivity : ActivityNotFoundException");
      return ProfileRspCode.ERROR_NO_MATCHING;
    }
    return ProfileRspCode.SUCCESS;
  }

  private ProfileRspCode launchApplication(Intent intent, String application) {
    if (intent == null) {
      Log.e(TAG, "launchApplication : intent is null!" );
      return ProfileRspCode.ERROR_NO_MATCHING;
    }

    ProfileRspCode rsp = ProfileRspCode.ERROR_UNKNOWN;

    // SVOICE ignores the given intent and sends a fresh broadcast intent from ActivityHandler;
    // every other application goes through startActivity.
    Applications app = Applications.getName(application);

    Log.d(TAG, "launchApplication : " + app);

    switch (app) {
      case SVOICE:
        Intent broadcast_intent = ActivityHandler.getIntent(mService, application, null, null, false);
        rsp = sendBroadcast(broadcast_intent);
        break;

      default:
        rsp = startActivity(intent);
    }
    return rsp;
  }

  private ProfileRspCode sendBroadcast(Intent intent) {
    wl.acquire(5000);
    // Always reports SUCCESS, whether or not any receiver handles the broadcast.
    mService.sendBroadcast(intent);
    return ProfileRspCode.SUCCESS;
  }

  private void addDefaultFlag(Intent intent) {
    // The two flags are distinct bits, so adding them equals OR-ing them; setFlags replaces every
    // flag the intent already had.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK + Intent.FLAG_ACTIVITY_NEW_TASK);
  }

  private Intent getLaunchIntentForPackage(String packageName) {
    PackageManager pm = mService.getPackageManager();
    Intent mainIntent = pm.getLaunchIntentForPackage(packageName);
    return mainIntent;
  }

  /**
   * Counts the activities that resolve the intent among those marked default.
   */
  private int queryIntentActivities(Intent mainIntent) {
    PackageManager pm = mService.getPackageManager();
    List<ResolveInfo> ri = pm.queryIntentActivities(mainIntent, PackageManager.MATCH_DEFAULT_ONLY);
    Log.d(TAG, "queryIntentActivities size = " + ri.size());


    return ri.size();
  }

  private void dismissKeyguard() {
    try {
      // Calls dismissKeyguardOnNextActivity on the default activity manager by reflection; a
      // lookup failure is only logged, and the launch continues with the keyguard in place.
      android.app.IActivityManager.class.getMethod("dismissKeyguardOnNextActivity").invoke(ActivityManagerNative.getDefault());
    } catch (ReflectiveOperationException e) {
      Log.w(TAG, "can't dismiss keyguard on launch");
    }
  }

  /**
   * Returns true only when the keyguard is not secure, both cover config flags are true and the
   * window manager reports the cover closed; any other case returns false.
   */
  private boolean shouldShowInCover(){
    boolean showInCover = false;

    if(mKeyguardManager.isKeyguardSecure()) {
      Log.i(TAG, "the keyguard is secured");
    } else {
      Resources res = mService.getResources();

      boolean isSViewCover = false;
      boolean isSViewCover2 = false;
      try {
        // If either resource ID cannot be found, the method returns false at once.
        isSViewCover = res.getBoolean(SystemRes.getBoolResId("config_isSViewCover"));
        isSViewCover2 = res.getBoolean(SystemRes.getBoolResId("config_isSViewCover2"));
      } catch (NotFoundException e) {
        Log.e(TAG, "not found resoures of view cover");
        return showInCover;
      }

      Log.d(TAG, "view cover config is , isSViewCover = "+isSViewCover + ", isSViewCover2 = " + isSViewCover2);
      if (isSViewCover && isSViewCover2) {
        try {
          IWindowManager wm = IWindowManager.Stub.asInterface(ServiceManager.getService("window"));
          // isCoverOpen is called by reflection; if the call fails, showInCover stays false.
          if ((Boolean) IWindowManager.class.getMethod("isCoverOpen").invoke(wm)) {
            Log.d(TAG, "cover is opened");
            showInCover = false;
          } else {
            Log.d(TAG, "cover is closed");
            showInCover = true;
          }
        } catch (ReflectiveOperationException e) {
          Log.e(TAG, "isCoverClosed - RemoteException");
        }
      }
    }

    return showInCover;
  }
}
