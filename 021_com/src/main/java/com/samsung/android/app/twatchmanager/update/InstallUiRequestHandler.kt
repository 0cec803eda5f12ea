/*
 * Runs install UI requests taken from InstallUiRequestChannel for one activity and reports each
 * one back to the channel once the outside UI is done. Each request is stored as pendingRequest
 * and its Intent is launched for result. The request ends through the activity result, a resume
 * after the activity was stopped, or a launch failure, and all three paths go through
 * respondRequestFinished, which clears the state and posts the response after a delay.
 */
package com.samsung.android.app.twatchmanager.update

import android.os.Handler
import android.os.Looper
import androidx.activity.result.ActivityResult
import androidx.appcompat.app.AppCompatActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch
import com.samsung.android.app.twatchmanager.log.AppLogger

class InstallUiRequestHandler(
    private val activity: AppCompatActivity
) {
    private var pendingRequest: InstallUiRequest? = null
    private var isExternalUiShown = false
    /**
     * registerForActivityResult must run before the activity is STARTED, so this handler has to be
     * constructed early, such as in onCreate.
     */
    private val requestLauncher = activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        respondRequestFinished("activityResult", result)
    }

    init {
        activity.lifecycleScope.launch {
            // Collection is cancelled whenever the activity falls below STARTED, such as while the
            // launched UI covers it, and restarts when the activity returns.
            activity.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                InstallUiRequestChannel.requests.collect { request ->
                    handleRequest(request)
                }
            }
        }
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_STOP -> {
                    AppLogger.i(TAG, "onStateChanged", "ON_STOP called, pendingRequest : $pendingRequest")
                    // Stopping while a request is pending means the external UI is in front
                    isExternalUiShown = (pendingRequest != null)
                }
                Lifecycle.Event.ON_RESUME -> {
                    AppLogger.i(TAG, "onStateChanged", "ON_RESUME called, isExternalUiShown : $isExternalUiShown")
                    if (isExternalUiShown) {
                        respondRequestFinished("onResume", null)
                    }
                }
                else -> {}
            }
        })
    }

    private fun handleRequest(request: InstallUiRequest) {
        AppLogger.i(TAG, "handleRequest", "request : $request")
        pendingRequest = request
        isExternalUiShown = false
        runCatching {
            // A null Intent, which LaunchPackageInstaller returns on failure, makes requireNotNull
            // throw, so the request is reported through the launchFailure path.
            requestLauncher.launch(requireNotNull(request.makeIntent(activity)))
        }.onFailure { e ->
            AppLogger.e(TAG, "handleRequest", "exception happens by ", e)
            respondRequestFinished("launchFailure", null)
        }
    }

    private fun respondRequestFinished(from: String, result: ActivityResult?) {
        val request: InstallUiRequest? = pendingRequest
        pendingRequest = null
        isExternalUiShown = false
        AppLogger.i(TAG, "respondRequestFinished", "from [$from], resultCode [${result?.resultCode}], request [$request]")
        // Whichever finish path runs first clears pendingRequest, so a later one, such as
        // ON_RESUME after an activity result, stops here without responding twice.
        if (request == null) return
        Handler(Looper.getMainLooper()).postDelayed({ InstallUiRequestChannel.respond(request) }, RESPONSE_DELAY_MILLIS)
    }

    companion object {
        private val TAG = "[Update]" + InstallUiRequestHandler::class.java.simpleName
        private const val RESPONSE_DELAY_MILLIS = 1000L
    }
}
