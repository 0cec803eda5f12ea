/*
 * Generic callback that is handed one response object of type T.
 */
package com.samsung.scsp.framework.core.listeners;

public interface ResponseListener<T> {
    void onResponse(T response);
}
