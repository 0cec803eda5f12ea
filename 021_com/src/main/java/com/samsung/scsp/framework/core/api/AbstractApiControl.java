/*
 * Sits in front of the module's Api: read checks the name here, then the Api checks that it has a
 * job for it. Both refusals are ScspException 80000000.
 */
package com.samsung.scsp.framework.core.api;

import com.samsung.scsp.framework.core.ScspException;
import com.samsung.scsp.framework.core.listeners.Listeners;

import java.util.HashSet;
import java.util.Set;

/**
 * The calls a module allows: each server API is added as a read request, and read runs only those.
 */
public abstract class AbstractApiControl {
    private final Set<String> readRequests = new HashSet<>();

    protected static class ReadRequest {
        final String name;

        public ReadRequest(String name) {
            this.name = name;
        }
    }

    protected void add(ReadRequest request) {
        // A set, so adding a name twice changes nothing.
        readRequests.add(request.name);
    }

    /**
     * The subclass supplies the Api that runs the allowed calls.
     */
    public abstract Api getApi();

    public void read(ApiContext apiContext, Listeners listeners) throws ScspException {
        if (!readRequests.contains(apiContext.name)) {
            throw new ScspException(80000000, apiContext.name + " is not a read request.");
        }
        getApi().execute(apiContext, listeners);
    }
}
