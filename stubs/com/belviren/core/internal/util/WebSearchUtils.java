// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): only the members the project's code calls, doing the plainest working thing.
package com.belviren.core.internal.util;

import android.content.Intent;
import android.net.Uri;

public class WebSearchUtils {
    public static boolean isDefaultGoogleSearch() {
        return false;
    }

    public static void googleNowSearch(String query) {
        Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
        intent.putExtra("query", query);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ApplicationAdapter.getInstance().getApplicationContext().startActivity(intent);
    }

    public static String getEngineFromParseType(String parseType) {
        return parseType;
    }
}
