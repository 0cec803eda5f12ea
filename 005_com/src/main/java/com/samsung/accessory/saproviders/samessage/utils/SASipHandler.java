/*
 * Gives callers the input method manager by looking up the input method system service on the
 * given context and casting it.
 */
package com.samsung.accessory.saproviders.samessage.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class SASipHandler {

	public static final String TAG = "GM/SipHandler";

	// InputMethodManager
	public static InputMethodManager getInputMethodManager(Context context) {

		return (InputMethodManager) context.getSystemService( Context.INPUT_METHOD_SERVICE );
	}
}
