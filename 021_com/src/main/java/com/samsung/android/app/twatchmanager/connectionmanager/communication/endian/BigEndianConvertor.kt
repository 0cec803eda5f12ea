/*
 * Converts between Ints and 4-byte arrays with the most significant byte first, logging each input
 * and result. Strings become UTF-8 bytes in their natural order.
 */
package com.samsung.android.app.twatchmanager.connectionmanager.communication.endian

import com.samsung.android.app.twatchmanager.log.AppLogger
import java.nio.ByteBuffer

class BigEndianConvertor : EndianConvertor() {
    override fun int2ByteArray(value: Int): ByteArray {
        AppLogger.i(TAG, "int2ByteArray() : >> [Int] $value")
        val dest = ByteBuffer.allocate(4).putInt(value).array()
        AppLogger.i(TAG, "int2ByteArray() : >> [Byte] ${convertBytesToHex(dest)}")
        return dest
    }

    override fun byteArray2Int(value: ByteArray): Int {
        AppLogger.i(TAG, "byteArray2Int() : >> [Byte] ${convertBytesToHex(value)}")
        // Reads indices 0 to 3, with index 0 as the highest byte. Each byte is masked with 0xff so
        // a negative byte is not sign-extended; for example, [0x00, 0x00, 0x01, 0xff] gives 511.
        val dest = ((value[3].toInt() and 0xff) or (value[2].toInt() and 0xff shl 8) or (value[1].toInt() and 0xff shl 16) or (value[0].toInt() and 0xff shl 24))
        AppLogger.i(TAG, "byteArray2Int() : >> [Int] $dest")
        return dest
    }

    override fun convertStringToBytes(string: String): ByteArray = string.toByteArray()

    companion object {
        private const val TAG = "BigEndianConvertor"
    }
}
