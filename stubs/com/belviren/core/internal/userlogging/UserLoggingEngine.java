// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): only the members the project's code calls, doing the plainest working thing.
package com.belviren.core.internal.userlogging;

public class UserLoggingEngine {
    private static final UserLoggingEngine INSTANCE = new UserLoggingEngine();

    public static UserLoggingEngine getInstance() {
        return INSTANCE;
    }

    public void landingPageViewed(String page) {
    }
}
