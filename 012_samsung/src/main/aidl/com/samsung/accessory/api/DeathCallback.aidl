package com.samsung.accessory.api;

/**
 * Handed to the accessory framework when an application connects, so the framework can tell
 * whose connection it holds.
 */
interface DeathCallback {
    String getAppName();
}
