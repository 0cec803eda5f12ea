/*
 * Converts between Ints and 4-byte arrays with the least significant byte first, the reverse of
 * the big-endian subclass, logging each step. Strings become UTF-8 bytes with the whole sequence
 * reversed, not swapped per character.
 */
package com.samsung.android.app.twatchmanager.connectionmanager.communication.endian

import com.samsung.android.app.twatchmanager.log.AppLogger
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Arrays

class LittleEndianConvertor : EndianConvertor() {
    override fun int2ByteArray(value: Int): ByteArray {
        AppLogger.i(TAG, "int2ByteArray() : >> [Int] $value")
        val dest = ByteBuffer.allocate(4).apply {
            // The order must be set before putInt. For example, 1 becomes [01, 00, 00, 00].
            order(ByteOrder.LITTLE_ENDIAN)
            putInt(value)
        }
        AppLogger.i(TAG, "int2ByteArray() : >> [Byte] ${convertBytesToHex(dest.array())}")
        return dest.array()
    }

    override fun byteArray2Int(value: ByteArray): Int {
        AppLogger.i(TAG, "byteArray2Int() : >> [Byte] ${convertBytesToHex(value)}")
        // Needs at least 4 bytes and ignores any beyond them. Index 0 is the lowest byte, so
        // [0xff, 0x01, 0, 0] gives 511.
        val dest = (value[0].toInt() and 0xff) or (value[1].toInt() and 0xff shl 8) or (value[2].toInt() and 0xff shl 16) or (value[3].toInt() and 0xff shl 24)
        AppLogger.i(TAG, "byteArray2Int() : >> [Int] $dest")
        return dest
    }

    override fun convertStringToBytes(string: String): ByteArray {
        var bytes = string.toByteArray()
        AppLogger.i(TAG, "convertStringToBytes", ">> [before] ${Arrays.toString(bytes)}")
        // Empty input is returned as it is. For example, "ab", encoded as [97, 98], becomes [98,
        // 97].
        if (bytes.size != 0) {
            val tmpBytes = ByteArray(bytes.size)
            for (i in bytes.indices.reversed()) {
                tmpBytes[bytes.size - 1 - i] = bytes[i]
            }
            bytes = tmpBytes
        }
        AppLogger.i(TAG, "convertStringToBytes", ">> [after] ${Arrays.toString(bytes)}")
        return bytes
    }

    companion object {
        private const val TAG = "LittleEndianConvertor"
    }
}
