/*
 * Speaks text aloud through one shared TextToSpeech engine, and also checks whether accessibility
 * or touch exploration is on. speak launches a coroutine that calls init. init reuses the engine
 * when the last initialization succeeded; otherwise it builds a new engine and suspends until the
 * init callback completes initJob. Each utterance's volume is the accessibility stream's level as
 * a fraction of its maximum. shutdown stops and releases the engine and clears both fields, so the
 * next speak creates a fresh engine.
 */
package com.samsung.android.app.watchmanager.setupwizard.utils

import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.view.accessibility.AccessibilityManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.samsung.android.app.global.GlobalData
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import java.util.Locale

object TTSHelper {
    private var tts: TextToSpeech? = null
    /**
     * Result of the latest engine initialization, completed with true on SUCCESS and false on any
     * other status.
     */
    private var initJob: CompletableDeferred<Boolean>? = null

    @Suppress("DEPRECATION")
    private fun getVolume(context: Context?): Float {
        // Stays 0 when there is no AudioManager, when the maximum is 0 or when the query throws,
        // and speak then uses the engine's default volume.
        var volume = 0f
        val audioManager = context?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        if (null != audioManager) {
            try {
                val result = audioManager.getStreamVolume(AudioManager.STREAM_ACCESSIBILITY)
                val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ACCESSIBILITY)
                if (maxVolume > 0) {
                    // Fraction of the maximum, for example a level of 6 out of 15 gives 0.4.
                    volume = result.toFloat() / maxVolume.toFloat()
                }
            } catch (e: RuntimeException) {
                e.printStackTrace()
            }
        }
        return volume
    }

    private suspend fun init(context: Context?): Boolean {
        // An initialization still in progress is awaited instead of starting a second engine.
        initJob?.let { job ->
            if (null != tts && job.isActive) {
                if (job.await()) {
                    return true
                }
            }
        }
        initJob?.let { job ->
            // An earlier init already finished; reuse its result if it succeeded
            if (!job.isActive) {
                if (job.await()) {
                    return true
                }
            }
        }
        // Reached with no earlier job or with one that finished false, so a failed engine is
        // replaced by a new attempt.
        initJob = CompletableDeferred()

        tts = TextToSpeech(context, TextToSpeech.OnInitListener { status ->
            if (status == TextToSpeech.SUCCESS) {
                tts?.setLanguage(Locale.getDefault())
                initJob?.complete(true)
            } else {
                initJob?.complete(false)
            }
        })
        // Suspends until the listener completes the job.
        return initJob?.await() ?: false
    }

    fun isAccessibilityOn(context: Context?): Boolean {
        val accessibilityManager =
            context?.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager
        return accessibilityManager?.isEnabled ?: false
    }

    fun isTalkBackOn(context: Context?): Boolean {
        val am = context?.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager
        val result = if (null != am) {
            // The accessibility service and touch exploration must both be on.
            am.isEnabled && am.isTouchExplorationEnabled
        } else {
            false
        }
        return result
    }

    fun shutdown() {
        tts?.stop()
        tts?.shutdown()
        tts = null
        // Clearing the job makes the next init build a new engine rather than reuse the released
        // one.
        initJob = null
    }

    fun speak(fragment: Fragment?, text: CharSequence) {
        // Runs in the view's lifecycle scope, so a pending init or speak is cancelled once the
        // fragment's view is destroyed; a null fragment speaks nothing.
        fragment?.viewLifecycleOwner?.lifecycleScope?.launch {
            if (true == init(GlobalData.appContext)) {
                val params = Bundle()
                val volume = getVolume(GlobalData.appContext)
                if (volume > 0.0f) {
                    params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, volume)
                }
                // QUEUE_FLUSH drops anything still queued, so only the latest text is spoken.
                tts?.speak(text, TextToSpeech.QUEUE_FLUSH, params, null)
            }
        }
    }

}
