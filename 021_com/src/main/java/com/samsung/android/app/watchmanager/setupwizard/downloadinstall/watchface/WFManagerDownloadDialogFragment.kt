/*
 * Shows a dialog that downloads the watch face plugin package, installs what was downloaded and
 * then opens the watch face experience. The flow starts in the dialog's show listener, which calls
 * startDownload. Its UpdateDownloadManager callbacks report the size, the progress and the end of
 * the download. The end of the download hands the signature map to startInstall, which builds
 * InstallPack entries from the download folder and drives a PackageInstaller. View changes from
 * these callbacks go through updateUIOnLifeCycleScope, and both helper objects are replaced on
 * each start and released in onDismiss.
 */
package com.samsung.android.app.watchmanager.setupwizard.downloadinstall.watchface

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.samsung.android.app.global.GlobalData
import com.samsung.android.app.global.utils.UpdateUtil
import com.samsung.android.app.watchmanager.model.InstallPack
import com.samsung.android.app.twatchmanager.update.FailDialogHelper
import com.samsung.android.app.twatchmanager.update.PackageInstaller
import com.samsung.android.app.twatchmanager.update.UpdateDownloadManager
import com.samsung.android.app.twatchmanager.update.UpdateDownloadManager.DownloadItem
import com.samsung.android.app.twatchmanager.util.CertificateChecker
import com.samsung.android.app.twatchmanager.util.PlatformPackageUtils
import com.samsung.android.app.twatchmanager.util.UIUtils
import com.samsung.android.app.watchmanager.R
import com.samsung.android.app.watchmanager.databinding.WatchfaceDownloadPopupViewBinding
import com.samsung.android.app.twatchmanager.log.AppLogger
import kotlinx.coroutines.launch
import java.io.File

class WFManagerDownloadDialogFragment : DialogFragment() {
    val TAG: String =
        WFManagerDownloadDialogFragment::class.simpleName
            .toString()

    /**
     * Assigned only in onCreateDialog, so any read before that throws; callback UI work also runs
     * only while the dialog is showing.
     */
    private lateinit var binding: WatchfaceDownloadPopupViewBinding
    /**
     * Non-null from the first startDownload until the fragment is gone; a previous instance is
     * cleared before it is replaced.
     */
    private var downloadManager: UpdateDownloadManager? = null
    /**
     * Created per install run in startInstall and released before replacement and again in
     * onDismiss.
     */
    private var packageInstaller: PackageInstaller? = null
    /**
     * Captured in the show listener, so it is null before the dialog is shown, and relabelling it
     * before then does nothing.
     */
    private var negativeButton: Button? = null

    /**
     * Posts through updateUIOnLifeCycleScope, so a value of 42 sets the bar to 42 and fills
     * download_progress_percent with 42, but only while the dialog is added and showing.
     */
    fun setProgress(progress: Int) = updateUIOnLifeCycleScope {
        binding.progressBar.setProgress(progress)
        val text = getString(R.string.download_progress_percent, progress)
        binding.downloadAppProgressText.text = text
    }

    /**
     * Any exception while building is logged, and the superclass's dialog is returned instead,
     * which has no download view or flow.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = kotlin.runCatching {
        AppLogger.i(TAG, "onCreateDialog", "starts...")
        binding = WatchfaceDownloadPopupViewBinding.inflate(layoutInflater)

        val builder = UIUtils.getAlertDialogBuilder(requireContext())
        binding.progressBar.setIndeterminate(false)
        builder.setTitle(getString(R.string.download_install_main_title))
        builder.setView(binding.root)
        // The real click listener is attached in the show listener, because an AlertDialog's
        // buttons exist only once it is shown.
        builder.setNegativeButton(R.string.cancel, null)
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        // The download starts only when the dialog is shown, after the negative button has been
        // wired to dismiss.
        dialog.setOnShowListener {
            AppLogger.d(TAG, "onCreateDialog", "setOnShowListener starts...")
            negativeButton = (this@WFManagerDownloadDialogFragment.dialog as? AlertDialog)
                ?.getButton(DialogInterface.BUTTON_NEGATIVE)
            negativeButton?.setOnClickListener {
                dismiss()
            }
            startDownload()
        }
        return@runCatching dialog
    }.onFailure {
        AppLogger.w(TAG, "onCreateDialog", "can't create dialog by $it")
    }.getOrDefault(super.onCreateDialog(savedInstanceState))

    /**
     * Cancel, an empty install list and the fail-then-OK path all end in dismiss, so the helpers
     * are released here.
     */
    override fun onDismiss(dialog: DialogInterface) {
        AppLogger.i(TAG, "onDismiss", "starts...")
        downloadManager?.clearResources()
        packageInstaller?.release()
        super.onDismiss(dialog)
    }

    /**
     * 다운 받은 모든 file 을 읽어 install pack 형태로 반환한다.
     */
    private fun makeInstallPackList(
        downloadedSignatureMap: Map<String, String>,
        downloadedFileList: Array<File>?
    ): List<InstallPack> = arrayListOf<InstallPack>().apply {
        // A null list yields an empty result. A file is kept only if its package name is a key of
        // the map and either fake server mode is on or its signature matches the map value; a file
        // whose package is absent from the map is dropped.
        downloadedFileList?.forEach {
            if (it.isFile) {
                val packageName =
                    PlatformPackageUtils.getPackageNameFromPath(GlobalData.appContext, it.absolutePath)
                if (downloadedSignatureMap.containsKey(packageName)
                    && (UpdateUtil.isFakeServerMode()
                            || CertificateChecker.get()
                        .matchSignature(it.absolutePath, downloadedSignatureMap[packageName]))
                ) {
                    val versionCode = PlatformPackageUtils.getVersionCode(GlobalData.appContext, packageName)
                    this.add(InstallPack(it.name, packageName, it.absolutePath, versionCode))
                }
            }
        }
    }

    /*
    * download 받은 위치에 따라 파일들의 목록을 반환한다. 파일을 하나도 못찾으면 빈 배열 혹은 null 을 반환한다.
    */
    private fun getDownloadedFileList(): Array<File>? {
        // Local test mode is checked first, so with both modes on, the local test path wins.
        val dirPath =
            when {
                UpdateUtil.isLocalUpdateTestModeEnabled() -> UpdateUtil.getLocalUpdateTestPath()
                UpdateUtil.isFakeServerMode() -> UpdateUtil.getFakeServerPath()
                else -> UpdateUtil.getPathToDownload(context)
            }

        // A missing directory or an exception gives null, and an existing empty directory gives an
        // empty array.
        return kotlin.runCatching {
            File(dirPath).takeIf { it.exists() }?.listFiles()
        }.getOrNull()
    }

    private fun startDownload() {
        AppLogger.i(TAG, "startDownload", "starts...")
        // Clears any earlier manager so a repeated show does not keep its resources held.
        downloadManager?.clearResources()

        downloadManager = UpdateDownloadManager(
            object : UpdateDownloadManager.IDownloadManagerCallback {
                override fun onDownloadAvailable(
                    resultMap: HashMap<String, DownloadItem>,
                    totalContentSize: Int
                ): Boolean {
                    // Always accepts what the manager reports as available.
                    return true
                }

                override fun onBeforeDownload(totalContentSizeInMb: Double) {
                    updateUIOnLifeCycleScope {
                        // The size is truncated, so 12.9 MB is shown as "12".
                        val text = getString(R.string.mb, totalContentSizeInMb.toInt().toString())
                        binding.downloadAppSizeText.text = text
                    }
                }

                override fun onStartDownloadItem(itemToDownload: DownloadItem) {
                    // no op
                }

                override fun onDownloading(percent: Int, downloadedSize: Double) {
                    setProgress(percent)
                }

                override fun onFinishDownload(downloadedMap: Map<String, String>) {
                    updateUIOnLifeCycleScope {
                        // The bar switches to indeterminate for the install phase, and
                        // startInstall then runs directly inside this callback.
                        binding.progressBar.setIndeterminate(true)
                    }
                    startInstall(downloadedMap)
                }

                override fun onFailToDownload(type: FailDialogHelper.FailType) {
                    updateUIOnLifeCycleScope {
                        @StringRes val resId =
                            if (type == FailDialogHelper.FailType.DOWNLOAD_FAIL_BY_NETWORK) R.string.network_problem_message else R.string.unable_to_install_message
                        showFailText(getString(resId))
                    }
                }
            },
            arrayListOf("com.samsung.wearable.watchfaceplugin")
        )
        downloadManager?.startUpdateDownloadManager(activity)
    }

    private fun startInstall(downloadedSignatureMap: Map<String, String>) {
        val installPackList = makeInstallPackList(
            downloadedSignatureMap,
            getDownloadedFileList()
        )
        // If no file passed the package and signature checks, the dialog closes without any
        // message.
        if (installPackList.isEmpty()) {
            dismiss()
            return
        }

        packageInstaller?.release()
        packageInstaller = PackageInstaller()

        // Set by onFailToInstall and read in onEndOfInstall, so a single failed package marks the
        // whole run as failed.
        var isFailed = false
        packageInstaller?.init(
            installPackList,
            object : PackageInstaller.IPackageInstallerCallback {
                override fun onSinglePackageInstalled(packageName: String?) {
                    AppLogger.i(TAG, "onSinglePackageInstalled", "$packageName is installed")
                }

                override fun onFailToInstall(
                    result: PackageInstaller.Result?,
                    error: Int,
                    packageName: String?
                ) {
                    AppLogger.i(TAG, "onFailToInstall", "result : $result, errorCode : $error")
                    isFailed = true
                }

                override fun onEndOfInstall() {
                    if (isFailed) {
                        updateUIOnLifeCycleScope {
                            showFailText(getString(R.string.unable_to_install_message))
                            // After a failure, the button now labelled OK opens the watch face
                            // manager only if the plugin package is already present, and it
                            // dismisses in either case.
                            negativeButton?.setOnClickListener {
                                if (PlatformPackageUtils.existPackage("com.samsung.wearable.watchfaceplugin")) {
                                    launchWatchFaceManager()
                                }
                                dismiss()
                            }
                        }
                    } else {
                        // On success the launcher runs and the hosting activity finishes; this
                        // branch does not call dismiss itself.
                        launchWatchFaceManager()
                    }
                }
            }
        )
        packageInstaller?.startUpdateInstallation()
    }

    private fun showFailText(failText: String?) {
        // A null text becomes empty.
        binding.descriptionText.text = failText ?: ""
        binding.progressBar.visibility = View.GONE
        binding.downloadAppProgressText.visibility = View.GONE
        binding.downloadAppSizeText.visibility = View.GONE
        // Only the label changes here; the listener stays as it was set.
        negativeButton?.text = getString(R.string.ok)
    }

    private fun launchWatchFaceManager() {
        // Exceptions from launching or from requireActivity on a detached fragment are logged, not
        // thrown.
        runCatching {
            WFManagerLauncher.launchWatchfaceExperience(requireActivity())
            requireActivity().finish()
        }.onFailure {
            AppLogger.w(TAG, "launchWatchFaceManager", "can't launch watchface manager, $it")
        }
    }

    private fun updateUIOnLifeCycleScope(work: () -> Unit) {
        runCatching {
            // The check runs when the coroutine executes on the lifecycle scope, not when it is
            // queued, so work that arrives after dismissal is skipped.
            lifecycleScope.launch {
                if (isAdded && dialog?.isShowing == true) {
                    work()
                } else {
                    Log.e(TAG, "viewLifecycleOwner not ready")
                }
            }
        }.onFailure { e ->
            Log.e(TAG, "viewLifecycleOwner not ready, skipping UI update: ${e.message}")
        }
    }
}
