package com.samsung.android.app.watchmanager.ui.indicator

/**
 * Reduces page scroll events to a small set of callback methods and resets
 * positions that were skipped over while scrolling.
 */
internal abstract class OnPageChangeListenerHelper {
    /**
     * -1 means no scroll has been handled yet.
     */
    private var lastRightPosition = -1
    private var lastLeftPosition = -1

    internal abstract val pageCount: Int
    internal abstract fun onPageScrolled(selectedPosition: Int, nextPosition: Int, positionOffset: Float)
    internal abstract fun resetPosition(position: Int)

    /**
     * Example: position 2 with offset 0.25 gives realPosition 2.25, left 2, right 3, offset 0.25.
     */
    fun onPageScrolled(position: Int, positionOffset: Float) {
        var realPosition = position + positionOffset
        val lastPosition = pageCount - 1
        // At the last page the pair would have no right neighbour. With pageCount 5, 4.0 becomes
        // 3.9999, giving pages 3 and 4 with an offset near 1.
        if (realPosition == lastPosition.toFloat()) {
            realPosition = lastPosition - 0.0001f
        }

        val leftPosition = realPosition.toInt()

        // Ignore if position outside [0, lastPosition]
        if (leftPosition + 1 > lastPosition || leftPosition < 0)
            return

        // Delegate
        onPageScrolled(leftPosition, leftPosition + 1, realPosition % 1)

        // Reset positions that were skipped
        if (lastLeftPosition != -1) {
            // to left
            if (leftPosition > lastLeftPosition) {
                // Moving forward resets the pages from the old left page up to, but not including,
                // the new left page.
                for (x in lastLeftPosition until leftPosition) {
                    resetPosition(x)
                }
            }

            // to right
            if (leftPosition + 1 < lastRightPosition) {
                resetPosition(lastRightPosition)
                for (x in leftPosition + 2..lastRightPosition) {
                    resetPosition(x)
                }
            }
        }

        lastLeftPosition = leftPosition
        lastRightPosition = leftPosition + 1
    }
}
