/*
 * Drives the automation broadcast receiver with real broadcasts and checks what reaches the
 * proxy's listener, the proxy's settings and the text utterance queue. Each broadcast is followed
 * by idling the main looper so its handling has finished before the assertions. tearDown disables
 * automation and clears the queue and the listener, because these live in process-wide singletons
 * that outlive each test.
 */
package com.belviren.core.internal.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "004_com/src/main/AndroidManifest.xml")
public class AutomationTestsBroadcastReceiverTest {
    /**
     * Both the action names and the enable extras' keys start with this prefix; the plain "cp" and
     * "utt" keys do not.
     */
    private static final String ACTIONS = "com.ixnotec.androidcore.actions.AUTOMATION.";

    private final List<String> heard = new ArrayList<>();

    private void send(Intent intent) {
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(intent);
        // Delivery is queued on the main looper; without idling it, the receiver would not yet
        // have run.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        send(new Intent(ACTIONS + "disable"));
        UttsProvider.getInstance().clearTextUtts();
        AutomationTestsProxy.getInstance().setListener(null);
    }

    @Test
    public void automationStartsWithItsLanguageAndFeedsTextUtterances() {
        AutomationTestsProxy.getInstance().setListener(new IAutomationTestsListener() {
            public void onEnabled() { heard.add("enabled"); }
            public void onDisabled() { heard.add("disabled"); }
            public void onLanguageChanged(String language) { heard.add(language); }
            public void onResetClient() { heard.add("reset"); }
        });

        send(new Intent(ACTIONS + "enable").putExtra(ACTIONS + "language", "ko-KR").putExtra(ACTIONS + "kpi_active", true));
        // The "cp" extra lists decimal code points, here 50504 and 45397, which come back as the
        // two characters U+C548 and U+B155.
        send(new Intent(ACTIONS + "add_text_utt").putExtra("cp", "50504,45397"));
        send(new Intent(ACTIONS + "add_text_utt").putExtra("utt", "call mom"));

        // Enabling with a language reports onEnabled and then onLanguageChanged, and no reset.
        assertEquals("[enabled, ko-KR]", heard.toString());
        assertTrue(AutomationTestsProxy.getInstance().getSettings().isKpiActive());
        assertEquals("\uc548\ub155", UttsProvider.getInstance().getNextTextUtt());
        assertEquals("call mom", UttsProvider.getInstance().getNextTextUtt());
    }

    @Test
    public void utterancesAreIgnoredUnlessAutomationIsEnabled() {
        send(new Intent(ACTIONS + "enable"));
        send(new Intent(ACTIONS + "disable"));
        send(new Intent(ACTIONS + "add_text_utt").putExtra("utt", "call mom"));
        assertNull(UttsProvider.getInstance().getNextTextUtt());
    }
}
