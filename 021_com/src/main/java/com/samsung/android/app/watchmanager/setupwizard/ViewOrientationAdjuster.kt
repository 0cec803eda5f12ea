/*
 * Chooses one of six fixed layout presets (phone, fold or tablet, each in portrait or landscape)
 * from the window's dp size and orientation, and applies that preset to one or two scrolling
 * columns. The caller runs init first, which stores the chosen preset in screenConfig and the
 * orientation it was given. setupScrollPadding and setScrollVisibility then read that stored
 * preset. checkOrientationChanged, called on configuration changes, reports whether the layout
 * should be rebuilt by calling init again. With forcePortraitMode set, init always ends on a
 * portrait preset, and multi-window mode always sizes from the portrait table.
 */
package com.samsung.android.app.watchmanager.setupwizard

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import com.samsung.android.app.twatchmanager.log.AppLogger
import com.samsung.android.app.twatchmanager.util.UIUtils
import com.samsung.android.app.watchmanager.ui.FadingEdgeNestedScrollView

/**
 * ViewOrientationAdjuster
 *
 * Purpose:
 * Manages layout adjustments, ensuring ergonomic configuration across various screens
 * (Landscape, Portrait, Tablet, Fold).
 *
 * Main Functions:
 * - init(): Determines the appropriate layout structure upon startup.
 * - setupScrollPadding(): Adjusts padding specifically for scroll views based on device size.
 */
class ViewOrientationAdjuster(
    val forcePortraitMode: Boolean,
    val hasHeaderIcon: Boolean
) {
    companion object {
        private val TAG = ViewOrientationAdjuster::class.simpleName

        /**
         * Added into the right column's top padding in FoldLandscape and TabletLandscape, so that
         * the right column starts where the left column's title would start.
         */
        private const val HEADER_ICON_SIZE_DP = 42

        /**
         * Gap between header and title, in dp units.
         */
        private const val TITLE_HEADER_GAP_DP = 16
    }

    // ==================================================
    // Sealed Classes for Layout configurations

    data class BottomButton(
        val oneButtonWidth: Int,
        val twoButtonWidth: Int,
        val gap: Int,
    )

    /**
     * Contains information for left and right scroll padding
     */
    data class ScrollPadding(
        val start: Dim,
        val end: Dim,
        val top: Dim,
    )

    /**
     * Represents dimension values which could be fixed in dp or based on ratio to screen size
     * Usage example: Dim.Ratio(0.11f).toDp(958)
     * Now you get 0.11 times of screen size.
     */
    sealed interface Dim {
        /**
         * A fraction of a base size given to toDp; setupScrollPadding passes the width for start
         * and end and the height for top.
         */
        data class Ratio(val value: Float) : Dim
        data class Dp(val value: Int) : Dim

        /**
         * Returns dp, not px. For example, Ratio(0.16f).toDp(700) gives 112 dp, while
         * Dp(38).toDp(700) ignores the base and gives 38 dp.
         */
        fun toDp(baseSize: Int): Float = when (this) {
            is Ratio -> value * baseSize
            is Dp -> value.toFloat()
        }
    }

    /**
     * Represents all possible screen configurations
     * Example:
     * PhonePortrait will have button config, left and right scroll padding.
     */
    sealed class ScreenConfig(
        val bottomButton: BottomButton,
        val leftScroll: ScrollPadding,
        val rightScroll: ScrollPadding?,
        val isLandscapeMode: Boolean,
    ) {
        // ================== 폰 ==================
        object PhonePortrait : ScreenConfig(
            bottomButton = DEFAULT_BOTTOM_BUTTON,
            leftScroll = ScrollPadding(
                start = Dim.Dp(32),
                end = Dim.Dp(32),
                top = Dim.Dp(38)
            ),
            rightScroll = null,
            isLandscapeMode = false
        )

        /**
         * The only landscape preset whose right column has the same fixed top as its sides, with
         * no header offset added.
         */
        object PhoneLandscape : ScreenConfig(
            bottomButton = DEFAULT_BOTTOM_BUTTON,
            leftScroll = ScrollPadding(
                start = Dim.Dp(24),
                end = Dim.Dp(24),
                top = Dim.Dp(10)
            ),
            rightScroll = ScrollPadding(
                start = Dim.Dp(24),
                end = Dim.Dp(24),
                top = Dim.Dp(24)
            ),
            isLandscapeMode = true
        )

        // ================== 폴드 ==================
        object FoldPortrait : ScreenConfig(
            bottomButton = BottomButton(
                oneButtonWidth = 240,
                twoButtonWidth = 240,
                gap = 24
            ),
            leftScroll = ScrollPadding(
                start = Dim.Ratio(0.16f),
                end = Dim.Ratio(0.16f),
                top = Dim.Dp(38)
            ),
            rightScroll = null,
            isLandscapeMode = false
        )

        /**
         * The right column's top works out to 38 + 42 + 16 = 96 dp. On an 900 dp wide window, the
         * left column's start is 0.05 × 900 = 45 dp and its end is 22.5 dp.
         */
        object FoldLandscape : ScreenConfig(
            bottomButton = DEFAULT_BOTTOM_BUTTON,
            leftScroll = ScrollPadding(
                start = Dim.Ratio(0.05f),
                end = Dim.Ratio(0.025f),
                top = Dim.Dp(38)
            ),
            rightScroll = ScrollPadding(
                start = Dim.Ratio(0.025f),
                end = Dim.Ratio(0.05f),
                top = Dim.Dp(38 + HEADER_ICON_SIZE_DP + TITLE_HEADER_GAP_DP)
            ),
            isLandscapeMode = true
        )

        // ================== 태블릿 ==================
        object TabletPortrait : ScreenConfig(

            bottomButton = BottomButton(
                oneButtonWidth = 200,
                twoButtonWidth = 200,
                gap = 24
            ),
            leftScroll = ScrollPadding(
                start = Dim.Ratio(0.16f),
                end = Dim.Ratio(0.16f),
                top = Dim.Ratio(0.16f)
            ),
            rightScroll = null,
            isLandscapeMode = false
        )

        /**
         * The right column's top works out to 42 + 16 + 68 = 126 dp, which is the left column's 68
         * dp plus the header size and gap.
         */
        object TabletLandscape : ScreenConfig(
            bottomButton = BottomButton(
                oneButtonWidth = 200,
                twoButtonWidth = 200,
                gap = 24
            ),
            leftScroll = ScrollPadding(
                start = Dim.Ratio(0.1f),
                end = Dim.Ratio(0.025f),
                top = Dim.Dp(68)
            ),
            rightScroll = ScrollPadding(
                start = Dim.Ratio(0.03f),
                end = Dim.Ratio(0.1f),
                top = Dim.Dp(HEADER_ICON_SIZE_DP + TITLE_HEADER_GAP_DP + 68)
            ),
            isLandscapeMode = true
        )

        /**
         * Gives the object's simple class name, such as "FoldPortrait". It falls back to an empty
         * string only when the name is not available.
         */
        fun name(): String = this::class.simpleName ?: ""

        //  return the landscape counterpart of this config (or the same config if none defined)
        fun toLandscapeConfig(): ScreenConfig =
            when (this) {
                PhonePortrait  -> PhoneLandscape
                FoldPortrait   -> FoldLandscape
                TabletPortrait -> TabletLandscape
                else           -> this
            }

        /**
         * Used by init under forcePortraitMode. Portrait presets map to themselves.
         */
        fun toPortraitConfig(): ScreenConfig =
            when (this) {
                PhoneLandscape  -> PhonePortrait
                FoldLandscape   -> FoldPortrait
                TabletLandscape -> TabletPortrait
                else            -> this
            }

        companion object {
            /**
             * Works on widths and heights in dp. Width is checked first: (700, 800) gives
             * FoldPortrait, (800, 1000) gives TabletPortrait, and any width below 600 gives
             * PhonePortrait whatever the height.
             */
            fun fromPortraitSize(width: Int, height: Int): ScreenConfig {
                return if (width >= 600) {
                    if (height >= 900) {
                        TabletPortrait
                    } else {
                        FoldPortrait
                    }
                } else {
                    PhonePortrait
                }
            }

            /**
             * Only the width is checked here. For example, 1200 gives TabletLandscape, 900 gives
             * FoldLandscape and 700 gives PhoneLandscape.
             */
            fun fromLandscapeSize(width: Int): ScreenConfig {
                return if (width >= 1000) {
                    TabletLandscape
                } else if (width >= 840) {
                    FoldLandscape
                } else {
                    PhoneLandscape
                }
            }

            /**
             * This is passed to the nested objects' constructors as they are created; the
             * positional third argument is the gap.
             */
            private val DEFAULT_BOTTOM_BUTTON =
                BottomButton(oneButtonWidth = 200, twoButtonWidth = 158, 8)
        }
    }

    // ==================================================
    // run-time property

    @Volatile
    var screenConfig: ScreenConfig = ScreenConfig.PhonePortrait
        /**
         * Volatile so that a value written by init is seen by any thread that reads it later. It
         * holds PhonePortrait until init runs.
         */
        private set

    /**
     * Holds the orientation last given to init, or last accepted by checkOrientationChanged.
     */
    var orientation: Int = Configuration.ORIENTATION_PORTRAIT
        private set

    /**
     * Call this from onConfigurationChanged that is triggered from Activity.
     */
    fun checkOrientationChanged(activity: Activity?, newConfig: Configuration): Boolean {
        val isMultiWindow = UIUtils.isMultiWindowMode(activity)
        val orientationChanged = orientation != newConfig.orientation

        // When this branch or the multi-window branch is taken, the stored orientation is left as
        // it was, so the next comparison still uses the older value.
        return if (forcePortraitMode) {
            false
        } else if (isMultiWindow) {
            // 고정된 UI 이므로 orientation이 변경 되더라도무조건 return false
            false
        } else {
            // Saved before returning, so a repeated call with the same configuration gives false.
            orientation = newConfig.orientation
            orientationChanged
        }
    }

    private fun orientationToString(orientation: Int) = when (orientation) {
        Configuration.ORIENTATION_PORTRAIT -> "Portrait"
        Configuration.ORIENTATION_LANDSCAPE -> "Landscape"
        else -> "Unknown"
    }

    fun init(activity: Activity?): ScreenConfig {
        // When there is no activity or no configuration, portrait is assumed.
        return init(activity, activity?.resources?.configuration?.orientation ?: Configuration.ORIENTATION_PORTRAIT)
    }

    /**
     * Need to consider multiWindowMode case. In multiWindowMode, the layout has to be fixed to portrait.
     */
    fun init(activity: Activity?, orientation: Int): ScreenConfig {
        // Width and height are read from the activity's current window, not derived from the
        // orientation argument.
        val isMultiWindow = UIUtils.isMultiWindowMode(activity)
        val wDp = UIUtils.getWidthDp(activity)
        val hDp = UIUtils.getHeightDp(activity)

        // Stored even when multi-window or forcePortraitMode overrides the layout.
        // setupScrollPadding later reads it to detect the forced-landscape case.
        this.orientation = orientation
        screenConfig =
            if (isMultiWindow) {
                // 멀티 윈도우 시는 orientation이 변경되더라도 portrait UI를 유지해야 함
                ScreenConfig.fromPortraitSize(wDp, hDp)
            } else if (this.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Only the width is used here, so the height has no effect on which landscape
                // preset is chosen.
                ScreenConfig.fromLandscapeSize(wDp)
            } else {
                ScreenConfig.fromPortraitSize(wDp, hDp)
            }

        if (forcePortraitMode) {
            // Runs after the size-based choice, so a 900 dp wide landscape window becomes
            // FoldLandscape and is then mapped back to FoldPortrait.
            screenConfig = screenConfig.toPortraitConfig()
        }

        AppLogger.i(TAG, "init", "forcePortraitMode : $forcePortraitMode "
            + "orientation : ${orientationToString(this.orientation)} "
            + "multiWindow : $isMultiWindow width : $wDp height : $hDp "
            + "screenConfig : $screenConfig")

        return screenConfig
    }

    /**
     * In portrait presets the right column is always hidden, whatever visibility is requested.
     * Either view may be null and is then skipped.
     */
    fun setScrollVisibility(
        leftScrollView: FadingEdgeNestedScrollView?,
        rightScrollView: FadingEdgeNestedScrollView?,
        visibility: Int
    ) {
        if (screenConfig.isLandscapeMode) {
            leftScrollView?.setVisibility(visibility)
            rightScrollView?.setVisibility(visibility)
        } else {
            leftScrollView?.setVisibility(visibility)
            rightScrollView?.setVisibility(View.GONE)
        }
    }

    /**
     * Uses the screenConfig set by the last init, so init must run first. Start and end become
     * horizontal padding on each scroll view. Each top value becomes the top margin of the first
     * child inside the scroll view's first child; the views' own top and bottom padding is kept.
     */
    fun setupScrollPadding(
        context: Context,
        leftScrollView: FadingEdgeNestedScrollView?,
        rightScrollView: FadingEdgeNestedScrollView?
    ) {
        // The size is read again here instead of reusing the one from init, so Ratio values follow
        // the current window size.
        val wDp = UIUtils.getWidthDp(context)
        val hDp = UIUtils.getHeightDp(context)

        var topMargin: Float
        // left nested scroll view
        val leftStart = screenConfig.leftScroll.start.toDp(wDp)
        // Start and end always come from the current preset, even in the forced case below, where
        // only the top value is borrowed.
        val leftEnd = screenConfig.leftScroll.end.toDp(wDp)
        // This is the case of a portrait preset shown in a landscape window. The top comes from
        // the landscape counterpart, so PhonePortrait uses PhoneLandscape's 10 dp instead of 38
        // dp, and no extra headerless margin is added.
        if (forcePortraitMode && orientation == Configuration.ORIENTATION_LANDSCAPE) {
            topMargin = screenConfig.toLandscapeConfig().leftScroll.top.toDp(hDp)
            AppLogger.i(TAG, "setupScrollPadding", "force case : " + topMargin)
        } else {
            topMargin = screenConfig.leftScroll.top.toDp(hDp)
            if (!hasHeaderIcon) {
                // For example, PhonePortrait without an icon gets 38 + 58 = 96 dp. TabletPortrait
                // at a height of 1000 dp gets 0.16 × 1000 + 58 = 218 dp.
                topMargin += 58f // extra top margin when there is no header icon
            }
            AppLogger.i(TAG, "setupScrollPadding", "normal case : " + topMargin)
        }

        leftScrollView?.let {
            // The relative form puts start on the right in right-to-left layouts.
            it.setPaddingRelative(
                UIUtils.convertDpToPx(context, leftStart).toInt(),
                it.paddingTop,
                UIUtils.convertDpToPx(context, leftEnd).toInt(),
                it.paddingBottom
            )
        }
        // The expected structure is scroll view, then a ViewGroup, then the child that receives
        // the margin. If either level is missing or not a ViewGroup, the step is skipped.
        leftScrollView?.getChildAt(0)?.let { innerView ->
            val innerViewGroup = innerView as? ViewGroup
            innerViewGroup?.getChildAt(0)?.let { child ->
                val lp = child.layoutParams as ViewGroup.MarginLayoutParams
                    lp.topMargin = UIUtils.convertDpToPx(context, topMargin).toInt()
                    // The params are assigned back so the view requests a new layout with the
                    // changed margin.
                    child.layoutParams = lp
            }
        }

        // Only landscape presets have a rightScroll. The null fallbacks to 0 only matter if a
        // preset breaks that pairing.
        if (screenConfig.isLandscapeMode) {
            rightScrollView?.visibility = View.VISIBLE

            // right nested scroll view
            val rightStart = screenConfig.rightScroll?.start?.toDp(wDp) ?: 0f
            val rightEnd = screenConfig.rightScroll?.end?.toDp(wDp) ?: 0f
            topMargin = screenConfig.rightScroll?.top?.toDp(hDp) ?: 0f

            rightScrollView?.let {
                it.setPaddingRelative(
                    UIUtils.convertDpToPx(context, rightStart).toInt(),
                    it.paddingTop,
                    UIUtils.convertDpToPx(context, rightEnd).toInt(),
                    it.paddingBottom
                )
            }

            val innerView = rightScrollView?.getChildAt(0) as? ViewGroup
            val child = innerView?.getChildAt(0)
            if (child != null) {
                val lp = child.layoutParams as ViewGroup.MarginLayoutParams
                lp.topMargin = UIUtils.convertDpToPx(context, topMargin).toInt()
                child.layoutParams = lp
            }

        } else {
            // The right column is hidden here in the same way as in setScrollVisibility for
            // portrait presets.
            rightScrollView?.visibility = View.GONE
        }
    }
}
