/*
 * Decides whether the process calling into a content provider may use it. It maps the Binder
 * calling UID to a package, then checks that package's permission or signing certificate.
 * checkCallingPackageAccess and checkCallingPackageAccessOnlyUnified both resolve the caller with
 * getCallingPackageName and test the permission through the PackageManager. The first also accepts
 * one named package whose certificate matches the stored key, via checkSignature, getSignature and
 * signaturesEqual. A missing Context, failed lookup or thrown exception always ends in denial, and
 * the caller lookup is only meaningful on the Binder thread handling the incoming call.
 */
package com.samsung.android.app.twatchmanager.contentprovider

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Binder
import android.os.Build

import com.samsung.android.app.global.utils.PlatformUtils

import java.security.MessageDigest

object ContentProviderAccessChecker {

    private const val SHEALTH_PACKAGE_NAME = "com.sec.android.app.shealth"

    // Release signing certificate expected from the S Health package.
    private val RELEASE_SIGNATURE_KEY = Signature(
        "308204d4308203bca003020102020900e5eff0a8f66d92b3300d06092a864886f70d01010505003081a2310b3009060355040613024b52311430120603550408130b536f757468204b6f726561311330110603550407130a5375776f6e2043697479311c301a060355040a131353616d73756e6720436f72706f726174696f6e310c300a060355040b1303444d43311530130603550403130c53616d73756e6720436572743125302306092a864886f70d0109011616616e64726f69642e6f734073616d73756e672e636f6d301e170d3131303632323132323531335a170d3338313130373132323531335a3081a2310b3009060355040613024b52311430120603550408130b536f757468204b6f726561311330110603550407130a5375776f6e2043697479311c301a060355040a131353616d73756e6720436f72706f726174696f6e310c300a060355040b1303444d43311530130603550403130c53616d73756e6720436572743125302306092a864886f70d0109011616616e64726f69642e6f734073616d73756e672e636f6d30820120300d06092a864886f70d01010105000382010d00308201080282010100e9f1edb42423201dce62e68f2159ed8ea766b43a43d348754841b72e9678ce6b03d06d31532d88f2ef2d5ba39a028de0857983cd321f5b7786c2d3699df4c0b40c8d856f147c5dc54b9d1d671d1a51b5c5364da36fc5b0fe825afb513ec7a2db862c48a6046c43c3b71a1e275155f6c30aed2a68326ac327f60160d427cf55b617230907a84edbff21cc256c628a16f15d55d49138cdf2606504e1591196ed0bdc25b7cc4f67b33fb29ec4dbb13dbe6f3467a0871a49e620067755e6f095c3bd84f8b7d1e66a8c6d1e5150f7fa9d95475dc7061a321aaf9c686b09be23ccc59b35011c6823ffd5874d8fa2a1e5d276ee5aa381187e26112c7d5562703b36210b020103a382010b30820107301d0603551d0e041604145b115b23db35655f9f77f78756961006eebe3a9e3081d70603551d230481cf3081cc80145b115b23db35655f9f77f78756961006eebe3a9ea181a8a481a53081a2310b3009060355040613024b52311430120603550408130b536f757468204b6f726561311330110603550407130a5375776f6e2043697479311c301a060355040a131353616d73756e6720436f72706f726174696f6e310c300a060355040b1303444d43311530130603550403130c53616d73756e6720436572743125302306092a864886f70d0109011616616e64726f69642e6f734073616d73756e672e636f6d820900e5eff0a8f66d92b3300c0603551d13040530030101ff300d06092a864886f70d0101050500038201010039c91877eb09c2c84445443673c77a1219c5c02e6552fa2fbad0d736bc5ab6ebaf0375e520fe9799403ecb71659b23afda1475a34ef4b2e1ffcba8d7ff385c21cb6482540bce3837e6234fd4f7dd576d7fcfe9cfa925509f772c494e1569fe44e6fcd4122e483c2caa2c639566dbcfe85ed7818d5431e73154ad453289fb56b607643919cf534fbeefbdc2009c7fcb5f9b1fa97490462363fa4bedc5e0b9d157e448e6d0e7cfa31f1a2faa9378d03c8d1163d3803bc69bf24ec77ce7d559abcaf8d345494abf0e3276f0ebd2aa08e4f4f6f5aaea4bc523d8cc8e2c9200ba551dd3d4e15d5921303ca9333f42f992ddb70c2958e776c12d7e3b7bd74222eb5c7a")

    @JvmStatic
    fun checkCallingPackageAccess(context: Context?): Boolean =
        runCatching {
            // Engineering builds skip every check and grant access.
            if (PlatformUtils.isEngBuild()) return true

            // An unresolved caller is denied before any permission or signature work.
            val packageName = getCallingPackageName(context) ?: return false
            // Either the unified host manager permission suffices, or the caller must be exactly
            // SHEALTH_PACKAGE_NAME and carry a certificate matching RELEASE_SIGNATURE_KEY. The
            // name test runs first, so other packages never trigger a signature lookup.
            return checkCallingPackageHasPermission(
                context,
                packageName,
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER"
            ) || (
                    packageName == SHEALTH_PACKAGE_NAME &&
                            checkSignature(context, packageName, RELEASE_SIGNATURE_KEY)
                    )
        }.getOrDefault(false)


    /**
     * Returns true only when the PackageManager reports PERMISSION_GRANTED for that package. A
     * null context makes the safe-call chain evaluate to null, which is not equal to
     * PERMISSION_GRANTED, so it gives false, as does any exception.
     */
    @JvmStatic
    fun checkCallingPackageHasPermission(
        context: Context?,
        callingPackageName: String,
        permissionName: String
    ): Boolean = runCatching {
        context?.packageManager
            ?.checkPermission(permissionName, callingPackageName) == PackageManager.PERMISSION_GRANTED
    }.getOrDefault(false)

    @JvmStatic
    fun getCallingPackageName(context: Context?): String? = runCatching {
        // Outside an incoming Binder transaction this returns the process's own UID.
        val callingUid = Binder.getCallingUid()
        // Several packages can share one UID. Only the first listed is taken, and a null or empty
        // list gives null.
        context?.packageManager
            ?.getPackagesForUid(callingUid)
            ?.firstOrNull()
    }.getOrNull()

    /**
     * Tries Signature equality first, then compares the raw certificate bytes with
     * MessageDigest.isEqual, treating an exception as unequal.
     */
    private fun signaturesEqual(a: Signature, b: Signature): Boolean =
        a == b || runCatching {
            MessageDigest.isEqual(a.toByteArray(), b.toByteArray())
        }.getOrDefault(false)

    /**
     * Works like checkCallingPackageAccess but has no signature fallback, so only engineering
     * builds or the unified host manager permission grant access.
     */
    fun checkCallingPackageAccessOnlyUnified(context: Context?): Boolean {
        return runCatching {
            if (PlatformUtils.isEngBuild()) {
                true
            } else {
                getCallingPackageName(context)?.let { packageName ->
                    checkCallingPackageHasPermission(
                        context,
                        packageName,
                        "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER"
                    )
                } ?: false
            }
        }.getOrDefault(false)
    }

    fun checkSignature(
        context: Context?, packageName: String, compareKey: Signature
    ): Boolean {
        // Succeeds as soon as any of the package's signers matches compareKey. A null signer array
        // yields false.
        getSignature(context, packageName)?.forEach { signature ->
            if (signaturesEqual(compareKey, signature)) return true
        }
        return false
    }

    /**
     * Returns the package's signers, or null when the context, the PackageManager or both lookups
     * fail.
     */
    fun getSignature(context: Context?, packageName: String): Array<Signature>? {
        context ?: return null
        val packageManager = context.packageManager ?: return null

        // From API 28 the signing-certificate API is tried, and its exceptions are swallowed so
        // the legacy path still runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            runCatching {
                val packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                val signingInfo = packageInfo?.signingInfo

                val signers = if (packageInfo != null && signingInfo != null)
                    signingInfo.apkContentsSigners
                else
                    null

                // This return leaves getSignature directly, while a null or empty signer array
                // falls through to the legacy lookup.
                if (!signers.isNullOrEmpty()) return signers
            }
        }

        // Fall back to the legacy signatures field when no signing info is available
        return runCatching {
            // A missing package or any other exception here yields null.
            packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)?.signatures
        }.getOrNull()
    }
}
