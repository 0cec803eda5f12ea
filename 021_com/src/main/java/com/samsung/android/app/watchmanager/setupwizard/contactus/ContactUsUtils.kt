package com.samsung.android.app.watchmanager.setupwizard.contactus

import com.samsung.android.app.twatchmanager.log.AppLogger
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.samsung.android.app.global.ExcludeJacocoCoverageGenerated
import com.samsung.android.app.global.utils.PlatformUtils
import com.samsung.android.app.twatchmanager.util.PlatformPackageUtils

object ContactUsUtils {
    private const val TAG = "ContactUsUtils"

    @JvmStatic
    @ExcludeJacocoCoverageGenerated
    fun startContactUsProcess(activity: FragmentActivity) {
        AppLogger.i(TAG, "OnClick Contact us")
        if (PlatformUtils.isSamsungDevice()) {
            startSamsungMembers(activity)
        } else {
            PlatformUtils.openBrowser(activity, ContactUs(activity).applicationURI)
        }
    }

    @ExcludeJacocoCoverageGenerated
    fun startSamsungMembers(mContext: Context) {
        // Version code 170001000 passes, while 170000999 or a missing package falls back to the
        // browser.
        if (PlatformPackageUtils.existPackage(mContext, "com.samsung.android.voc") &&
            PlatformPackageUtils.getVersionCode(mContext, "com.samsung.android.voc") >= 170001000L
        ) {
            startSamsungMembersApp(mContext)
        } else {
            PlatformUtils.openBrowser(mContext, ContactUs(mContext).browserURI)
        }
    }

    @ExcludeJacocoCoverageGenerated
    fun startSamsungMembersApp(context: Context?) {
        // A null context returns without doing anything.
        val packageManager: PackageManager = context?.packageManager ?: return
        val cspFaqUrl = ContactUs(context).applicationURI
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("voc://view/contactUs"))
        intent.putExtra("packageName", "com.samsung.android.app.watchmanager")
        intent.putExtra("appId", "YOUR_APP_ID")
        intent.putExtra("appName", "Wearable Manager")
        intent.putExtra("faqUrl", cspFaqUrl)
        intent.putExtra("preloadCustomInputPageUri", "gw://contactus")

        // A missing handler is logged instead of launched. The catch still covers a launch that
        // fails after resolution.
        if (intent.resolveActivity(packageManager) != null) {
            try {
                with(context) {
                    startActivity(intent)
                }
            } catch (ex: ActivityNotFoundException) {
                ex.printStackTrace()
            }
        } else {
            AppLogger.i(TAG, "Resolve activity failed : gw://contactus")
        }
    }
}
