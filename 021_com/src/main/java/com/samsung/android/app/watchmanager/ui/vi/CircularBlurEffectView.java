/*
 * Draws a full-screen fragment-shader effect on a GLSurfaceView, driven by an endless
 * ValueAnimator and a one-shot finish animator. Animator listeners update the animation time, the
 * eased progress and the finish value, then call update(). update() requests at most one render
 * until the renderer's onFrame copies those values into shader uniforms under mSync and clears the
 * request flag. Shader buffers are built on the first frame by resizeRenderBuffer: either one
 * screen-sized buffer, or a downscaled buffer plus a screen-sized buffer that draws it. State
 * moves from PROGRESSING to PROGRESS_END to FINISHED, and is reported through CallBack on the UI
 * thread, which requires the Context to be an Activity.
 */
package com.samsung.android.app.watchmanager.ui.vi;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.Log;

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.ui.vi.shader.ExternalTexture;
import com.samsung.android.app.watchmanager.ui.vi.shader.ShaderBuffer;
import com.samsung.android.app.watchmanager.ui.vi.shader.ShaderBufferWrapper;
import com.samsung.android.app.watchmanager.ui.vi.shader.ShaderRenderer;
import com.samsung.android.app.watchmanager.ui.vi.shader.ShaderTextureUtil;

import javax.microedition.khronos.opengles.GL10;

public class CircularBlurEffectView extends GLSurfaceView {

    final String TAG                               = "CircularBlurEffectView_SHADER_LOG";
    // below Normal animation value
    float         mAnimationValueSpeed;
    /**
     * Repeats forever. Its animated value is ignored; only its elapsed play time drives
     * mAnimationValue.
     */
    ValueAnimator mValueAnimator;
    ValueAnimator mFinishAnimator;
    // sync
    final Object  mSync;
    // state
    STATE mState = STATE.PROGRESSING;
    // call back
    CallBack mCallBack;
    // Normal Animation Value
    float mAnimationValue;
    // progress
    float mCurrentProgress;
    /**
     * The progress that mCurrentProgress eases toward on each tick of mValueAnimator.
     */
    float mTargetProgress;
    /**
     * The fraction of the remaining gap closed per tick; zero or below makes setProgress jump
     * straight to the target.
     */
    float mProgressAnimationSpeed;
    // finish animation
    float mFinishAnimationValue;
    /**
     * Must be set before init builds mFinishAnimator, which reads it once.
     */
    long  mFinishAnimationDuration;
    // downScale value
    final float mDownScaleValue;
    /**
     * Kept in the range 0..3 by setDitheringLevel.
     */
    int   mDitheringLevel;
    int   mFragRawFileId;
    /**
     * Size of buffer A: the view size multiplied by mDownScaleValue.
     */
    int   mDownScaledWidth;
    int   mDownScaledHeight;
    // update
    boolean mIsInvalidateCalledAlready;
    // Shader
    ShaderBuffer         bufferA;
    /**
     * Stays null until the renderer's first frame calls resizeRenderBuffer.
     */
    ShaderBufferWrapper  shaderBufferWrapperA = null;
    ShaderBuffer         bufferB;
    /**
     * Non-null only in downscaled mode, where it draws buffer A's output at screen size.
     */
    ShaderBufferWrapper  shaderBufferWrapperB = null;
    ShaderBufferWrapper  shaderBufferWrapperRenderBuffer;
    ShaderRenderer       mRenderer;
    ExternalTexture      mDitheringBitmapShader = null;
    Context              mContext;

    /**
     * initGlsl must run before init, because init attaches its callback to the mRenderer that
     * initGlsl creates.
     */
    public CircularBlurEffectView(Context context, int fragRawFileId) {
        super(context);
        mAnimationValue = 0.f;
        mCurrentProgress = 0.f;
        mTargetProgress = 0.0f;
        mProgressAnimationSpeed = 0.f;
        // finish animation
        mFinishAnimationValue = 0.f;
        mFinishAnimationDuration = 6000L;

        mIsInvalidateCalledAlready = false;

        mContext = context;
        mSync = new Object();

        // Both arguments to min are equal, so this gives 1.0 on API 33 and above, and 0.5
        // otherwise. The outer max keeps it at least 0.1.
        mDownScaleValue = Math.max(Math.min(isSupportedHighQuality() ? 1.f : 0.5f,
                isSupportedHighQuality() ? 1.f : 0.5f), 0.1f);

        mFragRawFileId = fragRawFileId;

        initGlsl();
        init();
    }

    private boolean isSupportedHighQuality() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    public float getAnimationDelta() {
        return mAnimationValueSpeed;
    }

    public float getCurrentProgress() {
        return mCurrentProgress;
    }

    public int getDitheringLevel() {
        return mDitheringLevel;
    }

    public float getFinishAnimationValue() {
        return mFinishAnimationValue;
    }

    public float getProgressAnimationSpeed() {
        return mProgressAnimationSpeed;
    }

    public STATE getState() {
        return mState;
    }

    public float getTargetProgress() {
        return mTargetProgress;
    }

    public void init() {
        // Normal animation
        mValueAnimator = ValueAnimator.ofFloat(0f, 1f);
        mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Elapsed play time in milliseconds multiplied by the speed; at the default 0.001,
                // each second of play adds 1.0.
                mAnimationValue = ((float) valueAnimator.getCurrentPlayTime() * mAnimationValueSpeed);
                // Progress only eases while this animator runs, because updateProgress is called
                // from nowhere else.
                updateProgress();
                update();
            }
        });

        // progress 는 update 시 자동 변화량 적용시켜서 사용.
        // finish animation
        mFinishAnimationValue = 0f;
        mFinishAnimator = ValueAnimator.ofFloat(0f, 1f);
        // Runs once from 0 to 1 over mFinishAnimationDuration, 6000 ms by default.
        mFinishAnimator.setDuration(mFinishAnimationDuration);
        mFinishAnimator.setRepeatCount(0);
        mFinishAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mFinishAnimationValue = (float) valueAnimator.getAnimatedValue();
                update();
            }
        });
        mFinishAnimator.addListener(new AnimatorListenerAdapter() {
            // Cancelling an animator also fires onAnimationEnd, so this flag keeps a cancelled run
            // from reporting the end or setting FINISHED.
            private boolean mCanceled;

            public void onAnimationStart(Animator animator) {
                mCanceled = false;
            }

            public void onAnimationCancel(Animator animator) {
                mCanceled = true;
            }

            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                if (mCanceled) {
                    return;
                }
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    public void run() {
                        if (mCallBack != null) {
                            mCallBack.onFinishAnimationEnd();
                        }
                    }
                });
                // The state changes at once on the animator's thread, while the callback runs
                // later on the UI thread.
                mState = STATE.FINISHED;
            }
        });

        // These callbacks run on the GL thread.
        mRenderer.setCallback(new ShaderRenderer.Callback() {
            @Override
            public void onFirstFrame(GL10 gl10) {
                ShaderRenderer.Callback.super.onFirstFrame(gl10);
                int width = getWidth();
                int height = getHeight();
                // Creates the shader buffers sized to the view before anything is bound to buffer
                // A.
                resizeRenderBuffer(width, height);
                shaderBufferWrapperA.getBuffer()
                        .setOnShaderCompileFailedListener(new ShaderBuffer.OnShaderCompileFailedListener() {
                            @Override
                            public void onShaderCompileFailed(String fragShader, String log) {
                                Log.e(TAG, "Shader compile has failed");
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Stops the endless animator and removes the buffers so
                                        // the renderer stops drawing the failed shader, then
                                        // reports the failure.
                                        stopAnimation();
                                        shaderBufferWrapperA.removeFromRenderer(mRenderer);
                                        if (shaderBufferWrapperB != null) {
                                            shaderBufferWrapperB.scheduleRelease();
                                            shaderBufferWrapperB.removeFromRenderer(mRenderer);
                                        }
                                        if (mCallBack != null) {
                                            mCallBack.onShaderLoadFailed();
                                        }
                                    }
                                });
                            }
                        });
                // Must come after resizeRenderBuffer, because the dithering texture is bound to
                // buffer A.
                initDitheringTexture();
                setDitheringLevel(1);
            }

            @Override
            public void onFrame(GL10 gl10) {
                ShaderRenderer.Callback.super.onFrame(gl10);
                synchronized (mSync) {
                    // Clearing the flag here lets the next update() request another frame.
                    mIsInvalidateCalledAlready = false;
                    shaderBufferWrapperA.setFloat("animationValue", mAnimationValue);
                    // The shader receives the eased progress, not the raw value.
                    shaderBufferWrapperA.setFloat("progress", sineOutIn(mCurrentProgress));
                    shaderBufferWrapperA.setFloat("finishAnimation", mFinishAnimationValue);
                }
            }

            @Override
            public void onResize(GL10 gl10, int w, int h) {
                ShaderRenderer.Callback.super.onResize(gl10, w, h);
                resizeRenderBuffer(w, h);
            }
        });
        // reset leaves the state at PROGRESSING with both animators stopped and progress set to 0,
        // and update queues the first render.
        setAnimationSpeed(0.001f);
        reset();
        update();
    }

    public void initDitheringTexture() {
        // The bitmap is decoded without density scaling or alpha premultiplication, so the shader
        // sees the resource's raw pixel values.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        options.inPremultiplied = false;
        Bitmap ditherBitmap = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.dithered_liner_gradient_lv1, options);
        // Replaces an earlier texture by unbinding and releasing it first.
        if (mDitheringBitmapShader != null) {
            shaderBufferWrapperA.unbindTexture(mDitheringBitmapShader);
            mDitheringBitmapShader.release();
        }
        mDitheringBitmapShader = new ExternalTexture("ditheringTexture", mRenderer);
        // Nearest filtering, edge clamping and no mipmaps let the dithering pattern be sampled
        // texel by texel.
        mDitheringBitmapShader.loadFromBitmap(ditherBitmap,
                new ShaderTextureUtil.TextureParams().setMinFilter(GL10.GL_NEAREST)
                        .setMagFilter(GL10.GL_NEAREST)
                        .setWrapS(GL10.GL_CLAMP_TO_EDGE)
                        .setWrapT(GL10.GL_CLAMP_TO_EDGE)
                        .setUseMipMap(false));
        mDitheringBitmapShader.recycleBitmap();
        shaderBufferWrapperA.bindTexture(mDitheringBitmapShader);
        shaderBufferWrapperA.setVec("ditheringTextureSize", ditherBitmap.getWidth(), ditherBitmap.getHeight());
        shaderBufferWrapperA.setFloat("iDitheringLevel", mDitheringLevel);
    }

    public void initGlsl() {
        // The renderer targets OpenGL ES 2.0.
        setEGLContextClientVersion(2);
        // render
        mRenderer = new ShaderRenderer();
        setRenderer(mRenderer);
        // Frames are drawn only when requestRender is called, which happens through update().
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public boolean isAnimationRunning() {
        return mValueAnimator.isRunning();
    }

    public boolean isFinishAnimationRunning() {
        return mFinishAnimator.isRunning();
    }

    public boolean isRunning() {
        return mValueAnimator.isRunning();
    }

    /**
     * Cancelling the finish animator here sets its cancel flag, so no FINISHED state or end
     * callback follows.
     */
    public void reset() {
        mState = STATE.PROGRESSING;
        stopFinishAnimation();
        stopAnimation();
        setProgress(0.0f, 0.0f);
    }

    /**
     * For example, at w=1080, h=2400 and scale 0.5, buffer A becomes 540x1200 and screenRatio
     * becomes (1, 2.222). Buffers are created only on the first call. Later calls in downscaled
     * mode resize buffer A. In full-scale mode, buffer A was created with -1 sizes and follows the
     * screen, so it is not resized.
     */
    public void resizeRenderBuffer(int w, int h) {
        mDownScaledWidth = (int) (w * mDownScaleValue);
        mDownScaledHeight = (int) (h * mDownScaleValue);

        if (shaderBufferWrapperA == null) {
            if (mDownScaleValue == 1.f) {
                // -1 width/height: buffer follows the screen size
                bufferA = new ShaderBuffer(mContext, "bufferA",
                        ShaderTextureUtil.loadShaderFromRawResource(mContext.getResources(),
                                mFragRawFileId
                        ), -1, -1
                );
                shaderBufferWrapperA = new ShaderBufferWrapper(bufferA);
                shaderBufferWrapperB = null;
                mRenderer.addBuffer(bufferA);
            } else {
                bufferA = new ShaderBuffer(mContext, "bufferA",
                        ShaderTextureUtil.loadShaderFromRawResource(mContext.getResources(), mFragRawFileId),
                        mDownScaledWidth, mDownScaledHeight
                );

                bufferB = new ShaderBuffer(mContext, "bufferB",
                        ShaderTextureUtil.loadShaderFromRawResource(mContext.getResources(),
                                R.raw.shader_show_scaled_buffer
                        ),
                        -1, -1
                );
                // DownScale Buffer input image and final draw with Clear buffer
                shaderBufferWrapperA = new ShaderBufferWrapper(bufferA);
                shaderBufferWrapperB = new ShaderBufferWrapper(bufferB);
                mRenderer.addBuffer(bufferA);
                mRenderer.addBuffer(bufferB);
            }
        } else if (shaderBufferWrapperB != null) {
            // Buffer A is detached from B before resizing and re-bound to B further down.
            shaderBufferWrapperA.detachFromBuffers(shaderBufferWrapperB);
            shaderBufferWrapperA.resize(mDownScaledWidth, mDownScaledHeight);
        }

        shaderBufferWrapperA.setVec("iResolution", mDownScaledWidth, mDownScaledHeight);
        // The longer side is divided by the shorter side, and the shorter axis is set to 1.
        if (h > w) {
            shaderBufferWrapperA.setVec("screenRatio", 1.0f, h / (float) w);
        } else {
            shaderBufferWrapperA.setVec("screenRatio", w / (float) h, 1.0f);
        }

        // 두개의 버퍼를 bind
        if (shaderBufferWrapperB != null) {
            // Buffer B samples buffer A's output as a texture and renders it at the full view
            // resolution.
            shaderBufferWrapperB.bindTexture(shaderBufferWrapperA);
            shaderBufferWrapperB.setVec("iResolution", (float) w, (float) h);
        }
    }

    public void setAnimationSpeed(float speed) {
        mAnimationValueSpeed = speed;
    }

    public void setCallback(CallBack callBack) {
        mCallBack = callBack;
    }

    public void setDitheringLevel(int ditheringLevel) {
        synchronized (mSync) {
            // A level of 5 is stored as 3, and -1 is stored as 0.
            mDitheringLevel = Math.max(Math.min(ditheringLevel, 3), 0);
            shaderBufferWrapperA.setInt("iDitheringLevel", ditheringLevel);
            update();
        }
    }

    /**
     * Before the buffers exist, this only records the raw id, which resizeRenderBuffer loads on
     * the first frame. Afterwards it swaps the shader in place and resends the resolution and
     * ratio from the stored downscaled size.
     */
    public void setFrag(int fragShaderRawId) {
        synchronized (mSync) {
            if (shaderBufferWrapperA == null) {
                mFragRawFileId = fragShaderRawId;
                return;
            }
            String frag = ShaderTextureUtil.loadShaderFromRawResource(mContext.getResources(),
                    fragShaderRawId);
            shaderBufferWrapperA.hotSwapFrag(frag);
            shaderBufferWrapperA.setVec("iResolution", mDownScaledWidth, mDownScaledHeight);
            if (mDownScaledHeight > mDownScaledWidth) {
                shaderBufferWrapperA.setVec("screenRatio", 1.0f,
                        (float) mDownScaledHeight / (float) mDownScaledWidth
                );
            } else {
                shaderBufferWrapperA.setVec("screenRatio",
                        (float) mDownScaledWidth / (float) mDownScaledHeight,
                        1.0f
                );
            }
        }
    }

    /**
     * With damp 0.1 and a target of 1 starting from 0, successive ticks give 0.1, 0.19, 0.271 and
     * so on. A damp of zero or below snaps progress to the target immediately.
     */
    public void setProgress(float progress, float damp) {
        synchronized (mSync) {
            mTargetProgress = progress;
            mProgressAnimationSpeed = damp;
            if (damp <= 0) {
                mCurrentProgress = mTargetProgress;
            }
            update();
        }
    }

    /**
     * Rises quickly, flattens around 0.5, then rises quickly again. Both halves meet at 0.5, so
     * the curve is continuous. For example, 0.25 maps to about 0.354, 0.75 to about 0.646, and 1
     * to 1.
     */
    public float sineOutIn(float t) {
        if (t < 0.5f) {
            return (float) Math.sin(t * Math.PI) * 0.5f;
        } else {
            return 1.0f - ((float) Math.sin(t * Math.PI) * 0.5f);
        }
    }

    /**
     * The running check keeps a second call from restarting the play time, which would reset
     * mAnimationValue.
     */
    public void startAnimation() {
        if (!mValueAnimator.isRunning()) {
            mValueAnimator.start();
        }
    }

    public void startFinishAnimation() {
        if (!mFinishAnimator.isRunning()) {
            mFinishAnimator.start();
        }
    }

    public void stopAnimation() {
        if (mValueAnimator.isRunning()) {
            mValueAnimator.cancel();
        }
    }

    public void stopFinishAnimation() {
        if (mFinishAnimator.isRunning()) {
            mFinishAnimator.cancel();
        }
    }

    /**
     * Several calls between two frames produce a single requestRender, because the flag is cleared
     * only in onFrame.
     */
    public void update() {
        if (!mIsInvalidateCalledAlready) {
            mIsInvalidateCalledAlready = true;
            requestRender();
        }
    }

    public void updateProgress() {
        // Within 0.001 of the target, progress snaps to it; otherwise it moves by damp times the
        // remaining gap.
        if (Math.abs(mTargetProgress - mCurrentProgress) <= 0.001f) {
            mCurrentProgress = mTargetProgress;
        } else {
            mCurrentProgress = (mTargetProgress - mCurrentProgress) * mProgressAnimationSpeed
                    + mCurrentProgress;
        }
        // Fires once per reset, the first time progress reaches 0.97. With damp 0.1 from 0 toward
        // 1, that is tick 34, at about 0.972. A target below 0.97 never triggers it.
        if (mCurrentProgress >= 0.97 && mState == STATE.PROGRESSING) {
            mState = STATE.PROGRESS_END;
            ((Activity) mContext).runOnUiThread(new Runnable() {
                public void run() {
                    if (mCallBack != null) {
                        mCallBack.onProgressAnimationFinished();
                    }
                }
            });
        }
    }

    /**
     * reset sets PROGRESSING, updateProgress sets PROGRESS_END, and an uncancelled end of the
     * finish animator sets FINISHED whatever the current state is.
     */
    public enum STATE {
        PROGRESSING,
        PROGRESS_END,
        FINISHED
    }

    /**
     * Each method is invoked through runOnUiThread on the hosting Activity.
     */
    public interface CallBack {
        void onFinishAnimationEnd();

        void onProgressAnimationFinished();

        void onShaderLoadFailed();
    }
}
