/*
 * Gets the platform input method service from a context the caller supplies, and casts it to
 * InputMethodManager.
 */
package com.samsung.accessory.texttemplateprovider;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class SipHandler {
    public static final String TAG = "TTP/SipHandler";

    public static InputMethodManager getInputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService("input_method");
    }
}
