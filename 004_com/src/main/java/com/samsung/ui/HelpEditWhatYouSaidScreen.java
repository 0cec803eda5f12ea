/*
 * Shows one help page on correcting what the voice app understood, setting the shared help
 * layout's title and its single text view from fixed resources.
 */
package com.samsung.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.samsung.svoiceprovider.R;

/**
 * Help of the settings: how to correct what the voice app understood.
 */
public class HelpEditWhatYouSaidScreen extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the text view is looked up, since that view exists only in this
        // layout.
        setContentView(R.layout.svoice_help_screen);
        setTitle(R.string.help_edit_what_you_said);
        ((TextView) findViewById(R.id.svoice_help_text)).setText(R.string.help_edit_what_you_said_text);
    }
}
