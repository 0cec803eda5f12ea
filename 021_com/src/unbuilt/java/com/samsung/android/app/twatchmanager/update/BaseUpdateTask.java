/*
 * Base for background update checks over a set of package names. The constructor reads device and
 * network properties and builds the update request helper from them. Subclasses do the work and
 * share the helper, the package set and the result map.
 */
package com.samsung.android.app.twatchmanager.update;

import android.os.AsyncTask;

import com.samsung.android.app.global.GlobalData;
import com.samsung.android.app.global.utils.PlatformUtils;
import com.samsung.android.app.global.utils.UpdateUtil;
import com.samsung.android.app.twatchmanager.util.PlatformNetworkUtils;

import java.util.HashMap;
import java.util.Set;

import updatecheck.UpdateInfo;
import updatecheck.UpdateRequestHelper;

public abstract class BaseUpdateTask extends AsyncTask<Void, Void, Void> {

    public static final String TAG = "BaseUpdateTask";

    protected int mTotalContentSize;
    protected UpdateRequestHelper mHelper;
    protected Set<String> mPackageNameSet;
    protected HashMap<String, UpdateInfo> mResultMap = new HashMap<>();

    /**
     * The caller's set is stored itself, not a copy, so later changes by the caller show through
     * here.
     */
    public BaseUpdateTask(Set<String> packageNameSet) {
        this.mPackageNameSet = packageNameSet;
        // Each value is read once, here, so the helper keeps what held when the task was created,
        // not when it runs.
        String csc = PlatformNetworkUtils.getCSC();
        String devicePrefix = UpdateUtil.getPD();
        String resolution = PlatformUtils.getResolution(GlobalData.appContext);
        String abi = UpdateUtil.getAbiType();
        String mnc = PlatformNetworkUtils.getMNC(GlobalData.appContext);
        String mcc = PlatformNetworkUtils.getMCC(GlobalData.appContext);
        mHelper = new UpdateRequestHelper(GlobalData.appContext, csc, devicePrefix, resolution, abi, mnc, mcc, UpdateUtil.isTestMode4Update(), PlatformUtils.isSamsungDevice());
    }
}
