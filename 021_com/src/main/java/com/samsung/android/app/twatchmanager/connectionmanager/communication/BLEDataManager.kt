/*
 * Frames, chunks and optionally encrypts data sent to a watch over one GATT characteristic, and
 * reassembles incoming messages. sendDataTLV wraps outgoing data in a type-length-value packet,
 * and sendRawData writes at most BUFFER_SIZE bytes per call. onSentData, called after each write
 * event, sends the next chunk. Incoming chunks go through onReceivedData, which decrypts them once
 * verification has succeeded; parser then accumulates them until the declared length is reached
 * and dispatches by type. A key exchange runs over the same path: initCryptoManager, then
 * sendPublicKey; the peer's key triggers the certificate chain reply, and the peer's certificate
 * sets isVerifySuccess.
 */
package com.samsung.android.app.twatchmanager.connectionmanager.communication

import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context

import com.samsung.android.app.twatchmanager.connectionmanager.communication.endian.BigEndianConvertor
import com.samsung.android.app.twatchmanager.connectionmanager.communication.endian.EndianConvertor
import com.samsung.android.app.twatchmanager.connectionmanager.crypto.CryptoManager
import com.samsung.android.app.twatchmanager.connectionmanager.service.BluetoothLeService

import com.samsung.android.app.twatchmanager.log.AppLogger

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.Arrays

abstract class BLEDataManager {
    /**
     * Reassembly state for the message being received. isRemainingData stays true from the first
     * chunk of a message until the chunk that completes it.
     */
    inner class ReceivedData {
        var originData: ByteArray? = null
        var isRemainingData: Boolean = false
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
     * Outgoing TLV packet. sentLength counts the bytes already handed to sendData, so remainSize
     * is what onSentData still has to send.
     */
    inner class SendingPacket(val raw: ByteArray,
                              val size: Int,
                              val type: Int = TYPE_JSON) {
        var sentLength: Int = 0

        fun remainSize(): Int {
            return size - sentLength
        }

        override fun toString(): String {
            return "type : $type - size : $size, sentLength : $sentLength"
        }
    }

    enum class ModeChange {
        RESET,
        NEW_PHONE,
        BOND_LOSS_RECOVERY;

        companion object {
            /**
             * Maps an ordinal back to a mode, and any value outside 0 to 2 falls back to RESET.
             * For example, get(2) gives BOND_LOSS_RECOVERY and get(7) gives RESET.
             */
            fun get(value: Int): ModeChange {
                return when (value) {
                    RESET.ordinal -> RESET
                    NEW_PHONE.ordinal -> NEW_PHONE
                    BOND_LOSS_RECOVERY.ordinal -> BOND_LOSS_RECOVERY
                    else -> RESET
                }
            }
        }
    }

    private var bluetoothLeService : BluetoothLeService? = null
    /**
     * Accumulates the payload bytes of the current incoming message across chunks;
     * resetReceivedData clears it after each complete message.
     */
    private var byteArrayStream = ByteArrayOutputStream()
    private var context: Context? = null
    private var cryptoManager: CryptoManager? = null
    private var receivedTargetData = ReceivedData()

    /**
     * Used for the length field in both directions, so the header's int encoding depends on which
     * convertor is set.
     */
    var endianConvertor : EndianConvertor
    private var sendingPacket : SendingPacket? = null
    private var watchDataCharacteristic: BluetoothGattCharacteristic? = null

    /**
     * Runs after the property initializers above, so byteArrayStream and receivedTargetData
     * already exist when they are reset.
     */
    init {
        resetReceivedData()
        endianConvertor = BigEndianConvertor()
    }

    private fun generateKeyPair() {
        cryptoManager?.generateKeyPair()
    }

    private fun getGattInterface(): BluetoothGattCharacteristic? {
        return watchDataCharacteristic
    }

    private fun getReceivedChunk(): ByteArray? {
        return byteArrayStream.toByteArray()
    }

    /**
     * Returns the JSON handler's result for TYPE_JSON and true for every other type, including
     * unlisted types, which are dropped. A received public key is stored and immediately answered
     * with the certificate chain.
     */
    private fun handleDataTLVType(receivedData: ByteArray, dataType: Int) : Boolean {
        AppLogger.i(TAG, "handleDataTLVType() : $dataType")

        when (dataType) {
            TYPE_PUBLIC_KEY -> {
                cryptoManager?.setRemotePublicKey(receivedData)
                sendCertificateChain()
            }

            TYPE_CERTIFICATE -> {
                verifyCertificateChain(receivedData)
            }

            TYPE_JSON -> {
                return handleDataJsonType(receivedData)
            }

            TYPE_BYTE_ARRAY -> {
                handleByteArrayType(receivedData)
            }
        }
        return true
    }

    /**
     * Only the first chunk of a message carries a header: byte 0 is the type, bytes 1 to 4 are the
     * value length, and the value starts at byte 5. For example, if the header declares 1200 bytes
     * and chunks are 500 bytes, the first chunk stores 495 bytes and sets isRemainingData. Later
     * chunks are stored whole until at least 1200 bytes are buffered, and then the whole buffer is
     * dispatched. Returns true while waiting or when a first chunk is too short.
     */
    private fun parser(rawData: ByteArray): Boolean {
        var data = rawData

        if (!receivedTargetData.isRemainingData) {

            // size check
            if (data.size <= HEADER_VALUE_IDX) {
                AppLogger.e(TAG, "parser() : invalid length = ${data.size}")
                return true
            }

            // save data length
            receivedTargetData.valueLength = byteArray2Int(data.copyOfRange(HEADER_LEN_IDX, HEADER_VALUE_IDX))
            receivedTargetData.dataType = data[HEADER_DATA_TYPE_IDX].toInt()
            AppLogger.i(TAG, "parser() : origin received data init >> " +
                "type - ${receivedTargetData.dataType}, " +
                "length - ${receivedTargetData.valueLength}")
        }

        // remove header
        if (!receivedTargetData.isRemainingData) {
            data = data.copyOfRange(HEADER_VALUE_IDX, data.size)
        }

        AppLogger.d(TAG, "parser() : payload = ${Arrays.toString(data)}")
        storeReceivedChunk(data)

        val receivedData = getReceivedChunk()
        if (receivedData == null) {
            AppLogger.e(TAG, "parser() : receivedData is null")
            return true
        }

        // in case remaining data, return here and wait.
        if (receivedTargetData.valueLength > receivedData.size) {
            AppLogger.i(TAG, "parser() : data is receiving... wait please")
            receivedTargetData.isRemainingData = true
            return true
        }

        // The type is read before the reset, because the reset sets it back to TYPE_JSON.
        val dataType = receivedTargetData.dataType
        resetReceivedData()

        AppLogger.d(TAG, "parser() : Total Rx Data = ${Arrays.toString(receivedData)}")

        return handleDataTLVType(receivedData, dataType)
    }

    private fun resetReceivedData() {
        AppLogger.i(TAG, "resetReceivedData()")
        byteArrayStream.reset()
        receivedTargetData.reset()
    }

    private fun sendCertificateChain() {
        AppLogger.i(TAG, "send certificate chain")
        val cert: ByteArray? = cryptoManager?.certificateChain
        cert?.let {
            sendDataTLV(it, TYPE_CERTIFICATE)
        }
    }

    /**
     * Sends min(remainSize, BUFFER_SIZE) bytes starting at sentLength. sentLength is advanced
     * before the write so the next onSentData continues after this chunk. Once every byte has been
     * taken, the packet is cleared and onSentData stops.
     */
    private fun sendRawData(sendingPacket: SendingPacket) {
        try {
            val dataSize = if (sendingPacket.remainSize() > BUFFER_SIZE) BUFFER_SIZE
                            else sendingPacket.remainSize()

            val sendBuffer = ByteArrayOutputStream()
            try {
                sendBuffer.write(sendingPacket.raw, sendingPacket.sentLength, dataSize)
                sendingPacket.sentLength += dataSize

                if (sendingPacket.sentLength == sendingPacket.size) {
                    this.sendingPacket = null
                }
            } catch (e: IOException) {
                AppLogger.e(TAG, "sendRawData() : IOException - $e")
                this.sendingPacket = null
            }

            // Once verification has succeeded, each chunk is encrypted on its own, so the receiver
            // decrypts chunk by chunk before reassembly, as onReceivedData does here.
            val payload = if (cryptoManager?.isVerifySuccess == true) {
                AppLogger.w(TAG, "sendRawData", "data should encrypt!")
                cryptoManager?.encrypt(sendBuffer.toByteArray())!!
            } else {
                sendBuffer.toByteArray()
            }

            sendData(payload)
        } catch (e : Exception) {
            this.sendingPacket = null
            AppLogger.e(TAG, "sendRawData() : Exception - $e")
        }
    }

    private fun storeReceivedChunk(chunk: ByteArray) {
        try {
            byteArrayStream.write(chunk)
        } catch (e: IOException) {
            AppLogger.e(TAG, "storeReceivedChunk() : IOException = $e")
        }
    }

    /**
     * The result is stored on the crypto manager, which turns on encryption in both directions
     * when true, and is then passed to the subclass hook. If cryptoManager is null, the result
     * stays false.
     */
    private fun verifyCertificateChain(data: ByteArray?) {
        if (data == null) {
            AppLogger.w(TAG, "verifyCertificateChain() : data is null")
            return
        }

        var result = false
        cryptoManager?.let {
            result = it.verifyCertificate(data)
        }
        AppLogger.i(TAG, "verifyCertificateChain() : verify certificate chain result = $result")

        cryptoManager?.isVerifySuccess = result
        onVerifyCertificationOnPhone(result)
    }

    fun byteArray2Int(value: ByteArray): Int {
        return endianConvertor.byteArray2Int(value)
    }

    fun convertBytesToHex(value: ByteArray): String {
        return endianConvertor.convertBytesToHex(value)
    }

    fun convertStringToBytes(string: String): ByteArray {
        return endianConvertor.convertStringToBytes(string)
    }

    /**
     * runCatching swallows close failures so that destroyCallback still runs.
     */
    fun destroy() {
        context = null
        sendingPacket = null
        runCatching {
            bluetoothLeService?.close()
            byteArrayStream.close()
            receivedTargetData.reset()
        }

        destroyCallback()
        AppLogger.i(TAG, "destroy", "destroy and destroyCallback are called")
    }

    abstract fun destroyCallback()

    open fun handleByteArrayType(receivedData: ByteArray): Byte {
        // It's must to override from extended class
        AppLogger.w(TAG, "handleByteArrayType", "it have to be override from extended class")
        return 0x00
    }

    open fun handleDataJsonType(receivedData: ByteArray) : Boolean {
        // It's must to override from extended class
        AppLogger.w(TAG, "handleDataJsonType", "it have to be override from extended class")
        return false
    }

    fun initBLEInterface(characteristic: BluetoothGattCharacteristic?, leService: BluetoothLeService?) {
        watchDataCharacteristic = characteristic
        bluetoothLeService = leService
    }

    /**
     * Must run before sendPublicKey, which otherwise finds no public key and sends nothing.
     */
    fun initCryptoManager() {
        cryptoManager = CryptoManager().instance
        generateKeyPair()
    }

    fun int2ByteArray(value: Int): ByteArray {
        return endianConvertor.int2ByteArray(value)
    }

    /**
     * Decryption happens chunk by chunk before parsing, so header bytes are read from plaintext.
     * originData holds only the first chunk of the current message.
     */
    fun onReceivedData(rawData: ByteArray): Boolean {
        var data = rawData

        cryptoManager?.let { cm ->
            if (cm.isVerifySuccess == true) {
                AppLogger.w(TAG, "onReceivedData", "data should decrypt!")
                data = cm.decrypt(rawData)!!
            }
        }

        // for concat the data
        if (!receivedTargetData.isRemainingData)
            receivedTargetData.originData = data

        return parser(data)
    }

    /**
     * Called after each characteristic write completes; it sends the next chunk of the pending
     * packet, if there is one.
     */
    fun onSentData() {
        if (sendingPacket != null) {
            AppLogger.i(TAG, "onSentData", "send the remaining data after gatt event")
            AppLogger.d(TAG, "onSentData", sendingPacket.toString())
            sendRawData(sendingPacket!!)
        }
    }

    open fun onVerifyCertificationOnPhone(isSuccess: Boolean) {
        // It's should be overridden from extended class
        AppLogger.w(TAG, "onVerifyCertificationOnPhone", "it have to be override from extended class")
    }

    open fun requestToDevice(modeChange: ModeChange) {
        // It's should be overridden from extended class
        AppLogger.w(TAG, "requestToDevice", "it have to be override from extended class")
        return
    }

    /**
     * Writes one buffer without response. Returns false when initBLEInterface supplied no
     * characteristic or no service, and true once the write is requested, whatever its outcome.
     */
    fun sendData(data: ByteArray?): Boolean {
        if (watchDataCharacteristic == null) {
            AppLogger.e(TAG, "sendData", "watchDataCharacteristic = null")
            return false
        }

        watchDataCharacteristic?.value = data
        watchDataCharacteristic?.writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE

        if (bluetoothLeService == null) {
            AppLogger.e(TAG, "sendData", "bluetoothLeService == null!!!")
            return false
        }

        bluetoothLeService?.writeCharacteristic(watchDataCharacteristic)
        AppLogger.v(TAG, "sendData", "requested : " + data?.size)
        return true
    }

    /**
     * Builds the type byte, the encoded length and the value. With a four-byte length as parser
     * reads it, a 1200-byte value becomes 1205 bytes, sent as 500, 500 and 205. The new packet
     * replaces any packet still pending, and only the first chunk is sent here.
     */
    fun sendDataTLV(data: ByteArray?, dataType: Int = TYPE_JSON) {
        if (getGattInterface() == null) {
            AppLogger.e(TAG, "sendDataTLV() : watchDataCharacteristic = null")
            return
        }

        if (data == null) {
            AppLogger.e(TAG, "sendDataTLV() : data is null")
            return
        }

        val sendBuffer = ByteArrayOutputStream()
        sendBuffer.write(dataType and 0xFF)
        sendBuffer.write(int2ByteArray(data.size))
        sendBuffer.write(data)

        val rawData = sendBuffer.toByteArray()
        sendingPacket = SendingPacket(rawData, rawData!!.size, dataType)
        AppLogger.i(TAG, "sendDataTLV", "rawData:" + sendingPacket.toString())
       sendRawData(sendingPacket!!)
    }

    abstract fun sendInitialData()

    fun sendPublicKey() {
        AppLogger.i(TAG, "send public key")
        val publicKey: ByteArray? = cryptoManager?.publicKey
        if (publicKey == null) {
            AppLogger.i(TAG, "Failed to get public key. Public key is null")
            return
        }

        sendDataTLV(publicKey, TYPE_PUBLIC_KEY)
    }

    fun setContext(context: Context) {
        this.context = context
    }

    /**
     * Turns on encryption without running the certificate exchange.
     */
    fun setCryptoVerifySuccess() {
        cryptoManager?.isVerifySuccess = true
    }

    companion object {
        /**
         * Largest chunk, in bytes before encryption, passed to one sendData call.
         */
        const val BUFFER_SIZE = 500
        const val TYPE_PUBLIC_KEY = 0
        const val TYPE_CERTIFICATE = 1
        const val TYPE_JSON = 2
        const val TYPE_BYTE_ARRAY = 3
        const val TYPE_NON_SAMSUNG_JSON = 12

        private const val TAG = "BLEDataManager"

        /**
         * Header layout used by parser: type at index 0, length from index 1, value from index 5.
         */
        private const val HEADER_DATA_TYPE_IDX = 0
        private const val HEADER_LEN_IDX = 1
        private const val HEADER_VALUE_IDX = 5
    }
}
