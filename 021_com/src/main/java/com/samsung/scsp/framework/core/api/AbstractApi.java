/*
 * Subclasses register jobs with addDownload. execute looks a job up, lets it build the request,
 * and hands the request to the module's Network with the job as stream and error listener.
 */
package com.samsung.scsp.framework.core.api;

import com.samsung.scsp.framework.core.ScspException;
import com.samsung.scsp.framework.core.listeners.Listeners;
import com.samsung.scsp.framework.core.network.HttpRequest;
import com.samsung.scsp.framework.core.network.Network;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the jobs of one server API set by their server API name; a call runs the job named by its
 * ApiContext and sends its request through the module's network.
 */
public abstract class AbstractApi implements Api {
    private final Map<String, ResponsiveJob> jobs = new HashMap<>();

    protected void addDownload(ResponsiveJob job) {
        // Keyed by server API name, so a second job with the same name replaces the first.
        jobs.put(job.serverApi, job);
    }

    @Override
    public void execute(ApiContext apiContext, Listeners listeners) throws ScspException {
        ResponsiveJob job = jobs.get(apiContext.name);
        if (job == null) {
            throw new ScspException(80000000, "There is no job for " + apiContext.name);
        }
        HttpRequest httpRequest = job.createRequest(apiContext, listeners);
        // The job is also the transfer listener only when it implements one, as a
        // FileTransferableJob does.
        apiContext.scontextHolder.network.get(httpRequest, job, job,
                job instanceof Network.TransferListener ? (Network.TransferListener) job : null);
    }
}
