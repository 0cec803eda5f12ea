package com.samsung.android.app.watchmanager.setupwizard.activity.fragment

import android.annotation.SuppressLint

@SuppressLint("AppLaunchForbiddenDetector")
class FragmentOption(var replaceFragment : Boolean, var addFragment : Boolean, var popCurrentStack : Boolean, var isForceSet : Boolean) {

    override fun toString() : String {
        return "replace : $replaceFragment add : $addFragment pop : $popCurrentStack force : $isForceSet"
    }

    /**
     * isForceSet defaults to true, so both presets redisplay even an identical fragment class.
     */
    class Builder(private var replaceFragment : Boolean = false,
                  private var addFragment : Boolean = false,
                  private var popCurrentStack : Boolean = false,
                  private var isForceSet : Boolean = true) {

        fun setReplaceFragment(isSet : Boolean) = apply { replaceFragment = isSet }

        fun setAddFragment(isSet : Boolean) = apply { addFragment = isSet }

        fun setPopCurrentStack(isSet : Boolean) = apply { popCurrentStack = isSet }

        fun setIsForceSet(isSet : Boolean) = apply { isForceSet = isSet }

        fun build() = FragmentOption(replaceFragment, addFragment, popCurrentStack, isForceSet)
    }

    companion object {
        /**
         * This is for the case when FragmentUpdater is used simply for replacing current fragment with new one.
         * */
        @JvmField
        val PRESET_REPLACE = Builder().setReplaceFragment(true).build()

        /**
         * This is for the case when FragmentUpdater is used when need to add new fragment to container.
         * */
        @JvmField
        val PRESET_ADD = Builder().setAddFragment(true).build()
    }
}
