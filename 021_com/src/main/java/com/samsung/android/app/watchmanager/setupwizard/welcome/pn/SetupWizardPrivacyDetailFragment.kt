/*
 * Shows a setup-wizard screen with the consent notice, split into a title and a description that
 * has one tappable span. Tapping the span opens a dialog with the full privacy policy. The binding
 * created in onCreateView is used by every later step. Window insets size the app bar and toolbar
 * padding, configuration changes reapply the content margins, and back presses pop the back stack
 * or finish the activity.
 */
package com.samsung.android.app.watchmanager.setupwizard.welcome.pn

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import com.google.android.material.appbar.g
import com.google.android.material.appbar.i
import com.google.android.material.appbar.k

import androidx.core.view.ViewCompat

import com.samsung.android.app.twatchmanager.util.UIUtils
import com.samsung.android.app.watchmanager.R
import com.samsung.android.app.watchmanager.databinding.SetupwizardPrivacyDetailFragmentBinding
import com.samsung.android.app.watchmanager.setupwizard.activity.BasePluginStartActivity
import com.samsung.android.app.watchmanager.setupwizard.activity.mediator.OnBackKeyListener
import com.samsung.android.app.watchmanager.setupwizard.utils.SpannableUtils

class SetupWizardPrivacyDetailFragment : Fragment(), OnBackKeyListener {
    private lateinit var binding: SetupwizardPrivacyDetailFragmentBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = SetupwizardPrivacyDetailFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.let {
            val textOfFile = PrivacyNoticeUtils.getPrivacyNoticeForChina(it)

            // First line is the title, the rest is the description
            val title = textOfFile.substringBefore('\n').trim()
            // If the text has no newline, the whole text becomes the title and the description is
            // empty, because the missing-delimiter value is an empty string.
            val description = textOfFile.substringAfter('\n', "").trim()
            binding.contentTitle.text = title
            // The span calls showPrivacyPolicyDetail when tapped; the two numeric arguments are
            // passed straight through to SpannableUtils.
            SpannableUtils.makeSingleClickableSpanText(
                context,
                binding.contentDesc,
                description,
                1,
                2
            ) {
                showPrivacyPolicyDetail()
            }
        }

        // Without LinkMovementMethod, the TextView does not dispatch taps to clickable spans, so
        // the policy link would not respond.
        binding.contentDesc.movementMethod = LinkMovementMethod.getInstance()

        initActionbar()
        setContentMargins()
    }

    private fun initActionbar() {
        val activity: Activity? = activity
        (activity as? BasePluginStartActivity)?.apply {
            setSupportActionBar(binding.toolbar)
            binding.collapsingAppBar.setBackgroundColor(this@SetupWizardPrivacyDetailFragment.resources.getColor(R.color.main_background_color, null))
            getSupportActionBar()?.apply {
                setDisplayHomeAsUpEnabled(true)
                show()
            }
        }

        // Runs each time insets reach the root, so the status bar height is reapplied after every
        // change instead of being measured once.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            // set AppBar height
            val statusBarHeight = UIUtils.getStatusBarHeight(context, insets)
            binding.appBar.apply {
                i(g() + statusBarHeight, true)
                k(statusBarHeight)
            }
            binding.seslFloatingToolbarLayout.apply {
                setPadding(
                    0,
                    statusBarHeight,
                    0,
                    0
                )
                setNestedScrollView(binding.contentsScrollView)
            }
            insets
        }
    }

    private fun setContentMargins() {
        val context: Context? = context
        UIUtils.setContentMargin(context, binding.contentsLayout)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Screen layout changed
        setContentMargins()
    }

    /**
     * Inserts the app name into the detail title string and shows the policy text in a
     * link-enabled TextView, with an OK button that dismisses the dialog. Nothing is shown while
     * the fragment has no activity. If the inflater or layout is unavailable, the dialog appears
     * without the policy body.
     */
    private fun showPrivacyPolicyDetail() {
        val title = String.format(
            getString(R.string.setupwizard_privacy_policy_detail_title),
            getString(R.string.app_name)
        )
        val activity: Activity? = activity
        if (activity != null) {
            val builder = UIUtils.getAlertDialogBuilder(activity)
            builder.setTitle(title)

            val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater
            val view = inflater?.inflate(R.layout.link_text_dialog, null)
            view?.let {
                it.findViewById<TextView>(R.id.message_text)?.apply {
                    text = PrivacyNoticeUtils.getPrivacyPolicyForChina(this@SetupWizardPrivacyDetailFragment.activity)
                    movementMethod = LinkMovementMethod.getInstance()
                }
                builder.setView(it)
            }
            builder.setPositiveButton(
                activity.resources?.getString(R.string.ok)
            ) { dialog: DialogInterface?, _: Int -> dialog?.dismiss() }
            builder.show()
        }
    }

    /**
     * Pops the top back-stack entry if there is one and otherwise finishes the host activity; with
     * no activity nothing happens, and true is returned in every case.
     */
    override fun onBackPressed(): Boolean {
        (activity)?.supportFragmentManager?.run {
            if (backStackEntryCount > 0) {
                this.popBackStack()
            } else if (activity != null) {
                activity?.finish()
            }
        }
        return true
    }
}
