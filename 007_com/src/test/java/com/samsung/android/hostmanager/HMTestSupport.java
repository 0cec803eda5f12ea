package com.samsung.android.hostmanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.hostmanager.service.HMSAPProviderService;
import com.samsung.android.hostmanager.service.ICHostManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.accessory.AccessoryFramework;
import standin.accessory.AccessoryStandIn;

/**
 * Test help: Robolectric answers a bindService it has no binder for with a null binder at once,
 * where Android would wait for the service. HMApplication's bind to HMSAPProviderService gets that
 * null answer; this drops it, registers the running provider's binder and binds again, so the
 * host manager talks to a real HMSAPProviderService. The provider registers with the accessory
 * framework stand-in before the test goes on, so no agent thread is left waiting for a bind.
 */
public final class HMTestSupport {
    /**
     * Static, so each startProvider replaces the previous framework; nothing here clears it
     * between tests.
     */
    private static AccessoryFramework sFramework;

    private HMTestSupport() {
    }

    /** The accessory framework stand-in of the last startProvider. */
    public static AccessoryFramework framework() {
        return sFramework;
    }

    public static HMSAPProviderService startProvider() throws Exception {
        // Installed before the looper is idled and the provider is created, so every step below
        // sees this framework.
        sFramework = AccessoryStandIn.install("007_com/src/main/AndroidManifest.xml");
        Application app = RuntimeEnvironment.getApplication();
        try {
            // Idling runs the application's pending bind, and the null binder it gets surfaces
            // here as a NullPointerException that is caught so setup can continue.
            shadowOf(Looper.getMainLooper()).idle();
        } catch (NullPointerException nullBinder) {
            // the null binder of the first bind
        }
        Intent intent = new Intent().setClass(app, HMSAPProviderService.class);
        ServiceController<HMSAPProviderService> controller = Robolectric.buildService(HMSAPProviderService.class, intent);
        // The binder comes from onBind on the not-yet-created service and is registered for this
        // intent, so the next bindService with it receives the real provider.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, HMSAPProviderService.class), controller.get().onBind(intent));
        controller.create();
        // Initialising the host manager only after the binder is registered is what lets the
        // second bind reach the provider; the idle below then delivers that connection.
        ICHostManager.getInstance().init(app);
        shadowOf(Looper.getMainLooper()).idle();
        // Waiting here, not in each test, means every caller starts with a provider already
        // registered.
        AccessoryStandIn.awaitRegistered(sFramework, HMSAPProviderService.class);
        return controller.get();
    }

    /**
     * Runs the main looper until the file transfer set up with a new connection has bound its
     * service, so its thread does not stay waiting after the test.
     */
    public static void settleFileTransfer() throws Exception {
        // Completion is judged only by thread name: the main looper is run until no live thread is
        // called SAFileTransfer.
        AccessoryStandIn.idleUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> "SAFileTransfer".equals(t.getName())));
    }
}
