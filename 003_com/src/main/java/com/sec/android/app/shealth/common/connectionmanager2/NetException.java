/*
 * Carries two codes alongside the usual message and cause, and every constructor funnels into the
 * four-argument one. The factory methods turn any exception into a NetException. An existing
 * NetException is left intact, so its codes are not overwritten.
 */
package com.sec.android.app.shealth.common.connectionmanager2;

/**
 * A failed request: the HTTP status code (-1 when none was read) and the manager's error code
 * (0 a download done, -6 a download refused, -7 no client, -27 certificate or key store failure, -30
 * answer without body or type).
 */
public class NetException extends Exception {
	private static final long serialVersionUID = 1L;

	private final int httpResCode;
	private final int code;

	public NetException(int httpResCode, int code) {
		this(httpResCode, code, null, null);
	}

	public NetException(int httpResCode, int code, String message) {
		this(httpResCode, code, message, null);
	}

	public NetException(int httpResCode, int code, String message, Throwable cause) {
		super(message, cause);
		this.httpResCode = httpResCode;
		this.code = code;
	}

	public int getHttpResCode() {
		return httpResCode;
	}

	public int getCode() {
		return code;
	}

	/**
	 * Uses status -1, for failures with no HTTP status at all.
	 */
	static NetException createNetException(Exception e) {
		return createNetException(-1, e);
	}

	/**
	 * A NetException is passed on as it is; any other failure keeps the status code and its cause.
	 */
	static NetException createNetException(int httpResCode, Exception e) {
		if (e instanceof NetException) {
			return (NetException) e;
		}
		// Error code -1 marks a wrapped failure. When e is null, as GetAsyncTask passes for a
		// non-200 status, only the status remains: status 404 gives NetException(404, -1, null,
		// null).
		return new NetException(httpResCode, -1, e == null ? null : e.getMessage(), e);
	}

	@Override
	public String toString() {
		return "NetException [httpResCode=" + httpResCode + ", code=" + code + ", " + getMessage() + "]";
	}
}
