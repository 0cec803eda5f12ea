/*
 * Host activity for a secondary screen that shows one BaseFragment at a time in a single container
 * and drives a custom action bar through ActionBarHelper. onCreate builds the helper, gives it a
 * back icon, registers itself as listener with the side menu off so a left-area click finishes the
 * activity, and then lets subclasses adjust the bar through customizeActionBar. A saved-state flag
 * chooses between a normal fragment commit and one that tolerates state loss.
 */
package com.samsung.android.uhm.framework.ui.base;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.samsung.android.uhm.framework.ui.R;

public class GeneralActivity extends FragmentActivity implements ActionBarHelper.ActionBarListener {

    private ActionBarHelper mActionBarHelper;
    protected boolean isSaveInstanceState = false;
    /**
     * Zero keeps the helper's default selector; a nonzero value has to be in place before onCreate
     * reaches the helper, because createActionBar reads it once for the left area.
     */
    protected int mActionBarButtonSelectorId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        brandGlowEffect();

        setContentView(R.layout.general_layout);

        mActionBarHelper = new ActionBarHelper(GeneralActivity.this);
        if(mActionBarButtonSelectorId != 0) {
            mActionBarHelper.setActionBarButtonSelectorId(mActionBarButtonSelectorId);
        }
        mActionBarHelper.createActionBar();

        // setActionBarUpButton turns the menu flag on and the next call turns it off again, so the
        // left area closes the screen instead of toggling a menu.
        mActionBarHelper.setActionBarUpButton(R.drawable.manager_ic_ab_back);
        mActionBarHelper.setActionBarListener(this, false);
        if(mActionBarHelper.getActionBarAnimator() != null) {
            // pxFromDp(0) is 0 at any screen density.
            mActionBarHelper.getActionBarAnimator().updateViewToMove((int) pxFromDp(0));
        }

        mActionBarHelper.setActionBarTitleLeftMargin((int)pxFromDp(10));

        // Runs after the default setup, so changes made by a subclass override it.
        customizeActionBar();

        // The title width is computed 100 ms later so the widths it reads come from a layout pass;
        // if they are still zero the result is negative and the helper leaves the title untouched.
        Handler handler = new Handler();
        final Runnable updateTask = new Runnable() {
            public void run() {
                mActionBarHelper.setActionBarTitleRightPadding();
            }
        };

        handler.postDelayed(updateTask, 100);
    }

    public void showFragment(BaseFragment fragmentClass) {

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace first removes whatever fragment is already in the container, so only one is
        // shown at a time.
        ft.replace(R.id.general_layout, fragmentClass);

        if(isSaveInstanceState == true) {
            ft.commitAllowingStateLoss();
        } else {
            ft.commit();
        }
        ft.show(fragmentClass);
    }

    public ActionBarHelper getActionBarHelper() {
        return mActionBarHelper;
    }

    @Override
    public void showDrawMenu() {

    }

    @Override
    public void hideDrawMenu() {

    }

    @Override
    public void closeScreen() {
        finish();
    }

    private float pxFromDp(final float dp) {
        // Example: 10 dp at density 3.0 gives 30 px, the title's left margin set in onCreate.
        return dp * getResources().getDisplayMetrics().density;
    }

    //If onSaveInstanceState was called before showing any fragment, isSaveInstanceState variable is changed
    //so that the transaction is committed allowing state loss.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        isSaveInstanceState = true;
    }

    //If onRestoreInstanceState was called, fragments are committed normally again.
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        isSaveInstanceState = false;
    }

    protected void customizeActionBar() {

    }

    void brandGlowEffect() {
        // Platforms from Android 5.0 on have no overscroll_glow/overscroll_edge drawables (their edge
        // effect draws itself), so there is nothing to tint.
        if (getResources().getIdentifier("overscroll_glow", "drawable", "android") == 0) {
            return;
        }
        int glowDrawableId = getResources().getIdentifier("overscroll_glow", "drawable", "android");
        Drawable androidGlow = getResources().getDrawable(glowDrawableId);
        // Both drawables get the same fixed color; SRC_IN keeps each drawable's shape and alpha
        // and replaces only its color.
        androidGlow.setColorFilter(Color.parseColor("#f7bd70"), PorterDuff.Mode.SRC_IN);

        int edgeDrawableId = getResources().getIdentifier("overscroll_edge", "drawable", "android");
        Drawable androidEdge = getResources().getDrawable(edgeDrawableId);
        androidEdge.setColorFilter(Color.parseColor("#f7bd70"), PorterDuff.Mode.SRC_IN);
    }
}
