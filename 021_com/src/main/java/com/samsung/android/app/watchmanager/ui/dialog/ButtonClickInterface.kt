/*
 * Callbacks for a dialog with two actions and a cancel.
 */
package com.samsung.android.app.watchmanager.ui.dialog

interface ButtonClickInterface {
    fun onClickButton1()
    fun onClickButton2()
    fun onCancelButtonPressed()
}
