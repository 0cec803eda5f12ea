/*
 * Logs the details of a content-provider open call as part of a trace: the URI and mode given to
 * the constructor are printed as info lines, with the item's prefix, when the trace item starts.
 */
package com.samsung.android.app.twatchmanager.contentprovider.debug;

import android.net.Uri;

import com.samsung.android.app.twatchmanager.log.Log;

public class TraceOpen extends TraceItem {
    private Uri m_oUri;
    private String m_oMode;

    public TraceOpen(Uri oUri, String strMode) {
        super("open");
        m_oUri = oUri;
        m_oMode = strMode;
    }

    @Override
    public void onStart() {
        super.onStart();

        // A null URI or mode is skipped, so it produces no log line.
        if (m_oUri != null) {
            Log.i(getTag(), getPrefix() + "uri = " + m_oUri.toString());
        }

        if (m_oMode != null) {
            Log.i(getTag(), getPrefix() + "mode = " + m_oMode);
        }
    }
}
