/*
 * Hosts a fixed-size loading animation, a CircularBlurEffectView centered inside this FrameLayout.
 * When the view is attached on Android 12 (API S) or later, it turns off clipChildren on itself
 * and on each ancestor up to the view tagged as the expand root, so the animation can draw outside
 * its own bounds. startLoadingAnimation replaces any current child with a newly started animation
 * view and keeps a reference to it. stopLoadingAnimation and getAnimationView act on that
 * reference.
 */
package com.samsung.android.app.watchmanager.ui.vi

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

import com.samsung.android.app.twatchmanager.util.UIUtils
import com.samsung.android.app.watchmanager.R
import com.samsung.android.app.twatchmanager.log.AppLogger

class LoadingAnimationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : FrameLayout(context, attrs) {

    companion object {
        val TAG = LoadingAnimationView::class.simpleName
    }

    private var circularBlurEffectView: CircularBlurEffectView? = null

    /**
     * Side length in dp of the square animation view; startLoadingAnimation converts it to pixels.
     */
    private val viewSize: Int = 520

    private fun isSupportClipChildrenAndGLSurface(): Boolean {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
    }

    // Toggles clipping on this view and its ancestors up to the tagged root view
    private fun setContentDrawingExpandable(view: ViewGroup, expandable: Boolean) {
        view.clipChildren = !expandable

        // The tagged view has its clipChildren set before the walk stops, so views above it keep
        // their clipping. If no ancestor has the tag, the walk goes on until a parent is not a
        // ViewGroup.
        if (view.tag == context.getString(R.string.tag_content_expand_root_view)) {
            AppLogger.i(TAG, "setContentDrawingExpandable", "ends...")
            return
        }

        if (view.parent is ViewGroup) {
            setContentDrawingExpandable(view.parent as ViewGroup, expandable)
        }
    }

    fun getAnimationView(): CircularBlurEffectView? {
        return circularBlurEffectView
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        AppLogger.i(TAG, "onAttachedToWindow", "starts...")

        if (isSupportClipChildrenAndGLSurface()) {
            setContentDrawingExpandable(this, true)
        }
    }

    fun startLoadingAnimation(fragResId: Int) {
        // Clearing first leaves only one animation child in this layout.
        this.removeAllViews()

        val circularBlurEffectView = CircularBlurEffectView(context, fragResId)
        val convertedViewSize = UIUtils.convertDpToPx(circularBlurEffectView.context, viewSize)
        FrameLayout.LayoutParams(convertedViewSize, convertedViewSize).apply {
            gravity = Gravity.CENTER
            circularBlurEffectView.layoutParams = this
        }
        circularBlurEffectView.startAnimation()
        // Stored so stopLoadingAnimation and getAnimationView act on the newest animation view.
        this.circularBlurEffectView = circularBlurEffectView
        this.addView(circularBlurEffectView)
    }

    fun stopLoadingAnimation() {
        // Does nothing if startLoadingAnimation has not been called yet.
        circularBlurEffectView?.stopAnimation()
    }

}
