/*
 * Turns part of a text into a tappable, underlined, bold link on a TextView, with touch
 * highlighting and an accessibility click. Callers pass a keyword, a string with numbered "%N$s"
 * markers, or explicit indices. The first two forms compute start and end and pass them to the
 * SpannableString overload. That overload attaches one ClickableSpan and, when a TextView is
 * given, sets the text and installs LinkMovementMethod, an accessibility delegate and a touch
 * listener.
 */
package com.samsung.android.app.watchmanager.setupwizard.utils

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.TextView
import androidx.annotation.ColorRes
import com.samsung.android.app.watchmanager.R

object SpannableUtils {

    private fun initSpannableStringBuilder(context: Context?, spannableText: SpannableString,
                                           startTag: Int, endTag: Int,
                                           colorSpanTextResId: Int, doSomething: () -> Unit)
            : ClickableSpan
    {
        // Tapping the span runs doSomething and redraws the widget. When context is null, the
        // color set by super is kept, but underline and fake bold are always added.
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                doSomething()
                widget.invalidate()
            }
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                context?.resources?.let { res ->
                    ds.color = res.getColor(colorSpanTextResId)
                }
                ds.isUnderlineText = true
                ds.isFakeBoldText = true
            }
        }
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
        spannableText.setSpan(clickableSpan, startTag, endTag, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return clickableSpan
    }

    private fun handleSpannableTouch(textView: TextView, v: View?, event: MotionEvent?): Boolean{
        // The event goes to the view first so that LinkMovementMethod still sees the tap.
        // Returning true then consumes it.
        v?.onTouchEvent(event)
        when (event?.action) {
            // The highlight shows the ripple color while the view is pressed and turns transparent
            // on release.
            MotionEvent.ACTION_DOWN -> {
                textView.highlightColor = textView.resources?.getColor(R.color.ripple_bg_color)?:-0x10000
                textView.invalidate()
            }
            MotionEvent.ACTION_UP -> {
                textView.highlightColor = Color.TRANSPARENT
                textView.invalidate()
            }
        }
        return true
    }

    fun makeClickableSpanTextWithKeyword(
        context: Context?,
        textView: TextView?,
        wholeText: String,
        keyword: String,
        @ColorRes linkTextColorId: Int = R.color.gray_scale_text_color2,
        doSomething: () -> Unit
    ) {
        // Only the first occurrence of keyword is linked, and a missing keyword makes the whole
        // text the link. For "Read terms here" and "terms", the span runs from 5 to 10.
        val start = if (wholeText.indexOf(keyword) == -1) 0 else wholeText.indexOf(keyword)
        val end = if (wholeText.indexOf(keyword) == -1) wholeText.length else keyword.length + wholeText.indexOf(keyword)
        makeSingleClickableSpanText(context, textView, SpannableString(wholeText), start, end, linkTextColorId, doSomething)
    }

    fun makeSingleClickableSpanText(context: Context?,
                                    textView: TextView?,
                                    wholeText: String,
                                    startTag: Int, endTag: Int,
                                    @ColorRes linkTextColorId: Int = R.color.gray_scale_text_color2,
                                    doSomething: () -> Unit
    ) {
        var txt = wholeText
        // startTag and endTag are placeholder numbers, with -1 meaning none. Both markers must
        // occur in wholeText, with the start marker first. The markers are removed, and the end
        // index subtracts the length of the start marker that precedes it. For "Tap %1$shere%2$s
        // now" with 1 and 2, start is 4 and end is 12 - 4 = 8, so "Tap here now" links "here".
        val start = if (startTag == -1) 0 else{
            txt = txt.replace("%" + startTag + "\$s", "")
            wholeText.indexOf("%" + startTag + "\$s")
        }
        val end = if (endTag == -1) txt.length else{
            txt = txt.replace("%" + endTag + "\$s", "")
            wholeText.indexOf("%" + endTag + "\$s") - (if (startTag == -1) 0 else ("%" + startTag + "\$s").length)
        }
        val spannableString = SpannableString(txt)
        makeSingleClickableSpanText(context, textView, spannableString, start, end, linkTextColorId, doSomething)
    }

    fun makeSingleClickableSpanText(
        context: Context?,
        textView: TextView?,
        spannable: SpannableString,
        startIndex: Int, endIndex: Int,
        @ColorRes linkTextColorId: Int = R.color.gray_scale_text_color2,
        doSomething: () -> Unit
    ) {
        // Without a TextView, the span is still set on spannable, but nothing is shown.
        initSpannableStringBuilder(context, spannable, startIndex, endIndex, linkTextColorId, doSomething)
        textView?.let {
            it.setText(spannable, TextView.BufferType.SPANNABLE)
            it.isClickable = true
            it.isFocusable = true
            it.isFocusableInTouchMode = true
            it.movementMethod = LinkMovementMethod.getInstance()

            // The highlight stays transparent until a touch sets the ripple color in
            // handleSpannableTouch.
            it.highlightColor = Color.TRANSPARENT
            it.accessibilityDelegate = object : View.AccessibilityDelegate() {
                override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK)
                }
                override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
                    // Accessibility services cannot tap inside the text. So ACTION_CLICK looks up
                    // the ClickableSpans between startIndex and endIndex of the current text and
                    // clicks the first one. Otherwise the default handling applies.
                    if(action == AccessibilityNodeInfo.ACTION_CLICK) {
                        val t = it.text
                        if(t is Spanned) {
                            val spans = t.getSpans<ClickableSpan>(startIndex, endIndex, ClickableSpan::class.java)
                            if(spans.isNotEmpty()) {
                                spans[0].onClick(it)
                                return true
                            }
                        }
                    }
                    return super.performAccessibilityAction(host, action, args)
                }
            }

            it.setOnTouchListener { v, event ->
                handleSpannableTouch(it, v, event)
            }
        }
    }
}
