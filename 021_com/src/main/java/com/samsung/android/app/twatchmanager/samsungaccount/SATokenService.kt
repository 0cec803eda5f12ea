/*
 * Obtains a Samsung Account access token through the account app's AIDL service.
 * requestAccessToken sends the request at once if the service and callback are already held;
 * otherwise it binds, and onServiceConnected creates the SACallback and sends the request. Each
 * request registers the callback for a registration code and sends the scope and additional
 * extras. The token arrives later in onReceiveAccessToken, which forwards it to ICallback and
 * usually releases by unregistering and unbinding. isTokenExpired must be set before the request
 * is built, and requestAccessToken does this first.
 */
package com.samsung.android.app.twatchmanager.samsungaccount


import com.samsung.android.app.twatchmanager.log.AppLogger

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import android.text.TextUtils

import com.msc.sa.aidl.ISACallback
import com.msc.sa.aidl.ISAService
import com.samsung.android.app.global.GlobalData

/**
 * With a null callback, results are dropped. additional is sent as the "additional" string array
 * on every request.
 */
class SATokenService constructor(
    var callback: ICallback?,
    var additional: Array<String>
) {

    companion object {
        val TAG = "[SA][Update]SATokenService"
    }

    interface ICallback {
        fun onReceivedAccessToken(isSuccess: Boolean, data: Bundle)
    }

    private val SAMSUNG_ACCOUNT_REQUEST: String =
        "com.msc.action.samsungaccount.REQUEST_SERVICE"

    private val SAMSUNG_ACCOUNT_PACKAGE: String = "com.osp.app.signin"
    private val SAMSUNG_ACCOUNT_CLASS_NAME: String = "com.msc.sa.service.RequestService"

    /**
     * When true, the stored token is sent so the service can return a refreshed one.
     */
    private var isTokenExpired = false

    private var saService: ISAService? = null
    private var saCallback: SACallback? = null
    /**
     * Returned by registerCallback; used both to request the token and to unregister in release.
     */
    private var registrationCode: String? = null

    /**
     * Binding is asynchronous, so a freshly bound service gets its request here rather than in
     * bindSAService.
     */
    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            AppLogger.d(TAG, "mServiceConnection.onServiceConnected() SA service is bound...")
            saService = ISAService.Stub.asInterface(service)
            saCallback = SACallback()
            requestTokenToSAClient()
        }

        // Clearing both fields makes isServiceBound false, so the next requestAccessToken binds
        // again.
        override fun onServiceDisconnected(name: ComponentName) {
            AppLogger.d(TAG, "mServiceConnection.onServiceDisconnected() SA service is unbound...")
            saService = null
            saCallback = null
        }
    }

    inner class SACallback : ISACallback.Stub() {
        /**
         * Cases: success with no error code notifies and then releases; failure with another code
         * notifies with false and then releases; failure with SAC_0501 neither notifies nor
         * releases; success with SAC_0501 releases without notifying.
         */
        override fun onReceiveAccessToken(requestID: Int, isSuccess: Boolean, resultData: Bundle) {
            AppLogger.d(TAG, "onReceiveAccessToken() starts ... isSuccess : $isSuccess")
            val errorCode = resultData.getString("error_code")
            if ("SAC_0501" != errorCode) {
                callback?.onReceivedAccessToken(isSuccess, resultData)
            }
            // A failed request with SAC_0501 keeps the service bound
            if (!isSuccess && "SAC_0501" == errorCode) return

            release()
        }

        override fun onReceiveAuthCode(requestID: Int, isSuccess: Boolean, resultData: Bundle) {}
        override fun onReceiveChecklistValidation(requestID: Int, isSuccess: Boolean, resultData: Bundle) {}
        override fun onReceiveClearConsentData(p0: Int, p1: Boolean, p2: Bundle?) {}
        override fun onReceiveDisclaimerAgreement(requestID: Int, isSuccess: Boolean, resultData: Bundle) {}
        override fun onReceivePasswordConfirmation(requestID: Int, isSuccess: Boolean, resultData: Bundle) {}
        override fun onReceiveRLControlFMM(p0: Int, p1: Boolean, p2: Bundle?) {}
        override fun onReceiveRequiredConsent(p0: Int, p1: Boolean, p2: Bundle?) {}
        override fun onReceiveRubinRequest(p0: Int, p1: Boolean, p2: Bundle?) {}
        override fun onReceiveSCloudAccessToken(requestID: Int, isSuccess: Boolean, resultData: Bundle) {}
    }

    /**
     * The explicit package and class target only that service; BIND_AUTO_CREATE starts it if it is
     * not running.
     */
    private fun bindSAService() {
        val saIntent = Intent(SAMSUNG_ACCOUNT_REQUEST)
        saIntent.setClassName(SAMSUNG_ACCOUNT_PACKAGE, SAMSUNG_ACCOUNT_CLASS_NAME)
        GlobalData.appContext.bindService(saIntent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * Both fields are set together on connect and cleared together on disconnect or unbind.
     */
    private fun isServiceBound(): Boolean {
        val isBound = saService != null && saCallback != null
        AppLogger.d(TAG, "isServiceBound() isBound : $isBound")
        return isBound
    }

    /**
     * Does nothing without a registration code or a service. Errors are printed and swallowed so
     * that release still goes on to unbind.
     */
    private fun releaseSACallback() {
        val code = registrationCode
        if (code != null) {
            try {
                val service = saService
                if (service != null) {
                    service.unregisterCallback(code)
                }
            } catch (e: RuntimeException) {
                e.printStackTrace()
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }
    }

    private fun requestTokenToSAClient() {
        val extras = Bundle()
        extras.putStringArray("additional", additional)

        // For refreshing an expired token
        if (isTokenExpired) {
            val sharedPreferences = GlobalData.appContext.getSharedPreferences("SA_PREF_DATA", Context.MODE_PRIVATE)
            // The empty default makes a missing preference behave like an empty one, and it is
            // skipped below.
            val token = sharedPreferences.getString("access_token", "")
            AppLogger.d(TAG, "checkExpiredToken() add expired token to get a refresh one")

            // Add the expired token to acquire a refresh token.
            if (!TextUtils.isEmpty(token)) {
                extras.putString("expired_access_token", token)
            }
        }
        extras.putString("scope", "galaxystore.openapi")

        // The boolean only reports whether the request was accepted and is only logged; the token
        // itself comes through SACallback.
        var requestResult = false
        // The callback is registered again for each request, which overwrites registrationCode.
        setRegistrationCode()
        try {
            if (saService != null) {
                requestResult = saService!!.requestAccessToken(registrationCode, 0, extras)
            }
        } catch (e: RuntimeException) {
            e.printStackTrace()
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
        AppLogger.logFlag("requestTokenToSAClient() requestResult : ", TAG, null, requestResult)
    }

    /**
     * Retries once, only if the code is still null. A thrown exception skips the assignment, so an
     * earlier code is kept and no retry follows.
     */
    private fun setRegistrationCode() {
        tryRegistrationCode()
        if (registrationCode == null) {
            tryRegistrationCode()
        }
    }

    private fun tryRegistrationCode() {
        try {
            registrationCode = if (saService != null) {
                saService!!.registerCallback("YOUR_CLIENT_ID", "USING_CLIENT_PACKAGE_INFORMATION", "com.samsung.android.app.watchmanager", saCallback)
            } else {
                null
            }
        } catch (e: RuntimeException) {
            e.printStackTrace()
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    /**
     * The exception Android raises when the connection is not bound is swallowed, so release can
     * run even when no bind took place.
     */
    private fun unbindService() {
        try {
            GlobalData.appContext.unbindService(serviceConnection)
        } catch (e: Exception) { /*ignore*/ }

        saService = null
        saCallback = null
    }

    /**
     * Unregistering comes first because it needs saService, which unbindService clears.
     */
    fun release() {
        releaseSACallback()
        unbindService()
    }

    /**
     * The first call binds. A later call while still bound, such as after an SAC_0501 failure kept
     * the binding, requests at once.
     */
    fun requestAccessToken(isTokenExpired: Boolean) {
        this.isTokenExpired = isTokenExpired

        if (isServiceBound()) {
            requestTokenToSAClient()
        } else {
            bindSAService()
        }
    }
}
