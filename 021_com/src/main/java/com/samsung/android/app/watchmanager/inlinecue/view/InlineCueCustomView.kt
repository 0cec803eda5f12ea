/*
 * A single card view: a FrameLayout that inflates its own layout with an icon, a title, a
 * description, a close button and a tappable action area. Callers fill in the content and attach
 * click listeners through the setters. It keeps no state beyond its child views.
 */
package com.samsung.android.app.watchmanager.inlinecue.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

import com.samsung.android.app.watchmanager.R

class InlineCueCustomView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var deviceIcon: ImageView
    private lateinit var title: TextView
    private lateinit var description: TextView

    private lateinit var closeButton: ImageView
    private lateinit var actionButtonContainer: FrameLayout
    private lateinit var actionButtonText: TextView

    init {
        // Inflates into this FrameLayout, so the layout's views become its children and the
        // lookups below can find them; each !! throws NullPointerException if the layout lacks
        // that id.
        inflate(context, R.layout.inlinecue_custom_view_layout, this)
        deviceIcon = findViewById<ImageView>(R.id.device_icon)!!
        title = findViewById<TextView>(R.id.title)!!
        description = findViewById<TextView>(R.id.description)!!
        closeButton = findViewById<ImageView>(R.id.close_button)!!
        actionButtonText = findViewById<TextView>(R.id.action_button_textview)!!
        actionButtonContainer = findViewById<FrameLayout>(R.id.action_button_container)!!
        // Announce the action container as a button for accessibility services
        ViewCompat.setAccessibilityDelegate(actionButtonContainer, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                // Reporting the class as a Button makes screen readers announce the container, a
                // FrameLayout, as a button.
                info.className = "android.widget.Button"
            }
        })

        closeButton.setImageResource(R.drawable.ic_cancel_close_xmark)
    }

    fun setCloseButtonListener(listener: OnClickListener) {
        closeButton.setOnClickListener(listener)
    }

    fun setActionButtonListener(listener: OnClickListener) {
        // The listener goes on the container, not on the text, so the whole action area responds
        // to taps.
        actionButtonContainer.setOnClickListener(listener)
    }

    fun setDeviceIcon(drawableResId: Int) {
        deviceIcon.setImageResource(drawableResId)
    }

    fun setTitle(text: String) {
        title.text = text
    }

    fun setDescription(text: String) {
        description.text = text
    }

    fun setActionButtonText(text: String) {
        actionButtonText.text = text
        // The container reuses the label as its content description, so accessibility services
        // read the same text that is shown.
        actionButtonContainer.contentDescription = text
    }
}
