/*
 * Shows a list of device names for the user to pick from and returns the picked names to the
 * caller as an activity result. onCreate sets the system UI flags by theme, inflates the binding,
 * then sets up insets, the toolbar, the list and finally the bottom button, so every setup step
 * can read the binding. The list puts server-supplied names that are not in the built-in set
 * first, followed by the built-in set in its declared order. The adapter reports its selection
 * count back through enableNextBtn to relabel the button. Clicking the button returns the
 * adapter's selected names under the "preloadBody" extra with RESULT_OK.
 */
package com.samsung.android.app.watchmanager.setupwizard.contactus

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.core.view.ViewCompat
import com.google.android.material.appbar.g
import com.google.android.material.appbar.i
import com.google.android.material.appbar.k
import com.samsung.android.app.twatchmanager.util.UIUtils
import com.samsung.android.app.watchmanager.R
import com.samsung.android.app.watchmanager.databinding.ActivityContactUsDeviceSelectionBinding
import com.samsung.android.app.watchmanager.setupwizard.scsp.model.GWConfiguration
import com.samsung.android.app.twatchmanager.log.AppLogger

class ContactUsSelectDeviceActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate before any init method runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityContactUsDeviceSelectionBinding

    // Adapter for the list of devices to be displayed
    private var devicesAdapter: ContactUsDeviceListAdapter? = null

    companion object {
        private const val TAG = "ContactUsSelectDeviceActivity"
    }

    // List of devices added currently in contact us.
    private val defaultDeviceSet = setOf(
        "Galaxy Watch Ultra2",
        "Galaxy Watch9",
        "Galaxy Buds4 Pro",
        "Galaxy Buds4",
        "Galaxy Buds3 FE",
        "Galaxy Buds Core",
        "Galaxy Watch8",
        "Galaxy Watch Ultra",
        "Galaxy Watch FE",
        "Galaxy Buds3 Pro",
        "Galaxy Buds3",
        "Galaxy Watch7",
        "Galaxy Ring",
        "Galaxy Buds FE",
        "Galaxy Fit3",
        "Galaxy Watch6",
        "Galaxy Watch5",
        "Galaxy Buds2 Pro",
        "Galaxy Watch4",
        "Galaxy Buds2",
        "Galaxy Watch3",
        "Galaxy Buds Pro",
        "Galaxy Buds Live",
        "Galaxy Fit2",
        "Galaxy Buds+",
        "Galaxy Buds",
        "Galaxy Watch Active2",
        "Galaxy Watch Active",
        "Galaxy Fit",
        "Galaxy Fit\u24D4",
        "Galaxy Watch",
        "Etc."
    )

    private fun initActionbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            show()
        }

        // Registered on the root view, separate from the decor view listener in initInset, so both
        // run; the status bar height is passed to the app bar and used as top padding for the
        // floating toolbar layout, and the insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, inset ->
            val statusBarHeight = UIUtils.getStatusBarHeight(this, inset)
            binding.appBar.apply {
                i(g() + statusBarHeight, true)
                k(statusBarHeight)
            }
            binding.seslFloatingToolbarLayout.apply {
                setPadding(0, statusBarHeight, 0, 0)
                setNestedScrollView(binding.contentsScrollView)
            }
            inset
        }
    }

    private fun initInset() {
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { view, inset ->
            val statusBarHeight = UIUtils.getStatusBarHeight(this, inset)
            val navigationBarHeight = UIUtils.getNavigationBarHeight(this, inset)
            val bottomButtonHeight = resources.getDimensionPixelSize(R.dimen.bottom_button_layout_height)
            AppLogger.i(TAG, "initInset", "navigationBarHeight : $navigationBarHeight, bottomButtonHeight : $bottomButtonHeight")
            // The top padding clears the status bar and the bottom padding reserves the bottom
            // button height so the last rows are not hidden behind the button.
            binding.contentsScrollView.setPadding(
                view.paddingLeft, statusBarHeight,
                view.paddingRight, bottomButtonHeight
            )
            inset
        }
    }

    private fun initRecyclerView() {
        // Both directions are disabled, so the list never scrolls on its own and the surrounding
        // contentsScrollView scrolls the page.
        val layoutManager = object : LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
            override fun canScrollVertically(): Boolean = false

            override fun canScrollHorizontally(): Boolean = false
        }
        binding.recyclerView.layoutManager = layoutManager
        // Server side device list
        val devicesLists = GWConfiguration.getDataListFromString("device_lists", this)
        // Filter out the devices that are already present in the defaultDeviceSet and map to ContactUsDeviceItem
        val newDevicesFromServer = devicesLists.filter { device -> device !in defaultDeviceSet }
            .map { device ->
                AppLogger.i(TAG, "onCreate", "added new device from the server : $device")
                ContactUsDeviceListAdapter.ContactUsDeviceItem(device)
            }.toList()
        // Map the default device set to ContactUsDeviceItem
        val defaultDevices = defaultDeviceSet.map {
            ContactUsDeviceListAdapter.ContactUsDeviceItem(it)
        }
        // Combine the default devices with the new devices from server
        val devices: List<ContactUsDeviceListAdapter.ContactUsDeviceItem> = newDevicesFromServer + defaultDevices
        // The adapter calls back with the current selection count, which keeps the button label in
        // step with the selection.
        devicesAdapter = ContactUsDeviceListAdapter(devices) { itemCount ->
            enableNextBtn(itemCount)
        }
        binding.recyclerView.adapter = devicesAdapter
    }

    /**
     * name is null when the adapter was never created, and the extra is then put as null.
     */
    private fun selectDevice(name: String?) {
        AppLogger.d(TAG, "name $name")
        val data = Intent()
        data.putExtra("preloadBody", name)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    /**
     * A count of 0 or less shows btn_next alone, 1 shows btn_next followed by "(1 txt_device)",
     * and 3 shows btn_next followed by "(3 txt_devices)".
     */
    fun enableNextBtn(count: Int) {
        val nextBtnStr = getString(R.string.btn_next)
        val deviceStr = getString(R.string.txt_device)
        val devicesStr = getString(R.string.txt_devices)
        when {
            count <= 0 -> binding.bottomButtonLayout.setButtonText(-1, nextBtnStr)
            count == 1 -> binding.bottomButtonLayout.setButtonText(-1, "$nextBtnStr ($count $deviceStr)")
            else -> binding.bottomButtonLayout.setButtonText(-1, "$nextBtnStr ($count $devicesStr)")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both branches lay content out behind the status bar, which is why the inset listeners
        // add padding; only the light theme adds the light status and navigation bar flags.
        if (UIUtils.isDarkMode(this)) {
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        } else {
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
        }
        binding = ActivityContactUsDeviceSelectionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Runs after setContentView so the listeners attach to the inflated views.
        initInset()
        initActionbar()
        initRecyclerView()
        binding.bottomButtonLayout.updateButtonLayout(this)
        // Sends back whatever getSelectedDeviceNames returns and closes the screen.
        binding.bottomButtonLayout.setButtonClickListener(-1) {
            val selectedDeviceNames = devicesAdapter?.getSelectedDeviceNames()
            selectDevice(selectedDeviceNames)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The home button closes the screen, and the call still falls through to super for its
            // return value.
            android.R.id.home -> {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
