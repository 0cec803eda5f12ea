package com.samsung.android.app.watchmanager.setupwizard.launch.domain

import android.content.Context

/**
 * A non-null result overrides both the registry-based purpose and the background-update purpose.
 */
interface PurposeDeterminer {
    /**
     * Called inside [EntryPointHelper.checkPurpose]. If this returns not null, the determined purpose will be set.
     *
     * @return If this returns not null, the determined purpose will be set.
     */
    fun determinePurpose(context: Context?): EntryPointHelper.Purpose?
}
