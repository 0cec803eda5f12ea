/*
 * Fetches an account access token from an external request service and caches it in private shared
 * preferences. requestSATokenData counts attempts, then either asks the already-bound service for
 * a token or binds it first. onServiceConnected stores the binder and a new SACallback, then makes
 * the request. The reply arrives in SACallback.onReceiveAccessToken, which saves tokens on
 * success, notifies the caller, unregisters and unbinds. All state lives in this singleton's
 * fields, so only one request flow is tracked at a time.
 */
package com.samsung.android.app.twatchmanager.samsungaccount

import com.samsung.android.app.twatchmanager.log.AppLogger

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import android.text.TextUtils

import com.msc.sa.aidl.ISACallback
import com.msc.sa.aidl.ISAService
import com.samsung.android.app.global.GlobalData
import com.samsung.android.app.watchmanager.setupwizard.scsp.ScspHelper

object ScspSATokenHelper {
    /**
     * Receives the outcome of a token request; data is null when the login path reports failure,
     * otherwise it is the service's result bundle.
     */
    interface ISATokenResponseCallback {
        fun onReceivedTokenData(isSuccess: Boolean, data: Bundle?)
    }

    private const val TAG = "[SA]ScspSATokenHelper"

    private const val SAMSUNG_ACCOUNT_REQUEST = "com.msc.action.samsungaccount.REQUEST_SERVICE"

    private const val SAMSUNG_ACCOUNT_PACKAGE = "com.osp.app.signin"

    private const val SAMSUNG_ACCOUNT_CLASS_NAME = "com.msc.sa.service.RequestService"
    private const val SCSP_SA_TOKEN_PREF_NAME = "SCSP_SA_PREF_DATA"
    private const val TEST_FILE_NAME_FOR_SCSP_STG_MODE = "scsp_stg.test"
    /**
     * Set together with mSACallback in onServiceConnected and cleared together on disconnect or
     * unbind; isServiceBound needs both to be non-null.
     */
    @Volatile
    private var mISaService: ISAService? = null
    @Volatile
    private var mSACallback: SACallback? = null
    /**
     * Handle returned by registerCallback; it is passed to requestAccessToken and
     * unregisterCallback, and is null if no binder was available.
     */
    private var mRegistrationCode: String? = null
    /**
     * Overwritten by each requestSATokenData call, so only the most recent caller is notified.
     */
    private var mResponseCallback: ISATokenResponseCallback? = null
    /**
     * Attempts since the last reply that reset it. Example: three calls with no reply raise it to
     * 3, and a fourth call returns without doing anything or notifying its callback.
     */
    private var mRequestCounter = 0
    /**
     * After a login result, success continues the same bind-or-request path as
     * tokenProcessAfterSignIn; failure reports (false, null) straight to the caller.
     */
    private val mLoginCallback = SALoginHelper.ISALoginResultCallback { isSuccess, _ ->
        AppLogger.logFlag("isSuccess : ", TAG, "onSALoginResult", isSuccess)
        if (isSuccess) {
            if (isServiceBound()) {
                requestTokenToSAClient()
            } else {
                bindSAService()
            }
        } else {
            if (mResponseCallback != null) {
                mResponseCallback!!.onReceivedTokenData(false, null)
            }
        }
    }

    /**
     * Binding leads straight into a token request, so the request path can finish asynchronously
     * after bindSAService returns.
     */
    var mServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            AppLogger.i(TAG, "mServiceConnection.onServiceConnected", "SA service is bound...")
            mISaService = ISAService.Stub.asInterface(service)
            mSACallback = SACallback()
            requestTokenToSAClient()
        }

        override fun onServiceDisconnected(name: ComponentName) {
            AppLogger.i(TAG, "mServiceConnection.onServiceDisconnected", "SA service is unbound...")
            mISaService = null
            mSACallback = null
        }
    }

    /**
     * Explicit intent to a fixed package and class; BIND_AUTO_CREATE starts the service if needed,
     * and the boolean result of bindService is ignored.
     */
    private fun bindSAService() {
        val intent = Intent(SAMSUNG_ACCOUNT_REQUEST)
        intent.setClassName(SAMSUNG_ACCOUNT_PACKAGE, SAMSUNG_ACCOUNT_CLASS_NAME)
        GlobalData.appContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE)
    }

    private fun isServiceBound(): Boolean {
        val isBound = mISaService != null && mSACallback != null
        AppLogger.logFlag("isBound : ", TAG, "isServiceBound", isBound)
        return isBound
    }

    /**
     * Registers mSACallback with the bound service and makes at most two attempts. Exceptions are
     * printed and swallowed, and without a binder the result stays null.
     */
    private fun setRegistrationCode() {
        val appid = ScspHelper.getAppId()
        try {
            mRegistrationCode = if (mISaService != null) mISaService!!.registerCallback(
                appid,
                "USING_CLIENT_PACKAGE_INFORMATION",
                "com.samsung.android.app.watchmanager",
                mSACallback
            ) else null
        } catch (e: RuntimeException) {
            e.printStackTrace()
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
        if (mRegistrationCode == null) {
            try {
                mRegistrationCode = if (mISaService != null) mISaService!!.registerCallback(
                    appid,
                    "USING_CLIENT_PACKAGE_INFORMATION",
                    "com.samsung.android.app.watchmanager",
                    mSACallback
                ) else null
            } catch (e: RuntimeException) {
                e.printStackTrace()
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Rebuilds a bundle from the four cached preference keys; a missing key becomes an empty
     * string.
     */
    private fun tokenPrefToBundle(): Bundle {
        val data = Bundle()
        val pref = GlobalData.appContext.getSharedPreferences(SCSP_SA_TOKEN_PREF_NAME, Context.MODE_PRIVATE)
        data.putString("access_token", pref.getString("access_token", ""))
        data.putString("user_id", pref.getString("user_id", ""))
        data.putString("refresh_token", pref.getString("refresh_token", ""))
        data.putString("auth_server_url", pref.getString("auth_server_url", ""))
        return data
    }

    /**
     * hasToken is only logged; the branch depends only on whether the service is already bound.
     */
    private fun tokenProcessAfterSignIn() {
        val hasToken = !TextUtils.isEmpty(
            GlobalData.appContext.getSharedPreferences(SCSP_SA_TOKEN_PREF_NAME, Context.MODE_PRIVATE).getString("access_token", "")
        )
        AppLogger.logFlag("starts...hasToken : ", TAG, "tokenProcessAfterSignIn", hasToken)
        if (isServiceBound()) {
            requestTokenToSAClient()
        } else {
            bindSAService()
        }
    }

    /**
     * Fields are cleared here because onServiceDisconnected is not delivered for an unbind the
     * client makes itself, and leaving them set would make isServiceBound report a dead binding.
     */
    private fun unbindService() {
        GlobalData.appContext.unbindService(mServiceConnection)
        mISaService = null
        mSACallback = null
    }

    /**
     * Unregisters using the stored code when a binder exists; mRegistrationCode itself is left
     * unchanged.
     */
    fun releaseSACallback() {
        if (mRegistrationCode != null) {
            try {
                if (mISaService != null) {
                    mISaService!!.unregisterCallback(mRegistrationCode)
                }
            } catch (e: RuntimeException) {
                e.printStackTrace()
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The callback is stored before the limit check, so even a rejected call replaces the previous
     * caller's callback.
     */
    fun requestSATokenData(callback: ISATokenResponseCallback?) {
        mResponseCallback = callback
        AppLogger.i(TAG, "requestSATokenData", "starts...")
        if (mRequestCounter == 3) {
            // Return to the caller after 3 consecutive requests
            AppLogger.i(TAG, "requestSATokenData", "mRequestCounter : ($mRequestCounter/3)")
            return
        }
        AppLogger.i(TAG, "requestSATokenData", "mRequestCounter : ($mRequestCounter/3)")
        mRequestCounter++
        tokenProcessAfterSignIn()
    }

    /**
     * Registers a callback before every request, then asks for the token plus user_id,
     * auth_server_url and refresh_token. The boolean only says whether the request was accepted;
     * the token itself comes back later through SACallback.onReceiveAccessToken.
     */
    fun requestTokenToSAClient() {
        var requestResult = false
        val param = Bundle()
        param.putStringArray("additional", arrayOf("user_id", "auth_server_url", "refresh_token"))
        val accessToken = GlobalData.appContext.getSharedPreferences(SCSP_SA_TOKEN_PREF_NAME, Context.MODE_PRIVATE)
            .getString("access_token", "")
        // The cached token is sent as expired_access_token only when one exists, so the first
        // request omits that key.
        if (!TextUtils.isEmpty(accessToken)) {
            param.putString("expired_access_token", accessToken)
        }
        setRegistrationCode()
        try {
            if (mISaService != null) {
                requestResult = mISaService!!.requestAccessToken(mRegistrationCode, 0, param)
            }
        } catch (e: RuntimeException) {
            e.printStackTrace()
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
        AppLogger.logFlag("requestResult : ", TAG, "requestTokenToSAClient", requestResult)
    }

    /**
     * Copies the four token fields into preferences, storing an empty string for any key absent
     * from the bundle. apply writes asynchronously, so a read made right afterwards in memory
     * still sees the new values.
     */
    fun tokenBundleToPref(bundle: Bundle) {
        AppLogger.i(TAG, "tokenBundleToPref", "starts ...")
        val prefEditor = GlobalData.appContext
            .getSharedPreferences(SCSP_SA_TOKEN_PREF_NAME, Context.MODE_PRIVATE).edit()
        prefEditor.putString("access_token", bundle.getString("access_token", ""))
        prefEditor.putString("user_id", bundle.getString("user_id", ""))
        prefEditor.putString("refresh_token", bundle.getString("refresh_token", ""))
        prefEditor.putString("auth_server_url", bundle.getString("auth_server_url", ""))
        prefEditor.apply()
    }

    /**
     * Only onReceiveAccessToken has behaviour; the other service callbacks are empty.
     */
    class SACallback : ISACallback.Stub() {
        override fun onReceiveAccessToken(requestID: Int, isSuccess: Boolean, resultData: Bundle) {
            val errorCode = resultData.getString("error_code")
            AppLogger.i(
                TAG,
                "onReceiveAccessToken",
                "starts ... isSuccess : $isSuccess error : $errorCode"
            )
            // Tokens are cached before the SAC_0501 check, but a successful reply never carries on
            // into that early return.
            if (isSuccess) {
                tokenBundleToPref(resultData)
            }
            // On SAC_0501 the service stays bound and the caller is not notified
            if (!isSuccess && "SAC_0501" == errorCode) {
                return
            }
            // Resetting the counter lets later requestSATokenData calls proceed. The callback is
            // released before unbinding because unregisterCallback needs the still-bound binder.
            mRequestCounter = 0
            if (mResponseCallback != null) {
                mResponseCallback!!.onReceivedTokenData(isSuccess, resultData)
            }
            releaseSACallback()
            unbindService()
        }

        /**
         * The remaining overrides are no-ops; they are here only because the stub interface
         * requires them.
         */
        override fun onReceiveRequiredConsent(
            requestID: Int,
            isSuccess: Boolean,
            result: Bundle?
        ) {
        }

        override fun onReceiveChecklistValidation(
            requestID: Int,
            isSuccess: Boolean,
            resultData: Bundle
        ) {
        }

        override fun onReceiveSCloudAccessToken(requestID: Int, isSuccess: Boolean, resultData: Bundle) {
        }

        override fun onReceiveAuthCode(requestID: Int, isSuccess: Boolean, resultData: Bundle) {
        }

        override fun onReceiveDisclaimerAgreement(
            requestID: Int,
            isSuccess: Boolean,
            resultData: Bundle
        ) {
        }

        override fun onReceivePasswordConfirmation(
            requestID: Int,
            isSuccess: Boolean,
            resultData: Bundle
        ) {
        }

        override fun onReceiveRLControlFMM(requestID: Int, isSuccess: Boolean, result: Bundle?) {
        }

        override fun onReceiveClearConsentData(requestID: Int, isSuccess: Boolean, result: Bundle?) {
        }

        override fun onReceiveRubinRequest(requestID: Int, isSuccess: Boolean, result: Bundle?) {
        }
    }
}
