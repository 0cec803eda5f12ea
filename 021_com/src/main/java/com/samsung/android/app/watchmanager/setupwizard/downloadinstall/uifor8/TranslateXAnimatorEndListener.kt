/*
 * When its animator ends, removes that animator's entries from the text view's running list. The
 * listener whose removal empties the list calls onTransitionFinish with its isInsertion flag.
 */
package com.samsung.android.app.watchmanager.setupwizard.downloadinstall.uifor8

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import com.samsung.android.app.watchmanager.ui.vi.ParagraphTransitionTextView

class TranslateXAnimatorEndListener(
    private val textView: ParagraphTransitionTextView,
    private val isInsertion: Boolean,
    private val animator: ValueAnimator
) : AnimatorListenerAdapter() {
  override fun onAnimationEnd(animation: Animator) {
    // Entries are matched with == against the stored animator, not the animation argument.
    textView.runningAnimators.removeIf { it.get() == animator }
    if (textView.runningAnimators.isEmpty()) {
      textView.onTransitionFinish(isInsertion)
    }
  }
}
