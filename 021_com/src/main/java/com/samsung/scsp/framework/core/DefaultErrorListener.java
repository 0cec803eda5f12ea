/*
 * Used by every ResponsiveJob and tagged with the job's server API name; onError never returns
 * normally.
 */
package com.samsung.scsp.framework.core;

import com.samsung.scsp.error.FaultBarrier;
import com.samsung.scsp.error.Logger;
import com.samsung.scsp.framework.core.network.HttpRequest;
import com.samsung.scsp.framework.core.network.Network;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;

/**
 * An error status becomes an ScspException with the server's rcode and rmsg, or the HTTP status and
 * body when the body holds none.
 */
public class DefaultErrorListener implements Network.ErrorListener {
    private final Logger logger;

    public DefaultErrorListener(String tag) {
        this.logger = Logger.get(tag);
    }

    @Override
    public void onError(HttpRequest httpRequest, Map<String, List<String>> headers, int statusCode, String body) throws ScspException {
        logger.e("[" + httpRequest.getName() + "] status " + statusCode);
        // A body that is null, not JSON or not an object gives null instead of an exception.
        JsonObject json = FaultBarrier.get(() -> JsonParser.parseString(body).getAsJsonObject(), null).obj;
        // Each field falls back on its own. For example, status 404 with body {"rmsg":"gone"}
        // throws ScspException(404, "gone"), and body "oops" throws (404, "oops").
        int rcode = json == null ? statusCode : FaultBarrier.get(() -> json.get("rcode").getAsInt(), statusCode).obj;
        String rmsg = json == null ? body : FaultBarrier.get(() -> json.get("rmsg").getAsString(), body).obj;
        throw new ScspException(rcode, rmsg);
    }
}
