// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): only the members the project's code calls, doing the plainest working thing.
package com.belviren.core.internal.dialogmanager;

import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandler;
import com.belviren.core.internal.util.WebSearchUtils;

public class WebSearchButtonHandler extends VVSActionHandler {
    protected void handleSearch(String query) {
        WebSearchUtils.googleNowSearch(query);
    }

    protected String getLabel() {
        return "search";
    }
}
