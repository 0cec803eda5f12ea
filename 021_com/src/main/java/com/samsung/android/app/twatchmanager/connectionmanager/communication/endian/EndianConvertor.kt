/*
 * Base for byte-order-specific conversion of Ints and strings, with a hex formatter the subclasses
 * use for logging.
 */
package com.samsung.android.app.twatchmanager.connectionmanager.communication.endian

abstract class EndianConvertor {
    abstract fun int2ByteArray(value: Int): ByteArray
    abstract fun byteArray2Int(value: ByteArray): Int
    abstract fun convertStringToBytes(string: String): ByteArray

    fun convertBytesToHex(bytes: ByteArray): String {
        val stringBuilder = StringBuilder()
        for (b in bytes) {
            // %02x prints a Byte as two unsigned digits, so -1 becomes "ff".
            stringBuilder.append(String.format("%02x", b))
        }
        return stringBuilder.toString()
    }
}
