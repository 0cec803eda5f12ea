// Stand-in: the platform's hidden install observer, which Android 15 (the SDK this build runs
// against) no longer has. Only what PackageController uses: packageInstalled and Stub.
package android.content.pm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPackageInstallObserver extends IInterface {
    void packageInstalled(String packageName, int returnCode) throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, there is no descriptor, asInterface or onTransact here.
     */
    abstract class Stub extends Binder implements IPackageInstallObserver {
        public IBinder asBinder() {
            return this;
        }
    }
}
