/*
 * Text view that shrinks its own text whenever the laid-out text runs to more than two lines.
 * After each draw it lowers the size by one density-scaled step, and because setTextSize lays out
 * and draws the view again, the step repeats until the text fits in two lines.
 */
package com.samsung.android.gear2plugin.activity.homelayout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Special TextView that shrinks its text size while the text takes more than two lines.
 * 
 */
public class PanelTextView extends TextView {
    private static final String TAG = "PanelTextView";
    /**
     * Kept from construction so that onDraw can reach the window service for the display metrics.
     */
    private Context mContext = null;

    public PanelTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public PanelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public PanelTextView(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        MeasureSpec.getMode(widthMeasureSpec);
    }

    private static final int MIDIUM_DENSITY = 160;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int lineCount = getLineCount();
        DisplayMetrics metrics = new DisplayMetrics();

        ((WindowManager) (mContext.getSystemService(Context.WINDOW_SERVICE)))
                .getDefaultDisplay().getMetrics(metrics);

        if (lineCount > 2) {
            Log.d(TAG, "onDraw() - lineCount: " + lineCount);
            float existingSize = getTextSize();
            // The step is one pixel scaled by density against 160 dpi: at 480 dpi, 480 / 160 = 3,
            // so 45 px text becomes 42 px.
            float changedtSize = existingSize - 1.0f * (metrics.densityDpi / (float) MIDIUM_DENSITY);
            // Pixel units keep the step exact; a changed size asks for a new layout and draw,
            // which runs this check again.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, changedtSize);

            Log.d(TAG, "onDraw() - name: " + getText() + " / existingSize: " + existingSize
                    + " / changedtSize: " + changedtSize);
        }
    }
}
