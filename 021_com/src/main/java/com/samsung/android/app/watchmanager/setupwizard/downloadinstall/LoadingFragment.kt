/*
 * A bare waiting screen. It inflates loading_fragment for both orientations, keeps the root as its
 * container, and has no scroll frames or bottom buttons to report. Nothing is rebuilt on rotation.
 */
package com.samsung.android.app.watchmanager.setupwizard.downloadinstall

import android.view.View
import android.view.ViewGroup
import com.samsung.android.app.watchmanager.R
import com.samsung.android.app.watchmanager.setupwizard.activity.fragment.FragmentUpdater
import com.samsung.android.app.watchmanager.setupwizard.activity.mediator.OnBackKeyListener
import com.samsung.android.app.watchmanager.setupwizard.launch.repository.LaunchIntentRepository
import com.samsung.android.app.watchmanager.ui.BottomButtonLayout
import com.samsung.android.app.watchmanager.ui.FadingEdgeNestedScrollView
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Waiting screen of the set-up wizard while the app works in the background (the test screen list
 * opens it for an auto update, "loading_type" 5, and a background switch, 6): a progress circle
 * only. Back is held while it shows, as on the update screen.
 */
@AndroidEntryPoint
class LoadingFragment : Hilt_LoadingFragment(), OnBackKeyListener {

    @Inject
    lateinit var fragmentUpdater: FragmentUpdater

    @Inject
    lateinit var launchIntentRepository: LaunchIntentRepository

    /**
     * Set by bindingLayout; getRootContainer throws if it is called before that.
     */
    private lateinit var root: ViewGroup

    override fun getPortraitLayoutId() = R.layout.loading_fragment
    override fun getLandscapeLayoutId() = R.layout.loading_fragment

    override fun bindingLayout(layoutId: Int, container: ViewGroup?, attachToRoot: Boolean): View {
        // The layout's root must be a ViewGroup, or this cast throws.
        root = layoutInflater.inflate(layoutId, container, attachToRoot) as ViewGroup
        return root
    }

    override fun getRootContainer(): ViewGroup = root
    /**
     * This screen has none of these three parts, so each getter returns null.
     */
    override fun getLeftFrameScrollView(): FadingEdgeNestedScrollView? = null
    override fun getRightFrameScrollView(): FadingEdgeNestedScrollView? = null
    override fun getBottomButtonLayout(): BottomButtonLayout? = null

    /**
     * Empty: the layout is the same for both orientations, so there is nothing to redraw.
     */
    override fun reInitializeUI(newOrientation: Int) {
    }

    override fun onBackPressed(): Boolean {
        // do nothing while loading.
        return true
    }
}
