/*
 * Checks which phones allow key verification, and that an insecure Bluetooth link ends after the
 * remote side goes quiet. supported() sets the manufacturer and two system properties, then asks
 * the VerificationManager singleton for its answer. The link test runs
 * BluetoothInsecureManager.connect with a callback that releases a latch on connection. It then
 * reaches through reflection to the connected thread's socket, feeds bytes into its input stream,
 * and polls the manager's state until it leaves 3.
 */
package com.samsung.android.app.twatchmanager.sak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import com.samsung.android.app.global.GlobalData;

import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

/** Which phones verify the watch's key before bonding (the maker's key type and the first platform level decide), and the insecure link it runs over. */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class VerificationManagerTest {

    @Before
    public void setUp() {
        GlobalData.appContext = RuntimeEnvironment.getApplication();
    }

    /**
     * All three inputs are set on every call, so values left by an earlier call in the same test
     * never carry over.
     */
    private static boolean supported(String manufacturer, String firstApiLevel, String keyType) {
        ShadowBuild.setManufacturer(manufacturer);
        ShadowSystemProperties.override("ro.product.first_api_level", firstApiLevel);
        ShadowSystemProperties.override("ro.security.keystore.keytype", keyType);
        return VerificationManager.getInstance().isSupportSAKVerify();
    }

    @Test
    public void makersPhonesVerifyWithTheKeyTypeTheyHave() {
        // At first level 30, lower-case "sak" and upper-case "GAK" both pass, while an unknown key
        // type fails. With first level 26, even "sak" fails.
        assertTrue(supported("samsung", "30", "sak"));
        assertTrue(supported("samsung", "30", "GAK"));
        assertFalse(supported("samsung", "30", "other"));
        assertFalse(supported("samsung", "26", "sak"));
    }

    @Test
    public void otherPhonesOnThisPlatformDoNotVerify() {
        // Another manufacturer fails even when the platform level and key type would pass for the
        // first one.
        assertFalse(supported("google", "30", "gak"));
    }

    @Test
    public void aWatchThatDropsTheInsecureLinkLeavesItDisconnected() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The default adapter is switched on through its shadow before connect is called.
        shadowOf(adapter).setEnabled(true);
        CountDownLatch connected = new CountDownLatch(1);
        BluetoothInsecureManager insecure = new BluetoothInsecureManager();
        // Only onInsecureConnected does anything here, counting the latch down; every other
        // callback is left empty.
        insecure.connect(adapter.getRemoteDevice("00:11:22:33:44:55"), new InsecureConnectionCallback() {
            @Override public void onInsecureConnected() { connected.countDown(); }
            @Override public void onPublicKeySent() { }
            @Override public void onPublicKeyReceived(byte[] publicKey) { }
            @Override public void onCertificateChainSent() { }
            @Override public void onCertificateChainReceived(byte[] certificate) { }
            @Override public void onVerificationFinished() { }
            @Override public void onError(int connId, int error) { }
        });
        // Waits at most 5 seconds for the connection and fails if the latch was never released.
        assertTrue(connected.await(5, TimeUnit.SECONDS));

        // the watch sends its public key, then is gone without closing the link
        BluetoothSocket socket = ReflectionHelpers.getField(ReflectionHelpers.getField(insecure, "mConnectedThread"), "mmSocket");
        // The feeder writes into the socket's input stream, so the connected thread reads these
        // bytes as if they came from the remote device.
        OutputStream watch = shadowOf(socket).getInputStreamFeeder();
        // The write runs on its own thread and is joined, so it has returned before polling
        // starts.
        Thread sender = new Thread(() -> {
            try {
                watch.write(new byte[] {0, 6, 1, 0, 'k', 'y'});
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        sender.start();
        sender.join();

        // At most 100 polls 50 ms apart, about 5 seconds, ending early once the state is no longer
        // 3.
        for (int i = 0; i < 100 && insecure.getState() == 3; i++) {
            Thread.sleep(50);
        }
        // Once the stream ends without the socket being closed, the manager is expected to report
        // state 0.
        assertEquals(0, insecure.getState());
    }
}
