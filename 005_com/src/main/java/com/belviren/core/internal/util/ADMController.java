package com.belviren.core.internal.util;

/**
 * Controller the client may supply for the core's ADM handling (none of this program's clients
 * supplies one).
 */
public interface ADMController {
}
