/*
 * Builds one-line log descriptions of Scsp result objects; JvmName lets Java call them as static
 * methods of ScspHelperKt.
 */
@file:JvmName("ScspHelperKt")

package com.samsung.android.app.watchmanager.setupwizard.scsp

import com.samsung.android.app.global.utils.PlatformUtils
import com.samsung.scsp.framework.configuration.ContentInfo
import com.samsung.scsp.framework.resource.ResourceInfo

fun ResourceInfo.stringInfo(): String {
    return "status : ***[$status]*** id : $id cid : $conditionId requestAfter : $requestAfter etag : $etag"
}

fun ContentInfo.stringInfo(): String {
    return "status : ***[$status]*** id : $id cid : $conditionId requestAfter : $requestAfter etag : $etag"
}

/**
 * Download API and tag are included only when PlatformUtils.DEBUGGABLE() is true.
 */
fun ResourceInfo.Resource.stringInfo(): String {
    return if(PlatformUtils.DEBUGGABLE()) {
        "name : $name api : $downloadApi ext : $extension size : $size rev : $revision endDate : $endDate tag : $tag"
    } else {
        "name : $name ext : $extension size : $size rev : $revision endDate : $endDate"
    }
}
