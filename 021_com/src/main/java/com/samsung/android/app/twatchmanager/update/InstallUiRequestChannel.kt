/*
 * Sends requests and responses by separate routes through one process-wide object. A request goes
 * out on a stream without suspending. A response is passed synchronously, on the responder's
 * thread, to every registered listener.
 */
package com.samsung.android.app.twatchmanager.update

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Carries the install UI requests of the update (open the store, open the package installer) from
 * the code that needs them to the screen that shows them: [post] hands a request to the
 * screen's [InstallUiRequestHandler], which collects [requests]; once the outside UI is done the
 * handler calls [respond], and every registered [ResponseListener] hears which request finished.
 */
object InstallUiRequestChannel {

    fun interface ResponseListener {
        fun onResponse(request: InstallUiRequest)
    }

    /**
     * The flow replays nothing, so a request posted while no collector is subscribed reaches
     * nobody. With collectors present, up to 16 requests can wait for a slow one before tryEmit
     * returns false and the request is not delivered.
     */
    private val requestFlow = MutableSharedFlow<InstallUiRequest>(extraBufferCapacity = 16)

    val requests: SharedFlow<InstallUiRequest> = requestFlow

    /**
     * Copy-on-write lets respond iterate while listeners register or unregister, even from inside
     * a callback.
     */
    private val responseListeners = CopyOnWriteArrayList<ResponseListener>()

    fun post(request: InstallUiRequest) {
        requestFlow.tryEmit(request)
    }

    fun respond(request: InstallUiRequest) {
        responseListeners.forEach { it.onResponse(request) }
    }

    fun registerResponseListener(listener: ResponseListener) {
        responseListeners.addIfAbsent(listener)
    }

    fun unregisterResponseListener(listener: ResponseListener) {
        responseListeners.remove(listener)
    }
}
