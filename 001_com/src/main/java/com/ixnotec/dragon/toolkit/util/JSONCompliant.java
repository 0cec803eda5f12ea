/*
 * Lets result types render themselves as org.json JSONObject trees through a single toJSON method.
 */
package com.ixnotec.dragon.toolkit.util;

import org.json.JSONObject;

/**
 * An object that can write itself as a {@link JSONObject}.
 */
public interface JSONCompliant {
    JSONObject toJSON();
}
