/*
 * Made only through create; its job reads the context, parameters and payload to build the
 * request.
 */
package com.samsung.scsp.framework.core.api;

import android.content.ContentValues;

import com.samsung.scsp.framework.core.SContext;
import com.samsung.scsp.framework.core.SContextHolder;

/**
 * One API call: the server API name its job is registered under, its parameters and its payload.
 */
public class ApiContext {
    public final SContext scontext;
    public final SContextHolder scontextHolder;
    public final String name;
    /**
     * The field is final but its contents are not, so callers fill it after create; payload stays
     * null until set.
     */
    public final ContentValues parameters = new ContentValues();
    public String payload;

    private ApiContext(SContextHolder scontextHolder, String name) {
        this.scontextHolder = scontextHolder;
        // Taken from the holder, so the job reaches both the shared context and the module's
        // network.
        this.scontext = scontextHolder.scontext;
        this.name = name;
    }

    public static ApiContext create(SContextHolder scontextHolder, String name) {
        return new ApiContext(scontextHolder, name);
    }
}
