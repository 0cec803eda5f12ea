package com.samsung.ui;

import android.preference.PreferenceActivity;

/**
 * The voice app's settings screens' base: a plain preference screen.
 */
public class VLPreferenceActivity extends PreferenceActivity {
}
