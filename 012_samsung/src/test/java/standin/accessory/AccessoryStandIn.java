/*
 * Static helpers that every accessory test uses in a fixed order. install comes before the agent
 * service is created, and awaitRegistered before the watch acts. startedService then replays
 * framework-started intents into onStartCommand, and await or idleUntil wait for results. All
 * waiting is polling that runs the main looper about every 5 ms, because bind results and
 * broadcasts are delivered there while agent threads block. The singletons cleared and the package
 * state set here are process-wide, so install must run first in each test.
 */
package standin.accessory;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.samsung.accessory.api.SAAdapter;
import com.samsung.accessory.safiletransfer.core.SAFTAdapter;
import com.samsung.android.sdk.accessory.SAConfigUtil;

import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Test side of the accessory framework stand-in: puts it where the SDK binds on a phone, so an
 * agent started under Robolectric reaches it with its own bind intents.
 */
public final class AccessoryStandIn {

    private AccessoryStandIn() {
    }

    /**
     * Installs the framework's package and makes a fresh framework stand-in the answer to the framework's and the file transfer
     * service's bind intents. The SDK's process-wide singletons (one app per process on a phone)
     * are cleared, so each test binds and reads its part's configuration anew. The application
     * meta-data of the part's manifest (e.g. AccessoryServicesLocation) is put in the package's
     * ApplicationInfo, where Android has it. Agent threads that an earlier test left waiting for
     * their framework bind (inside the SDK's class lock) are woken, and their loopers quit (an agent
     * that is left running, e.g. retrying after a fatal error, would otherwise keep going), as that
     * process is gone.
     */
    public static AccessoryFramework install(String partManifest) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Every live thread is scanned by name, because the worker threads are not otherwise
        // reachable from the test. Matching threads are interrupted to leave their wait, then
        // their loopers are quit.
        for (Thread left : Thread.getAllStackTraces().keySet()) {
            if (left.getName().startsWith("SAAgent-") || left.getName().startsWith("SAFileTransfer")) {
                left.interrupt();
                quit(left);
            }
        }
        // The meta-data is set before the singletons are cleared, so whatever is rebuilt
        // afterwards sees the new values.
        applicationMetaData(app, partManifest);
        clear(SAAdapter.class, "m_OnlyInstance");
        clear(SAConfigUtil.class, "sOnlyInstance");
        clear(SAFTAdapter.class, "mOnlyInstance");
        // The framework package must appear installed; only its package name and ApplicationInfo
        // are filled in.
        PackageInfo installed = new PackageInfo();
        installed.packageName = AccessoryFramework.PACKAGE;
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = AccessoryFramework.PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(installed);
        AccessoryFramework framework = new AccessoryFramework(app);
        // Robolectric hands the given binder object to any bind whose intent matches, so the SDK's
        // bind reaches this framework object directly.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(AccessoryFramework.ACTION).setPackage(AccessoryFramework.PACKAGE),
                new ComponentName(AccessoryFramework.PACKAGE, "com.samsung.accessory.FrameworkService"), framework);
        // The file transfer bind is answered with the object that framework.fileTransfer()
        // returns.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(FileTransferService.ACTION).setPackage(AccessoryFramework.PACKAGE),
                new ComponentName(AccessoryFramework.PACKAGE, "com.samsung.accessory.FileTransferService"),
                framework.fileTransfer());
        return framework;
    }

    private static void applicationMetaData(Application app, String partManifest) throws Exception {
        // The default factory is not namespace aware, so attributes are later read by their
        // literal android: prefixed names.
        Element application = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(partManifest)).getElementsByTagName("application").item(0);
        Bundle metaData = new Bundle();
        NodeList entries = application.getElementsByTagName("meta-data");
        for (int i = 0; i < entries.getLength(); i++) {
            Element e = (Element) entries.item(i);
            // getElementsByTagName also finds nested meta-data, such as entries inside services;
            // only direct children of application are kept.
            if (e.getParentNode() == application) {
                // Every value is stored as a string.
                metaData.putString(e.getAttribute("android:name"), e.getAttribute("android:value"));
            }
        }
        app.getApplicationInfo().metaData = metaData;
        // Both the app's ApplicationInfo and the package manager's copy get the bundle, so it is
        // found whichever way it is read.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
    }

    /**
     * The next service start with this action, as Android would deliver it (Robolectric records
     * starts and binds; the ones before it are passed over).
     */
    public static Intent startedService(String action) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // getNextStartedService removes each intent it returns, so starts skipped here are gone
        // for later calls and one start is never replayed twice.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        throw new AssertionError("no service started with " + action);
    }

    /**
     * Waits until the agent has registered with the framework and the SDK has noted its key for
     * the framework's connection indications.
     */
    public static void awaitRegistered(AccessoryFramework framework, Class<?> agent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        idleUntil(() -> {
            for (String key : framework.registeredKeys()) {
                // A framework key counts only if AccessoryPreferences maps it to this agent's
                // class name; keys of other agents are ignored.
                if (agent.getName().equals(app.getSharedPreferences("AccessoryPreferences", 0).getString(key, null))) {
                    return true;
                }
            }
            return false;
        });
    }

    /** Runs the main looper (where bind results arrive) until the condition holds. */
    public static void idleUntil(BooleanSupplier condition) throws Exception {
        // TRUE ends the wait and null keeps polling, so a condition that never holds fails after
        // 30 seconds.
        await(() -> condition.getAsBoolean() ? Boolean.TRUE : null);
    }

    /**
     * Runs the main looper (where bind results arrive, while the agents' threads wait for them)
     * until the poll gives something, and returns it.
     */
    public static <T> T await(Callable<T> poll) throws Exception {
        // The poll runs before the first idle, so a result that is already there returns without
        // running the looper.
        long end = System.currentTimeMillis() + 30000;
        T result;
        while ((result = poll.call()) == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            // The short sleep lets agent threads post results between runs of the looper.
            Thread.sleep(5);
        }
        return result;
    }

    /** Quits the looper of a left agent's worker thread (a HandlerThread, maybe of another sandbox). */
    private static void quit(Thread left) {
        try {
            // quit is looked up on the runtime class by reflection, since the thread may come from
            // another sandbox's class loader and cannot be cast here.
            left.getClass().getMethod("quit").invoke(left);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            // not a looper thread
        }
    }

    private static void clear(Class<?> type, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            // A null receiver sets the static field; a missing field ends the setup with
            // IllegalStateException.
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
