/*
 * Runs a type-length-value message protocol with a watch over a BLE link: a handshake that swaps
 * keys and certificates, then JSON messages about accounts, pop-ups and mode changes. On the way
 * out, a builder makes JSON bytes. sendDataTLV then adds a 1-byte type and a 4-byte length,
 * sendRawData cuts the frame into 500-byte slices, and sendEncryptionData encrypts each slice once
 * verification has passed. onSentData sends the next slice. On the way in, onReceivedData decrypts
 * each chunk and parser joins chunks in byteArrayStream, using the header kept in
 * receivedTargetData, until the declared length is reached; handleDataTLVType then dispatches the
 * whole value. The order is fixed: sendInitialData sends the public key, the watch's key triggers
 * the certificate chain, the watch's chain is verified, and only then are the later JSON steps
 * accepted, with results passed to dataEventCallback.
 */
package com.samsung.android.app.twatchmanager.connectionmanager.communication

import android.accounts.AccountManager
import android.bluetooth.BluetoothAdapter
import android.content.Context
import com.samsung.android.app.twatchmanager.ExcludeJacocoCoverageGenerated
import com.samsung.android.app.twatchmanager.connectionmanager.callback.DataEventCallback
import com.samsung.android.app.twatchmanager.connectionmanager.crypto.CryptoManager
import com.samsung.android.app.twatchmanager.util.PlatformUtils
import j3.a_2
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import org.json.JSONArray
import org.json.JSONObject

/**
 * Builds on BLEDataManager: it needs getGattInterface and sendData for writes, plus the onSentData
 * and onReceivedData callbacks, each called once per write or incoming chunk in order.
 */
@ExcludeJacocoCoverageGenerated
class FeatureBasedDataManager(
    val context: Context,
    private val dataEventCallback: DataEventCallback
) : BLEDataManager() {

    companion object {
        private const val TAG = "FeatureBasedDataManager"
        // Maximum chunk size written per send
        private const val BUFFER_SIZE = 500

        // Type for sending to watch (TLV format)
        private const val TYPE_PUBLIC_KEY = 0x00
        private const val TYPE_CERTIFICATE = 0x01
        private const val TYPE_JSON = 0x02
        /**
         * Only the non-vendor pop-up request uses this type; handleDataTLVType has no branch for
         * it, so an incoming frame of this type is dropped and true is returned.
         */
        private const val TYPE_NON_SAMSUNG_JSON = 0x0c

        // Json data Message ID
        private const val MSG_ID = "msgId"
        private const val MSG_ACCOUNT_INFO = "msg_account_info"
        private const val MSG_FEATURE_EXCHANGE = "msg_feature_exchange"
        private const val MSG_VERIFICATION_SUCCESS = "msg_verification_success"
        private const val MSG_MODE_CHANGE_REQUEST = "msg_mode_change_request"
        private const val MSG_POPUP_REQUEST = "msg_popup_request"
        private const val MSG_STATUS_REQUEST = "msg_status_request"

        /**
         * These ids come from the watch and are matched in handleDataJsonType;
         * MSG_VERIFICATION_SUCCESS and MSG_FEATURE_EXCHANGE are also accepted from the watch.
         */
        private const val WATCH_MSG_ACCOUNT_VERIFY = "msg_account_verify"
        private const val WATCH_MSG_MODE_CHANGE_RESP = "msg_mode_change_response"
        private const val WATCH_POPUP_RESP = "msg_popup_response"
        private const val MSG_STATUS_RESP = "msg_status_response"

        // JSON Structure
        private const val DATA_ID = "data"
        private const val DATA_ADDRESS = "address"
        private const val DATA_CATEGORY = "category"
        private const val SENDER_ID = "sender"
        private const val SENDER_DATA = "phone"
        private const val DATA_NEW_PHONE = "new_phone"
        private const val DATA_ACCOUNT = "account"
        private const val DATA_ACCOUNT_TYPE = "account_type"
        private const val DATA_STORED_ADDRESS = "stored_address"
        private const val DATA_RESULT = "result"
        private const val DATA_LOCK_ACTIVATION = "lock_activation"
        private const val DATA_NEW_PHONE_ACTIVATION = "new_phone_activation"
        private const val DATA_ACCOUNT_LOGIN = "account_login"
        private const val DATA_IS_CHINA = "is_china"
        private const val DATA_STATUS = "status"

        // index for reading TLV
        private const val HEADER_DATA_TYPE_IDX = 0
        /**
         * Header layout: byte 0 is the type and bytes 1 to 4 are the big-endian value length, so
         * the value starts at byte 5; a 300-byte JSON value goes out as 02 00 00 01 2c followed by
         * the 300 bytes.
         */
        private const val HEADER_LEN_IDX = 1
        private const val HEADER_VALUE_IDX = 5

        /**
         * These are passed to AccountManager.getAccountsByType, sent in DATA_ACCOUNT_TYPE, and
         * compared with the type the watch sends back.
         */
        const val SAMSUNG_ACCOUNT_TYPE = "com.osp.app.signin"
        const val GOOGLE_ACCOUNT_TYPE = "com.google"
    }

    /**
     * Only ordinals travel on the wire (0, 1, 2 in this order), and the watch's status is compared
     * against them, so reordering the entries changes the protocol.
     */
    enum class AccountMode {
        WATCH_NOT_LOGIN,
        NOT_VERIFIED,
        VERIFIED
    }

    /**
     * The ordinal is sent as the pop-up category, and onWatchPopUpComplete compares the reply's
     * category with RESET_ONLY's ordinal, 0.
     */
    enum class PopUp {
        RESET_ONLY,
        RESET_AND_NEW_PHONE,
        DEPEND_ON_WATCH_STATUS,
    }

    /**
     * Holds the key pair, the remote key and the verification flag; isVerifySuccess decides, per
     * chunk, whether data is encrypted or decrypted in both directions.
     */
    private var cryptoManager: CryptoManager? = CryptoManager().getInstance()
    /**
     * Reassembly buffer for incoming values; it grows across chunks until resetReceivedData
     * empties it.
     */
    private var byteArrayStream: ByteArrayOutputStream? = null
    /**
     * The outgoing frame in progress; while it is non-null, onSentData sends its next slice. Only
     * one frame is tracked, so each sendDataTLV call replaces it.
     */
    private var sendingPacket: SendingPacket? = null
    /**
     * Header state of the incoming frame, read from its first chunk and reused for the chunks
     * after it.
     */
    private var receivedTargetData: ReceivedData = ReceivedData()
    /**
     * Set back to true by sendInitialData; onWatchAccountVerification sets it false when the
     * stored address matches or the watch is not logged in, and uses it to choose the pop-up
     * category.
     */
    private var isModeAll: Boolean = true
    /**
     * Set back to true by sendInitialData and cleared by buildAccountData when there are no
     * accounts of GOOGLE_ACCOUNT_TYPE.
     */
    private var isGoogleLogin: Boolean = true

    /**
     * The key pair must exist before sendPublicKey runs, and the stream must be created before
     * resetReceivedData, whose byteArrayStream?.reset() would otherwise do nothing.
     */
    init {
        generateKeyPair()
        byteArrayStream = ByteArrayOutputStream()
        resetReceivedData()
    }

    private fun generateKeyPair() {
        cryptoManager?.generateKeyPair()
    }

    /**
     * The watch answers with WATCH_MSG_MODE_CHANGE_RESP, which handleDataJsonType passes to
     * onWatchModeChangeComplete.
     */
    override fun requestToWatch(modeChange: ModeChange) {
        a_2.l(TAG, "requestToWatch", "modeChange:$modeChange")
        sendDataTLV(buildRequestActionData(modeChange), TYPE_JSON)
    }

    /**
     * Starts a session: it clears both flags, then starts the key exchange when
     * PlatformUtils.isSamsungDevice() is true, or else sends only the DEPEND_ON_WATCH_STATUS
     * pop-up request.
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

    // For debugging
    private fun convertBytesToHex(bytes: ByteArray): String {
        val sb = StringBuilder()
        for (b in bytes) {
            sb.append(String.format("%02x", b))
        }
        return sb.toString()
    }

    /**
     * raw is the whole TLV frame and sentLength moves forward by up to BUFFER_SIZE per send; a
     * 1205-byte frame goes out as 500, 500 and 205 bytes, with remainSize reaching 0 after the
     * third.
     */
    inner class SendingPacket(val raw: ByteArray, val size: Int, val type: Int = TYPE_JSON) {
        var sentLength: Int = 0
        fun remainSize(): Int = size - sentLength

        override fun toString(): String {
            return "type : $type - size : $size, sentLength : $sentLength"
        }
    }

    /**
     * The header fields are set only from a frame's first chunk; while isRemainingData is true,
     * later chunks are appended whole, since they carry no header.
     */
    inner class ReceivedData {
        var originData: ByteArray? = null
        var isRemainingData = false
        var dataType: Int = TYPE_JSON
        var valueLength: Int = 0

        fun reset() {
            originData = null
            isRemainingData = false
            dataType = TYPE_JSON
            valueLength = 0
        }
    }

    /**
     * Log label only: any type other than GOOGLE_ACCOUNT_TYPE, including an empty string, gets
     * "[S]".
     */
    private fun getAccountType(accountType: String): String {
        return if (accountType == GOOGLE_ACCOUNT_TYPE) {
            "[G]"
        } else {
            "[S]"
        }
    }

    /**
     * Returns null only for a non-GOOGLE type with no accounts; for GOOGLE_ACCOUNT_TYPE with no
     * accounts, it still sends an empty account array and clears isGoogleLogin. Accounts with null
     * names are skipped. If a JSON call throws, the exception is logged and the object built so
     * far is still serialized.
     */
    private fun buildAccountData(accountType: String): ByteArray? {
        val finalObj = JSONObject()
        val dataObj = JSONObject()
        val accountArray = JSONArray()

        // getAccountsByType returns an empty array when nothing matches, which the isEmpty check
        // handles.
        val accountList = AccountManager.get(context).getAccountsByType(accountType)
        val accountTypeName = getAccountType(accountType)
        try {
            if (accountList.isEmpty()) {
                if (accountType != GOOGLE_ACCOUNT_TYPE) {
                    a_2.l(TAG, "buildAccountData", "$accountTypeName is not login")
                    return null
                } else {
                    isGoogleLogin = false
                }
            } else {
                for (account in accountList) {
                    a_2.d(TAG, "buildAccountData", "$account")
                    if (account != null) {
                        val accountName = account.name
                        if (accountName != null) {
                            a_2.b(TAG, "buildAccountData", "name length : ${accountName.length}")
                            accountArray.put(accountName)
                        }
                    }
                }
            }
            finalObj.put(MSG_ID, MSG_ACCOUNT_INFO)
            finalObj.put(SENDER_ID, SENDER_DATA)
            a_2.l(TAG, "buildAccountData", finalObj.toString())
            dataObj.put(DATA_ACCOUNT, accountArray)
            dataObj.put(DATA_ACCOUNT_TYPE, accountType)
            finalObj.put(DATA_ID, dataObj)
            a_2.l(TAG, "buildAccountData", "$accountTypeName : " + accountArray.length())
        } catch (e: Exception) {
            a_2.f(TAG, "buildAccountData", e.toString())
        }
        return finalObj.toString().toByteArray()
    }

    /**
     * Sent once the watch confirms verification; the watch's MSG_FEATURE_EXCHANGE reply leads to
     * the status request.
     */
    private fun buildFeatureExchangeData(): ByteArray {
        val finalObj = JSONObject()
        val dataObj = JSONObject()
        finalObj.put(MSG_ID, MSG_FEATURE_EXCHANGE)
        finalObj.put(SENDER_ID, SENDER_DATA)
        dataObj.put(DATA_NEW_PHONE, true)
        finalObj.put(DATA_ID, dataObj)
        a_2.l(TAG, "buildFeatureExchangeData", finalObj.toString())
        return finalObj.toString().toByteArray()
    }

    /**
     * The category is the ModeChange ordinal. If getDefaultAdapter returns null or reading the
     * address throws, the exception is logged and the message goes out without DATA_ADDRESS.
     */
    private fun buildRequestActionData(modeChange: ModeChange): ByteArray {
        val finalObj = JSONObject()
        val dataObj = JSONObject()
        finalObj.put(MSG_ID, MSG_MODE_CHANGE_REQUEST)
        finalObj.put(SENDER_ID, SENDER_DATA)
        dataObj.put(DATA_CATEGORY, modeChange.ordinal)
        try {
            dataObj.put(DATA_ADDRESS, BluetoothAdapter.getDefaultAdapter().address)
        } catch (e: Exception) {
            a_2.l(TAG, "buildRequestActionData", e.toString())
        }
        finalObj.put(DATA_ID, dataObj)
        a_2.l(TAG, "buildRequestActionData", finalObj.toString())
        return finalObj.toString().toByteArray()
    }

    private fun buildRequestPopUpData(category: PopUp): ByteArray {
        val finalObj = JSONObject()
        val dataObj = JSONObject()
        finalObj.put(MSG_ID, MSG_POPUP_REQUEST)
        finalObj.put(SENDER_ID, SENDER_DATA)
        dataObj.put(DATA_CATEGORY, category.ordinal)
        finalObj.put(DATA_ID, dataObj)
        a_2.l(TAG, "buildRequestPopUpData", finalObj.toString())
        return finalObj.toString().toByteArray()
    }

    private fun buildStatusRequestData(): ByteArray {
        val finalObj = JSONObject()
        finalObj.put(MSG_ID, MSG_STATUS_REQUEST)
        finalObj.put(SENDER_ID, SENDER_DATA)
        a_2.l(TAG, "buildStatusRequestData", finalObj.toString())
        return finalObj.toString().toByteArray()
    }

    /**
     * The watch's category is turned into a boolean that is true only when it equals the NEW_PHONE
     * ordinal.
     */
    private fun onWatchModeChangeComplete(result: Boolean, address: String, category: Int) {
        a_2.l(
            TAG,
            "onWatchModeChangeComplete",
            "result : $result, address: $address"
        )
        dataEventCallback.onModeChangeResult(result, category == ModeChange.NEW_PHONE.ordinal, address)
    }

    private fun onWatchPopUpComplete(result: Boolean, category: Int) {
        a_2.l(TAG, "onWatchPopUpComplete", "result : $result")
        dataEventCallback.onPopUpResult(result, PopUp.RESET_ONLY.ordinal == category)
    }

    /**
     * Checks are made in order: a CN model, an inactive feature or no login each get RESET_ONLY, a
     * locked watch gets RESET_AND_NEW_PHONE, and otherwise the account list is sent for
     * verification. Because of this order, a CN model that is also locked still gets RESET_ONLY.
     */
    private fun onWatchStatusResp(locked: Boolean, feature: Boolean, login: Boolean, zhModel: Boolean) {
        var accountType = SAMSUNG_ACCOUNT_TYPE
        var accountData: ByteArray? = null
        if (zhModel) {
            // popup for CN model which doesn't support New Phone feature
            a_2.l(TAG, "onWatchStatusResp", "CN model doses not support")
            sendDataTLV(buildRequestPopUpData(PopUp.RESET_ONLY), TYPE_JSON)
            return
        }
        if (!feature) {
            a_2.l(TAG, "onWatchStatusResp", "NewPhone feature was not activation")
            sendDataTLV(buildRequestPopUpData(PopUp.RESET_ONLY), TYPE_JSON)
            return
        }
        if (!login) {
            a_2.l(TAG, "onWatchStatusResp", "not logged-in")
            sendDataTLV(buildRequestPopUpData(PopUp.RESET_ONLY), TYPE_JSON)
            return
        }
        if (locked) {
            a_2.l(TAG, "onWatchStatusResp", "locked")
            sendDataTLV(buildRequestPopUpData(PopUp.RESET_AND_NEW_PHONE), TYPE_JSON)
            return
        }
        // Vendor accounts are tried first. buildAccountData never returns null for
        // GOOGLE_ACCOUNT_TYPE, so the fallback always yields data, even if its account array is
        // empty.
        accountData = buildAccountData(SAMSUNG_ACCOUNT_TYPE)
        if (accountData == null) {
            accountData = buildAccountData(GOOGLE_ACCOUNT_TYPE)
            accountType = GOOGLE_ACCOUNT_TYPE
        }
        if (accountData != null) {
            val accountTypeName = getAccountType(accountType)
            a_2.l(TAG, "onWatchStatusResp", "verify $accountTypeName")
            sendDataTLV(accountData, TYPE_JSON)
        } else {
            a_2.f(TAG, "onWatchStatusResp", "should not be happened!!")
        }
    }

    /**
     * VERIFIED with a stored address equal to this adapter's address leads to a RESET_ONLY pop-up
     * and returns true; VERIFIED with another address calls onUserVerified and returns false. In
     * every other case it returns true: rejected vendor accounts are retried as GOOGLE accounts,
     * and otherwise status 0 (WATCH_NOT_LOGIN) gets RESET_ONLY while status 1 gets
     * RESET_AND_NEW_PHONE.
     */
    private fun onWatchAccountVerification(status: Int, accountType: String, macAddress: String): Boolean {
        a_2.l(TAG, "onWatchAccountVerification", "status : $status | ${getAccountType(accountType)}")
        val phoneMacAddress: String

        return if (status == AccountMode.VERIFIED.ordinal) {
            a_2.l(TAG, "onWatchAccountVerification", macAddress)
            phoneMacAddress = BluetoothAdapter.getDefaultAdapter().address
            if (macAddress == phoneMacAddress) {
                a_2.l(TAG, "onWatchAccountVerification", "verified. but have history before connected!")
                isModeAll = false
                sendDataTLV(buildRequestPopUpData(PopUp.RESET_ONLY), TYPE_JSON)
                true
            } else {
                a_2.l(TAG, "onWatchAccountVerification", "verified!")
                dataEventCallback.onUserVerified()
                false
            }
        } else {
            if (SAMSUNG_ACCOUNT_TYPE == accountType) {
                // The second attempt sends the GOOGLE account list; the watch's next verify reply
                // carries that type, so it takes the pop-up branch rather than retrying again.
                buildAccountData(GOOGLE_ACCOUNT_TYPE)?.let {
                    sendDataTLV(it, TYPE_JSON)
                } ?: let {
                    a_2.f(TAG, "onWatchAccountVerification", "exception case!")
                }
            } else {
                // An empty accountType, which is used when the watch omits the field, also lands
                // in this branch.
                isModeAll = AccountMode.WATCH_NOT_LOGIN.ordinal != status
                sendDataTLV(
                    buildRequestPopUpData(if (isModeAll) PopUp.RESET_AND_NEW_PHONE else PopUp.RESET_ONLY),
                    TYPE_JSON
                )
            }
            a_2.f(TAG, "onWatchAccountVerification", "not expected data")
            true
        }
    }

    /**
     * Returns true while more chunks are expected or when input is rejected; otherwise it returns
     * the handler's result. For a 1200-byte value sent as chunks of 500, 500 and 205, the buffer
     * holds 495, then 995, then 1200 value bytes, and only the third chunk completes the frame.
     */
    private fun parser(data: ByteArray): Boolean {
        var raw: ByteArray = data
        if (!receivedTargetData.isRemainingData) {
            // A first chunk of exactly 5 bytes, a header with no value, is also rejected, and the
            // receive state is left unchanged.
            if (raw.size <= HEADER_VALUE_IDX) {
                a_2.e(TAG, "parser() : invalid length = ${raw.size}")
                return true
            }
            receivedTargetData.valueLength =
                byteArray2Int(raw.copyOfRange(HEADER_LEN_IDX, HEADER_VALUE_IDX))
            receivedTargetData.dataType = (raw[HEADER_DATA_TYPE_IDX]).toInt()
            a_2.h(
                TAG,
                "parser() : origin received data init >> type - ${receivedTargetData.dataType}, " +
                        "length - ${receivedTargetData.valueLength}"
            )
        }
        // The header is removed only from a frame's first chunk; later chunks are pure value
        // bytes.
        if (!receivedTargetData.isRemainingData) {
            raw = data.copyOfRange(HEADER_VALUE_IDX, raw.size)
        }
        val payloadContent = raw.contentToString()
        a_2.c(TAG, "parser() : payload = $payloadContent")

        storeReceivedChunk(raw)
        val receivedData = getReceivedChunk()

        if (receivedData == null) {
            a_2.e(TAG, "parser() : receivedData is null")
            return true
        }

        // A declared length greater than the bytes buffered means more chunks will follow; if more
        // bytes than declared arrive, they stay in the array passed on.
        if (receivedTargetData.valueLength > receivedData.size) {
            a_2.h(TAG, "parser() : data is receiving... wait please")
            receivedTargetData.isRemainingData = true
            return true
        }

        // The type is read before the reset, because resetReceivedData sets dataType back to
        // TYPE_JSON; receivedData is a copy from toByteArray, so emptying the stream does not
        // affect it.
        val type = receivedTargetData.dataType
        resetReceivedData()
        a_2.c(TAG, "parser() : Total Rx Data = ${receivedData.contentToString()}")
        return handleDataTLVType(receivedData, type)
    }

    /**
     * ByteArrayOutputStream inherits a throwing write(ByteArray) from OutputStream; an IOException
     * here is logged and the chunk is lost.
     */
    private fun storeReceivedChunk(chunk: ByteArray) {
        try {
            byteArrayStream?.write(chunk)
        } catch (e: IOException) {
            a_2.e(TAG, "storeReceivedChunk() : IOException = $e")
        }
    }

    private fun getReceivedChunk(): ByteArray? {
        return byteArrayStream?.toByteArray()
    }

    /**
     * Must run after each complete frame so that the next chunk is parsed as a new header.
     */
    private fun resetReceivedData() {
        a_2.h(TAG, "resetReceivedData()")
        byteArrayStream?.reset()
        receivedTargetData.reset()
    }

    /**
     * The watch's public key is stored and answered with this side's certificate chain, the
     * watch's chain is verified, and JSON is decoded; any other type is ignored and true is
     * returned.
     */
    private fun handleDataTLVType(data: ByteArray?, type: Int): Boolean {
        a_2.h(TAG, "handleDataTLVType() : $type")
        when (type) {
            TYPE_PUBLIC_KEY -> {
                cryptoManager?.setRemotePublicKey(data)
                sendCertificateChain()
                return true
            }

            TYPE_CERTIFICATE -> {
                verifyCertificateChain(data)
                return true
            }

            TYPE_JSON -> return handleDataJsonType(data)
        }
        return true
    }

    /**
     * Both msgId and data must be present, or getString throws a JSONException that leaves
     * onReceivedData. data is read as a string and parsed again, which accepts a nested object.
     * The three messages after the handshake are processed only when this side's verification of
     * the watch's chain has succeeded.
     */
    private fun handleDataJsonType(data: ByteArray?): Boolean {
        val jsonStr = String(data!!)
        val jsonObj = JSONObject(jsonStr)
        val msgId = jsonObj.getString(MSG_ID)
        val dataObj = JSONObject(jsonObj.getString(DATA_ID))
        a_2.b(TAG, "handleReceiveData", msgId)
        when (msgId) {
            WATCH_MSG_MODE_CHANGE_RESP -> {
                // The casts require a JSON boolean result, a string address and an integer
                // category; a value of another type throws ClassCastException.
                onWatchModeChangeComplete(dataObj[DATA_RESULT] as Boolean, dataObj[DATA_ADDRESS]
                        as String, dataObj[DATA_CATEGORY] as Int)
                return false
            }
            WATCH_MSG_ACCOUNT_VERIFY -> {
                val status = dataObj[DATA_STATUS] as Int
                val accountType = if (dataObj.has(DATA_ACCOUNT_TYPE)) {
                    dataObj[DATA_ACCOUNT_TYPE] as String
                } else {
                    ""
                }
                val storedAddress = if (dataObj.has(DATA_STORED_ADDRESS)) {
                    dataObj[DATA_STORED_ADDRESS] as String
                } else {
                    ""
                }
                return onWatchAccountVerification(status, accountType, storedAddress)
            }
            // The watch confirms the handshake; the feature exchange goes ahead only if this side
            // also verified the watch's chain.
            MSG_VERIFICATION_SUCCESS -> {
                if (cryptoManager?.isVerifySuccess() != true) {
                    a_2.e(TAG, "handleDataJsonType() : certificate chain of watch is not verified")
                    return false
                }
                a_2.h(TAG, "handleDataJsonType() : verification for BLE data transfer finished")
                sendDataTLV(buildFeatureExchangeData(), TYPE_JSON)
                return false
            }
            WATCH_POPUP_RESP -> {
                onWatchPopUpComplete(dataObj[DATA_RESULT] as Boolean, dataObj[DATA_CATEGORY] as Int)
                return false
            }
            MSG_STATUS_RESP -> {
                if (cryptoManager?.isVerifySuccess() != true) {
                    a_2.e(TAG, "handleDataJsonType() : certificate chain of watch is not verified")
                    return false
                }
                onWatchStatusResp(
                    dataObj[DATA_LOCK_ACTIVATION] as Boolean, dataObj[DATA_NEW_PHONE_ACTIVATION] as Boolean,
                    dataObj[DATA_ACCOUNT_LOGIN] as Boolean, dataObj[DATA_IS_CHINA] as Boolean
                )
                return false
            }
            MSG_FEATURE_EXCHANGE -> {
                if (cryptoManager?.isVerifySuccess() != true) {
                    a_2.e(TAG, "handleDataJsonType() : certificate chain of watch is not verified")
                    return false
                }
                sendDataTLV(buildStatusRequestData(), TYPE_JSON)
                return false
            }
            else -> {
                return false
            }
        }
    }

    /**
     * ByteBuffer is big-endian by default, so 300 becomes 00 00 01 2c, which matches the byte
     * order parser reads.
     */
    private fun int2ByteArray(value: Int): ByteArray {
        a_2.c(TAG, "int2ByteArray() : >> [Int] $value")
        val bytes = ByteBuffer.allocate(Int.SIZE_BYTES).putInt(value).array()
        a_2.c(TAG, "int2ByteArray() : >> [Byte] ${convertBytesToHex(bytes)}")
        return bytes
    }

    /**
     * Each byte is masked with 0xff before shifting so its sign bits do not spread; without the
     * mask, a byte of 0x9c would set all the upper bits. The bytes 00 00 01 2c give 300.
     */
    private fun byteArray2Int(data: ByteArray): Int {
        a_2.c(TAG, "byteArray2Int() : >> [Byte] ${convertBytesToHex(data)}")
        val result: Int = ((data[0].toInt() and 0xff) shl 24) or ((data[1].toInt() and 0xff) shl 16) or
                ((data[2].toInt() and 0xff) shl 8) or ((data[3].toInt() and 0xff) shl 0)
        a_2.c(TAG, "byteArray2Int() : >> [Int] $result")
        return result
    }

    /**
     * Nothing is sent without a GATT interface or with null data. Only the first slice is sent
     * here; onSentData sends the rest. Encryption is applied to each slice, not to the whole
     * frame.
     */
    private fun sendDataTLV(data: ByteArray?, type: Int) {
        if (getGattInterface() == null) {
            a_2.e(TAG, "sendDataTLV() : watchDataCharacteristic = null")
            return
        }
        if (data == null) {
            a_2.e(TAG, "sendDataTLV() : data is null")
            return
        }
        val byteArrayStream = ByteArrayOutputStream()
        byteArrayStream.write(type)
        byteArrayStream.write(int2ByteArray(data.size))
        byteArrayStream.write(data)
        val value = byteArrayStream.toByteArray()
        sendingPacket = SendingPacket(value, value.size, type)
        a_2.l(TAG, "sendDataTLV", "rawData:$sendingPacket")
        sendRawData(sendingPacket!!)
    }

    /**
     * Each call sends min(500, remainSize) bytes starting at sentLength. When the last slice is
     * taken, the field is cleared so the next onSentData stops; any exception also drops the rest
     * of the frame.
     */
    private fun sendRawData(packet: SendingPacket) {
        var willSendLength = BUFFER_SIZE
        try {
            if (packet.remainSize() <= willSendLength) {
                willSendLength = packet.remainSize()
            }
            val byteArrayStream = ByteArrayOutputStream()
            try {
                byteArrayStream.write(packet.raw, packet.sentLength, willSendLength)
                packet.sentLength += willSendLength
                if (packet.sentLength == packet.size) {
                    sendingPacket = null
                }
            } catch (e: IOException) {
                a_2.e(TAG, "sendRawData() : IOException - $e")
                sendingPacket = null
            }
            sendEncryptionData(byteArrayStream.toByteArray())
        } catch (e: Exception) {
            sendingPacket = null
            a_2.e(TAG, "sendRawData() : Exception - $e")
        }
    }

    /**
     * The flag is checked again for every slice; because verifyCertificateChain sets it before
     * sendVerifyResultToWatch, a successful result message already goes out encrypted.
     */
    private fun sendEncryptionData(data: ByteArray) {
        val value: ByteArray = if (cryptoManager?.isVerifySuccess() == true) {
            a_2.q(TAG, "sendEncryptionData", "data should encrypt!")
            cryptoManager?.encrypt(data)!!
        } else {
            data
        }
        sendData(value)
    }

    /**
     * Called after each completed write; it does nothing once sendingPacket is null.
     */
    override fun onSentData() {
        sendingPacket?.let {
            a_2.i(TAG, "onSentData", "send the remaining data after gatt event")
            a_2.d(TAG, "onSentData", sendingPacket.toString())
            sendRawData(it)
        }
    }

    /**
     * Decrypts each chunk on its own, like sendEncryptionData, so the watch's encrypted units must
     * line up with the received chunks.
     */
    override fun onReceivedData(rawData: ByteArray): Boolean {
        val value: ByteArray = if (cryptoManager?.isVerifySuccess() == true) {
            a_2.q(TAG, "onReceivedData","data should decrypt!")
            cryptoManager?.decrypt(rawData)!!
        } else {
            rawData
        }
        if (!receivedTargetData.isRemainingData) {
            receivedTargetData.originData = value
        }
        return parser(value)
    }

    /**
     * This path has no key exchange; the request uses TYPE_NON_SAMSUNG_JSON with the
     * DEPEND_ON_WATCH_STATUS category.
     */
    private fun sendNonSamsungPopupRequest() {
        a_2.k(TAG, "sendNonSamsungPopupRequest")
        sendDataTLV(
            buildRequestPopUpData(PopUp.DEPEND_ON_WATCH_STATUS),
            TYPE_NON_SAMSUNG_JSON
        )
    }

    /**
     * First step of the handshake; if the key is null, nothing is sent and the handshake does not
     * start.
     */
    private fun sendPublicKey() {
        a_2.h(TAG, "send public key")
        val data = cryptoManager?.getPublicKey()

        if (data == null) {
            a_2.h(TAG, "Failed to get public key. Public key is null")
            return
        }

        sendDataTLV(data, TYPE_PUBLIC_KEY)
    }

    /**
     * Sent in reply to the watch's public key; if no chain is available, nothing is sent.
     */
    private fun sendCertificateChain() {
        a_2.h(TAG, "send certificate chain")
        val data = cryptoManager?.getCertificateChain()

        data?.let {
            sendDataTLV(data, TYPE_CERTIFICATE)
        }
    }

    /**
     * A false result is stored too, which turns off encryption and blocks the later JSON steps;
     * the watch is told the result either way.
     */
    private fun verifyCertificateChain(data: ByteArray?) {
        if (data == null) {
            a_2.o(TAG, "verifyCertificateChain() : data is null")
            return
        }

        val result = cryptoManager?.verifyCertificate(data) == true
        a_2.h(TAG, "verifyCertificateChain() : verify certificate chain result = $result")

        cryptoManager?.setVerifySuccess(result)
        sendVerifyResultToWatch(result)
    }

    /**
     * Unlike the other messages, this one carries no SENDER_ID; the watch's reply with the same
     * msgId starts the feature exchange.
     */
    private fun sendVerifyResultToWatch(result: Boolean) {
        val finalObj = JSONObject()
        val dataObj = JSONObject()
        finalObj.put(MSG_ID, MSG_VERIFICATION_SUCCESS)
        dataObj.put(DATA_RESULT, result)
        finalObj.put(DATA_ID, dataObj)
        val json = finalObj.toString()
        a_2.l(TAG, "sendVerifyResultToWatch", json)
        sendDataTLV(json.toByteArray(), TYPE_JSON)
    }
}
