/*
 * Stateless helpers that screens call with their own context, activity or views. Sizes follow the
 * display metrics. Bar heights come from window insets or, without insets, from the framework's
 * status_bar_height dimension. The width helpers cap content at MAX_CONTENT_WIDTH_DP with even
 * side margins. Work on an activity runs only while isActivityAlive holds, dialogs go through
 * canShowDialogFragment, and the One UI version is read from a platform field by reflection.
 */
package com.samsung.android.app.twatchmanager.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.samsung.android.app.twatchmanager.log.AppLogger;

/**
 * Screen helpers of the set-up wizard and its dialogs: sizes in dp and px, bars and margins, the
 * One UI version, dialogs shown only while their activity lives, and work posted to the UI thread.
 */
public final class UIUtils {
    private static final String TAG = "UIUtils";

    /** Widest content a set-up wizard screen uses on a large display, in dp. */
    private static final int MAX_CONTENT_WIDTH_DP = 600;

    private UIUtils() {
    }

    public static float convertDpToPx(Context context, float dp) {
        // applyDimension multiplies by the display density: 16 dp at density 2.75 gives 44.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int convertDpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: 600 dp at density 2.625 is 1575 px, and 1 dp there is
        // 2.625, rounded to 3.
        return Math.round(convertDpToPx(context, (float) dp));
    }

    /** Runs the block on the activity's UI thread while the activity lives. */
    public static void updateOnUIThread(Activity activity, Runnable block) {
        if (isActivityAlive(activity)) {
            // runOnUiThread runs the block at once when already on the UI thread and posts it
            // otherwise. The alive check is made only here, so a block that is posted just before
            // the activity finishes still runs.
            activity.runOnUiThread(block);
        } else {
            AppLogger.w(TAG, "updateOnUIThread", "activity is gone");
        }
    }

    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static AlertDialog.Builder getAlertDialogBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }

    /** A dialog not made yet (null: the screens make it once this says yes) may be shown too. */
    public static boolean canShowDialogFragment(Activity activity, DialogFragment dialog) {
        // isStateSaved is true after onSaveInstanceState, and a fragment transaction committed
        // then throws IllegalStateException. A plain Activity has no support fragment manager to
        // check.
        return isActivityAlive(activity) && (dialog == null || !dialog.isAdded())
                && (!(activity instanceof FragmentActivity)
                || !((FragmentActivity) activity).getSupportFragmentManager().isStateSaved());
    }

    public static void showDialogFragment(DialogFragment dialog, Activity activity) {
        if (canShowDialogFragment(activity, dialog) && activity instanceof FragmentActivity) {
            // The tag is the dialog's simple class name, so two dialogs of one class share a tag.
            dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), dialog.getClass().getSimpleName());
        }
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier gives 0 when the framework has no such dimension, and the height is then
        // 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(WindowInsets insets) {
        return insets.getInsets(WindowInsets.Type.statusBars()).top;
    }

    public static int getNavigationBarHeight(Context context, WindowInsets insets) {
        // Only the bottom inset is taken, so a navigation bar at a side gives 0; the context is
        // not used.
        return insets != null ? insets.getInsets(WindowInsets.Type.navigationBars()).bottom : 0;
    }

    /** The forms the screens call from their AndroidX insets listeners. */
    public static int getStatusBarHeight(Context context, androidx.core.view.WindowInsetsCompat insets) {
        // Without insets it falls back to the framework dimension through
        // getStatusBarHeight(Context).
        return insets != null ? insets.getInsets(androidx.core.view.WindowInsetsCompat.Type.statusBars()).top
                : getStatusBarHeight(context);
    }

    public static int getNavigationBarHeight(Context context, androidx.core.view.WindowInsetsCompat insets) {
        return insets != null ? insets.getInsets(androidx.core.view.WindowInsetsCompat.Type.navigationBars()).bottom : 0;
    }

    public static boolean isDarkMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    public static int getWidthDp(Context context) {
        return context.getResources().getConfiguration().screenWidthDp;
    }

    public static int getHeightDp(Context context) {
        return context.getResources().getConfiguration().screenHeightDp;
    }

    /** The given percentage of the screen's height, in px. */
    public static int getSizeByScreenHeightRatio(Context context, float percent) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: 2400 px high at 50 percent gives 1200 px; 14.2 percent gives 340.8, rounded to
        // 341.
        return Math.round(metrics.heightPixels * percent / 100f);
    }

    public static boolean isMultiWindowMode(Activity activity) {
        return activity != null && activity.isInMultiWindowMode();
    }

    /** Desktop mode: the configuration reports a desk UI. */
    public static boolean isDexMode(Context context) {
        // The type bits of uiMode are compared, not the night bits, so dark mode doesn't change
        // the answer.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK)
                == Configuration.UI_MODE_TYPE_DESK;
    }

    /** The One UI version as "major.minor", "0.0" where the platform has none. */
    public static String getOneUIVersion() {
        int version = getSemPlatformInt();
        // Example: 140500 gives (140500 - 90000) / 10000 = 5 and (140500 % 10000) / 100 = 5, so
        // "5.5". The 0 from a missing field gives "0.0".
        return version <= 0 ? "0.0" : (version - 90000) / 10000 + "." + (version % 10000) / 100;
    }

    public static int getOneUIMajorVersionInt() {
        int version = getSemPlatformInt();
        return version <= 0 ? 0 : (version - 90000) / 10000;
    }

    private static int getSemPlatformInt() {
        try {
            // The field is static, so getInt takes null. Where Build.VERSION has no such field,
            // the NoSuchFieldException gives 0.
            return Build.VERSION.class.getField("SEM_PLATFORM_INT").getInt(null);
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }

    public static void overridePendingTransition(Activity activity, int enterAnim, int exitAnim) {
        if (activity != null) {
            activity.overridePendingTransition(enterAnim, exitAnim);
        }
    }

    public static void changeWindowBackgroundColor(Activity activity, int colorId) {
        if (activity != null) {
            activity.getWindow().getDecorView().setBackgroundColor(activity.getColor(colorId));
        }
    }

    /** A video playing on the screen leaves the music of other apps alone. */
    public static void disableVideoViewAudioFocus(Context context, VideoView videoView) {
        if (videoView != null) {
            // With AUDIOFOCUS_NONE the VideoView starts playing without requesting audio focus.
            videoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE);
        }
    }

    /** Keeps the content no wider than a set-up wizard screen on large displays. */
    public static void setProperWidth(Context context, View view) {
        if (view == null) {
            return;
        }
        int widthDp = getWidthDp(context);
        // This only narrows the view: on a screen 600 dp wide or less, its width is left as it
        // was.
        if (widthDp > MAX_CONTENT_WIDTH_DP) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                // Example: at density 3, a width of 600 dp becomes 1800 px, whatever the screen's
                // own width.
                params.width = convertDpToPx(context, MAX_CONTENT_WIDTH_DP);
                view.setLayoutParams(params);
            }
        }
    }

    /** Side margins of the content: the space left beside the widest content, split evenly. */
    public static void setContentMargin(Context context, View view) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        int widthDp = getWidthDp(context);
        // Example: 800 dp wide gives (800 - 600) / 2 = 100 dp per side. A width of 600 dp or less
        // gives 0, which also clears any margin set before.
        int side = widthDp > MAX_CONTENT_WIDTH_DP ? convertDpToPx(context, (widthDp - MAX_CONTENT_WIDTH_DP) / 2) : 0;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Start and end rather than left and right, so right-to-left layouts get the same margins.
        params.setMarginStart(side);
        params.setMarginEnd(side);
        view.setLayoutParams(params);
    }

    /** The title starts below the status bar, at the same share of the screen on every device. */
    public static void updateSetupWizardTitleTopMargin(Context context, TextView titleView) {
        if (titleView == null || !(titleView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
        // Example: 2400 px high gives 341 px, and minus an 84 px status bar that is 257 px. max
        // keeps the margin from going below 0 on a very short window.
        params.topMargin = Math.max(0, getSizeByScreenHeightRatio(context, 14.2f) - getStatusBarHeight(context));
        titleView.setLayoutParams(params);
    }

    public static boolean isScrollable(View scrollView) {
        return scrollView != null && (scrollView.canScrollVertically(1) || scrollView.canScrollVertically(-1));
    }
}
