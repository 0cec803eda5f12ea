/*
 * Drives the view animations of the watch pairing screen on top of DevicePairingVIBase. init runs
 * first and binds the device image and bottom button views that the other methods reach through
 * null-safe calls. startPasskeyAnimation and startTransferAnimation fade in the title, header
 * icon, watch image and optional permission text, then bring in the passkey or the transfer watch
 * name. startEndAnimation fades these out and schedules the finish runnable, and fillAfter keeps
 * every view in its end state.
 */
package com.samsung.android.app.watchmanager.setupwizard.pairing

import android.content.Context
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.Interpolator
import android.view.animation.PathInterpolator
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import com.samsung.android.app.twatchmanager.util.UIUtils
import com.samsung.android.app.watchmanager.R
import com.samsung.android.app.watchmanager.ui.BottomButtonLayout

open class WatchPairingVI(
    context: Context?,
    listener: DevicePairingVIBase.IListener,
    deviceImageId: Int
) : DevicePairingVIBase(context, listener, deviceImageId) {

    var mDeviceImage: ImageView? = null
    var bottomButtonLayout: BottomButtonLayout? = null
    /**
     * Delay before the finish runnable runs in startEndAnimation; at 300 ms it fires just after
     * the 250 ms fade-out of the image and buttons.
     */
    var END_ANIMATION_WAIT_TIME: Long = 300
    /**
     * Entrance for the passkey or transfer name: fade from 0 to 1 and slide down from 16 dp above
     * over 750 ms, with an 830 ms startOffset so it begins after the 750 ms watch image entrance
     * has ended.
     */
    private fun getPassKeyTextAnimation(interpolator: Interpolator): AnimationSet {
        // Alpha info : (start = 0.0, end = 1.0).
        val alpha = AlphaAnimation(0.0f, 1.0f)
        val deltaY = UIUtils.convertDpToPx(mContext, 16)
        // Translate info : (x start/end = 0.0, y from -16dp to 0.0).
        val translate = TranslateAnimation(0.0f, 0.0f, -deltaY.toFloat(), 0.0f)
        alpha.interpolator = interpolator
        alpha.duration = 750

        translate.interpolator = interpolator
        translate.duration = 750

        val passKeyLayoutSet = AnimationSet(false)
        passKeyLayoutSet.addAnimation(alpha)
        passKeyLayoutSet.addAnimation(translate)

        passKeyLayoutSet.fillAfter = true
        passKeyLayoutSet.startOffset = 830

        return passKeyLayoutSet
    }

    /**
     * Fades in while scaling from 87% to 100% about the view's own centre, pivot 0.5 and 0.5
     * relative to self, over 750 ms with no offset.
     */
    private fun getWatchImageShowingAnimation(interpolator: Interpolator): Animation {
        val alpha = AlphaAnimation(0.0f, 1.0f)
        val scale = ScaleAnimation(
            0.87f,
            1.0f,
            0.87f,
            1.0f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        alpha.interpolator = interpolator
        alpha.duration = 750

        scale.interpolator = interpolator
        scale.duration = 750

        val watchImageAnimationSet = AnimationSet(false)
        watchImageAnimationSet.addAnimation(alpha)
        watchImageAnimationSet.addAnimation(scale)

        watchImageAnimationSet.fillAfter = true

        return watchImageAnimationSet
    }


    override fun init(view: View?, supportUnifiedPermission: Boolean) {
        super.init(view, supportUnifiedPermission)

        view?.let {
            mDeviceImage = it.findViewById<View>(R.id.device_image) as ImageView?
            val deviceImageId = getPairingDeviceImageId()
            // A zero id falls back to the generic vi_watch drawable; any other value is used
            // directly as a drawable resource.
            val resourceId = if(deviceImageId == 0) R.drawable.vi_watch else deviceImageId
            mDeviceImage?.background = mContext?.getDrawable(resourceId)

            bottomButtonLayout = view.findViewById(R.id.bottom_button_layout)
        }
    }

    override fun startEndAnimation() {
        endTitleAnimation()
        getEndAnimationTimeout().postDelayed(getFinishRunnable(), END_ANIMATION_WAIT_TIME)
        // Inside apply, animation is the title view's current animation; it is replayed on the
        // permission text and on whichever of the passkey or transfer name is visible, and nothing
        // starts if the title has none.
        mTitleView?.apply {
            animation?.let {
                if (getSupportUnifiedPermission()) {
                    mUnifiedPermissionText?.startAnimation(it)
                }
                if (mPassKey?.visibility == View.VISIBLE) mPassKey?.startAnimation(it)
                if (mTransferWatchName?.visibility == View.VISIBLE) mTransferWatchName?.startAnimation(
                    it
                )
            }
        }

        // One 250 ms fade-out set is shared by the device image and, when visible, the bottom
        // buttons, so both fade together.
        val alpha = AlphaAnimation(1.0f, 0.0f)
        alpha.duration = 250
        val footerWatchSet = AnimationSet(false)
        footerWatchSet.addAnimation(alpha)
        footerWatchSet.fillAfter = true

        mDeviceImage?.startAnimation(footerWatchSet)
        if (bottomButtonLayout?.visibility == View.VISIBLE) {
            bottomButtonLayout?.startAnimation(footerWatchSet)
        }
    }

    private fun bottomButtonStartAnimation() {
        val buttonLayerAlpha = 1.0f
        val buttonAnimationInfo = 260

        val animation = AlphaAnimation(0.0f, buttonLayerAlpha)
        animation.duration = buttonAnimationInfo.toLong()
        val animationSet = AnimationSet(false)
        animationSet.addAnimation(animation)
        animationSet.fillAfter = true

        // Made visible before starting so the 260 ms fade-in plays on a drawn view.
        bottomButtonLayout?.visibility = View.VISIBLE
        bottomButtonLayout?.startAnimation(animationSet)
    }

    override fun startPasskeyAnimation() {
        val titleAnimation: Animation = getTitleAnimation()
        mTitleView?.visibility = View.VISIBLE
        mTitleView?.startAnimation(titleAnimation)
        headerIconImageView?.visibility = View.VISIBLE
        headerIconImageView?.startAnimation(titleAnimation)

        // Control points (0.22, 0.25) and (0, 1) ease out strongly toward the end; one instance
        // drives the watch image, the permission text and the passkey.
        val interpolator = PathInterpolator(0.22f, 0.25f, 0f, 1f)
        watchImageStartAnimation(interpolator)

        if (getSupportUnifiedPermission()) {
            unifiedPermissionTextStartAnimation(interpolator)
        }

        // Only the passkey path fades in the bottom buttons, and it does so at once, not after the
        // passkey offset.
        bottomButtonStartAnimation()
        val passKeyTextAnimation: Animation = getPassKeyTextAnimation(interpolator)
        mPassKey?.visibility = View.VISIBLE
        mPassKey?.startAnimation(passKeyTextAnimation)
    }

    private fun watchImageStartAnimation(x: Interpolator) {
        mDeviceImage?.visibility = View.VISIBLE
        mDeviceImage?.startAnimation(getWatchImageShowingAnimation(x))
    }

    override fun startTransferAnimation() {
        val titleAnimation: Animation = getTitleAnimation()
        mTitleView?.visibility = View.VISIBLE
        mTitleView?.startAnimation(titleAnimation)
        headerIconImageView?.visibility = View.VISIBLE
        headerIconImageView?.startAnimation(titleAnimation)
        titleSubView?.visibility = View.VISIBLE
        titleSubView?.startAnimation(titleAnimation)

        val interpolator = PathInterpolator(0.22f, 0.25f, 0f, 1f)
        watchImageStartAnimation(interpolator)

        if (getSupportUnifiedPermission()) {
            unifiedPermissionTextStartAnimation(interpolator)
        }

        // The transfer path reuses the passkey entrance, 830 ms offset included, for the watch
        // name, and also shows titleSubView, but leaves the bottom buttons alone.
        val passKeyTextAnimation: Animation = getPassKeyTextAnimation(interpolator)
        mTransferWatchName?.visibility = View.VISIBLE
        mTransferWatchName?.startAnimation(passKeyTextAnimation)
    }

    /**
     * Same fade and 16 dp slide as the passkey entrance but over 280 ms with no offset, so the
     * text settles while the watch image is still scaling.
     */
    private fun unifiedPermissionTextStartAnimation(interpolator: Interpolator?) {
        // Alpha info : (start = 0.0, end = 1.0).
        val alpha = AlphaAnimation(0.0f, 1.0f)
        val deltaY = UIUtils.convertDpToPx (mContext, 16)
        // Translate info : (x start/end = 0.0, y from -16dp to 0.0).
        val translate = TranslateAnimation(0.0f, 0.0f, -deltaY.toFloat(), 0.0f)
        alpha.interpolator = interpolator
        alpha.duration = 280

        translate.interpolator = interpolator
        translate.duration = 280

        val unifiedPermissionLayoutSet = AnimationSet(false)
        unifiedPermissionLayoutSet.addAnimation(alpha)
        unifiedPermissionLayoutSet.addAnimation(translate)
        unifiedPermissionLayoutSet.fillAfter = true
        mUnifiedPermissionText?.visibility = View.VISIBLE
        mUnifiedPermissionText?.startAnimation(unifiedPermissionLayoutSet)
    }

}
