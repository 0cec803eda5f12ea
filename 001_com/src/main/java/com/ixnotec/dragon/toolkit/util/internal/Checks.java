/*
 * Static argument guard: e.g. requireNotNull("listener", null) throws with message "listener must
 * not be null", while a non-null value returns with no effect.
 */
package com.ixnotec.dragon.toolkit.util.internal;

/**
 * Argument checks of the toolkit. A failed check throws IllegalArgumentException naming the
 * argument.
 */
public final class Checks {

    private Checks() {
    }

    public static void requireNotNull(String name, Object value) {
        if (value == null) {
            throw new IllegalArgumentException(name + " must not be null");
        }
    }
}
