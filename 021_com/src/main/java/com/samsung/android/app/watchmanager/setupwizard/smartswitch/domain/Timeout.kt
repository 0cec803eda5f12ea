/*
 * Runs a callback once after a delay on a Default-dispatcher coroutine; isStarted tracks a pending
 * countdown, and cancel clears it and stops the job.
 */
package com.samsung.android.app.watchmanager.setupwizard.smartswitch.domain

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class Timeout {
    private var job: Job? = null

    @Volatile
    var isStarted: Boolean = false
        private set

    fun cancel() {
        isStarted = false
        runCatching {
            job?.cancel()
        }
    }

    fun start(timeout: Long, callback: () -> Unit) {
        isStarted = true
        job = CoroutineScope(Dispatchers.Default).launch {
            delay(timeout)
            callback.invoke()
            // Reset only after the callback finishes.
            isStarted = false
        }
    }
}
