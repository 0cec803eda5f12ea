/*
 * Null-tolerant string checks. equals returns false whenever the first argument is null, even when
 * the second is also null.
 */
package com.samsung.scsp.framework.core.util;

public class StringUtil {

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean equals(String a, String b) {
        return a != null && a.equals(b);
    }
}
