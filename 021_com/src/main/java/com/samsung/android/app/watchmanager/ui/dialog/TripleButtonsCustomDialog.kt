/*
 * Shows a title, a description and three buttons in an alert dialog, passes each button tap to
 * ButtonClickInterface and then dismisses. The layout is inflated and the description filled in at
 * construction, while the listeners and the dialog are set up in onCreateDialog. The dialog cannot
 * be cancelled or closed by an outside touch, so only the buttons or the back key close it.
 */
package com.samsung.android.app.watchmanager.ui.dialog

import com.samsung.android.app.twatchmanager.log.AppLogger
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.DialogFragment
import com.samsung.android.app.twatchmanager.util.UIUtils
import com.samsung.android.app.watchmanager.R
import com.samsung.android.app.watchmanager.databinding.TripleButtonsCustomDialogBinding

class TripleButtonsCustomDialog(
    private val title: String,
    description: String,
    private val context: Context,
    private val buttonClickInterface: ButtonClickInterface) : DialogFragment() {
    private val TAG = "TripleButtonsCustomDialog"
    /**
     * The binding is inflated with the constructor's context as soon as the object is built, so
     * init can fill in the description before any dialog exists.
     */
    private var binding = TripleButtonsCustomDialogBinding.bind(View.inflate(context, R.layout.triple_buttons_custom_dialog, null))
    init {
        binding.description.text = description
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        binding.button1.setOnClickListener {
            buttonClickInterface.onClickButton1()
            dismiss()
        }
        binding.button2.setOnClickListener {
            buttonClickInterface.onClickButton2()
            dismiss()
        }
        binding.button3.setOnClickListener {
            buttonClickInterface.onCancelButtonPressed()
            dismiss()
        }

        // The builder uses the fragment's attached context, not the context passed to the
        // constructor.
        val alertDialogBuilder = UIUtils.getAlertDialogBuilder(requireContext())
        alertDialogBuilder.setCancelable(false)
        alertDialogBuilder.setTitle(title)
        alertDialogBuilder.setView(binding.root)
        val ad = alertDialogBuilder.create()
        ad.setCanceledOnTouchOutside(false)
        // The listener returns true for every key, so all key events are consumed. Back dismisses
        // the dialog without calling onCancelButtonPressed.
        ad.setOnKeyListener { _, keyCode, _ ->
            AppLogger.i(TAG, "OnKeyListener")
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                AppLogger.i(TAG, "OnKeyListener", "setOnKeyListener:KEYCODE_BACK")
                dismiss()
            }
            true
        }
        return ad
    }
}
