/*
 * Checks that the feature-info receiver parses the app-features XML in the text extra and logs
 * each app's name, version and feature key-value pairs. A missing extra or malformed XML is logged
 * rather than thrown. Results are observed only through the receiver's log tag.
 */
package com.samsung.accessory.saproviders.sasvoice;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "005_com/src/main/AndroidManifest.xml")
public class SASVoiceConsumerFeatureInfoReceiverTest {

    /**
     * True if any log under the receiver's tag equals the text exactly; a partial match does not
     * count.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SASVoiceConsumerFeatureInfoReceiver")) {
            if (item.msg.equals(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void watchAppFeaturesAreReadFromTheBroadcast() {
        // One app with two features, so both key-value lines must appear.
        String xml = "<apps><app><name>svoice</name><version>2.1</version>"
                + "<features><wakeup>on</wakeup><tts>off</tts></features></app></apps>";
        new SASVoiceConsumerFeatureInfoReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("com.samsung.wmanager.APP_FEATURES").putExtra(Intent.EXTRA_TEXT, xml));
        assertTrue(logged("svoice"));
        assertTrue(logged("2.1"));
        assertTrue(logged("key = wakeup value = on"));
        assertTrue(logged("key = tts value = off"));
    }

    @Test
    public void broadcastWithoutExtrasOrWithBadXmlIsSurvived() {
        SASVoiceConsumerFeatureInfoReceiver receiver = new SASVoiceConsumerFeatureInfoReceiver();
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("com.samsung.wmanager.APP_FEATURES"));
        assertTrue(logged("No Extra data"));
        receiver.onReceive(RuntimeEnvironment.getApplication(),
                new Intent("com.samsung.wmanager.APP_FEATURES").putExtra(Intent.EXTRA_TEXT, "<apps"));
        assertTrue(logged("failed to remove uninstalled app's notification."));
    }
}
