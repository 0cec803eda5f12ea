parcelable android.os.Bundle;
parcelable android.os.ResultReceiver;

interface com.samsung.android.hostmanager.aidl.ICHostManagerListener;
interface com.samsung.android.aidl.ICheckAppInstallStateCallback;
interface com.samsung.android.aidl.ICancelInstallCallback;
