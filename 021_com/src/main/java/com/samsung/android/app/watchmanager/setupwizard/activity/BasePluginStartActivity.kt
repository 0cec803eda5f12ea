/*
 * Base activity for the setup-wizard plugin start screens. It installs the fragment factory and
 * system-bar flags before super.onCreate, then loads the launch intent into the injected
 * repository. Back presses and the Up button go to the fragment in R.id.container when it
 * implements OnBackKeyListener. While paused, a log write is scheduled one minute ahead and
 * cancelled on resume. On destroy, logs are flushed, the optional Bluetooth server socket is
 * closed, and repository data is cleared unless the activity is only being recreated.
 */
package com.samsung.android.app.watchmanager.setupwizard.activity

import android.bluetooth.BluetoothServerSocket
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.window.OnBackInvokedDispatcher
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import com.samsung.android.app.twatchmanager.connectionmanager.util.BluetoothUuidUtil
import com.samsung.android.app.twatchmanager.util.UIUtils
import com.samsung.android.app.watchmanager.R
import com.samsung.android.app.watchmanager.setupwizard.activity.fragment.FragmentUpdater
import com.samsung.android.app.watchmanager.setupwizard.activity.fragment.GWFragmentFactory
import com.samsung.android.app.watchmanager.setupwizard.activity.mediator.OnBackKeyListener
import com.samsung.android.app.watchmanager.setupwizard.appinfo.domain.PluginUsageTracker
import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryCollector
import com.samsung.android.app.watchmanager.setupwizard.history.domain.LaunchHistoryTracker
import com.samsung.android.app.watchmanager.setupwizard.launch.domain.PurposeDeterminer
import com.samsung.android.app.watchmanager.setupwizard.launch.repository.LaunchIntentRepository
import com.samsung.android.app.watchmanager.setupwizard.utils.TTSHelper
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.minutes
import com.samsung.android.app.twatchmanager.log.AppLogger
import com.samsung.android.app.twatchmanager.log.LogFlusher

abstract class BasePluginStartActivity : Hilt_BasePluginStartActivity() {
    @Inject
    lateinit var pluginUsageTracker: PluginUsageTracker

    @Inject
    lateinit var launchIntentRepository: LaunchIntentRepository

    @Inject
    lateinit var launchHistoryTracker: LaunchHistoryTracker

    @Inject
    lateinit var launchHistoryCollector: LaunchHistoryCollector

    @Inject
    lateinit var purposeDeterminer: PurposeDeterminer

    var isPairedByTUHM: Boolean = false
    open val TAG: String = "BasePluginStartActivity"
    /**
     * Created at most once by registerUUIDLanguage, then closed and nulled in onDestroy.
     */
    private var localServerSocket: BluetoothServerSocket? = null
    lateinit var fragmentUpdater: FragmentUpdater

    // once the mode is 1009, 1006 or 1002 it is no longer overwritten
    var launchMode: Int = 1001
        set(value) {
            // Example: starting at 1001, setting 1005 stores 1005; setting 1009 stores 1009; a
            // later set to 1001 leaves 1009.
            if (field != 1009 && field != 1006 && field != 1002) {
                field = value
            }
            // Logged on every assignment, showing both the requested and the resulting value.
            AppLogger.i(TAG, " setLaunchMode", " set to ...$value, result ? $field ")
        }
    private var logWriteJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before super.onCreate so that fragments restored from saved state are rebuilt
        // through this factory.
        supportFragmentManager.fragmentFactory = GWFragmentFactory()
        
        if (UIUtils.isDarkMode(this)) {
            window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else {
            // In light mode the extra flags make status and navigation bar icons dark; both modes
            // lay content out behind the bars.
            window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, where Hilt fills the injected fields.
        launchIntentRepository.initialize(this, intent)

        if (Build.VERSION.SDK_INT >= 36 /* BAKLAVA */) {
            // On API 36 and above, back is dispatched through this callback so the fragment
            // listener logic still runs.
            onBackInvokedDispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT) { onBackPressed() }
        }
    }

    override fun onDestroy() {
        AppLogger.i(TAG, "onDestroy", "called..")
        super.onDestroy()

        // The pending delayed write is dropped in favour of an immediate flush.
        cancelLogWriteJob()
        LogFlusher.flushOnExit()
        // Closing happens on an IO thread; a failure is only printed, and the field is nulled
        // either way.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                localServerSocket?.close()
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
            localServerSocket = null
        }
        // A configuration-change recreation keeps the repository data for the new instance.
        if (!isChangingConfigurations) {
            launchIntentRepository.clear()
        }
        TTSHelper.shutdown()
    }

    override fun onPause() {
        AppLogger.i(TAG, "onPause", "called..")
        super.onPause()
        scheduleLogWriteJob()
    }

    override fun onResume() {
        super.onResume()

        cancelLogWriteJob()
    }

    /**
     * call super.onBackPressed() if myOnBackPressed() is false.
     */
    override fun onBackPressed() {
        // A true result means the back press was consumed, so the default handling is skipped.
        if (!myOnBackPressed()) {
            AppLogger.i(TAG, "onBackPressed", "call super.onBackPressed()...")
            super.onBackPressed()
        }
    }

    /**
     * check OnBackKeyListener
     */
    private fun myOnBackPressed(): Boolean {
        AppLogger.d(TAG, "myOnBackPressed")

        // Returning true here swallows the back press instead of passing it to super.
        if (isFinishing || isDestroyed) {
            AppLogger.w(TAG, "myOnBackPressed", "activity is already destroyed or finishing.")
            return true
        }

        val currentFragment = supportFragmentManager.findFragmentById(R.id.container)
        // The press is also swallowed while the fragment's state is saved, since fragment
        // transactions are not allowed then.
        if (currentFragment != null && currentFragment.isStateSaved) {
            AppLogger.w(TAG, "myOnBackPressed", "fragment state is saved, can't perform back pressed")
            return true
        }

        val listener = currentFragment as? OnBackKeyListener
        // With no fragment, or a fragment that is not a listener, the result is false and default
        // back handling runs.
        return listener?.onBackPressed() ?: false
    }

    /**
     * Pads the container horizontally by the window insets.
     */
    fun setContentView() {
        setContentView(R.layout.layout_container_main)
        findViewById<FrameLayout>(R.id.container)?.let { container ->
            ViewCompat.setOnApplyWindowInsetsListener(container) { _, insets ->
                val cutout = insets.getInsets(647)
                // Only the left and right insets are applied; top and bottom padding stay as they
                // are. The insets are returned unchanged so child views still receive them.
                container.setPaddingRelative(cutout.left, container.paddingTop, cutout.right, container.paddingBottom)
                insets
            }
        }
    }

    fun registerUUIDLanguage() {
        // The null check keeps this to a single registration per activity.
        if (localServerSocket == null) {
            localServerSocket = BluetoothUuidUtil.registerUUIDLanguage(applicationContext)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Asks for insets again so the padding is recomputed for the new configuration.
        findViewById<FrameLayout>(R.id.container)?.let { container ->
            container.requestApplyInsets()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The Up button goes through the same fragment listener path as back.
            myOnBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun scheduleLogWriteJob() {
        // A second pause while a write is pending does not restart the one-minute timer.
        if (logWriteJob?.isActive == true) return

        // Example: a resume 30 s after pause cancels the job; staying paused for 60 s runs
        // writeLogs. The job is also cancelled when lifecycleScope ends.
        logWriteJob = lifecycleScope.launch(Dispatchers.IO) {
            delay(1.minutes)
            LogFlusher.writeLogs()
        }
    }

    private fun cancelLogWriteJob() {
        // A null job does nothing, and any exception from cancel is swallowed.
        runCatching {
            logWriteJob?.cancel()
        }
    }
}
