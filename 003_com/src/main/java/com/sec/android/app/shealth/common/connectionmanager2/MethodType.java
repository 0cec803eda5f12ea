/*
 * GET is built as an HttpGet; POST is built as an HttpPost carrying the request entity.
 */
package com.sec.android.app.shealth.common.connectionmanager2;

/**
 * The HTTP method of a request placed with the ConnectionManager.
 */
public enum MethodType {
	GET, POST
}
