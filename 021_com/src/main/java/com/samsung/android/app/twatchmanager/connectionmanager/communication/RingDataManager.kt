/*
 * Runs a small byte protocol with a ring-type BLE device: it asks for the device's status, parses
 * the reply, and then walks a chain of user-action verification requests that ends in a device
 * reset. Incoming frames enter through handleByteArrayType, which routes status replies to
 * onStatusResponse and verification replies to onUserActionVersifyResponse. Those call the private
 * success and failure handlers, which build the next request and send it through sendRingData. The
 * charging and external-input flags from the latest status reply are kept in fields and steer the
 * later handlers; until a status reply arrives they hold their defaults, false and true. Progress
 * is reported to the optional BLERingEventCallback.
 */
package com.samsung.android.app.twatchmanager.connectionmanager.communication

import com.samsung.android.app.twatchmanager.log.AppLogger
import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import com.samsung.android.app.global.GlobalData
import com.samsung.android.app.twatchmanager.connectionmanager.callback.BLERingEventCallback
import com.samsung.android.app.twatchmanager.connectionmanager.communication.endian.LittleEndianConvertor
import java.util.Locale

/**
 * When isSwitchCase is set, a verified USER_ACCOUNT action is only reported to the callback and no
 * further request is sent.
 */
open class RingDataManager(val context: Context, private var ringEventCallback: BLERingEventCallback?, private val isSwitchCase: Boolean = false) : BLEDataManager() {


    /**
     * Both flags are overwritten by each status reply and read by the verification handlers to
     * pick the next request.
     */
    private var isCharging = false
    private var hasExternalInput = true

    /**
     * Each value equals the entry's ordinal, 0 through 8, so the ordinal written by
     * buildUserActionVerifyRequest matches the value that getByValue parses from replies.
     */
    enum class UserAction(val value: Int) {
        CHARGING(0),
        ACCEPT_INPUT_PUSH(1),
        UN_CHARGING(2),
        RE_CHARGING(3),
        WEAR(4),
        TAKE_OFF(5),
        SPIN(6),
        USER_ACCOUNT(7),
        ERROR(8);

        companion object {
            private val VALUES = values()

            /**
             * Linear scan over the cached array, since values() returns a new array on each call;
             * an unknown value gives null.
             */
            fun getByValue(value: Int): UserAction? {
                for (action in VALUES) {
                    if (action.value == value) {
                        return action
                    }
                }
                return null
            }
        }
    }

    init {
        endianConvertor = LittleEndianConvertor()
    }

    companion object {
        private const val TAG = "RingDataManager"

        private const val PROTOCOL_VERSION = 1

        protected const val MSG_STATUS_REQUEST: Byte = 0x01
        protected const val MSG_USER_ACTION_VERIFY_REQUEST: Byte = 0x02
        protected const val MSG_DEVICE_RESET_REQUEST: Byte = 0x03

        protected const val MSG_STATUS_RESPONSE: Byte = 0x11
        protected const val MSG_USER_ACTION_VERIFY_RESPONSE: Byte = 0x12

        private const val TRUE: Byte = 0x01

        private const val SAMSUNG_ACCOUNT_TYPE = "com.osp.app.signin"
    }


    /**
     * Returns the name of the first account of the given type, or null when the device has none.
     */
    private fun buildAccountData(): String? {

        val accountManager: AccountManager = AccountManager.get(GlobalData.appContext)
        val accounts: Array<Account> = accountManager.getAccountsByType(SAMSUNG_ACCOUNT_TYPE)

        return accounts.firstOrNull()?.name.also {
            AppLogger.d(TAG, "buildAccountData", "user : $it")
        }
    }

    /**
     * Only a failed USER_ACCOUNT check is handled: with charging already reported it continues as
     * if CHARGING were verified, otherwise it asks the device to verify CHARGING. A failure of any
     * other action sends nothing and reports nothing.
     */
    private fun handleUserActionVerificationFail(action : UserAction) {
        AppLogger.i(TAG, "handleUserActionVerificationFail :$hasExternalInput ," + action.name)
        when(action) {
            UserAction.USER_ACCOUNT -> {
                if(isCharging) {
                    AppLogger.i(TAG, "handleUserActionVerificationFail:charging")
                    handleUserActionVerificationSuccess(UserAction.CHARGING)
                } else {
                    AppLogger.i(TAG, "handleUserActionVerificationFail:not charging")
                    val message: ByteArray? = buildUserActionVerifyRequest(UserAction.CHARGING)
                    sendRingData(message)
                }
            }
            else -> {}
        }
    }

    /**
     * Drives the chain: a verified CHARGING or USER_ACCOUNT leads to an ACCEPT_INPUT_PUSH request
     * when the device reported external input, and a verified ACCEPT_INPUT_PUSH, or any action
     * without external input, leads to a reset request.
     */
    private fun handleUserActionVerificationSuccess(action: UserAction) {
        AppLogger.i(TAG, "handleUserActionVerificationSuccess :$hasExternalInput ," + action.name)
        if(action == UserAction.USER_ACCOUNT && isSwitchCase) {
            ringEventCallback?.onUserVerified(action, null)
            return
        }

        // The callback gets the next pending action as its second argument, or null once the reset
        // has been sent.
        if (hasExternalInput && action != UserAction.ACCEPT_INPUT_PUSH) {
            val message: ByteArray? = buildUserActionVerifyRequest(UserAction.ACCEPT_INPUT_PUSH)
            sendRingData(message)
            ringEventCallback?.onUserVerified(action, UserAction.ACCEPT_INPUT_PUSH)
        } else {
            val message: ByteArray? = buildDeviceResetRequest()
            sendRingData(message)
            ringEventCallback?.onUserVerified(action, null)
        }
    }

    /**
     * Every outgoing message goes through sendDataTLV with the same second argument, 3.
     */
    private fun sendRingData(data: ByteArray?) {
        AppLogger.d(TAG, "sendRingData", data?.contentToString().toString())
        sendDataTLV(data, MSG_DEVICE_RESET_REQUEST.toInt())
    }


    /**
     * Always two bytes; with version 1 this is [0x03, 0x01].
     */
    fun buildDeviceResetRequest(): ByteArray {
        AppLogger.i(TAG, "buildDeviceResetRequest")

        val resetRequest = ByteArray(2)
        resetRequest[0] = MSG_DEVICE_RESET_REQUEST
        resetRequest[1] = PROTOCOL_VERSION.toByte()

        return resetRequest
    }



    open fun buildStatusRequest(): ByteArray {
        AppLogger.i(TAG, "buildStatusRequest")

        // One id byte plus four bytes for the version; arraycopy throws if int2ByteArray returns
        // more than four bytes.
        val statusRequest = ByteArray(5)
        statusRequest[0] = MSG_STATUS_REQUEST
        val version = int2ByteArray(PROTOCOL_VERSION)
        System.arraycopy(version, 0, statusRequest, 1, version.size)

        return statusRequest
    }

    /**
     * Layout is id, action, then optional payload. For example, CHARGING without data gives [0x02,
     * 0x00], and USER_ACCOUNT with a three-byte name gives five bytes beginning 0x02, 0x07.
     */
    fun buildUserActionVerifyRequest(action: UserAction, sourceData: ByteArray? = null): ByteArray {
        AppLogger.i(TAG, "buildUserActionVerifyRequest")

        val request = if(sourceData != null) {
            ByteArray(2 + sourceData.size)
        } else {
            ByteArray(2)
        }
        request[0] = MSG_USER_ACTION_VERIFY_REQUEST
        request[1] = action.ordinal.toByte()

        if(sourceData != null) {
            System.arraycopy(sourceData, 0, request, 2, sourceData.size)
        }

        return request
    }

    /**
     * After this, callback calls are skipped, but replies are still parsed and requests still
     * sent.
     */
    override fun destroyCallback() {
        ringEventCallback = null
    }

    /**
     * The first byte is the message id and the rest is passed on as the payload. An empty frame
     * throws at index 0 and ends in the catch, which returns -1; unknown ids are returned without
     * further handling.
     */
    override fun handleByteArrayType(receivedData: ByteArray): Byte {
        try {
            val msgId = receivedData[0]
            val dataLength = receivedData.size - 1
            val newData = ByteArray(dataLength)
            System.arraycopy(receivedData, 1, newData, 0, dataLength)


            AppLogger.i(
                TAG, "handleByteArrayType",
                "msgId : $msgId"
            )

            when(msgId) {
                MSG_STATUS_RESPONSE -> {
                    onStatusResponse(newData)
                }
                MSG_USER_ACTION_VERIFY_RESPONSE -> {
                    onUserActionVersifyResponse(newData)
                }
                else -> {}
            }

            return msgId
        } catch (e: Exception) {
            AppLogger.i(TAG, "handleByteArrayType", e.toString())
            e.printStackTrace()
        }

        return -1
    }

    open fun onStatusResponse(dataBuf : ByteArray) : UserAction? {
        AppLogger.i(TAG, "onStatusResponse")

        try {
            // Payload layout: bytes 0 to 3 version, 4 charging, 5 wearing, 6 last input, 7
            // external input, 8 to 13 a six-byte value logged as hex, and an optional byte 14. A
            // payload shorter than 14 bytes throws and returns ERROR, possibly after the fields
            // above were already updated.
            val version = byteArray2Int(value = dataBuf.sliceArray(0..3))
            isCharging = dataBuf[4] == TRUE
            val isWearing = dataBuf[5] == TRUE
            val hasLastInput = dataBuf[6] == TRUE
            hasExternalInput = dataBuf[7] == TRUE

            // Byte 14 is only read when present, so 14-byte replies count as not supporting user
            // accounts.
            val supportUserAccount = dataBuf.size > 14 && dataBuf[14] == TRUE

            val packetBuffer = convertBytesToHex(dataBuf.sliceArray(8 .. 13))
            val isCharging1 = isCharging
            val bleMacAddress1 = packetBuffer.uppercase(Locale.ROOT)
            AppLogger.i(
                TAG, "onStatusResponse",
                "version:${version}, charging:${isCharging1}, wearing:${isWearing}, input:${hasLastInput}, hasExternalInput:$hasExternalInput, using:${bleMacAddress1}, supportUserAccount:$supportUserAccount, size:${dataBuf.size}"
            )


            //send user action verify request
            if (supportUserAccount){
                AppLogger.i(TAG, "onStatusResponse:userAccount - check user")
                val userAccount = buildAccountData()
                // With an account present the USER_ACCOUNT check replaces the charging check, and
                // onFeatureExchangeCompleted is not called on this path.
                if(!userAccount.isNullOrEmpty()) {
                    AppLogger.i(TAG, "onStatusResponse:userAccount - user is exist")
                    val action = UserAction.USER_ACCOUNT
                    sendRingData(buildUserActionVerifyRequest(action, userAccount.toByteArray()))
                    return action
                }
            }

            ringEventCallback?.onFeatureExchangeCompleted(isCharging)

            // The return value names the action now in progress: ACCEPT_INPUT_PUSH when charging,
            // even if the success handler sent a reset instead, otherwise CHARGING.
            return if(isCharging) {
                AppLogger.i(TAG, "onStatusResponse:charging")
                handleUserActionVerificationSuccess(UserAction.CHARGING)
                UserAction.ACCEPT_INPUT_PUSH
            } else {
                AppLogger.i(TAG, "onStatusResponse:not charging")
                val action = UserAction.CHARGING
                sendRingData(buildUserActionVerifyRequest(action))
                action
            }
        } catch (e: Exception) {
                AppLogger.i(TAG, "onStatusResponse", e.toString())
                e.printStackTrace()
        }

        return UserAction.ERROR
    }

    fun onUserActionVersifyResponse(dataBuf : ByteArray) : Boolean {
        AppLogger.i(TAG, "onUserActionVersifyResponse")
        try {
            // Payload byte 0 is the action value and byte 1 the verified flag. An unknown value
            // makes action null, and the !! below then throws into the catch, so the method
            // returns false.
            val action = UserAction.getByValue(dataBuf[0].toInt())
            val isVerified = dataBuf[1] == TRUE
            if(action == null) {
                AppLogger.i(TAG, "onUserActionVersifyResponse", "action is null!!")
            }
            AppLogger.i(
                    TAG, "onUserActionVersifyResponse",
                    "action:$action-$isVerified, hasExternalInput:$hasExternalInput"
            )
            if (isVerified) {
                // True only when the device verified the action and the success handler finished
                // without throwing.
                handleUserActionVerificationSuccess(action!!)
                return true
            } else {
                handleUserActionVerificationFail(action!!)
            }
        } catch (e: Exception) {
            AppLogger.i(TAG, "onStatusResponse", e.toString())
            e.printStackTrace()
        }

        return false
    }

    /**
     * Starts the exchange; every later request is sent only in response to a reply from the
     * device.
     */
    override fun sendInitialData() {
        sendRingData(buildStatusRequest())
    }
}
