/*
 * Carries one IntegrateAppType, fixed at construction, as its implementation of
 * IntegratedAppInfoInterface.
 */
package com.belviren.midas.samsungutils.utils;

import com.belviren.core.internal.dialogmanager.util.IntegratedAppInfoInterface;

/**
 * The integrated application of one type.
 */
public class IntegratedAppInfo implements IntegratedAppInfoInterface {
    private final IntegrateAppType type;

    public IntegratedAppInfo(IntegrateAppType type) {
        this.type = type;
    }
}
