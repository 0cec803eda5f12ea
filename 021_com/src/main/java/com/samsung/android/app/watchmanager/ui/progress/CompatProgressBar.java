/*
 * Wraps one of two progress bar widgets in a RelativeLayout: a Samsung Sesl bar on Samsung
 * devices, or a standard ProgressBar elsewhere. init reads three boolean XML attributes, inflates
 * one of four layouts and keeps a reference to the single bar it contains. setIndeterminate and
 * setProgress forward to whichever bar init filled in, using the same device check to pick the
 * field.
 */
package com.samsung.android.app.watchmanager.ui.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SeslProgressBar;

import com.samsung.android.app.global.utils.PlatformUtils;
import com.samsung.android.app.watchmanager.R;

public class CompatProgressBar extends RelativeLayout {
    ProgressBar mProgressBar;
    SeslProgressBar mSeslProgressBar;

    /**
     * This constructor skips init, so no child bar is inflated and both bar fields stay null.
     */
    public CompatProgressBar(Context context) {
        super(context);
    }

    public CompatProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CompatProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Picks a layout from two flags. If normal is false, it uses a circular bar; if normal is
     * true, it uses a linear one. Each shape then splits into a Sesl or a default variant. For
     * example, normal=false, center=true on a Samsung device inflates
     * circle_progress_bar_sesl_white and fills mSeslProgressBar.
     */
    public void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.CustomsAttributes, 0, 0);
        try {
            // Attributes are read by position in the styleable array: index 0 gives indeterminate,
            // 2 gives center and 1 gives normal. Each defaults to false when it is absent.
            boolean indeterminate = typedArray.getBoolean(0, false);
            boolean isCenter = typedArray.getBoolean(2, false);
            boolean isNormal = typedArray.getBoolean(1, false);
            LayoutInflater layoutInflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (!isNormal) {
                if (isSupportSeslProgressBar()) {
                    if (isCenter) {
                        layoutInflater.inflate(R.layout.circle_progress_bar_sesl_white, this, true);
                    } else {
                        layoutInflater.inflate(R.layout.circle_progress_bar_sesl, this, true);
                    }
                    mSeslProgressBar = findViewById(R.id.sesl_circle_progress_bar);
                    mSeslProgressBar.setIndeterminate(indeterminate);
                } else {
                    layoutInflater.inflate(R.layout.circle_progress_bar_default, this, true);
                    mProgressBar = findViewById(R.id.circle_device_default_progress_bar);
                    mProgressBar.setIndeterminate(indeterminate);
                }
            } else {
                if (isSupportSeslProgressBar()) {
                    layoutInflater.inflate(R.layout.normal_progress_sesl, this, true);
                    mSeslProgressBar = findViewById(R.id.normal_sesl_progress_bar);
                } else {
                    layoutInflater
                            .inflate(R.layout.normal_progress_device_default, this, true);
                    mProgressBar = findViewById(R.id.normal_device_default_progress_bar);
                    mProgressBar.setIndeterminate(indeterminate);
                }
            }
        } catch (Exception e) {
            // Any failure while reading or inflating is only printed, which can leave the layout
            // without a child bar.
            e.printStackTrace();
        } finally {
            // Recycling in finally returns the TypedArray even when inflation throws.
            typedArray.recycle();
        }
    }

    /**
     * setIndeterminate and setProgress call this again, so it must return the same answer it gave
     * during init to reach the field that was filled.
     */
    public boolean isSupportSeslProgressBar() {
        return PlatformUtils.isSamsungDevice();
    }

    public void setIndeterminate(boolean indeterminate) {
        if (isSupportSeslProgressBar()) {
            mSeslProgressBar.setIndeterminate(indeterminate);
        } else {
            mProgressBar.setIndeterminate(indeterminate);
        }
    }

    public void setProgress(int progress) {
        if (isSupportSeslProgressBar()) {
            mSeslProgressBar.setProgress(progress);
        } else {
            mProgressBar.setProgress(progress);
        }
    }
}
