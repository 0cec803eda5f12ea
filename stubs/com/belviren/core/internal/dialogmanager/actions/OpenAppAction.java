// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): only the members the project's code calls, doing the plainest working thing.
package com.belviren.core.internal.dialogmanager.actions;

public class OpenAppAction extends com.belviren.core.internal.dialogmanager.DMAction {
    protected com.belviren.core.internal.util.OpenAppUtil.AppInfo appInfo;

    public OpenAppAction appInfo(final com.belviren.core.internal.util.OpenAppUtil.AppInfo appInfo) {
        this.appInfo = appInfo;
        return this;
    }
}
