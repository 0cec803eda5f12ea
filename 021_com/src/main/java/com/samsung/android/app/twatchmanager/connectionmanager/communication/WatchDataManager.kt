/*
 * Runs the phone side of a JSON message exchange with a watch: it builds UTF-8 JSON messages,
 * sends them through the inherited sendDataTLV, and routes the watch's replies in
 * handleDataJsonType. A session starts at sendInitialData. After MSG_VERIFICATION_SUCCESS the
 * phone sends a feature exchange, then a status request. The status reply leads either to a pop-up
 * request or to the phone's account list, and the watch's verify reply may then be checked against
 * the bond loss recovery device list. Results reach the app through the nullable
 * watchEventCallback, and isKidsMode carries the last status reply into the later pop-up result.
 */
package com.samsung.android.app.twatchmanager.connectionmanager.communication

import android.accounts.Account
import android.accounts.AccountManager
import android.bluetooth.BluetoothAdapter

import com.samsung.android.app.global.ExcludeJacocoCoverageGenerated
import com.samsung.android.app.global.GlobalData
import com.samsung.android.app.global.utils.PlatformUtils
import com.samsung.android.app.twatchmanager.bondloss.BondLossRecoveryDBHelper
import com.samsung.android.app.twatchmanager.connectionmanager.callback.BLEWatchEventCallback
import com.samsung.android.app.twatchmanager.connectionmanager.communication.endian.BigEndianConvertor
import com.samsung.android.app.twatchmanager.util.PlatformPackageUtils

import org.json.JSONArray
import org.json.JSONObject

import com.samsung.android.app.twatchmanager.log.AppLogger

/**
 * Sends JSON requests to the watch and answers its replies. Every sent message goes through
 * sendDataTLV, and every received JSON message enters through handleDataJsonType.
 */
@ExcludeJacocoCoverageGenerated
class WatchDataManager(
    private var watchEventCallback: BLEWatchEventCallback?,
    private val packageName: String?,
) : BLEDataManager() {
    /**
     * The watch sends the ordinal as its "status" value: WATCH_NOT_LOGIN=0, NOT_VERIFIED=1,
     * VERIFIED=2. Reordering these entries changes what each number means on the wire.
     */
    enum class AccountMode {
        WATCH_NOT_LOGIN, NOT_VERIFIED, VERIFIED
    }

    /**
     * The ordinal is sent as "category" and read back from pop-up responses: RESET_ONLY=0,
     * RESET_AND_NEW_PHONE=1, DEPEND_ON_WATCH_STATUS=2. Keep this order stable.
     */
    enum class PopUp {
        RESET_ONLY, RESET_AND_NEW_PHONE, DEPEND_ON_WATCH_STATUS
    }

    /**
     * Reasons passed to onNotifyMainFailure when reconnection cannot proceed in the normal way.
     */
    enum class MainCause {
        WATCH_NOT_SUPPORT_BOND_LOSS_RECOVERY,
        PLUGIN_NOT_SUPPORT_BOND_LOSS_RECOVERY,
        WATCH_ACCOUNT_EMPTY,
        WATCH_ACCOUNT_MISMATCH
    }

    /**
     * Overwritten by every status response and forwarded with each later pop-up result.
     */
    private var isKidsMode = false
    /**
     * Reset to true by sendInitialData and set false wherever a RESET_ONLY pop-up is chosen after
     * account checks.
     */
    private var isModeAll = true
    /**
     * Reset to true by sendInitialData and cleared when no account of GOOGLE_ACCOUNT_TYPE exists
     * on the phone.
     */
    private var isGoogleLogin = true

    /**
     * Runs before any message can be sent, so the crypto manager and the endian convertor used by
     * the base class are already in place.
     */
    init {
        initCryptoManager()
        endianConvertor = BigEndianConvertor()
    }

    /**
     * return account data
     * @param accountType [GOOGLE_ACCOUNT_TYPE] or [SAMSUNG_ACCOUNT_TYPE]
     */
    private fun buildAccountData(accountType: String): ByteArray? {
        // Produces
        // {"msgId":"msg_account_info","sender":"phone","data":{"account":[names],"account_type":type}}.
        // For example, two accounts named a and b give "account":["a","b"].
        val jsonObject = JSONObject()
        val dataObject = JSONObject()
        val ja = JSONArray()
        val accountManager = AccountManager.get(GlobalData.appContext)
        val accounts = accountManager.getAccountsByType(accountType)
        val accountTypeLog = getAccountType(accountType)

        try {
            // The two types are treated differently when no account exists. SAMSUNG_ACCOUNT_TYPE
            // returns null, and the caller uses that to fall back to the other type.
            // GOOGLE_ACCOUNT_TYPE still builds a message with an empty array, so it never returns
            // null.
            if (accounts.isEmpty()) {
                if (GOOGLE_ACCOUNT_TYPE != accountType) {
                    AppLogger.i(TAG, "buildAccountData", "$accountTypeLog is not login")
                    return null
                } else {
                    isGoogleLogin = false
                }
            } else {
                for (account: Account? in accounts) {
                    AppLogger.d(TAG, "buildAccountData", account.toString())
                    // Accounts with a null entry or null name are skipped rather than sent as
                    // empty names.
                    val name = account?.name ?: continue
                    AppLogger.v(TAG, "buildAccountData", "name length : ${name.length}")
                    ja.put(name)
                }
            }

            jsonObject.put(MSG_ID, MSG_ACCOUNT_INFO)
            jsonObject.put(SENDER_ID, SENDER_DATA)
            AppLogger.i(TAG, "buildAccountData", jsonObject.toString())

            dataObject.put(DATA_ACCOUNT, ja)
            dataObject.put(DATA_ACCOUNT_TYPE, accountType)
            jsonObject.put(DATA_ID, dataObject)

            AppLogger.i(TAG, "buildAccountData", "$accountTypeLog : ${ja.length()}")
        } catch (e: Exception) {
            // On an exception the object built so far is still serialized and returned.
            AppLogger.e(TAG, "buildAccountData", e.toString())
        }

        val ret = jsonObject.toString()
        return ret.toByteArray(Charsets.UTF_8)
    }

    /**
     * Sent after crypto verification succeeds. It tells the watch this phone is a new phone, and
     * the watch answers with MSG_FEATURE_EXCHANGE.
     */
    private fun buildFeatureExchangeData(): ByteArray {
        val jsonObject = JSONObject()
        val dataObject = JSONObject()

        jsonObject.put(MSG_ID, MSG_FEATURE_EXCHANGE)
        jsonObject.put(SENDER_ID, SENDER_DATA)
        dataObject.put(DATA_NEW_PHONE, true)
        jsonObject.put(DATA_ID, dataObject)
        AppLogger.i(TAG, "buildFeatureExchangeData", jsonObject.toString())

        val ret = jsonObject.toString()
        return ret.toByteArray(Charsets.UTF_8)
    }

    /**
     * The category is the ModeChange ordinal. The watch echoes it in its mode-change response,
     * where ModeChange.get maps it back.
     */
    private fun buildRequestActionData(modeChange: ModeChange): ByteArray {
        val jsonObject = JSONObject()
        val dataObject = JSONObject()

        jsonObject.put(MSG_ID, MSG_MODE_CHANGE_REQUEST)
        jsonObject.put(SENDER_ID, SENDER_DATA)
        dataObject.put(DATA_CATEGORY, modeChange.ordinal)
        // If reading the local adapter address throws, the request is still sent, just without an
        // "address" field.
        try {
            dataObject.put(
                DATA_ADDRESS,
                BluetoothAdapter.getDefaultAdapter().address
            )
        } catch (e: Exception) {
            AppLogger.i(TAG, "buildRequestActionData", e.toString())
        }
        jsonObject.put(DATA_ID, dataObject)
        AppLogger.i(TAG, "buildRequestActionData", jsonObject.toString())
        val ret = jsonObject.toString()
        return ret.toByteArray(Charsets.UTF_8)
    }

    /**
     * Asks the watch to show a reset pop-up. The category ordinal returns in WATCH_POPUP_RESP and
     * is handled by onWatchPopUpComplete.
     */
    private fun buildRequestPopUpData(popUp: PopUp): ByteArray {
        val jsonObject = JSONObject()
        val dataObject = JSONObject()

        jsonObject.put(MSG_ID, MSG_POPUP_REQUEST)
        jsonObject.put(SENDER_ID, SENDER_DATA)
        dataObject.put(DATA_CATEGORY, popUp.ordinal)
        jsonObject.put(DATA_ID, dataObject)
        AppLogger.i(TAG, "buildRequestPopUpData", jsonObject.toString())
        val ret = jsonObject.toString()
        return ret.toByteArray(Charsets.UTF_8)
    }

    /**
     * Sent on receiving MSG_FEATURE_EXCHANGE. The watch answers with MSG_STATUS_RESP.
     */
    private fun buildStatusRequestData(): ByteArray {
        val jsonObject = JSONObject()

        jsonObject.put(MSG_ID, MSG_STATUS_REQUEST)
        jsonObject.put(SENDER_ID, SENDER_DATA)
        AppLogger.i(TAG, "buildStatusRequestData", jsonObject.toString())

        val ret = jsonObject.toString()
        return ret.toByteArray(Charsets.UTF_8)
    }

    /**
     * Log tag only. Any type other than GOOGLE_ACCOUNT_TYPE, including the empty string used when
     * the watch omits account_type, prints "[S]".
     */
    private fun getAccountType(accountType: String): String {
        return if (GOOGLE_ACCOUNT_TYPE == accountType) "[G]" else "[S]"
    }

    private fun handleAccountNotVerified(status: Int, accountType: String) {
        AppLogger.e(TAG, "handleAccountNotVerified", "enter")

        // A failed check of SAMSUNG_ACCOUNT_TYPE is a second try, not a failure: the
        // GOOGLE_ACCOUNT_TYPE list is sent next. That build never returns null, so the fallback
        // branch only logs.
        if (SAMSUNG_ACCOUNT_TYPE == accountType) {
            sendDataTLV(buildAccountData(GOOGLE_ACCOUNT_TYPE) ?: run {
                // Should not be happened
                AppLogger.e(TAG, "handleAccountNotVerified", "exception case!")
                return
            })
        } else {
            // Status 0 means the watch has no login, which allows only a reset. Any other
            // non-verified status is treated as a mismatch and offers reset or new phone.
            if (AccountMode.WATCH_NOT_LOGIN.ordinal == status) {
                watchEventCallback?.onNotifyMainFailure(MainCause.WATCH_ACCOUNT_EMPTY)

                sendDataTLV(buildRequestPopUpData(PopUp.RESET_ONLY))
                isModeAll = false
            } else {
                watchEventCallback?.onNotifyMainFailure(MainCause.WATCH_ACCOUNT_MISMATCH)

                sendDataTLV(buildRequestPopUpData(PopUp.RESET_AND_NEW_PHONE))
                isModeAll = true
            }
        }
    }

    /**
     * Returns true when a RESET_ONLY pop-up was sent. It returns false when the flow continues
     * through onUserVerified or onBondLessRecoveryPossible.
     */
    private fun handleAccountVerified(
        previousWatchAddress: String, watchBRAddress: String,
    ): Boolean {
        AppLogger.i(TAG, "handleAccountVerified", previousWatchAddress)
        // The stored address is the phone the watch was last paired with. If it differs from this
        // adapter's address, the watch is being moved to a new phone and verification is done.
        if (previousWatchAddress != BluetoothAdapter.getDefaultAdapter().address) {
            AppLogger.i(TAG, "handleAccountVerified", "verified!")
            watchEventCallback?.onUserVerified()
            return false
        }

        // Same phone, but the watch gave no bond recovery address, so recovery cannot be
        // attempted.
        if (watchBRAddress.isEmpty()) {
            AppLogger.i(
                TAG,
                "handleAccountVerified",
                "same-device. watch doesn't support bond recovery"
            )
            watchEventCallback?.onNotifyMainFailure(MainCause.WATCH_NOT_SUPPORT_BOND_LOSS_RECOVERY)
            isModeAll = false
            sendDataTLV(buildRequestPopUpData(PopUp.RESET_ONLY))
            return true
        }

        // Recovery is possible only when the plugin package has registered this watch address.
        if (isBLRPossibleDevice(watchBRAddress)) {
            AppLogger.i(
                TAG,
                "handleAccountVerified",
                "same-device. we can connect with bond recovery!!"
            )
            watchEventCallback?.onBondLessRecoveryPossible()
            return false
        }

        AppLogger.i(
            TAG,
            "handleAccountVerified",
            "same-device. plugin doesn't support bond recovery"
        )
        watchEventCallback?.onNotifyMainFailure(MainCause.PLUGIN_NOT_SUPPORT_BOND_LOSS_RECOVERY)
        isModeAll = false
        sendDataTLV(buildRequestPopUpData(PopUp.RESET_ONLY))
        return true
    }

    /**
     * Returns false when the address or package name is missing, when the package is not
     * installed, or when the address is not in the devices the DB helper lists for that package.
     */
    private fun isBLRPossibleDevice(watchAddress: String): Boolean {
        if (watchAddress.isEmpty()) {
            return false
        }

        if (packageName == null) {
            return false
        }

        if (!PlatformPackageUtils.existPackage(GlobalData.appContext, packageName)) {
            AppLogger.e(TAG, "isBLRPossibleDevice", "$packageName is not installed")
            return false
        }

        val mRegisteredDeviceNameList =
            BondLossRecoveryDBHelper.readPackageDevices(GlobalData.appContext, packageName)
        return mRegisteredDeviceNameList.contains(watchAddress)
    }

    private fun onWatchAccountVerification(
        status: Int,
        accountType: String,
        previousWatchAddress: String,
        watchBRAddress: String,
    ): Boolean {
        AppLogger.i(
            TAG,
            "onWatchAccountVerification",
            "status : $status | ${getAccountType(accountType)}"
        )
        // Only VERIFIED can return false. Every non-verified status sends a follow-up and returns
        // true.
        if (status == AccountMode.VERIFIED.ordinal) {
            return handleAccountVerified(previousWatchAddress, watchBRAddress)
        } else {
            handleAccountNotVerified(status, accountType)
        }
        return true
    }

    private fun onWatchModeChangeComplete(result: Boolean, address: String, category: Int) {
        AppLogger.i(
            TAG,
            "onWatchModeChangeComplete",
            "result : $result, address: $address, category: $category"
        )
        watchEventCallback?.onModeChangeResult(
            result,
            ModeChange.get(category),
            address
        )
    }

    private fun onWatchPopUpComplete(result: Boolean, category: Int) {
        AppLogger.i(TAG, "onWatchPopUpComplete", "result : $result")
        // The category is reduced to a RESET_ONLY flag, and isKidsMode comes from the most recent
        // status response.
        watchEventCallback?.onPopUpResult(
            result,
            PopUp.RESET_ONLY.ordinal == category,
            isKidsMode
        )
    }

    private fun onWatchStatusResp(
        isLocked: Boolean,
        isNewPhoneAction: Boolean,
        isLogin: Boolean,
        isChina: Boolean,
        isKids: Boolean,
    ) {
        // Checks run in a fixed priority order. For example, a locked watch in kids mode gets
        // RESET_ONLY because the kids check comes before the lock check. Only the locked case
        // offers RESET_AND_NEW_PHONE.
        if (isChina) {
            AppLogger.i(TAG, "onWatchStatusResp", "CN model doses not support")
            sendDataTLV(buildRequestPopUpData(PopUp.RESET_ONLY))
        } else if (isKids) {
            AppLogger.i(TAG, "onWatchStatusResp", "KIDs mode doses not support")
            sendDataTLV(buildRequestPopUpData(PopUp.RESET_ONLY))
        } else if (!isNewPhoneAction) {
            AppLogger.i(TAG, "onWatchStatusResp", "NewPhone feature was not activation")
            sendDataTLV(buildRequestPopUpData(PopUp.RESET_ONLY))
        } else if (!isLogin) {
            AppLogger.i(TAG, "onWatchStatusResp", "not logged-in")
            sendDataTLV(buildRequestPopUpData(PopUp.RESET_ONLY))
        } else if (isLocked) {
            AppLogger.i(TAG, "onWatchStatusResp", "locked")
            sendDataTLV(buildRequestPopUpData(PopUp.RESET_AND_NEW_PHONE))
        } else {
            // Accounts of SAMSUNG_ACCOUNT_TYPE are tried first. An empty list makes
            // buildAccountData return null, and GOOGLE_ACCOUNT_TYPE is sent instead.
            var targetAccountType = SAMSUNG_ACCOUNT_TYPE
            var data = buildAccountData(SAMSUNG_ACCOUNT_TYPE)
            if (data == null) {
                targetAccountType = GOOGLE_ACCOUNT_TYPE
                data = buildAccountData(GOOGLE_ACCOUNT_TYPE)
            }

            data?.let {
                AppLogger.i(TAG, "onWatchStatusResp", "verify ${getAccountType(targetAccountType)}")
                sendDataTLV(it)
            } ?: run {
                AppLogger.e(TAG, "onWatchStatusResp", "should not be happened!!")
            }
        }
    }

    /**
     * Used on non-Samsung phones instead of the public key exchange, leaving the pop-up choice to
     * the watch.
     */
    private fun sendNonSamsungPopupRequest() {
        AppLogger.i(TAG, "sendNonSamsungPopupRequest")
        sendDataTLV(buildRequestPopUpData(PopUp.DEPEND_ON_WATCH_STATUS), 12)
    }

    /**
     * Unlike the other outgoing messages, this one carries no "sender" field.
     */
    private fun sendVerifyResultToWatch(isSuccess: Boolean) {
        val jsonObject = JSONObject()
        val dataObject = JSONObject()
        jsonObject.put(MSG_ID, MSG_VERIFICATION_SUCCESS)
        dataObject.put(DATA_RESULT, isSuccess)
        jsonObject.put(DATA_ID, dataObject)

        val ret = jsonObject.toString()
        AppLogger.i(TAG, "sendVerifyResultToWatch", ret)
        val bytes = ret.toByteArray(Charsets.UTF_8)
        sendDataTLV(bytes)
    }

    /**
     * Every callback call uses a safe call, so once this runs, later watch events are handled but
     * reported to no one.
     */
    override fun destroyCallback() {
        watchEventCallback = null
    }

    /**
     * Every incoming message must carry "data" and "msgId", or the parsing throws. The "data"
     * value is read as a string and parsed again as its own JSON object.
     */
    override fun handleDataJsonType(receivedData: ByteArray): Boolean {
        val receivedString = String(receivedData, Charsets.UTF_8)
        val jsonObject = JSONObject(receivedString)
        val msgId = jsonObject.getString(MSG_ID)
        val dataObject = JSONObject(jsonObject.getString(DATA_ID))

        AppLogger.v(TAG, "handleReceiveData", msgId)
        AppLogger.d(TAG, "handleReceiveData", jsonObject.toString())

        when (msgId) {
            MSG_FEATURE_EXCHANGE -> {
                // The watch's feature exchange reply triggers the status request.
                sendDataTLV(buildStatusRequestData())
            }

            MSG_VERIFICATION_SUCCESS -> {
                AppLogger.i(
                    TAG,
                    "handleDataJsonType() : verification for BLE data transfer finished"
                )

                // Marks the crypto step as verified in the base class before the next message is
                // sent.
                setCryptoVerifySuccess()

                sendDataTLV(buildFeatureExchangeData())
            }

            MSG_STATUS_RESP -> {
                // These four keys are required, and each must hold a boolean; otherwise get or the
                // cast throws. Only is_kids_mode is optional and defaults to false.
                val isLocked = dataObject.get(
                    DATA_LOCK_ACTIVATION
                ) as Boolean
                val isNewPhoneAction = dataObject.get(
                    DATA_NEW_PHONE_ACTIVATION
                ) as Boolean
                val isLogin = dataObject.get(
                    DATA_ACCOUNT_LOGIN
                ) as Boolean
                val isChina = dataObject.get(
                    DATA_IS_CHINA
                ) as Boolean
                val isKids =
                    if (dataObject.has(DATA_IS_KIDS)) dataObject.get(DATA_IS_KIDS) as Boolean else false
                isKidsMode = isKids
                AppLogger.i(TAG, "handleDataJsonType() : isKidsMode : $isKids")
                onWatchStatusResp(
                    isLocked,
                    isNewPhoneAction,
                    isLogin,
                    isChina,
                    isKids
                )
            }

            WATCH_MSG_ACCOUNT_VERIFY -> {
                // "status" is required and must be an integer. The other three fields default to
                // "" when absent, and an empty address means recovery is unsupported.
                val status = dataObject.get(
                    DATA_STATUS
                ) as Int
                val accountType =
                    if (dataObject.has(DATA_ACCOUNT_TYPE)) dataObject.get(DATA_ACCOUNT_TYPE) as String else ""
                val storedAddress =
                    if (dataObject.has(DATA_STORED_ADDRESS)) dataObject.get(DATA_STORED_ADDRESS) as String else ""
                val address =
                    if (dataObject.has(DATA_ADDRESS)) dataObject.get(DATA_ADDRESS) as String else ""
                // This branch's result is the only value this method returns other than false.
                return onWatchAccountVerification(status, accountType, storedAddress, address)
            }

            // Here result, address and category are all required, unlike in the verify message.
            WATCH_MSG_MODE_CHANGE_RESP -> {
                val result = dataObject.get(DATA_RESULT) as Boolean
                val address = dataObject.get(DATA_ADDRESS) as String
                val category =
                    dataObject.get(DATA_CATEGORY) as Int
                onWatchModeChangeComplete(result, address, category)
            }

            WATCH_POPUP_RESP -> {
                val result = dataObject.get(DATA_RESULT) as Boolean
                val category =
                    dataObject.get(DATA_CATEGORY) as Int
                onWatchPopUpComplete(result, category)
            }

            else -> {}
        }
        // Messages not matched above are ignored and also return false.
        return false
    }

    /**
     * Sends the phone-side certificate check result back to the watch as MSG_VERIFICATION_SUCCESS
     * with a boolean "result".
     */
    override fun onVerifyCertificationOnPhone(isSuccess: Boolean) {
        AppLogger.i(TAG, "onVerifyCertificationOnPhone", "isSuccess:$isSuccess")
        sendVerifyResultToWatch(isSuccess)
    }

    override fun requestToDevice(modeChange: ModeChange) {
        AppLogger.i(TAG, "requestToDevice", "modeChange:$modeChange")
        sendDataTLV(buildRequestActionData(modeChange))
    }

    /**
     * Resets the per-session flags before choosing the first message. Samsung devices start with
     * the public key exchange, and other phones with a pop-up request.
     */
    override fun sendInitialData() {
        isModeAll = true
        isGoogleLogin = true
        if (PlatformUtils.isSamsungDevice()) {
            sendPublicKey()
        } else {
            sendNonSamsungPopupRequest()
        }
    }

    companion object {
        private const val TAG = "WatchDataManager"
        /**
         * Keys and values shared by the JSON envelope of every message in both directions.
         */
        private const val DATA_ID = "data"
        private const val SENDER_ID = "sender"
        private const val SENDER_DATA = "phone"
        private const val MSG_ID = "msgId"

        // Transfer to watch
        private const val MSG_MODE_CHANGE_REQUEST = "msg_mode_change_request"
        private const val MSG_ACCOUNT_INFO = "msg_account_info"
        private const val MSG_POPUP_REQUEST = "msg_popup_request"
        private const val MSG_STATUS_REQUEST = "msg_status_request"
        private const val MSG_FEATURE_EXCHANGE = "msg_feature_exchange"
        private const val MSG_VERIFICATION_SUCCESS = "msg_verification_success"

        // Receive from watch
        private const val WATCH_MSG_MODE_CHANGE_RESP = "msg_mode_change_response"
        private const val WATCH_MSG_ACCOUNT_VERIFY = "msg_account_verify"
        private const val MSG_STATUS_RESP = "msg_status_response"
        private const val WATCH_POPUP_RESP = "msg_popup_response"

        private const val DATA_CATEGORY = "category"
        private const val DATA_ADDRESS = "address"
        private const val DATA_NEW_PHONE = "new_phone"

        private const val DATA_RESULT = "result"
        private const val DATA_STATUS = "status"
        private const val DATA_LOCK_ACTIVATION = "lock_activation"
        private const val DATA_NEW_PHONE_ACTIVATION = "new_phone_activation"
        private const val DATA_ACCOUNT_LOGIN = "account_login"
        private const val DATA_IS_CHINA = "is_china"
        private const val DATA_IS_KIDS = "is_kids_mode"
        private const val DATA_ACCOUNT_TYPE = "account_type"
        private const val DATA_ACCOUNT = "account"
        private const val DATA_STORED_ADDRESS = "stored_address"
        /**
         * Public account types passed to AccountManager.getAccountsByType and compared with the
         * watch's account_type.
         */
        const val SAMSUNG_ACCOUNT_TYPE = "com.osp.app.signin"
        const val GOOGLE_ACCOUNT_TYPE = "com.google"
    }
}
