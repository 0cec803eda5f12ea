/*
 * Runs the show and hide animations of a device pairing screen on top of DevicePairingVIBase,
 * which supplies the title, header, permission text and finish handler it animates. init looks up
 * the views once from the inflated layout and stores them in nullable fields. If init gets a null
 * view, the fields stay null and the later safe calls do nothing. startPasskeyAnimation or
 * startTransferAnimation then fade, scale and slide the views in with one shared curve.
 * startEndAnimation fades them out and posts finishRunnable after END_ANIMATION_WAIT_TIME, so init
 * must run before any animation method.
 */
package com.samsung.android.app.watchmanager.setupwizard.pairing

import android.content.Context
import android.os.Build
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.Interpolator
import android.view.animation.PathInterpolator
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView

import com.samsung.android.app.twatchmanager.util.UIUtils
import com.samsung.android.app.watchmanager.R
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.uifor8.CircularBlurEffectView
import com.samsung.android.app.watchmanager.setupwizard.pairing.passkey.PasskeyTextViewManager
import com.samsung.android.app.watchmanager.ui.BottomButtonLayout

class WatchPairingVIFrom8(context: Context, listener: IListener, deviceImageId: Int) :
    DevicePairingVIBase(context, listener, deviceImageId) {
    private var passkeyRootView: View? = null
    private var passkeyTextViewManager: PasskeyTextViewManager? = null
    private var passkeyAnimationLayout: FrameLayout? = null
    private var passkeyAnimationView: CircularBlurEffectView? = null
    var bottomButtonLayout: BottomButtonLayout? = null
    var mDeviceImage: ImageView? = null
    /**
     * Delay before finishRunnable runs in startEndAnimation; the 250 ms fade there finishes about
     * 50 ms before the default 300 ms delay ends.
     */
    var END_ANIMATION_WAIT_TIME: Long = 300 // ms

    override fun init(view: View?, supportUnifiedPermission: Boolean) {

        super.init(view, supportUnifiedPermission)
        view?.let {
            mDeviceImage = it.findViewById(R.id.device_image)

            // A pairingDeviceImageId of 0 means no image was supplied, so the default watch
            // drawable is used instead.
            mDeviceImage?.background =
                mContext?.getDrawable(if (pairingDeviceImageId == 0) R.drawable.vi_watch else pairingDeviceImageId)

            // passkeyRootView and the manager wrap the same view: the root is only made visible,
            // while the manager drives its text animation.
            passkeyRootView = it.findViewById(R.id.passkey_textview)
            passkeyTextViewManager =
                PasskeyTextViewManager(it.context, it.findViewById(R.id.passkey_textview))
            passkeyAnimationLayout = it.findViewById(R.id.passkey_background_layout)
            passkeyAnimationView = it.findViewById(R.id.passkey_background_view)
            bottomButtonLayout = it.findViewById(R.id.bottom_button_layout)
        }
    }

    override fun startEndAnimation() {
        endTitleAnimation()
        // finishRunnable is posted before any fade starts, so it runs after the delay even if no
        // view here exists.
        endAnimationTimeout.postDelayed(finishRunnable, END_ANIMATION_WAIT_TIME)

        var animation: Animation? = null

        // The title's current animation, if there is one, is started on the other text views so
        // they move in step with it. If the title has no animation, those views are not animated
        // at all.
        if (mTitleView?.animation != null) {
            animation = mTitleView?.animation
        }
        if (animation != null) {
            if (supportUnifiedPermission) {
                mUnifiedPermissionText?.startAnimation(animation)
            }

            if (passkeyTextViewManager?.visibility == View.VISIBLE) {
                passkeyTextViewManager?.startAnimation(animation)
            }

            if (mTransferWatchName?.visibility == View.VISIBLE) {
                mTransferWatchName?.startAnimation(animation)
            }
        }
        val endAnimation = AlphaAnimation(1.0f, 0.0f)
        endAnimation.setDuration(250)

        // One set is shared by the layout, the image and the buttons, so they fade together;
        // fillAfter keeps them at alpha 0 once it ends.
        val animationSet = AnimationSet(false)
        animationSet.addAnimation(endAnimation)
        animationSet.fillAfter = true
        passkeyAnimationLayout?.startAnimation(animationSet)
        mDeviceImage?.startAnimation(animationSet)

        // The buttons are faded only when showing, so hidden buttons do not run an animation.
        if (bottomButtonLayout?.visibility == View.VISIBLE) {
            bottomButtonLayout?.startAnimation(animationSet)
        }
    }

    override fun startPasskeyAnimation() {

        passkeyRootView?.visibility = View.VISIBLE
        // A single title animation instance drives both the title and the header icon, keeping
        // them in sync.
        val titleAnimation = titleAnimation

        mTitleView?.visibility = View.VISIBLE
        mTitleView?.startAnimation(titleAnimation)

        headerIconImageView?.visibility = View.VISIBLE
        headerIconImageView?.startAnimation(titleAnimation)


        // Cubic Bezier with control points (0.22, 0.25) and (0, 1): it starts fast and settles
        // slowly, and it is shared by every animation started below except the button fade.
        val interpolator = PathInterpolator(0.22f, 0.25f, 0.0f, 1.0f)

        startPasskeyBackgroundAnimation(interpolator)

        watchImageStartAnimation(interpolator)
        if (supportUnifiedPermission) {
            unifiedPermissionTextStartAnimation(interpolator)
        }
        bottomButtonStartAnimation()
        // The passkey digits get the same curve, so their timing matches the image and background.
        passkeyTextViewManager?.setStringAnimation(interpolator)
    }

    override fun startTransferAnimation() {
        val interpolator = PathInterpolator(0.22f, 0.25f, 0.0f, 1.0f)
        val titleAnimation = titleAnimation
        mTitleView?.visibility = View.VISIBLE
        mTitleView?.startAnimation(titleAnimation)

        headerIconImageView?.visibility = View.VISIBLE
        headerIconImageView?.startAnimation(titleAnimation)

        titleSubView?.visibility = View.VISIBLE
        titleSubView?.startAnimation(titleAnimation)


        watchImageStartAnimation(interpolator)
        if (supportUnifiedPermission) {
            unifiedPermissionTextStartAnimation(interpolator)
        }

        // The start offset of 830 ms means the watch name starts moving 80 ms after the 750 ms
        // image animation ends.
        val passKeyTIFromY12TextAnimation = passKeyTextAnimation(interpolator)
        mTransferWatchName?.visibility = View.VISIBLE
        mTransferWatchName?.startAnimation(passKeyTIFromY12TextAnimation)
    }

    private fun startPasskeyBackgroundAnimation(interpolator: Interpolator) {

        // Below API 33 the passkey background layout keeps its layout visibility, and the blur
        // view is never started.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return
        }
        passkeyAnimationLayout?.visibility = View.VISIBLE

        val showingAnimation = watchImageShowingAnimation(interpolator)
        passkeyAnimationLayout?.startAnimation(showingAnimation)

        // The raw resource is handed to the blur view before it starts, so the order of these two
        // calls matters.
        passkeyAnimationView?.let {
            it.setFrag(R.raw.circular_effect_pinnumber_bg)
            it.startAnimation()
        }
    }

    /**
     * Builds a fresh set each call, so callers never share its timing. Alpha goes from 0 to 1
     * while scale goes from 0.87 to 1.0 about the view centre over 750 ms. At half progress of the
     * curve, a 200 px wide view would be about 187 px wide.
     */
    private fun watchImageShowingAnimation(interpolator: Interpolator): Animation {

        val imageAlphaAnimation = AlphaAnimation(0.0f, 1.0f)
        imageAlphaAnimation.setInterpolator(interpolator)
        imageAlphaAnimation.setDuration(750) // ms

        val imageScaleAnimation =
            ScaleAnimation( /*fromX, toX, fromY, toY*/
                0.87f,
                1.0f,
                0.87f,
                1.0f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
            )

        imageScaleAnimation.setInterpolator(interpolator)
        imageScaleAnimation.setDuration(750) // ms

        val animationSet = AnimationSet(false)
        animationSet.addAnimation(imageAlphaAnimation)
        animationSet.addAnimation(imageScaleAnimation)
        animationSet.setFillAfter(true)

        return animationSet
    }

    private fun unifiedPermissionTextStartAnimation(interpolator: Interpolator) {
        val unifiedPermissionAnimation = AlphaAnimation(0.0f, 1.0f)
        unifiedPermissionAnimation.setInterpolator(interpolator)
        unifiedPermissionAnimation.setDuration(280)

        // The text starts 16 dp above its place and slides down. At density 3 that is 48 px, so
        // the Y delta runs from -48 to 0 over 280 ms.
        val marginTop = UIUtils.convertDpToPx(mContext, 16)
        val unifiedPermissionTranslateAnimation =
            TranslateAnimation(0.0f, 0.0f, (-marginTop).toFloat(), 0.0f)
        unifiedPermissionTranslateAnimation.setInterpolator(interpolator)
        unifiedPermissionTranslateAnimation.setDuration(280)

        val permissionAnimationSet = AnimationSet(false)
        permissionAnimationSet.addAnimation(unifiedPermissionAnimation)
        permissionAnimationSet.addAnimation(unifiedPermissionTranslateAnimation)
        // fillAfter keeps the text at its final alpha and offset after the set ends.
        permissionAnimationSet.setFillAfter(true)

        mUnifiedPermissionText?.visibility = View.VISIBLE
        mUnifiedPermissionText?.startAnimation(permissionAnimationSet)
    }

    /**
     * Same fade-and-slide as the permission text, but it lasts 750 ms and waits 830 ms to start.
     * Callers must start it themselves.
     */
    private fun passKeyTextAnimation(interpolator: Interpolator): AnimationSet {
        val passkeyTitleAnimation = AlphaAnimation(0.0f, 1.0f)
        passkeyTitleAnimation.setInterpolator(interpolator)
        passkeyTitleAnimation.setDuration(750)

        val marginTop = UIUtils.convertDpToPx(mContext, 16)
        val passkeyTextTanslateAnimation = TranslateAnimation(0.0f, 0.0f, (-marginTop).toFloat(), 0.0f)
        passkeyTextTanslateAnimation.setInterpolator(interpolator)
        passkeyTextTanslateAnimation.setDuration(750)

        val passkeyAnimationSet = AnimationSet(false)
        passkeyAnimationSet.addAnimation(passkeyTitleAnimation)
        passkeyAnimationSet.addAnimation(passkeyTextTanslateAnimation)
        passkeyAnimationSet.setFillAfter(true)
        passkeyAnimationSet.startOffset = 830

        return passkeyAnimationSet
    }

    private fun watchImageStartAnimation(interpolator: Interpolator) {
        // The view is made visible before starting, since an animation on a hidden view would not
        // be seen.
        mDeviceImage?.visibility = View.VISIBLE

        val animation = watchImageShowingAnimation(interpolator)
        mDeviceImage?.startAnimation(animation)
    }

    /**
     * A plain 260 ms fade with the default interpolator, unlike the curved animations. fillAfter
     * keeps the buttons opaque.
     */
    private fun bottomButtonStartAnimation() {

        val bottomButtonAnimation = AlphaAnimation(0.0f, 1.0f)
        bottomButtonAnimation.setDuration(260)

        val bottomButtonAnimationSet = AnimationSet(false)
        bottomButtonAnimationSet.addAnimation(bottomButtonAnimation)
        bottomButtonAnimationSet.fillAfter = true

        bottomButtonLayout?.visibility = View.VISIBLE
        bottomButtonLayout?.startAnimation(bottomButtonAnimationSet)
    }
}
