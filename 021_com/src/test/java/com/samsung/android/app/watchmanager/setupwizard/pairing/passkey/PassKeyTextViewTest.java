/*
 * Checks PassKeyTextView's formatting and entry animation. A passkey is shown as six zero-padded
 * digits (for example, 42 becomes 000042), with a content description of each digit followed by a
 * space so it is read out one by one. With animated text enabled, three seconds of main-looper
 * time complete the animation, with the new digits fully shown.
 */
package com.samsung.android.app.watchmanager.setupwizard.pairing.passkey;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.samsung.android.app.watchmanager.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class PassKeyTextViewTest {

    @Test
    public void passKeyShowsSixDigitsReadOneByOneAndAnimatesInOnNewScreens() {
        PassKeyTextView view = new PassKeyTextView(RuntimeEnvironment.getApplication());
        view.setPinCodeText(42);
        assertEquals("000042", ((TextView) view.findViewById(R.id.origin_passkey_textview)).getText().toString());
        assertEquals("0 0 0 0 4 2 ", view.getPinCodeContentDescription());

        view.setSupportAnimatedText(true);
        view.setPinCodeText(123456);
        view.startAnimation(null);
        // Three seconds let the animation reach its end, after which the alpha must be exactly 1.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        TextView animated = view.findViewById(R.id.animated_textview);
        assertEquals(View.VISIBLE, animated.getVisibility());
        assertEquals("123456", animated.getText().toString());
        assertEquals(1f, animated.getAlpha(), 0f);
    }
}
