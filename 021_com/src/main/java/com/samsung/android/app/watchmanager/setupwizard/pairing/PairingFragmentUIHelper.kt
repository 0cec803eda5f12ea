/*
 * Drives the pairing screen's views from one stored Operation value. setOperation records the
 * operation, applies the view changes in uiChangeProcess, then hands the same operation to a
 * device-specific pairing animation when one exists. initBeforeStartPairing fills the device
 * fields and builds that animation through DevicePairingVIFactory, so it is expected to run before
 * operations are driven, because titles, icons and layout choice read those fields.
 * setDeviceLayout picks the passkey and transfer views for the device type, and the text setters
 * write through them. reInitializeUI accepts a new binding, rebinds listeners and replays the
 * current operation onto it.
 */
package com.samsung.android.app.watchmanager.setupwizard.pairing

import android.app.Activity
import android.os.Handler
import android.view.View
import android.widget.TextView
import com.samsung.android.app.global.utils.PlatformUtils
import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice
import com.samsung.android.app.twatchmanager.util.PlatformPackageUtils
import com.samsung.android.app.twatchmanager.util.ResourceLoader
import com.samsung.android.app.watchmanager.R
import com.samsung.android.app.watchmanager.databinding.DeviceScanningLayoutBinding
import com.samsung.android.app.watchmanager.setupwizard.utils.SpannableUtils
import com.samsung.android.app.twatchmanager.rules.DeviceType
import com.samsung.android.app.twatchmanager.util.GoogleRequirementUtils
import com.samsung.android.app.twatchmanager.log.AppLogger

class PairingFragmentUIHelper(
    private val activity: Activity?,
    binding: DeviceScanningLayoutBinding,
    private val isEasyPairing: Boolean,
    private val okListener: View.OnClickListener?,
    private val cancelListener: View.OnClickListener?,
    private val unifiedPermissionLinkListener: View.OnClickListener?,
    private val downloadDetailLinkListener: View.OnClickListener?
) {

    /**
     * Assigned in init through initLayout and replaced whenever reInitializeUI is given a new
     * binding.
     */
    private lateinit var binding: DeviceScanningLayoutBinding
    /**
     * These three views stay null until setDeviceLayout runs; before that, the safe calls in
     * setPinCodeText and setTransferWatchText change nothing.
     */
    var passkeyLayout: View? = null
    var passKeyTextView: TextView? = null
    var transferTextView: TextView? = null
    /**
     * Shown zero-padded to six digits, so 4821 is displayed as "004821".
     */
    var pinCode: Int = 0
    private var wearableDevice: WearableDevice? = null
    private var appName: String = ""
    private var deviceName: String = ""
    /**
     * Used as the fallback type when the device or its rule is null, and it selects the watch
     * layout in setDeviceLayout.
     */
    private var wearableType: DeviceType = DeviceType.WEAR_OS_WATCH
    private var headerIconId: Int = 0
    private var pairingVI: DevicePairingVIBase? = null
    /**
     * Kept so that BOND_SUCCESSFUL can still signal completion when setOperation gets no result
     * from the animation.
     */
    private var finishListener: DevicePairingVIBase.IListener? = null
    private var operation: Operation = Operation.NONE
    private var cdmUnifiedPermissionSupported: Boolean = false

    val currentOperation: Operation
        get() = operation

    /**
     * Samsung devices put the download link in the dedicated detail text, and other devices reuse
     * the subtitle under the main title.
     */
    val targetDetailTextView: TextView?
        get() = if (PlatformUtils.isSamsungDevice()) {
            binding.downloadDetailText
        } else {
            binding.mainTitleSubTextview
        }

    private val pinCodeContentDescription: String
        get() {
            val stringBuilder = StringBuilder()
            // Each character is followed by a space, so "004821" becomes "0 0 4 8 2 1 " and the
            // code is described digit by digit.
            passKeyTextView?.text?.forEach {
                stringBuilder.append(it).append(" ")
            }
            return stringBuilder.toString()
        }

    companion object {
        private const val TAG = "PairingFragmentUIHelper"
    }

    /**
     * The first four assignments repeat the field defaults. When initLayout runs here,
     * cdmUnifiedPermissionSupported is still false, so no permission link is set yet.
     */
    init {
        this.appName = ""
        this.deviceName = ""
        this.wearableType = DeviceType.WEAR_OS_WATCH
        this.operation = Operation.NONE
        initLayout(binding)
    }

    /**
     * Returns true only for a wrist wearable whose plugin package is not installed and where a
     * Play Store download does not apply, meaning the phone is a Samsung device or the Play Store
     * is unavailable. A null device or rule returns false.
     */
    fun checkDownloadDetailNeeded(wearableDevice: WearableDevice?): Boolean {
        val rule = wearableDevice?.rule ?: return false
        val isBandOrWatch = rule.wearableDetailType.isWristWearable()
        val pluginPackageName = rule.packageName
        val isPackageExist = PlatformPackageUtils.existPackage(activity, pluginPackageName)
        val playStoreDownload =
            !PlatformUtils.isSamsungDevice() && GoogleRequirementUtils.isGooglePlayStoreAvailable(activity)
        AppLogger.i(
            TAG, "checkDownloadDetailNeeded", "band/watch ? $isBandOrWatch, " +
                    "$pluginPackageName exists ? $isPackageExist, playStoreDownload : $playStoreDownload"
        )
        return isBandOrWatch && !isPackageExist && !playStoreDownload
    }

    private fun setDetailLinkText(appName: String) {
        // Any exception from the resource lookup or the formatting yields an empty caption, and
        // the link is then skipped.
        val caption = kotlin.runCatching {
            val detailTextId = ResourceLoader.getStringIdWithCategory(
                activity,
                "download_detail_text",
                wearableType.toCategoryString()
            )
            activity?.resources?.getString(detailTextId, appName) ?: ""
        }.getOrDefault("")

        if (caption.isNotEmpty()) {
            // Only the appName keyword inside the caption becomes clickable, and a tap forwards to
            // the download listener with a null view.
            SpannableUtils.makeClickableSpanTextWithKeyword(
                activity,
                targetDetailTextView,
                caption,
                appName,
                R.color.gray_scale_text_color2
            ) { downloadDetailLinkListener?.onClick(null) }
        }
    }

    private fun setPermissionLinkText() {
        val resources = activity?.resources
        val caption =
            if (cdmUnifiedPermissionSupported) resources?.getString(R.string.permission_link_description) else null
        if (caption?.isNotEmpty() == true) {
            SpannableUtils.makeSingleClickableSpanText(
                activity,
                binding.permissionDetailText,
                caption,
                1,
                2,
                R.color.gray_scale_text_color2
            ) { unifiedPermissionLinkListener?.onClick(null) }
        }
    }

    private fun setPinCodeText() {
        // Any exception is printed and swallowed, so the remaining steps after the failing one are
        // skipped.
        try {
            transferTextView?.visibility = View.GONE
            passKeyTextView?.text = String.format("%06d", pinCode)
            val contentDescription = pinCodeContentDescription
            AppLogger.i(TAG, "setPinCodeText", "contentDescription : $contentDescription")
            passkeyLayout?.contentDescription = contentDescription
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setPairingStartText() {
        val pairingTextId = ResourceLoader.getStringIdWithCategory(
            activity,
            "pairing_check_pin_number",
            wearableType.toCategoryString()
        )
        // A zero string id from the category lookup falls back to the watch wording.
        binding.mainTitleTextview.setText(if (pairingTextId != 0) pairingTextId else R.string.pairing_check_pin_number_watch)
        binding.mainTitleSubTextview.text = ""
    }

    private fun setPairingCompleteText() {
        val completeTextId =
            ResourceLoader.getStringIdWithCategory(activity, "pairing_finish", wearableType.toCategoryString())
        binding.mainTitleTextview.setText(if (completeTextId != 0) completeTextId else R.string.pairing_finish_watch)
    }

    /**
     * headerIconId comes from setDeviceInfo and is 0 when the device has no rule.
     */
    private fun setHeaderIconImage() {
        binding.headerIcon.visibility = View.VISIBLE
        binding.headerIcon.setImageResource(headerIconId)
    }

    /**
     * Hides the passkey and shows the device name in the transfer view, which only the watch
     * branch of setDeviceLayout assigns.
     */
    private fun setTransferWatchText() {
        passKeyTextView?.visibility = View.GONE
        transferTextView?.text = deviceName
        transferTextView?.contentDescription = deviceName
        binding.mainTitleTextview.setText(R.string.transfer_watch_title)
        binding.mainTitleSubTextview.setText(R.string.transfer_watch_sub_description)
    }

    fun initBeforeStartPairing(
        cdmUnifiedPermissionSupported: Boolean,
        wearableDevice: WearableDevice?,
        animationFinishListener: DevicePairingVIBase.IListener
    ) {
        setDeviceInfo(wearableDevice)
        finishListener = animationFinishListener
        // The factory receives the same listener, so both the animation and the fallback in
        // setOperation report to one callback.
        pairingVI = DevicePairingVIFactory(activity, animationFinishListener).createVIForDevice(
            wearableDevice
        )
        pairingVI?.init(binding)
        this.cdmUnifiedPermissionSupported = cdmUnifiedPermissionSupported
        AppLogger.i(
            TAG, "initBeforeStartPairing",
            "cdmUnifiedPermissionSupported : $cdmUnifiedPermissionSupported"
        )
    }

    fun initLayout(binding: DeviceScanningLayoutBinding) {
        this.binding = binding
        // The cancel and ok listeners go to two bottom buttons by id, and they are attached again
        // each time a binding is supplied.
        this.binding.bottomButtonLayout.setButtonClickListener(
            -2,
            cancelListener
        )
        this.binding.bottomButtonLayout.setButtonClickListener(
            -1,
            okListener
        )
        setPermissionLinkText()
    }

    fun reInitializeUI(binding: DeviceScanningLayoutBinding) {
        initLayout(binding)
        val tempPairingVI = pairingVI
        tempPairingVI?.init(binding)
        val tempOperation = operation
        // A saved operation other than PAIRING_START is replayed after PAIRING_START, which first
        // selects the device layout and base texts. For example, PASSKEY_GENERATED runs
        // PAIRING_START and then PASSKEY_GENERATED. A saved PAIRING_START runs only once.
        if (operation !=
            Operation.PAIRING_START
        ) {
            setOperation(Operation.PAIRING_START)
        }
        setOperation(tempOperation)
    }

    /**
     * A null device leaves empty names, the watch type and an icon id of 0.
     */
    fun setDeviceInfo(wearableDevice: WearableDevice?) {
        this.wearableDevice = wearableDevice
        this.appName = wearableDevice?.getPluginAppName(activity) ?: ""
        this.wearableType =
            wearableDevice?.rule?.wearableDetailType ?: DeviceType.WEAR_OS_WATCH
        this.headerIconId = wearableDevice?.rule?.headerIconId ?: 0
        this.deviceName = wearableDevice?.name ?: ""
    }

    fun setDeviceLayout() {
        // Watches use the Wear OS passkey block and the transfer text. Other types use the
        // confirm-password block and leave transferTextView unchanged.
        if (wearableType == DeviceType.WEAR_OS_WATCH) {
            binding.wearosWatchPasskeyLayout.visibility = View.VISIBLE
            binding.confirmPasswordLayout.visibility = View.GONE
            transferTextView = binding.transferWatchText
            passKeyTextView = binding.wearosPasskey
            passkeyLayout = binding.wearosWatchPasskeyLayout
        } else {
            binding.wearosWatchPasskeyLayout.visibility = View.GONE
            binding.confirmPasswordLayout.visibility = View.VISIBLE
            passKeyTextView = binding.passkey
            passkeyLayout = binding.passkeyLayout
        }
    }

    /**
     * Later operations depend on earlier ones; for example, PASSKEY_GENERATED writes the PIN
     * through passKeyTextView, which PAIRING_START assigns via setDeviceLayout.
     */
    private fun uiChangeProcess(operation: Operation) {
        when (operation) {
            Operation.PAIRING_START -> {
                setDeviceLayout()
                targetDetailTextView?.text = ""
                if (checkDownloadDetailNeeded(wearableDevice)) {
                    setDetailLinkText(appName)
                }

                // On Samsung devices PAIRING_START stops after the layout and the link, leaving
                // the header, title and progress views untouched here.
                if (PlatformUtils.isSamsungDevice()) {
                    return
                }

                setHeaderIconImage()
                setPairingStartText()
                binding.progressCircleScanning.visibility = View.VISIBLE
                binding.mainTitleTextview.visibility = View.VISIBLE
            }
            Operation.PASSKEY_GENERATED -> {
                setHeaderIconImage()
                setPinCodeText()
                setPairingStartText()
                binding.progressCircleScanning.visibility = View.GONE
                // The no-argument Handler posts to the calling thread's looper. The runnable reads
                // the binding field when it runs 250 ms later, so it uses whichever binding is
                // current at that moment.
                Handler().postDelayed({
                    binding.bottomButtonLayout.visibility = View.VISIBLE
                }, 250L)
            }
            Operation.TRANSFER_PROGRESSING -> {
                setHeaderIconImage()
                setTransferWatchText()
                binding.progressCircleScanning.visibility = View.GONE
                binding.mainTitleTextview.visibility = View.VISIBLE
                binding.bottomButtonLayout.visibility = View.INVISIBLE
            }
            Operation.SET_PROGRESS_AFTER_START -> {
                // Puts the positive button into its progress state and disables the button with id
                // -2, which blocks cancelling after the start.
                binding.bottomButtonLayout.enablePositiveProgress(activity)
                binding.bottomButtonLayout.setEnabled(-2, false)
            }
            Operation.BOND_SUCCESSFUL -> {
                setPairingCompleteText()
            }
            Operation.SHOW_DOWNLOAD_DETAILS -> {
                setDeviceLayout()
                binding.progressCircleScanning.visibility = View.GONE
                binding.mainTitleSubTextview.visibility = View.VISIBLE
                binding.permissionDetailText.visibility = View.GONE
                binding.downloadDetailText.visibility = View.GONE
                binding.bottomButtonLayout.visibility = View.VISIBLE
                // Turns the screen into a download prompt: the detail texts are hidden, the title
                // changes, and the positive button is relabelled as a download button.
                binding.mainTitleTextview.setText(R.string.get_your_phone_ready_text)
                setDetailLinkText(appName)
                val btnText = activity?.getString(R.string.download_button_text)
                binding.bottomButtonLayout.setButtonText(
                    -1,
                    btnText
                )
            }
            Operation.NONE -> Unit
        }
    }

    fun setOperation(operation: Operation) {
        this.operation = operation
        AppLogger.i(TAG, "setOperation", "operation = $operation")
        uiChangeProcess(operation)
        // The elvis branch runs when run yields null, which includes the case where pairingVI is
        // null. In that case BOND_SUCCESSFUL calls finishListener.onEnd directly, and every other
        // operation does nothing further.
        pairingVI?.run {
            animationProcess(operation)
        } ?: if (operation == Operation.BOND_SUCCESSFUL) finishListener?.onEnd() else Unit
    }
}
