/*
 * Returns the MD5 digest of the string's UTF-8 bytes as 32 uppercase hex characters, or the
 * current epoch milliseconds as text if hashing throws.
 */
package com.elroro.videoeditor.util

import java.security.MessageDigest

object StringUtils {
    private val HEX_CHARS = "0123456789ABCDEF".toCharArray()
    fun stringToMD5(string: String) : String {
        try {
            val instance = MessageDigest.getInstance("MD5")
            val bytes = instance.digest(string.toByteArray())
            val sb = StringBuilder(2 * bytes.size)
            for (i in bytes.indices) {
                val b = bytes[i].toInt()
                // Masking after the shift removes sign extension: byte 0xAB is -85, shr 4 gives
                // -6, and 0x0f keeps 10, giving 'A'.
                sb.append(HEX_CHARS[b shr  4 and 0x0f])
                sb.append(HEX_CHARS[b and 0x0f])
            }
            return sb.toString()
        } catch (e: Exception) {
        }
        return System.currentTimeMillis().toString()
    }
}
