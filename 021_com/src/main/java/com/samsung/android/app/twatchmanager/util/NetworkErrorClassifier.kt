/*
 * Maps a thrown error to a short category label according to its exception type.
 */
package com.samsung.android.app.twatchmanager.util

import java.io.IOException
import java.io.InterruptedIOException
import java.net.UnknownHostException

import javax.net.ssl.SSLException
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLPeerUnverifiedException

object NetworkErrorClassifier {

    /**
     * Subtypes are checked before their supertypes, because SSLHandshakeException is also an
     * SSLException and an IOException and would otherwise fall into a broader label; any non-IO
     * error gives ETC.
     */
    fun classify(e: Throwable): String =
        when (e) {
            is SSLHandshakeException -> "SSL_HANDSHAKE"
            is SSLPeerUnverifiedException -> "SSL_PEER"
            is SSLException -> "SSL_OTHER"
            is UnknownHostException -> "DNS"
            is InterruptedIOException -> "TIMEOUT"
            is IOException -> "IO"
            else -> "ETC"
        }
}
