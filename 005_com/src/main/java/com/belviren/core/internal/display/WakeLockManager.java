package com.belviren.core.internal.display;

/**
 * Wake lock handling the client may supply to the core (none of this program's clients supplies
 * one).
 */
public interface WakeLockManager {
}
