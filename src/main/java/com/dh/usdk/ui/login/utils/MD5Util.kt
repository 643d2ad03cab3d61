/*
 * Returns the MD5 digest of the string's UTF-8 bytes as 32 lowercase hex characters.
 */
package com.dh.usdk.ui.login.utils

import java.security.MessageDigest

object MD5Util {
    fun md5(content: String): String {
        val digest: MessageDigest = MessageDigest.getInstance("MD5")
        val results: ByteArray = digest.digest(content.toByteArray())
        val sb = StringBuilder(results.size * 2)
        for (result in results) {
            var suffix: String = Integer.toHexString(result.toInt())
            // Bytes are signed. Byte 5 gives "5", then "05". Byte -102 gives "ffffff9a", then
            // "0ffffff9a". Keeping the last two characters yields "9a".
            if (result < 0x10) {
                suffix = "0$suffix"
            }
            sb.append(suffix.substring(suffix.length - 2))
        }
        return sb.toString()
    }
}
