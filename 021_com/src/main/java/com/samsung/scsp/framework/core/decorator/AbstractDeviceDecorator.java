/*
 * Each decorator gets its own holder and so its own Network, named by its name and version.
 */
package com.samsung.scsp.framework.core.decorator;

import com.samsung.scsp.framework.core.ScspException;
import com.samsung.scsp.framework.core.SContextHolder;
import com.samsung.scsp.framework.core.api.AbstractApiControl;

/**
 * Base of a framework module used on behalf of this device: the subclass sets the apiControl that
 * serves its calls.
 */
public abstract class AbstractDeviceDecorator {
    protected final SContextHolder scontextHolder;
    /**
     * Stays null until the subclass assigns it.
     */
    protected AbstractApiControl apiControl;

    protected AbstractDeviceDecorator(String name, String version) throws ScspException {
        this.scontextHolder = new SContextHolder(name, version);
    }
}
