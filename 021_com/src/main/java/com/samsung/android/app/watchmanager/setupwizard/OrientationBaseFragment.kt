/*
 * Picks a portrait or landscape layout, rebinds it when the orientation changes, and keeps the
 * bottom button's shadow in step with whether the visible scroll view has reached its end.
 * Subclasses supply the layout ids, the binding and the views. A lazily created
 * ViewOrientationAdjuster holds the orientation and screen config and is init'ed with the activity
 * before those values are read. onCreateView chooses the layout, and onViewCreated applies padding
 * and the scroll listener. onConfigurationChanged repeats both after an optional rebind and only
 * then calls reInitializeUI.
 */
package com.samsung.android.app.watchmanager.setupwizard

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.samsung.android.app.watchmanager.ui.BottomButtonLayout
import com.samsung.android.app.watchmanager.ui.FadingEdgeNestedScrollView
import com.samsung.android.app.twatchmanager.log.AppLogger

abstract class OrientationBaseFragment: Fragment() {

    /**
     * Being lazy, the adjuster reads the subclass overrides of getForcePortraitMode and
     * getHasHeaderIcon on first access instead of during construction. Those values then stay
     * fixed for the fragment's life.
     */
    val viewOrientationAdjuster: ViewOrientationAdjuster by lazy {
        ViewOrientationAdjuster(getForcePortraitMode(), getHasHeaderIcon())
    }

    open fun getForcePortraitMode(): Boolean = false

    abstract fun getPortraitLayoutId(): Int
    abstract fun getLandscapeLayoutId(): Int
    abstract fun bindingLayout(layoutId: Int, container: ViewGroup?, attachToRoot: Boolean): View
    abstract fun getRootContainer(): ViewGroup
    abstract fun getLeftFrameScrollView(): FadingEdgeNestedScrollView?
    abstract fun getRightFrameScrollView(): FadingEdgeNestedScrollView?
    abstract fun reInitializeUI(newOrientation: Int)
    abstract fun getBottomButtonLayout(): BottomButtonLayout?

    open fun getHasHeaderIcon(): Boolean = true

    /**
     * Pads both frame scroll views, then lets the bottom buttons adapt to the adjuster's
     * screenConfig. requireContext means this runs only while the fragment is attached.
     */
    private fun updateMargins() {
        viewOrientationAdjuster.apply {
            setupScrollPadding(requireContext(), getLeftFrameScrollView(), getRightFrameScrollView())
        }
        getBottomButtonLayout()?.updateButtonLayout(viewOrientationAdjuster.screenConfig)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        var isRebindLayout = false
        // The layout is rebuilt only when the adjuster reports an orientation change. The old
        // views are removed, and the new layout is attached directly to the root container
        // (attachToRoot true), whereas onCreateView returns its view for the framework to attach.
        if (viewOrientationAdjuster.checkOrientationChanged(activity, newConfig)) {
            val rootContainer = getRootContainer()
            rootContainer.removeAllViews()

            val layoutId = if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                getLandscapeLayoutId()
            } else {
                getPortraitLayoutId()
            }

            isRebindLayout = true
            bindingLayout(layoutId, rootContainer, true)
        }

        // Runs on every configuration change, so screenConfig and orientation are current before
        // updateMargins and initScrollView read them.
        viewOrientationAdjuster.init(activity)
        updateMargins()
        initScrollView()

        // Subclasses re-wire their views only when the views were actually replaced.
        if (isRebindLayout) {
            reInitializeUI(newConfig.orientation)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        viewOrientationAdjuster.init(activity)

        val layoutId = if (viewOrientationAdjuster.screenConfig.isLandscapeMode) {
            getLandscapeLayoutId()
        } else {
            getPortraitLayoutId()
        }

        // With a null container nothing is bound and the fragment has no view.
        return container?.let {
            bindingLayout(layoutId, it, false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateMargins()
        initScrollView()
    }

    private fun initScrollView() {
        // Forced portrait always watches the left frame, even in landscape. Otherwise landscape
        // watches the right frame.
        val isPortrait = viewOrientationAdjuster.orientation == Configuration.ORIENTATION_PORTRAIT ||
            getForcePortraitMode()
        AppLogger.i(
            "OrientationBaseFragment", "initScrollView",
            "isPortrait : $isPortrait leftFrameScrollView : ${getLeftFrameScrollView()}"
        )

        if (isPortrait) {
            getLeftFrameScrollView()?.apply {
                setOnScrollChangeListener(
                    View.OnScrollChangeListener { _, _, _, _, _ ->
                        checkScrollEndAndButtonShadow(this)
                    }
                )
                // 초기 상태에 대한 버튼 그림자를 체크한다.
                checkScrollEndAndButtonShadow(this)
            }
        } else {
            getRightFrameScrollView()?.apply {
                setOnScrollChangeListener(
                    View.OnScrollChangeListener { _, _, _, _, _ ->
                        checkScrollEndAndButtonShadow(this)
                    }
                )
                // 초기 상태에 대한 버튼 그림자를 체크한다.
                checkScrollEndAndButtonShadow(this)
            }
        }
    }

    private fun checkScrollEndAndButtonShadow(scrollView: NestedScrollView) {
        val child = scrollView.getChildAt(0)
        // The end is reached when the first child's bottom plus bottom padding fits within the
        // visible height plus scroll offset. For example, with bottom 1200, padding 40, height 800
        // and scrollY 400, 1240 > 1200, so the shadow shows. At scrollY 440, 1240 <= 1240, so the
        // shadow hides.
        val isScrollEnd = (child.bottom + scrollView.paddingBottom) <= (scrollView.height + scrollView.scrollY)
        updateButtonShadow(!isScrollEnd)
    }

    private fun updateButtonShadow(show: Boolean) {
        getBottomButtonLayout()?.apply {
            animateShadow(show)
        }
    }
}
