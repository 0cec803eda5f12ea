package com.samsung.android.app.twatchmanager.update

import android.os.Handler
import android.os.Looper
import androidx.activity.result.ActivityResult
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.a1_2
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.m_2
import androidx.lifecycle.n_2
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch
import logging.AppLog

class InstallUiRequestHandler(
    private val activity: AppCompatActivity
) {
    private var pendingRequest: InstallUiRequest? = null
    private var isExternalUiShown = false
    private val requestLauncher = activity.registerForActivityResult(a1_2(2)) { result ->
        respondRequestFinished("activityResult", result)
    }

    init {
        activity.lifecycleScope.launch {
            // Requests are collected only while the activity is at least started; collection is
            // cancelled on stop.
            activity.lifecycle.repeatOnLifecycle(n_2.STARTED) {
                InstallUiRequestChannel.requests.collect { request ->
                    handleRequest(request)
                }
            }
        }
        activity.lifecycle.a(LifecycleEventObserver { _, event ->
            when (event) {
                m_2.ON_STOP -> {
                    AppLog.info(TAG, "onStateChanged", "ON_STOP called, pendingRequest : $pendingRequest")
                    // Stopping while a request is pending means the external UI is in front
                    isExternalUiShown = (pendingRequest != null)
                }
                m_2.ON_RESUME -> {
                    AppLog.info(TAG, "onStateChanged", "ON_RESUME called, isExternalUiShown : $isExternalUiShown")
                    // A return from external UI with no activity result still finishes the request
                    // here.
                    if (isExternalUiShown) {
                        respondRequestFinished("onResume", null)
                    }
                }
                else -> {}
            }
        })
    }

    private fun handleRequest(request: InstallUiRequest) {
        AppLog.info(TAG, "handleRequest", "request : $request")
        pendingRequest = request
        // Cleared so a stop from an earlier request cannot finish this one on resume.
        isExternalUiShown = false
        runCatching {
            // A null Intent becomes an exception and is reported as a launch failure.
            requestLauncher.launch(requireNotNull(request.makeIntent(activity)))
        }.onFailure { e ->
            AppLog.error(TAG, "handleRequest", "exception happens by ", e)
            respondRequestFinished("launchFailure", null)
        }
    }

    private fun respondRequestFinished(from: String, result: ActivityResult?) {
        val request: InstallUiRequest? = pendingRequest
        // Cleared first, so whichever of the result and resume paths comes second finds null and
        // returns; each request is answered at most once.
        pendingRequest = null
        isExternalUiShown = false
        AppLog.info(TAG, "respondRequestFinished", "from [$from], resultCode [${result?.resultCode}], request [$request]")
        if (request == null) return
        Handler(Looper.getMainLooper()).postDelayed({ InstallUiRequestChannel.respond(request) }, RESPONSE_DELAY_MILLIS)
    }

    companion object {
        private val TAG = "[Update]" + InstallUiRequestHandler::class.java.simpleName
        private const val RESPONSE_DELAY_MILLIS = 1000L
    }
}
