/*
 * Each holder makes its own Network while all share the one SContext, so modules differ only in
 * name, version and network.
 */
package com.samsung.scsp.framework.core;

import com.samsung.scsp.framework.core.network.Network;

/**
 * What one framework module (a decorator) works with: the context, its name and version, and the
 * network it sends its requests through.
 */
public class SContextHolder {
    public final SContext scontext;
    public final String name;
    public final String version;
    public final Network network;

    public SContextHolder(String name, String version) {
        this.scontext = SContext.getInstance();
        this.name = name;
        this.version = version;
        this.network = new Network();
    }
}
