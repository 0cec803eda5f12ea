/*
 * Works like a consumer, except that accept may throw any Throwable, checked exceptions included.
 */
package com.samsung.scsp.plugin.account;

/**
 * A consumer that may fail; the caller handles what it throws.
 */
public interface ThrowableConsumer<T> {
    void accept(T t) throws Throwable;
}
