/*
 * A marker interface whose only member is the application-type enum, which lists MEMO.
 */
package com.belviren.core.internal.dialogmanager.util;

/**
 * An application the voice core integrates with (e.g. the memo application).
 */
public interface IntegratedAppInfoInterface {

    enum IntegrateAppType {
        MEMO
    }
}
