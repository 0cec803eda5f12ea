/*
 * Shows the help page for one voice domain. The intent's WCIS_POSITION picks the same index in two
 * parallel string arrays, one for the title and one for the example text, shown in the shared help
 * layout.
 */
package com.samsung.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.samsung.svoiceprovider.R;

/**
 * Help of the settings: what can be said for one domain ("WCIS_POSITION", in the order of the
 * settings' help items: voice dial, text message, schedule, task, open app, alarm, timer, weather,
 * world clock).
 */
public class WCISCompositionScreen extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.svoice_help_screen);
        // Without the extra, position 0, the first domain, is shown.
        int position = getIntent().getIntExtra("WCIS_POSITION", 0);
        setTitle(getResources().getStringArray(R.array.wcis_titles)[position]);
        ((TextView) findViewById(R.id.svoice_help_text)).setText(getResources().getStringArray(R.array.wcis_examples)[position]);
    }
}
