/*
 * Implemented by AbstractApi; AbstractApiControl.read calls execute after its own check.
 */
package com.samsung.scsp.framework.core.api;

import com.samsung.scsp.framework.core.ScspException;
import com.samsung.scsp.framework.core.listeners.Listeners;

public interface Api {
    void execute(ApiContext apiContext, Listeners listeners) throws ScspException;
}
