/*
 * Draws a looping two-scene animation inside a custom View. A music scene shows five columns of
 * dots that rise and fall from a fixed key table, and a health scene shows a runner image over a
 * scrolling, masked strip of log data. The two ValueAnimators hand control to each other: when one
 * scene ends, the other starts 500 ms later. Each scene fades in over its first second and out
 * over its last. Start and stop-animator callbacks write shared fields (scene ID, alphas, current
 * spectrum values) that onDraw reads. The health bitmaps are built in onSizeChanged and recycled
 * in stopAnimation.
 */
package com.samsung.android.app.twatchmanager.vi;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.samsung.android.app.watchmanager.R;

public class Tryathlone_Connecting_VI extends View {
    private String TAG = "tUHM:" + Tryathlone_Connecting_VI.class.getSimpleName();

    Context mContext = null;

    /**
     * Ratio of the requested view width to the 252 base size; every pixel size and position in
     * drawing is multiplied by it.
     */
    float mScale = 1;

    /********************************************************
     animator related variables
     *********************************************************/
    ValueAnimator mHealthAnimator = null;
    ValueAnimator mMusicAnimator = null;

    /**
     * A scene runs for DURATION_VISIBLE_TIME, with a fade of DURATION_FADE_IN_OUT at each end and
     * DURATTION_SCENEN_DELAYTIME between scenes: 5000 ms music, 500 ms gap, 5000 ms health, 500 ms
     * gap, then music again.
     */
    final int DURATION_FADE_IN_OUT = 1000;
    final int DURATION_VISIBLE_TIME = 5000;// in milliseconds
    final int DURATTION_SCENEN_DELAYTIME = 500;
    
    // used for dynamic animation
    float[] mMusicSpectrumKey_Currunt = new float[]{0, 0, 0, 0, 0};

    // mMusicSpectrumKeyRecored[i][j]
    //   i: spectrum band number (mSpectrumBandWidth)
    //   j: recorded key index, mKeyRecoredDataNum entries per band
    int mSpectrumBandWidth = 5;
    int mKeyRecoredDataNum = 13;
    /**
     * Each value is the dot level for that band at that key, from 0 to 5. Column 0 is 0 for all
     * bands, so every column starts empty.
     */
    float[][] mMusicSpectrumKeyRecored = new float[][]{
            {0, 1, 3, 5, 2, 1, 5, 1, 3, 3, 5, 3, 0},
            {0, 2, 4, 4, 3, 2, 3, 3, 4, 4, 2, 4, 2},
            {0, 2, 5, 3, 4, 4, 1, 4, 3, 5, 3, 5, 4},
            {0, 3, 2, 2, 2, 5, 2, 3, 5, 3, 2, 4, 5},
            {0, 4, 1, 3, 1, 2, 4, 1, 3, 1, 3, 1, 2}};
    /**
     * Music starts fully opaque and health starts invisible, matching startAnimation beginning
     * with the music scene.
     */
    float mMusicAlpha = 1;

    // 0 = MUSIC,   1= HEALTH
    int mAnimationVI_ID = 0;
    // Set by stopAnimation so that the end handlers do not start the next scene.
    boolean mStopped = false;
    /********************************************************
     health related
     ********************************************************/
    Bitmap mHealth_spectrum_canvas_bitmap = null;
    Bitmap mHealth_spectrum = null;
    Bitmap mHealth_running = null;
    Bitmap mHealth_spectrum_mask = null;

    float mHealthAlpha = 0;

    public Tryathlone_Connecting_VI(Context context, int view_width) {
        super(context);

        init(context, view_width);

    }

    private void init(Context context, int view_width) {
        mContext = context;

        // Render height of contents inside of view animations.
        int view_width_base = 252; // unit: dp. This is longer side of contents' longer side.
        // For example, a view_width of 504 gives mScale = 2, so a 200x108 base bitmap is created
        // at 400x216.
        float size_ratio = (float) view_width / (float) view_width_base;

        mScale = size_ratio;


        // Both scenes are driven by a plain 0 to 1 value with a linear interpolator, so elapsed
        // time maps directly onto progress through a scene.
        mHealthAnimator = ValueAnimator.ofFloat(0, 1);
        mMusicAnimator = ValueAnimator.ofFloat(0, 1);

        /////////////////////////////////////////////////////////////////////
        // Health
        /////////////////////////////////////////////////////////////////////
        mHealthAnimator.setInterpolator(new LinearInterpolator());
        mHealthAnimator.setDuration(DURATION_VISIBLE_TIME);

        mHealthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float time = interpolator_Sine_easeInOut((float) animation.getAnimatedValue(), 0, 1);
                // unit: millisecond
                int time_i = (int) (time * DURATION_VISIBLE_TIME);

                // onDraw reads the health animator's current value itself, so this listener only
                // needs to request a redraw on each frame.
                invalidate();

            }
        });

        mHealthAnimator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Two fade animators start alongside the scene. The first raises mHealthAlpha from
                // 0 to 1 over the first second, and the second waits, then lowers it back to 0.
                ValueAnimator alphaAnimator_a = ValueAnimator.ofFloat(0, 1);
                alphaAnimator_a.setDuration(DURATION_FADE_IN_OUT);
                alphaAnimator_a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {

                        mHealthAlpha = (float) animation.getAnimatedValue();

                    }
                });
                alphaAnimator_a.start();

                ValueAnimator alphaAnimator_b = ValueAnimator.ofFloat(1, 0);
                alphaAnimator_b.setDuration(DURATION_FADE_IN_OUT);
                alphaAnimator_b.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {

                        mHealthAlpha = (float) animation.getAnimatedValue();

                    }
                });
                // The delay is the scene duration minus the fade duration, 5000 - 1000 = 4000 ms,
                // so the fade-out ends just as the scene ends.
                alphaAnimator_b.setStartDelay(animation.getDuration() - alphaAnimator_b.getDuration());
                alphaAnimator_b.start();
                // Switches onDraw to the health branch from the scene's first frame.
                mAnimationVI_ID = 1;
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                mHealthAlpha = 0;
                // ValueAnimator.cancel also calls onAnimationEnd. This check therefore stops
                // stopAnimation from chaining into the music scene.
                if (mStopped) return;
                // The delay set here also applies to later start calls on this animator, giving
                // the 500 ms pause before the next scene.
                mMusicAnimator.setStartDelay(DURATTION_SCENEN_DELAYTIME);
                mMusicAnimator.start();

            }

            @Override
            public void onAnimationCancel(Animator animation) {

                mMusicAlpha = 0;

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });



        /////////////////////////////////////////////////////////////////////
        // Music
        /////////////////////////////////////////////////////////////////////
        mMusicAnimator.setDuration(DURATION_VISIBLE_TIME);
        mMusicAnimator.setInterpolator(new LinearInterpolator());
        mMusicAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float t = (float) animation.getAnimatedValue();

                // The 0 to 1 progress is spread over the 12 gaps between 13 keys. For example, t =
                // 0.55 gives 6.6, which is key 6 with remnant 0.6. Band 0 then blends key 6 (5)
                // toward key 7 (1): (1 - 5) * 0.6 + 5 = 2.6.
                float currentKey_float = (float) (mKeyRecoredDataNum - 1) * t;
                int currentKey = (int) currentKey_float;

                float remnant = currentKey_float - (float) currentKey;

                for (int i = 0; i < mSpectrumBandWidth; i++) {
                    // At t = 1, currentKey is 12 and currentKey + 1 would index past the last key,
                    // so the last recorded value is used directly.
                    if (t >= 1) {
                        mMusicSpectrumKey_Currunt[i] = mMusicSpectrumKeyRecored[i][mKeyRecoredDataNum - 1];
                    } else {
                        mMusicSpectrumKey_Currunt[i] = interpolator_Linear(
                                remnant,
                                mMusicSpectrumKeyRecored[i][currentKey],
                                mMusicSpectrumKeyRecored[i][currentKey + 1]);
                    }
                }

                invalidate();

            }
        });

        // Mirrors the health listener: it fades mMusicAlpha in and out, and its end handler starts
        // the health scene.
        mMusicAnimator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                ValueAnimator alphaAnimator_a = ValueAnimator.ofFloat(0, 1);
                alphaAnimator_a.setDuration(DURATION_FADE_IN_OUT);
                alphaAnimator_a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {

                        mMusicAlpha = (float) animation.getAnimatedValue();

                    }
                });
                alphaAnimator_a.start();

                ValueAnimator alphaAnimator_b = ValueAnimator.ofFloat(1, 0);
                alphaAnimator_b.setDuration(DURATION_FADE_IN_OUT);
                alphaAnimator_b.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {

                        mMusicAlpha = (float) animation.getAnimatedValue();

                    }
                });
                alphaAnimator_b.setStartDelay(animation.getDuration() - alphaAnimator_b.getDuration());
                alphaAnimator_b.start();

                // Switches onDraw to the music branch.
                mAnimationVI_ID = 0;

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                mMusicAlpha = 0;

                if (mStopped) return;
                mHealthAnimator.setStartDelay(DURATTION_SCENEN_DELAYTIME);
                mHealthAnimator.start();

            }

            @Override
            public void onAnimationCancel(Animator animation) {

                mHealthAlpha = 0;

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });


    }

    /**
     * //////////// Interpolator ////////////
     */
    float interpolator_Linear(float t, float a, float b) {
        // Returns a at t = 0 and b at t = 1, moving in a straight line between them.
        return (b - a) * t + a;
    }

    /**
     * Cosine ease that maps t = 0 to begin, t = 0.5 to the midpoint and t = 1 to end. It moves
     * slowest near the two ends.
     */
    public static float interpolator_Sine_easeInOut(float t, float begin, float end) {
        float max = 1;

        return (float) (-(end - begin) / 2)
                * ((float) Math.cos(Math.PI * t / max) - 1) + begin;
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Context context = mContext;
        float gs = mScale;

        /********************************************************
         resource loading for health animation
         ********************************************************/
        mHealth_spectrum_canvas_bitmap = Bitmap.createBitmap((int) (200 * gs), (int) (108 * gs), Bitmap.Config.ARGB_8888);

        // The health bitmaps are rebuilt at the current scale on each size change.
        // drawHealthLogData and onDraw use them, so they must exist before the health scene draws.
        Bitmap bitmapTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.health_logdata);
        // The previously scaled bitmap is recycled before it is replaced, so repeated size changes
        // do not keep older copies.
        if (mHealth_spectrum != null) {
            mHealth_spectrum.recycle();
        }
        mHealth_spectrum = Bitmap.createScaledBitmap(bitmapTemp, (int) (200 * gs), (int) (108 * gs), false);
        // Only the scaled copy is kept; the full-size decoded resource is recycled right away.
        bitmapTemp.recycle();

        bitmapTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.health_running);
        if (mHealth_running != null) {
            mHealth_running.recycle();
        }
        mHealth_running = Bitmap.createScaledBitmap(bitmapTemp, (int) (192 * gs), (int) (229 * gs), false);
        bitmapTemp.recycle();

        bitmapTemp = BitmapFactory.decodeResource(context.getResources(), R.drawable.health_mask);
        if (mHealth_spectrum_mask != null) {
            mHealth_spectrum_mask.recycle();
        }
        mHealth_spectrum_mask = Bitmap.createScaledBitmap(bitmapTemp, (int) (200 * gs), (int) (108 * gs), false);
        bitmapTemp.recycle();

        super.onSizeChanged(w, h, oldw, oldh);
    }


    /**
     * Clears the stop flag so the end handlers chain scenes again, and always restarts from the
     * music scene.
     */
    public void startAnimation() {
        mStopped = false;
        mAnimationVI_ID = 0;
        mMusicAnimator.start();
    }

    public void stopAnimation() {
        // The flag is set before the cancel calls because cancelling runs the end handlers
        // synchronously, and those handlers check it.
        mStopped = true;
        mHealthAnimator.cancel();
        mMusicAnimator.cancel();

        // Recycles the health bitmaps built in onSizeChanged.
        if (mHealth_spectrum_canvas_bitmap != null) {
            mHealth_spectrum_canvas_bitmap.recycle();
        }

        if (mHealth_spectrum != null) {
            mHealth_spectrum.recycle();
        }

        if (mHealth_running != null) {
            mHealth_running.recycle();
        }

        if (mHealth_spectrum_mask != null) {
            mHealth_spectrum_mask.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gs = mScale;

        Paint pnt = new Paint();


		/*
		 *	select drawing function according to animation view id 
		 */
        switch (mAnimationVI_ID) {
            // Health scene: the runner bitmap is drawn at the scaled offset (29, 47), and the log
            // strip is drawn below it at (29, 292). Both use the current fade alpha.
            case 1:
                // Draw Health animation
                pnt.setAlpha((int) (1 * 255 * mHealthAlpha));
                canvas.drawBitmap(mHealth_running, (int) (29 * gs), (int) (47 * gs), pnt);

                // Passes the animator's raw linear value, so the strip scrolls at a constant speed
                // across the scene.
                drawHealthLogData(canvas, (float) mHealthAnimator.getAnimatedValue(), (int) (29 * gs), (int) (292 * gs), mHealthAlpha);

                break;
            // Any other ID falls back to the music scene, with dot rows based at (29, 342) scaled.
            case 0:
            default:
                // Draw Music animation
                drawMusicSpectrum(canvas, mMusicSpectrumKey_Currunt, (int) (29 * gs), (int) (342 * gs), mMusicAlpha);

                break;

        }

        super.onDraw(canvas);
    }

    /********************************************************
     Draw functions
     ********************************************************/

    void drawMusicSpectrum(Canvas canvas, float[] spectrumValues, int sx, int sy, float alpha) {

        int spectrum_bandwidth = mSpectrumBandWidth;        // i
        int spectrumVelocity_dataNum = mKeyRecoredDataNum;        // j

        Paint pnt = new Paint();

        float gs = mScale;

        float stroke = 2 * gs;            // pixel unit
        float radius = 9 * gs;        // pixel unit

        // Columns are 47 scaled pixels apart horizontally, and dots within a column are 38 apart
        // vertically.
        int interval_x = (int) (47 * gs);    // pixel unit
        int interval_y = (int) (38 * gs);    // pixel unit

        pnt.setStrokeWidth(stroke);
        pnt.setColor(Color.argb(178, 0, 192, 108));
        pnt.setAntiAlias(true);

        for (int i = 0; i < spectrum_bandwidth; i++) {

            int x = sx + interval_x * i;

            // The integer part of the value gives the highest dot index drawn, so a value of 2.6
            // draws dots j = 0, 1 and 2.
            int effectiveData_j_max = (int) spectrumValues[i];

            for (int j = 0; j <= effectiveData_j_max; j++) {

                // Dots stack upward from the base row sy.
                int y = sy - interval_y * j;

		    	/*
		    	 *  patch for transparency of data point 
		    	 */
                float tempAlpha = 1;
                // Only the top dot is partly transparent, using the fractional part: at 2.6, dot 2
                // gets alpha 0.6. A whole value such as 3.0 gives its top dot alpha 0, so it is
                // invisible.
                if (j == effectiveData_j_max) {
                    tempAlpha = spectrumValues[i] - effectiveData_j_max;
                }


                // data point outline
                pnt.setStyle(Paint.Style.STROKE);
                // The outline is drawn at 0.5625 of full alpha and the fill at 0.75, both further
                // scaled by the dot's alpha and the scene fade. The outline radius is half a
                // stroke larger so that it sits just outside the fill.
                pnt.setColor(Color.argb((int) (0.5625f * 255 * tempAlpha * alpha), 0, 192, 108));
                canvas.drawCircle(x, y, radius + 0.5f * stroke, pnt);

                // data point filled.
                pnt.setStyle(Paint.Style.FILL);
                pnt.setColor(Color.argb((int) (0.75f * 255 * tempAlpha * alpha), 0, 192, 108));
                canvas.drawCircle(x, y, radius, pnt);
            }

        }

    }

    /*********************************************
     Health
     **********************************************/
    void drawHealthLogData(Canvas canvas, float time, int sx, int sy, float alpha) {

        // Five copies of the log strip are laid side by side to cover the whole scroll.
        int maxRepeatedLogDataNum = 5;

        float gs = mScale;

        Paint pnt = new Paint();
        pnt.setAntiAlias(true);

        Canvas spectrum_canvas = new Canvas(mHealth_spectrum_canvas_bitmap);
        // The offscreen bitmap is cleared to fully transparent, so tiles from the previous frame
        // do not remain.
        spectrum_canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        int marginSpace = (int) (8 * gs);        // pixel unit

        for (int i = 0; i < maxRepeatedLogDataNum; i++) {
            // Tiles are placed one strip width minus the margin apart and slide left by four such
            // steps over the scene. At gs = 1 the step is 200 - 8 = 192, so at time 0.5 tile i
            // sits at 192 * i - 384 and tile 2 is at x = 0.
            int wOffset = (int) ((mHealth_spectrum.getWidth() - marginSpace) * i
                    - time * (mHealth_spectrum.getWidth() - marginSpace) * (maxRepeatedLogDataNum - 1));
            spectrum_canvas.drawBitmap(mHealth_spectrum, wOffset, 0, pnt);
        }

        Paint blendPaint = new Paint();
        blendPaint.setFilterBitmap(false);
        // DST_IN keeps the drawn strip only where the mask bitmap has alpha, and fades it where
        // the mask is partly transparent.
        blendPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        spectrum_canvas.drawBitmap(mHealth_spectrum_mask, 0, 0, blendPaint);

        // The masked result is then composited onto the view with the scene's fade alpha.
        pnt.setAlpha((int) (1 * 255 * alpha));
        canvas.drawBitmap(mHealth_spectrum_canvas_bitmap, sx, sy, pnt);

    }

}
