/*
 * Test screen that inflates its layout through view binding and, once the view exists, shows the
 * background animation layout and starts its loading animation with the
 * circular_effect_downloading raw resource.
 */
package com.samsung.android.app.watchmanager.setupwizard.welcome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.samsung.android.app.watchmanager.R
import com.samsung.android.app.watchmanager.databinding.WelcomeFragmentTestBinding

class WelcomeTestFragment : Fragment() {
    /**
     * Set in onCreateView, so it must not be read before that call.
     */
    private lateinit var binding: WelcomeFragmentTestBinding

    override fun onCreateView(inflater: LayoutInflater, container:
    ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = WelcomeFragmentTestBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.backgroundAnimationLayout.visibility = View.VISIBLE
        binding.backgroundAnimationLayout.startLoadingAnimation(R.raw.circular_effect_downloading)
    }
}
