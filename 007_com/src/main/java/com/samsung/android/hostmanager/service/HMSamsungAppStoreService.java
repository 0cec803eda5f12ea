/*
 * Lets one app store package drive installs on a connected wearable through a binder interface,
 * and tracks each install it starts. Each binder method first calls checkSignatureForBind and then
 * forwards the work to the host PackageManager singleton. That manager reports progress back
 * through HMInstallStateHandler, which onBind registers and onDestroy clears. The handler creates,
 * updates and removes installPackageState entries in mInstallPackageState and fires their
 * callbacks. The binder getters and cancelInstall read the same list. installObserver, which each
 * install call overwrites, becomes the callback of the next entry the handler creates.
 */
package com.samsung.android.hostmanager.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.samsung.android.aidl.ICancelInstallCallback;
import com.samsung.android.aidl.ICheckAppInstallState;
import com.samsung.android.aidl.ICheckAppInstallStateCallback;
import com.samsung.android.hostmanager.Utilities;
import com.samsung.android.hostmanager.pm.PackageManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class HMSamsungAppStoreService extends Service {
    public static final String TAG = HMSamsungAppStoreService.class.getSimpleName();

    /**
     * This is fixed at false, so checkSignatureForBind denies every caller whenever the device
     * check in Utilities fails.
     */
    private static final boolean isSupportedToNonSamsungDevice = false;
    private static final String SAMSUNG_APPS_PACKAGENAME = "com.sec.android.app.samsungapps";
    //Install Message
    public static final int MESSAGE_BAPP_INSTALL_RESULT = 1981;
    /**
     * The codes 1981 to 1988 are the msg.what values that handleMessage dispatches on. Most cases
     * read their arguments from a Bundle; connected state uses arg1 and transfer complete uses
     * obj.
     */
    public static final int MESSAGE_BAPP_INSTALLING_STATE = 1982;
    public static final int MESSAGE_BAPP_CONNECTED_STATE = 1983;
    public static final int MESSAGE_FILE_TRANSFER_ID = 1984;
    public static final int MESSAGE_FILE_TRANSFER_COMPLETE = 1985;
    public static final int MESSAGE_CREATE_INSTALL_STATE_OBJECT = 1986;
    public static final int MESSAGE_SET_PACKAGE_NAME_WGT_ONLY = 1987;
    public static final int MESSAGE_SET_FILE_PATH = 1988;

    //Install State
    public static final int INSTALL_FAIL_UNKNOWN = -1000;
    /**
     * Failure codes are negative, which keeps them apart from the positive success and installing
     * values below.
     */
    public static final int INSTALL_FAIL_BLUETOOTH_Connection = -1001;
    public static final int INSTALL_FAIL_SAP_Connection = -1002;
    public static final int INSTALL_FAIL_NO_WATCHMANAGER = -1003;

    /**
     * INSTALL_INSTALLING is the state that every new entry starts in when
     * MESSAGE_CREATE_INSTALL_STATE_OBJECT creates it.
     */
    public static final int INSTALL_SUCCEEDED = 1;
    public static final int INSTALL_INSTALLING = 2;

    // cancel install result
    public static final int CANCEL_INSTALL_SUCCEEDED = 1;
    /**
     * cancelInstall also treats -1 as a transfer ID that cannot be cancelled, alongside 0.
     */
    public static final int CANCEL_INSTALL_FAILED = -1;

    // constant for AIDL
    public static final int DUMMY_VALUE_INT = -123456;
    /**
     * DUMMY_VALUE_INT is what the state getters return to a denied caller. The codes 2001 to 2004
     * choose which preference key getWearableInfo reads.
     */
    public static final int WEARABLE_INFO_CSC_VERSION = 2001;
    public static final int WEARABLE_INFO_MODEL_NAME = 2002;
    public static final int WEARABLE_INFO_SWVERSION = 2003;
    public static final int WEARABLE_INFO_SERIAL = 2004;

    /**
     * This is the callback handed to the next install entry the handler creates. onCreate sets a
     * default observer that only logs, and each install binder call replaces it with its own
     * caller's observer.
     */
    private ICheckAppInstallStateCallback installObserver;

    /**
     * Holds the pending installs, matched by package name, file path or transfer ID. onCreate
     * creates it, the handler changes it, and the binder methods read it.
     */
    private ArrayList<installPackageState> mInstallPackageState;
    /**
     * The no-argument Handler constructor binds this handler to the Looper of the thread that
     * constructs the service.
     */
    private final HMInstallStateHandler mHandler = new HMInstallStateHandler(this);
    private ICHostManager mICHostManager;
    private PackageManager mPackageManager;

    /**
     * checkExpectedSignature compares these values with Signature.hashCode() of the caller's
     * signatures; a single match on any pair is enough.
     */
    private static final int []mExpectedSignatureHashList = {-109254120, 2040106259, -965053021};

    /**
     * Holds the service only through a WeakReference, so queued messages do not keep a destroyed
     * service alive.
     */
    private static class HMInstallStateHandler extends Handler {
        private WeakReference<HMSamsungAppStoreService> mService;

        public HMInstallStateHandler(HMSamsungAppStoreService activity) {
            mService = new WeakReference<HMSamsungAppStoreService>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // This is null once the service has been garbage collected, and in that case the
            // message is dropped.
            HMSamsungAppStoreService activity = mService.get();
            if (activity != null) {
                Log.d(TAG, "handleMessage");
                String packageName;
                int state;
                int connectedState;
                int id;
                int transferID;
                int returnCode;

                // The count is read once before the switch. Only the install-result case removes
                // entries mid-loop, and it adjusts the count itself.
                int installPackageStateCount = activity.mInstallPackageState.size();
                switch (msg.what) {
                // Sends returnCode to the first entry with the same package name and then removes
                // that entry. Entries with a null name met before the match are dropped without a
                // callback. Example: with [null, "a", "b"] and packageName "a", step i=0 removes
                // the null entry, so i becomes -1 and the count becomes 2. The next step, i=0,
                // finds "a", calls back and removes it, leaving ["b"].
                case MESSAGE_BAPP_INSTALL_RESULT:
                    packageName = msg.getData().getString("hPackageName");
                    returnCode = msg.getData().getInt("returnCode");

                    Log.d(TAG, "MESSAGE_BAPP_INSTALL_RESULT" + " hPackageName : " + packageName + ", returnCode : " + returnCode);

                    for (int i = 0; i < installPackageStateCount; i++) {
                        String packName = activity.mInstallPackageState.get(i).getPackageName();
                        if (packName != null && packName.equals(packageName)) {
                            try {
                                Log.d(TAG, "return install callback"+" hpackageName : "+packageName);
                                // The RemoteException is caught so that a caller whose process has
                                // died still has its entry removed below.
                                activity.mInstallPackageState.get(i).getInstallCallback().packageInstalled(packageName, returnCode);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }

                            Log.d(TAG, "index = "+i+", returnCode : "+returnCode);
                            // The break straight after the removal keeps the now stale count from
                            // being used again.
                            activity.mInstallPackageState.remove(i);
                            break;
                        } else if(packName == null) {
                            Log.d(TAG, "package name null in install state object ");
                            activity.mInstallPackageState.remove(i);
                            // keep the index and count in step with the shrunken list
                            i--;
                            installPackageStateCount--;
                        }
                    }
                    break;
                // Updates only the first entry whose name matches. Unlike the install-result case,
                // entries with a null name are logged here but not removed.
                case MESSAGE_BAPP_INSTALLING_STATE:
                    packageName = msg.getData().getString("hPackageName");
                    state = msg.getData().getInt("state");

                    Log.d(TAG, "MESSAGE_BAPP_INSTALLING_STATE" + " hPackageName : " + packageName + ", state :" + state);

                    for (int i = 0; i < installPackageStateCount; i++) {
                        String packName = activity.mInstallPackageState.get(i).getPackageName();
                        if (packName != null && packName.equals(packageName)) {
                            Log.d(TAG, "index = "+i+", state : "+state);
                            activity.mInstallPackageState.get(i).setInstallingState(state);
                            break;
                        } else if(packName == null) {
                            Log.d(TAG, "package name null in install state object ");
                        }
                    }
                    break;
                // A connection change ends every pending install. Each entry gets arg1 as both its
                // result and its state, and its callback fires with that value. The whole list is
                // then cleared.
                case MESSAGE_BAPP_CONNECTED_STATE:
                    connectedState = msg.arg1;

                    for (int i = 0; i < installPackageStateCount; i++) {
                        activity.mInstallPackageState.get(i).setInstalledResult(connectedState);
                        activity.mInstallPackageState.get(i).setInstallingState(connectedState);
                        try {
                            activity.mInstallPackageState.get(i).getInstallCallback().packageInstalled(
                                    activity.mInstallPackageState.get(i).getPackageName(), connectedState);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    activity.mInstallPackageState.clear();
                    break;
                // Stores the transfer ID on the first entry whose file path equals filePath; this
                // is the ID that cancelInstall later passes to cancelFileonSending.
                case MESSAGE_FILE_TRANSFER_ID:
                    id = msg.getData().getInt("id");
                    String filePath = msg.getData().getString("filePath");

                    Log.d(TAG, "MESSAGE_FILE_TRANSFER_ID" + ", transferID = " + id + ", filePath = " + filePath);

                    for (int i = 0; i < installPackageStateCount; i++) {
                        String path = activity.mInstallPackageState.get(i).getFilepath();
                        if (path != null && path.equals(filePath)) {
                            Log.d(TAG, "MESSAGE_FILE_TRANSFER_ID" + " save transferID :" + id);
                            activity.mInstallPackageState.get(i).setTransferID(id);
                            break;
                        } else if(path == null) {
                            Log.d(TAG, "filepath is null in install state object ");
                        }
                    }
                    break;
                // msg.obj must hold an Integer, since it is unboxed directly. Setting the ID back
                // to 0 marks the transfer as finished, and cancelInstall then answers
                // CANCEL_INSTALL_FAILED for that entry.
                case MESSAGE_FILE_TRANSFER_COMPLETE:
                    transferID = (Integer) msg.obj;

                    Log.d(TAG, "MESSAGE_FILE_TRANSFER_COMPLETE" + ", transferID = " + transferID);

                    for (int i = 0; i < installPackageStateCount; i++) {
                        if (activity.mInstallPackageState.get(i).getTransferID() == transferID) {
                            Log.d(TAG, "MESSAGE_FILE_TRANSFER_COMPLETE setTransferID to 0");
                            activity.mInstallPackageState.get(i).setTransferID(0);
                            break;
                        }
                    }
                    break;
                // The new entry gets result 0 and transfer ID 0, plus whatever installObserver
                // holds at the moment the message is handled.
                case MESSAGE_CREATE_INSTALL_STATE_OBJECT:
                    packageName = msg.getData().getString("hPackageName");
                    String apkFilePath = msg.getData().getString("filePath");

                    Log.d(TAG, "MESSAGE_CREATE_INSTALL_STATE_OBJECT" + ", packageName: " + packageName + ", filePath: " + apkFilePath);
                    installPackageState ips = Objects.requireNonNull(activity).new installPackageState(packageName, INSTALL_INSTALLING, 0, apkFilePath,
                            activity.installObserver);
                    activity.mInstallPackageState.add(ips);
                    break;
                // A WGT-only entry may be created before its package name is known, so it is
                // matched here by file path and given its name.
                case MESSAGE_SET_PACKAGE_NAME_WGT_ONLY:
                    packageName = msg.getData().getString("hPackageName");
                    String wgtOnlyFilePath = msg.getData().getString("filePath");

                    for (int i = 0; i < installPackageStateCount; i++) {
                        if (activity.mInstallPackageState.get(i).getFilepath() != null && activity.mInstallPackageState.get(i).getFilepath().equals(wgtOnlyFilePath)) {
                            Log.d(TAG, "Setting package name to install state object in wgtOnly");
                            activity.mInstallPackageState.get(i).setPackageName(packageName);
                            break;
                        }
                    }
                    break;
                // The reverse of the case above: the entry is found by package name and given its
                // file path.
                case MESSAGE_SET_FILE_PATH:
                    packageName = msg.getData().getString("hPackageName");
                    String consumerFilePath = msg.getData().getString("filePath");

                    Log.d(TAG, "MESSAGE_SET_FILE_PATH" + ", hPackageName : " + packageName + "filePath:" + consumerFilePath);
                    for (int i = 0; i < installPackageStateCount; i++) {
                        String packName = activity.mInstallPackageState.get(i).getPackageName();
                        if (packName != null && packName.equals(packageName)) {
                            Log.d(TAG, packageName + " found in install state list, Setting the file path");
                            activity.mInstallPackageState.get(i).setFilePath(consumerFilePath);
                            break;
                        } else if(packName == null) {
                            Log.d(TAG, "package name null in install state object ");
                        }
                    }
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * onCreate uses this as the default installObserver, so entries created before any install
     * binder call still have a callback; it only logs.
     */
    class CheckAppInstallResultObserver extends ICheckAppInstallStateCallback.Stub {
        @Override
        public void packageInstalled(String packageName, int returnCode) throws RemoteException {
            Log.d(TAG, "packageInstalled " +" packageName:" + packageName + ", returnCode = " + returnCode);

            return;
        }
    }

    /**
     * Its cancelInstallResult only logs the package name and return code.
     */
    class CancelInstallResultObserver extends ICancelInstallCallback.Stub {
        @Override
        public void cancelInstallResult(String packageName, int returnCode) throws RemoteException {
            Log.d(TAG, "cancelInstallResult" + " packageName: " + packageName
                    + ", returnCode = " + returnCode);

        }
    }

    /**
     * Builds the shared list and the default observer. onBind always runs after onCreate, so the
     * handler never sees the list before it exists.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate()");
        mPackageManager = PackageManager.getInstance();
        mICHostManager = ICHostManager.getInstance();
        installObserver = new CheckAppInstallResultObserver();
        mInstallPackageState = new ArrayList<installPackageState>();

    }

    @Override
    public IBinder onBind(Intent arg0) {
        Log.d(TAG, "onBind() called ");
        mPackageManager.setCheckInstallStatusHandler(mHandler);
        return mBinder;
    }

    @Override
    public void onDestroy() {
        mPackageManager.setCheckInstallStatusHandler(null);
        super.onDestroy();
    }

    /**
     * One record per install. mTransferID is 0 while no file transfer is known to be in progress.
     * mInstalledResult is changed only by the connected-state message, so for most entries
     * getInstalledState stays 0.
     */
    private class installPackageState {
        String mPackageName = null;
        int mInstallingState = 0;
        int mInstalledResult = 0;
        String mFilePath = null;
        ICheckAppInstallStateCallback mInstallCallback = null;
        int mTransferID;

        public installPackageState(String name, int state, int result, String filePath, ICheckAppInstallStateCallback observer) {
            mPackageName = name;
            mInstallingState = state;
            mInstalledResult = result;
            mFilePath = filePath;
            mTransferID = 0;
            mInstallCallback = observer;
        }

        public void setInstallingState(int state) {
            mInstallingState = state;
        }

        public void setInstalledResult(int state) {
            mInstalledResult = state;
        }

        public void setTransferID(int id) {
            mTransferID = id;
        }

        public void setPackageName(String packageName) {
            mPackageName = packageName;
        }

        public void setFilePath(String consumerFilePath) {
            mFilePath = consumerFilePath;
        }

        public String getPackageName() {
            return mPackageName;
        }

        public int getInstallingState() {
            return mInstallingState;
        }

        public int getInstalledState() {
            return mInstalledResult;
        }

        public int getTransferID() {
            return mTransferID;
        }

        public String getFilepath() {
            return mFilePath;
        }

        public ICheckAppInstallStateCallback getInstallCallback() {
            return mInstallCallback;
        }

    }

    /**
     * True only if one of the packages that share the calling UID equals packageName.
     * getPackagesForUid returns null for an unknown UID, and that counts as false.
     * Binder.getCallingUid identifies the remote client only while a binder call is being served.
     */
    private boolean isCallerPackage(String packageName) {
        String[] callerPackages = getPackageManager().getPackagesForUid(Binder.getCallingUid());
        if (callerPackages == null) {
            return false;
        }
        for (String callerPackage : callerPackages) {
            if (packageName.equals(callerPackage)) {
                return true;
            }
        }
        return false;
    }

    /**
     * checkPermission is asked about the store package, not the caller. So this passes only when
     * the caller shares the store package's UID and that package holds INSTALL_PACKAGES.
     */
    private  boolean hasPermission() {
    	if (!isCallerPackage(SAMSUNG_APPS_PACKAGENAME)) {
    		Log.d(TAG, "Caller is not Samsung Apps");
    		return false;
    	}
    	int permission = this.getPackageManager().checkPermission(
                android.Manifest.permission.INSTALL_PACKAGES,
                SAMSUNG_APPS_PACKAGENAME);
    	if(permission == android.content.pm.PackageManager.PERMISSION_GRANTED){
    		Log.d(TAG, "Samsung Apps is System App");
    		return true;
    	}else{
    		Log.d(TAG, "Samsung Apps is not System App");
    		return false;
    	}
    }

    /**
     * Every binder method calls this first. If the store package is missing, the answer is false.
     * If it is present, the permission route is tried first and the signature route second. If the
     * device check fails, the answer is always false because isSupportedToNonSamsungDevice is
     * false.
     */
    public boolean checkSignatureForBind(){
        boolean isAllowed = false;
        if (Utilities.isSamsungDevice()) {
            if (!isExistPackage(SAMSUNG_APPS_PACKAGENAME)) {
                Log.d(TAG, "Access to API is denied. There is no Samsung Apps.");
            } else {
                // check permission, otherwise the caller's signature
                if (hasPermission()) {
                    isAllowed = true;
                } else {
                    isAllowed = checkExpectedSignature(mExpectedSignatureHashList);
                }
            }
        } else {
            if (isSupportedToNonSamsungDevice) {
                isAllowed = true;
            }
        }
        return isAllowed;
    }

    /**
     * Checks the packages of the calling process. The break means the first package whose info
     * loads decides the result; packages that throw NameNotFoundException are skipped. If no
     * running process has the calling PID, the list is null, the loop throws, and the outer catch
     * leaves result false.
     */
    private boolean checkExpectedSignature(int[] expectedHashList){
        boolean result = false;

        try{
            for(String packagename : findCallerPackageNameByBinder()){
                try {
                    Signature[] targetSigList = getSignatures(packagename);
                    // Both conditions must hold: one of the caller's signature hashes appears in
                    // the expected list, and the platform reports SIGNATURE_MATCH between the
                    // caller and the store package.
                    result = checkIfTargetSigHashListContainsExpectedSigHash(targetSigList, expectedHashList)
                            && getPackageManager().checkSignatures(packagename, SAMSUNG_APPS_PACKAGENAME) == android.content.pm.PackageManager.SIGNATURE_MATCH;
                    break;
                } catch(NameNotFoundException e) {
                    Log.w(TAG, " NameNotFoundException::" + e.getMessage());
                }
            }
        }catch(Exception e){
        }

        return result;
    }

    /**
     * Returns true at the first signature whose hashCode equals an expected value. An empty array
     * on either side gives false.
     */
    private boolean checkIfTargetSigHashListContainsExpectedSigHash(Signature[] targetSigList, int[] expectedHashList){
        for(Signature targetSigHash : targetSigList)
            for(int expSigHash : expectedHashList)
                if(targetSigHash.hashCode() == expSigHash)
                    return true;
        return false;
    }

    /**
     * GET_SIGNATURES asks the platform to fill PackageInfo.signatures. A package that is not
     * installed throws NameNotFoundException to the caller.
     */
    private Signature[] getSignatures(String packageName) throws NameNotFoundException {
        PackageInfo info = getPackageManager().getPackageInfo(packageName, android.content.pm.PackageManager.GET_SIGNATURES);
        Signature[] sigs = info.signatures;
        return sigs;
    }

    /**
     * Maps the calling PID to the package list of its running process, using the list from
     * getRunningAppProcesses. Returns null when no process matches.
     */
    private String[] findCallerPackageNameByBinder(){
        String[] pkgList = null;
        int pid = Binder.getCallingPid();

        ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();

        for(ActivityManager.RunningAppProcessInfo proc : procs) {
            if (proc.pid == pid) {
                pkgList = proc.pkgList;
                break;
            }
        }
        return pkgList;
    }

    /**
     * Any exception during the lookup, not only NameNotFoundException, is reported as the package
     * being absent.
     */
    private boolean isExistPackage(String packagename) {
        android.content.pm.PackageManager packageManager = getPackageManager();
        boolean isExist = false;
        try {
            packageManager.getPackageInfo(packagename, android.content.pm.PackageManager.GET_META_DATA);
            isExist = true;
        } catch (NameNotFoundException e) {
            isExist = false;
        } catch (Exception e) {
            isExist = false;
        }
        return isExist;
    }

    /**
     * Each method checks the caller and then either works or logs the denial. A denied caller gets
     * nothing back, null, or DUMMY_VALUE_INT, depending on the return type.
     */
    private final ICheckAppInstallState.Stub mBinder = new ICheckAppInstallState.Stub() {
        @Override
        public void installViaPackageName(String hPackageName, ICheckAppInstallStateCallback observer) throws RemoteException {
            Log.d(TAG, "installViaPackageName(), packagename: " + hPackageName);
            if (checkSignatureForBind()) {
                try {
                    if (mPackageManager == null) {
                        mPackageManager = PackageManager.getInstance();
                    }
                    Log.d(TAG, "installViaPackageName() start");
                    installObserver = observer;
                    mPackageManager.installApp("", hPackageName, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.d(TAG, "installViaPackageName() is denied since caller has not permission");
            }
        }

        @Override
        public void installWGT(String absolutePathOfWGTFile, ICheckAppInstallStateCallback observer) throws RemoteException {
            Log.d(TAG, "installWGT(), packagename: " + absolutePathOfWGTFile);
            if (checkSignatureForBind()) {
                try {
                    if (mPackageManager == null) {
                        mPackageManager = PackageManager.getInstance();
                    }
                    Log.d(TAG, "installWGT() start");
                    installObserver = observer;
                    mPackageManager.installWGT(absolutePathOfWGTFile, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.d(TAG, "installWGT() is denied since caller has not permission");
            }
        }

        @Override
        public void installWGTinAPK(String hPackageName, String signatureFilePath, ICheckAppInstallStateCallback observer)
                throws RemoteException {
            Log.d(TAG, "installWGTinAPK(), packagename: " + hPackageName);
            if (checkSignatureForBind()) {
                try {
                    if (mPackageManager == null) {
                        mPackageManager = PackageManager.getInstance();
                    }
                    Log.d(TAG, "installWGTinAPK() start");
                    installObserver = observer;
                    mPackageManager.installAppWithSignature("", hPackageName, 1, signatureFilePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.d(TAG, "installWGTinAPK() is denied since caller has not permission");
            }
        }

        @Override
        public void installWGTinAPKFromGearStore(String hPackageName, String absolutePathOfAPKFile
                , String signatureFilePath, ICheckAppInstallStateCallback observer) throws RemoteException {
            Log.d(TAG, "installWGTinAPKFromGearStore(), packagename: " + hPackageName);
            if (checkSignatureForBind()) {
                try {
                    if (mPackageManager == null) {
                        mPackageManager = PackageManager.getInstance();
                    }
                    Log.d(TAG, "installWGTinAPKFromGearStore() start");
                    installObserver = observer;
                    mPackageManager.installAppWithSignatureFromGearStore("", hPackageName, absolutePathOfAPKFile
                            , 1, signatureFilePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.d(TAG, "installWGTinAPKFromGearStore() is denied since caller has not permission");
            }
        }

        @Override
        public int getInstallingState(String hPackageName) throws RemoteException {
            Log.d(TAG, "getInstallingState()");
            if (checkSignatureForBind()) {
                int installPackageStateCount = mInstallPackageState.size();
                int state = 0;
                int i;
                for (i = 0; i < installPackageStateCount; i++) {
                    if (mInstallPackageState.get(i).getPackageName() != null && mInstallPackageState.get(i).getPackageName().equals(hPackageName)) {
                        state = mInstallPackageState.get(i).getInstallingState();
                        Log.d(TAG, "getInstalledResult() STATE = "+state);
                    }
                }
                return state;
            } else {
                Log.d(TAG, "getInstallingState()is denied since caller has not permission");
                return DUMMY_VALUE_INT;
            }
        }

        @Override
        public int getInstalledResult(String hPackageName) throws RemoteException {
            Log.d(TAG, "getInstalledResult()");
            if (checkSignatureForBind()) {
                int installPackageStateCount = mInstallPackageState.size();
                int returnCode = 0;
                int i;
                for (i = 0; i < installPackageStateCount; i++) {
                    if (mInstallPackageState.get(i).getPackageName() != null && mInstallPackageState.get(i).getPackageName().equals(hPackageName)) {
                        returnCode = mInstallPackageState.get(i).getInstalledState();
                        Log.d(TAG, "getInstalledResult(), returnCode = "+returnCode);
                    }
                }
                return returnCode;
            } else {
                Log.d(TAG, "getInstalledResult() is denied since caller has not permission");
                return DUMMY_VALUE_INT;
            }
        }

        @Override
        public void cancelInstall(String hPackageName, ICancelInstallCallback observer) throws RemoteException {
            Log.d(TAG, "cancelInstall called from samsung apps");
            if (checkSignatureForBind()) {
                Boolean isNew = true;
                SharedPreferences prefsInstalledClock = getSharedPreferences("installed_clock_app", 0);
                SharedPreferences prefsInstalledWapp = getSharedPreferences("installed_wapp_app", 0);
                if (!prefsInstalledClock.getString(hPackageName,"empty").equals("empty")) {
                    isNew = false;
                } else if (!prefsInstalledWapp.getString(hPackageName,"empty").equals("empty")) {
                    isNew = false;
                } else {
                    Log.d(TAG, "INVALID CASE PLEASE CHECK...");
                }

                Log.d(TAG, "pref_log cancelInstall() check pref installed_clock_app, installed_wapp_app (isNew "+isNew +")");

                if (isNew) {
                    Log.d(TAG, "cancelInstall() this app is not installed on watch, cancel-able");
                } else {
                    return;
                }

                int installPackageStateCount = mInstallPackageState.size();
                int transferID;

                for (int i = 0; i < installPackageStateCount; i++) {
                    if (mInstallPackageState.get(i).getPackageName() != null && mInstallPackageState.get(i).getPackageName().equals(hPackageName)) {
                        transferID = mInstallPackageState.get(i).getTransferID();
                        Log.d(TAG, "cancelInstall() transfer id = "+transferID);
                        // Example: an entry given transfer ID 7 by MESSAGE_FILE_TRANSFER_ID is
                        // cancelled and reported as succeeded. After
                        // MESSAGE_FILE_TRANSFER_COMPLETE resets the ID to 0, the same call reports
                        // CANCEL_INSTALL_FAILED.
                        if (transferID != 0 && transferID != CANCEL_INSTALL_FAILED) {
                            // if the file is being transferred, cancelFileonSending
                            String filepath = mInstallPackageState.get(i).getFilepath();

                            if (mICHostManager != null) {
                                mICHostManager.cancelFileonSending(transferID, hPackageName);
                            }

                            observer.cancelInstallResult(hPackageName, CANCEL_INSTALL_SUCCEEDED);

                            // The partly sent file is deleted only after the success callback, and
                            // only if it still exists.
                            File file = new File(filepath);
                            if (file.exists()) {
                                file.delete();
                            }
                            return;
                        } else {
                            Log.d(TAG, "cancel install failed.");
                            observer.cancelInstallResult(hPackageName, CANCEL_INSTALL_FAILED);
                            return;
                        }
                    }
                }
            } else {
                Log.d(TAG, "cancelInstall() is denied since caller has not permission");
            }
        }

        @SuppressLint("CommitPrefEdits")
        @Override
        public void prepareInstall(String hPackageName) throws RemoteException {
            Log.d(TAG, "HMSamsungAppStoreService prepareInstall(), packagename: " + hPackageName);
            if (checkSignatureForBind()) {
                SharedPreferences prefs = getSharedPreferences("prepared_install_from_samsungapps", 0);
                SharedPreferences.Editor ed = prefs.edit();
                ed.putBoolean(hPackageName, true);
                ed.commit();
            } else {
                Log.d(TAG, "prepareInstall() is denied since caller has not permission");
            }
        }
        
        @Override
        public String checkInstalledWGTVersion(String aappID) throws RemoteException {        	
        	Log.d(TAG, "checkInstalledWGTVersion(), packagename: " + aappID);
        	if (checkSignatureForBind()) {
	        	String version = null;
	        	try {
	                if (mPackageManager == null) {
	                	mPackageManager = PackageManager.getInstance();
	                }
	                Log.d(TAG, "checkInstalledWGTVersion() start");
	                
	                version = mPackageManager.getWGTOnlyVersion(aappID);  
	            } 
	        	catch (Exception e) {
	                e.printStackTrace();
	            }
	        	Log.d(TAG, "checkInstalledWGTVersion(), version: " + version);
	        	return version;
	        } else {
	            Log.d(TAG, "checkInstalledWGTVersion() is denied since caller has not permission");
	        }
	        return null;
        }

        @Override
        public List<String> getInstalledWGTPackageInfo() throws RemoteException {
            if (checkSignatureForBind()) {
                if (mPackageManager == null) {
                    mPackageManager = PackageManager.getInstance();
                }
                Log.d(TAG, "getInstalledWGTPackageInfo() start");
                if (mPackageManager != null) {
                    return mPackageManager.getInstalledWGTPackageInfo();
                }
            } else {
                Log.d(TAG, "getInstalledWGTPackageInfo() is denied since caller has not permission");
            }
            return null;
        }


        @Override
        public String getWearableInfo(int InfoID) throws RemoteException {
            String infoVal = "";
            if (checkSignatureForBind()) {
                SharedPreferences samsungAppsPref;
                samsungAppsPref = getSharedPreferences("WearableInfoForSamsungApps", 0);
                if (samsungAppsPref != null) {
                    switch (InfoID) {
                        case WEARABLE_INFO_CSC_VERSION:
                            infoVal = samsungAppsPref.getString("CSC", "");
                            break;
                        case WEARABLE_INFO_MODEL_NAME:
                            infoVal = samsungAppsPref.getString("MODELNAME", "");
                            break;
                        case WEARABLE_INFO_SWVERSION:
                            infoVal = samsungAppsPref.getString("SWVERSION", "");
                            break;
                        case WEARABLE_INFO_SERIAL:
                            infoVal = samsungAppsPref.getString("SERIAL", "");
                            break;
                        default:
                            break;
                    }
                }
            } else {
                Log.d(TAG, "getWearableInfo() is denied since caller has not permission");
                return null;
            }
            return infoVal;
        }
    };
}
