/*
 * Waits for the text view's next global layout pass, then starts its animation with true, once.
 */
package com.samsung.android.app.watchmanager.setupwizard.downloadinstall.uifor8

import android.view.ViewTreeObserver
import com.samsung.android.app.watchmanager.ui.vi.ParagraphTransitionTextView

class LayoutCompletedListener(private val textView: ParagraphTransitionTextView) : ViewTreeObserver.OnGlobalLayoutListener {
  override fun onGlobalLayout() {
    // Removing itself first keeps later layout passes from starting the animation again.
    textView.viewTreeObserver.removeOnGlobalLayoutListener(this)
    textView.logDebug("Layout completed. Starting animation.")
    textView.startAnimation(true)
  }
}
