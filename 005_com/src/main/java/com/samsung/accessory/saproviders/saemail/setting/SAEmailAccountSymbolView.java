/*
 * Draws a fixed-size circular badge for one e-mail account. The badge is a filled circle coloured
 * by the account id through SAEmailResourceHelper, with the upper-cased first letter of the
 * address's domain centred on it in white. mAccountId and mEmailAddress are public fields that the
 * owner must set before the view is drawn. Paints and sizes are set up once in init from dimension
 * resources.
 */
package com.samsung.accessory.saproviders.saemail.setting;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.saemail.SAEmailResourceHelper;

public class SAEmailAccountSymbolView extends View{

    public long   mAccountId;
    public String mEmailAddress;

    private Paint mCirclePaint;
    private Paint mAccountNamePaint;

    private int mAccountTextSize;
    private int mViewWidth;
    private int mViewHeight;
    private int mRadius;

    private Context mContext;

    public SAEmailAccountSymbolView(Context context) {
        super(context);
        init(context);
    }

    public SAEmailAccountSymbolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Init method
     * 
     * @param context
     */
    private void init(Context context) {

        Resources r = context.getResources();

        //initialize circle paint
        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStyle(Paint.Style.FILL);

        //initialize symbol text paint
        mAccountNamePaint = new TextPaint();
        mAccountNamePaint.setAntiAlias(true);
        mAccountNamePaint.setColor(Color.WHITE);
        mAccountTextSize = r.getDimensionPixelSize(R.dimen.account_list_symbol_view_text_size);
        mAccountNamePaint.setTextAlign(Paint.Align.CENTER);  

        //get symbol size
        mViewWidth  = r.getDimensionPixelSize(R.dimen.account_list_symbol_view_size);
        mViewHeight = r.getDimensionPixelSize(R.dimen.account_list_symbol_view_size);

        //get circle radius size
        mRadius = r.getDimensionPixelSize(R.dimen.account_list_symbol_radius_size);

        mContext = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Replaces whatever size the parent measured, so the view always takes the square
        // dimension from resources.
        setMeasuredDimension(mViewWidth, mViewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        //draw symbol circle
        mCirclePaint.setColor(SAEmailResourceHelper.getInstance(mContext).getAccountColor( mAccountId));
        // The centre comes from the fixed resource size, not from the laid-out size.
        canvas.drawCircle(mViewWidth / 2, mViewHeight/2, mRadius, mCirclePaint);

        //draw symbol text
        mAccountNamePaint.setTextSize(mAccountTextSize);

        int xPos = mViewWidth / 2;

        // Baseline that centres the glyphs vertically; ascent is negative, so with a height of 40,
        // an ascent of -30 and a descent of 8 the baseline is (40 - (-22)) / 2 = 31.
        int textPos = ((mViewHeight - (mAccountNamePaint.getFontMetricsInt().ascent
                      + mAccountNamePaint.getFontMetricsInt().descent)) / 2) ;

        // first letter of the domain part of the address
        String [] split_string = mEmailAddress.split("@");
        int char_index = 0, char_count = 1;
        canvas.drawText(split_string[1].toUpperCase(), char_index, char_count,
                        xPos, textPos, mAccountNamePaint);

    }

}
