// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): a plain holder of the values the project's code reads and sets.
package com.belviren.core.internal.util;

public class OpenAppUtil {
    public static class AppInfo {
        private final String appName;
        private final String execName;
        private final String execPackage;
        private final String intentAction;

        public AppInfo(String appName, String execName, String execPackage, String intentAction) {
            this.appName = appName;
            this.execName = execName;
            this.execPackage = execPackage;
            this.intentAction = intentAction;
        }

        public String getAppName() {
            return appName;
        }

        public String getExecName() {
            return execName;
        }

        public String getExecPackage() {
            return execPackage;
        }

        public String getIntentAction() {
            return intentAction;
        }

        @Override
        public String toString() {
            return "launch " + appName;
        }
    }

}
