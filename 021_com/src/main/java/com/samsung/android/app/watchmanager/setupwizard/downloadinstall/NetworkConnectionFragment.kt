/*
 * Shows a setup screen for a network connection failure, with a description and Cancel and Try
 * again buttons. The base class chooses a portrait or landscape layout id and passes it to
 * bindingLayout, which sets the binding that every getter and initView read. initView runs on view
 * creation and again on reInitializeUI, so the text and click listeners are applied to whichever
 * binding is current. Back replaces this screen with DeviceListFragment. Try again replaces it
 * with HMConnectFragment and passes along the "data" bundle from this fragment's arguments.
 */
package com.samsung.android.app.watchmanager.setupwizard.downloadinstall

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import com.samsung.android.app.global.utils.PlatformUtils
import com.samsung.android.app.twatchmanager.util.ResourceLoader
import com.samsung.android.app.twatchmanager.util.SALogUtil
import com.samsung.android.app.watchmanager.R
import com.samsung.android.app.watchmanager.databinding.NetworkConnectionFragmentBinding
import com.samsung.android.app.watchmanager.setupwizard.activity.fragment.FragmentOption
import com.samsung.android.app.watchmanager.setupwizard.activity.fragment.FragmentUpdater
import com.samsung.android.app.watchmanager.setupwizard.activity.mediator.OnBackKeyListener
import com.samsung.android.app.watchmanager.setupwizard.searching.DeviceListFragment
import com.samsung.android.app.watchmanager.ui.BottomButtonLayout
import com.samsung.android.app.watchmanager.ui.FadingEdgeNestedScrollView

import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class NetworkConnectionFragment : Hilt_NetworkConnectionFragment(), OnBackKeyListener {

    /**
     * Hilt injects this. Both the back path and the Try again path use it to replace the current
     * fragment.
     */
    @Inject
    lateinit var fragmentUpdater: FragmentUpdater

    /**
     * Set only in bindingLayout. Reading it earlier throws, because it is lateinit.
     */
    private lateinit var binding: NetworkConnectionFragmentBinding
    override fun getLandscapeLayoutId(): Int = R.layout.land_network_connection_fragment
    override fun getPortraitLayoutId(): Int = R.layout.network_connection_fragment
    private val TAG = NetworkConnectionFragment::class.java.simpleName

    /**
     * Both layout ids are bound with the same binding class, so each layout must contain every
     * view that is referenced here.
     */
    override fun bindingLayout(
        resId: Int,
        container: ViewGroup?,
        attachToRoot: Boolean
    ): View {
        binding = NetworkConnectionFragmentBinding.bind(
            layoutInflater.inflate(
                resId,
                container,
                attachToRoot
            )
        )
        return binding.root
    }

    override fun getBottomButtonLayout(): BottomButtonLayout {
        return binding.bottomButtonLayout
    }

    override fun getLeftFrameScrollView(): FadingEdgeNestedScrollView? {
        return binding.leftFrameScroll
    }

    override fun getRightFrameScrollView(): FadingEdgeNestedScrollView? {
        return binding.rightFrameScroll
    }

    override fun getRootContainer(): ViewGroup {
        return binding.root
    }

    /**
     * Returning true tells the caller that back was handled. No fragment is popped; the device
     * list replaces this screen.
     */
    override fun onBackPressed(): Boolean {
        // move to device list fragment
        fragmentUpdater.updateFragment(DeviceListFragment::class.java, FragmentOption.PRESET_REPLACE)
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
    }

    /**
     * newConfig is unused. The text and listeners are set again on the new binding.
     */
    override fun reInitializeUI(newConfig: Int) {
        initView()
    }

    private fun initView(){
        // This is null when there are no arguments or no such key, and it is passed unchanged to
        // the lookup.
        val deviceCategory = arguments?.getString("deviceCategory")
        val descriptionRes = if(PlatformUtils.isTablet()) {
            R.string.network_connection_fragment_description_tablet_earbud
        } else {
            R.string.network_connection_fragment_description_phone_watch
        }
        val key = if (PlatformUtils.isTablet()) {
            "network_connection_fragment_description_tablet"
        } else {
            "network_connection_fragment_description_phone"
        }

        // A result of 0 means no category-specific string was found, so the default is used. For
        // example, on a phone with no match, the phone_watch description is shown.
        val id = ResourceLoader.getStringIdWithCategory(context, key, deviceCategory)
        binding.let {
            it.mainDescriptionTextview.setText(getString(if(id != 0) {id} else {descriptionRes}))
            it.bottomButtonLayout.setButtonClickListener(DialogInterface.BUTTON_NEGATIVE, ::onCancelClicked)
            it.bottomButtonLayout.setButtonClickListener(DialogInterface.BUTTON_POSITIVE, ::onTryAgainClicked)
        }

    }

    private fun onCancelClicked(view: View){
        SALogUtil.insertSALog("518", "5006", "Cancel")
        // This uses the activity's own back handling. If the fragment is detached, activity is
        // null and nothing happens.
        activity?.onBackPressed()
    }

    private fun onTryAgainClicked(view: View){
        SALogUtil.insertSALog("518", "5007", "Try again")
        // This may be null, and it is forwarded as is.
        val data = arguments?.getBundle("data")
        fragmentUpdater.updateFragment(HMConnectFragment::class.java, data, FragmentOption.PRESET_REPLACE)
    }
}
