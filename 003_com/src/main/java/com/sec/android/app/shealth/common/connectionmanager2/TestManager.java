/*
 * Holds a delay and a failing URL part with its status. createTestException returns null, meaning
 * no forced failure, unless a part is set and the URL contains it. In that case it returns a
 * NetException with the set status and code -1.
 */
package com.sec.android.app.shealth.common.connectionmanager2;

/**
 * Test hooks of the ConnectionManager: a delay before each request and a failure to answer
 * instead of the network for the URLs that contain a given part.
 */
class TestManager {
	private long testDelay;
	private String failingUrlPart;
	private int failingHttpResCode;

	long gettestDelay() {
		return testDelay;
	}

	void settestDelay(long testDelay) {
		this.testDelay = testDelay;
	}

	void setTestException(String urlPart, int httpResCode) {
		failingUrlPart = urlPart;
		failingHttpResCode = httpResCode;
	}

	NetException createTestException(String url) {
		if (failingUrlPart != null && url != null && url.contains(failingUrlPart)) {
			return new NetException(failingHttpResCode, -1);
		}
		return null;
	}
}
