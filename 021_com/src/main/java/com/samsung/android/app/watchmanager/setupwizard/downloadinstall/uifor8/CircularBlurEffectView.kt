/*
 * Paints the whole view with a runtime shader loaded from a raw text resource, fed with a
 * dithering texture and per-frame uniforms. Two ValueAnimators drive redraws: an endless one turns
 * play time into an animation value, and a one-shot 0-to-1 animator drives the finish effect. Each
 * draw eases current progress toward the target given to setProgress, maps it through sineOutIn
 * and writes it as the blur progress. The state moves from PROGRESSING to PROGRESS_END at progress
 * 0.97, and to FINISHED when the finish animation ends uncanceled, reporting each step through
 * CallBack.
 */
package com.samsung.android.app.watchmanager.setupwizard.downloadinstall.uifor8

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RuntimeShader
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import com.samsung.android.app.watchmanager.R

import java.io.BufferedReader
import java.io.InputStreamReader

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

class CircularBlurEffectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * onProgressAnimationFinished fires from updateProgress during a draw; onFinishAnimationEnd
     * fires when the finish animator ends without being canceled, just before the state becomes
     * FINISHED.
     */
    interface CallBack {
        fun onProgressAnimationFinished()
        fun onFinishAnimationEnd()
    }

    /**
     * Moves forward only: PROGRESSING to PROGRESS_END in updateProgress, then FINISHED after the
     * finish animation; reset returns it to PROGRESSING.
     */
    enum class STATE {
        PROGRESSING,
        PROGRESS_END,
        FINISHED
    }

    var mContext: Context? = null
    var mCircularBlurEffectShader: RuntimeShader? = null
    var mCircularBlurEffectShaderPnt: Paint? = null
    var mDitheringBitmapShader: BitmapShader? = null
    /**
     * Play time of mValueAnimator in milliseconds times mAnimationValueSpeed; with the default
     * 0.001 it grows by 1.0 per second.
     */
    var mAnimationValue = 0f
    var mAnimationValueSpeed = 0f
    var mTargetProgress = 0f
    /**
     * Eased toward mTargetProgress by the fraction mProgressAnimationSpeed of the remaining gap on
     * each draw.
     */
    var mCurrentProgress = 0f
    var mProgressAnimationSpeed = 0f
    var mDitheringLevel = 0
    var mValueAnimator: ValueAnimator? = null
    /**
     * Set by update and cleared at the start of each draw, so several update calls between frames
     * request only one invalidate.
     */
    var mIsInvalidateCalledAlready = false
    var mCallBack: CallBack? = null
    var mFinishAnimationValue = 0f
    var mFinishAnimator: ValueAnimator? = null
    var mState: STATE = STATE.PROGRESSING
    /**
     * Lock shared by setFrag, setProgress, setDitheringLevel and onDrawForeground so shader swaps
     * and uniform writes do not interleave with a draw.
     */
    var mSync: Any? = Any()
    /**
     * Read only in init when the finish animator is built; changing it later leaves that
     * animator's duration as it was.
     */
    var mFinishAnimationDuration: Long = 6000

    init {
        mContext = context
        init()
    }

    fun init() {
        mValueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f)
        mValueAnimator?.repeatCount = ValueAnimator.INFINITE
        mValueAnimator?.addUpdateListener { animation ->
            mAnimationValue = (animation.animatedValue as Float)
            // The value sent to the shader is play time times speed, not the animated fraction:
            // 2500 ms at speed 0.001 gives 2.5.
            mAnimationValue = animation.currentPlayTime * mAnimationValueSpeed
            invalidate()
        }
        mFinishAnimationValue = 0.0f
        mFinishAnimator = ValueAnimator.ofFloat(0.0f, 1.0f)
        mFinishAnimator?.duration = mFinishAnimationDuration
        mFinishAnimator?.repeatCount = 0
        mFinishAnimator?.addUpdateListener { animation ->
            mFinishAnimationValue = (animation.animatedValue as Float)
            invalidate()
        }
        // Canceling an Animator also calls onAnimationEnd, so the canceled flag keeps a stopped
        // finish animation from reporting completion or setting FINISHED; it is cleared on each
        // start.
        mFinishAnimator?.addListener(object : AnimatorListenerAdapter() {
            private var canceled = false

            override fun onAnimationStart(animation: Animator) {
                canceled = false
            }

            override fun onAnimationCancel(animation: Animator) {
                canceled = true
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                if (canceled) {
                    return
                }
                if (mCallBack != null) {
                    mCallBack!!.onFinishAnimationEnd()
                }
                mState = STATE.FINISHED
            }
        })
        // The paint must exist before setFrag assigns its shader, and setFrag must load the shader
        // before setDitheringLevel writes to it.
        mCircularBlurEffectShaderPnt = Paint()
        setFrag(R.raw.circular_effect_sync)
        setDitheringLevel(1)
        setAnimationSpeed(0.001f)
        // Leaves the view in PROGRESSING with both animators stopped and progress at 0.
        reset()
    }

    /**
     * Swaps the shader under the lock, binds it to the paint and supplies the dithering texture
     * again, since a new RuntimeShader has none of those inputs, then requests a redraw.
     */
    fun setFrag(fragResource: Int) {
        synchronized(mSync!!) {
            mCircularBlurEffectShader = loadRuntimeShader(context, fragResource)
            mCircularBlurEffectShaderPnt!!.shader = mCircularBlurEffectShader
            initDitheringTexture()
            update()
        }
    }

    fun initDitheringTexture() {
        // Decoded without density scaling or premultiplied alpha so the shader reads the stored
        // pixels; clamp tiling repeats edge pixels beyond the texture's size.
        val options = BitmapFactory.Options()
        options.inScaled = false // Do not scale the image!
        options.inPremultiplied = false
        val ditheringTextureBitmap: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.dithered_liner_gradient_lv1, options)
        mDitheringBitmapShader = BitmapShader(ditheringTextureBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        mCircularBlurEffectShader!!.setInputShader("inTexture0", mDitheringBitmapShader!!)
        mCircularBlurEffectShader!!.setFloatUniform(
            "inTextureResolution",
            ditheringTextureBitmap.width.toFloat(),
            ditheringTextureBitmap.height.toFloat()
        )
        mCircularBlurEffectShader!!.setIntUniform("inDitheringLevel", mDitheringLevel)
    }

    /**
     * Reads the whole raw resource as UTF-8 shader source; any failure opening, reading or
     * compiling it yields null instead of throwing.
     */
    fun loadRuntimeShader(context: Context, rawResId: Int): RuntimeShader? {
        return runCatching {
            context.resources.openRawResource(rawResId).use { inputStream ->
                BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8), DEFAULT_BUFFER_SIZE).use { reader ->
                    RuntimeShader(reader.readText())
                }
            }
        }.getOrNull()
    }

    override fun onDrawForeground(canvas: Canvas) {
        super.onDrawForeground(canvas)
        synchronized(mSync!!) {
            val width = canvas.width.toFloat()
            val height = canvas.height.toFloat()
            // Clears the flag first so an update during or after this draw can request the next
            // frame.
            mIsInvalidateCalledAlready = false
            updateProgress()
            mCircularBlurEffectShader!!.setFloatUniform("inResolution", width, height)
            // Aspect ratio for the shader, e.g. a 400 by 800 canvas gives 2.0.
            mCircularBlurEffectShader!!.setFloatUniform("inScaleCorrection", height / width)
            mCircularBlurEffectShader!!.setFloatUniform("inAnimationValue", mAnimationValue)
            mCircularBlurEffectShader!!.setFloatUniform("inBlurProgress", sineOutIn(mCurrentProgress))
            mCircularBlurEffectShader!!.setFloatUniform("inFinishAnimationValue", mFinishAnimationValue)
            canvas.drawPaint(mCircularBlurEffectShaderPnt!!)
        }
    }

    /**
     * Eases 0..1 fast at both ends and flat in the middle: 0.25 gives about 0.354, 0.5 gives 0.5,
     * 0.75 gives about 0.646, 1 gives 1.
     */
    fun sineOutIn(t: Float): Float {
        return if (t < 0.5f) {
            (sin(PI * t).toFloat() * 0.5f)
        } else {
            1 - (sin(PI * t).toFloat() * 0.5f)
        }
    }

    /**
     * Runs once per draw, so progress advances only while something keeps redrawing, such as the
     * running shader animator. From 0 toward 1 at speed 0.1 it gives 0.1, then 0.19; a gap of at
     * most 0.0001 snaps to the target.
     */
    fun updateProgress() {
        val delta = mTargetProgress - mCurrentProgress
        if (abs(delta.toDouble()) <= (1 / 10000f)) {
            mCurrentProgress = mTargetProgress
        } else {
            mCurrentProgress += delta * mProgressAnimationSpeed
        }
        // The state leaves PROGRESSING here, so the callback fires once until reset, even if
        // progress later drops below 0.97.
        if (mCurrentProgress >= 0.97 && mState == STATE.PROGRESSING) {
            mState = STATE.PROGRESS_END
            if (mCallBack != null) {
                mCallBack!!.onProgressAnimationFinished()
            }
        }
    }

    fun reset() {
        mState = STATE.PROGRESSING
        stopFinishAnimation()
        stopAnimation()
        setProgress(0f, 0f)
    }

    fun update() {
        if (!mIsInvalidateCalledAlready) {
            mIsInvalidateCalledAlready = true
            invalidate()
        }
    }

    /**
     * A speed of zero or less jumps straight to the target; otherwise later draws ease toward it.
     */
    fun setProgress(targetProgress: Float, animationSpeed: Float) {
        synchronized(mSync!!) {
            mTargetProgress = targetProgress
            mProgressAnimationSpeed = animationSpeed
            if (mProgressAnimationSpeed <= 0) {
                mCurrentProgress = targetProgress
            }
            update()
        }
    }

    fun getCurrentProgress(): Float {
        return mCurrentProgress
    }

    fun getTargetProgress(): Float {
        return mTargetProgress
    }

    fun getProgressAnimationSpeed(): Float {
        return mProgressAnimationSpeed
    }

    fun getAnimationDelta(): Float {
        return mAnimationValueSpeed
    }

    /**
     * Read on each animator update, so a new speed applies from the next frame.
     */
    fun setAnimationSpeed(delta: Float) {
        mAnimationValueSpeed = delta
    }

    fun setDitheringLevel(ditheringLevel: Int) {
        synchronized(mSync!!) {
            // The stored level is clamped to 0..3, so 5 becomes 3 and -1 becomes 0.
            mDitheringLevel = max(min(ditheringLevel.toDouble(), 3.0), 0.0).toInt()
            mCircularBlurEffectShader!!.setIntUniform("inDitheringLevel", ditheringLevel)
            update()
        }
    }

    fun getDitheringLevel(): Int {
        return mDitheringLevel
    }

    // ValueAnimator for shader
    fun startAnimation() {
        // Starts only when idle, so a repeated call does not restart play time and make
        // mAnimationValue jump back.
        if (!mValueAnimator!!.isRunning) {
            mValueAnimator!!.start()
        }
    }

    fun stopAnimation() {
        if (mValueAnimator!!.isRunning) {
            mValueAnimator!!.cancel()
        }
    }

    fun isAnimationRunning(): Boolean {
        return mValueAnimator!!.isRunning
    }

    fun setCallback(callback: CallBack?) {
        mCallBack = callback
    }

    // finish animation
    fun startFinishAnimation() {
        // Guarded so a running finish animation is not restarted from 0.
        if (!mFinishAnimator!!.isRunning) {
            mFinishAnimator!!.start()
        }
    }

    fun stopFinishAnimation() {
        if (mFinishAnimator!!.isRunning) {
            mFinishAnimator!!.cancel()
        }
    }

    fun isFinishAnimationRunning(): Boolean {
        return mFinishAnimator!!.isRunning
    }

    fun getFinishAnimationValue(): Float {
        return mFinishAnimationValue
    }

    fun isRunning(): Boolean {
        return mValueAnimator!!.isRunning
    }

    val state: STATE?
        get() = mState

}
