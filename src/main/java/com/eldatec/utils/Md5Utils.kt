/*
 * Builds lowercase hexadecimal MD5 signatures from strings joined in a fixed order with a salt,
 * and hashes a file's contents. The three signing methods share one pattern: join the inputs,
 * digest their UTF-8 bytes, then write each byte as two hex digits. calculateMD5 reads the file in
 * 8 KB chunks and formats the result through BigInteger instead. Signing failures become
 * RuntimeExceptions, while file hashing returns null when the digest or the stream cannot be
 * obtained.
 */
package com.eldatec.utils

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.math.BigInteger
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class Md5Utils {
    /**
     * Joins username, password, salt and timestamp in that order, so changing the order or any
     * single character gives a completely different digest.
     */
    fun loginMd5Key(username: String,password: String,currentTimeStamp: String):String{
        var SafeStr = "YOUR_API_SALT"
        val standard = username + password + SafeStr+currentTimeStamp
        var bytes: ByteArray
        try {
            val messageDigest = MessageDigest.getInstance("MD5")
            bytes = messageDigest.digest(standard.toByteArray(charset("UTF-8")))
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException("Huh, MD5 should be supported?", e)
        } catch (e: UnsupportedEncodingException) {
            throw RuntimeException("Huh, UTF-8 should be supported?", e)
        }

        val hex = StringBuilder(bytes.size * 2)
        for (b in bytes) {
            // Masking with 0xFF undoes sign extension, so the byte -1 becomes 255 and prints as ff
            // instead of ffffffff.
            var result = Integer.toHexString(b.toInt() and 0xFF)

            // For example, byte 0x0A gives "a" and becomes "0a", so 16 digest bytes always give
            // exactly 32 characters.
            if (result.length < 2) {
                // pad with a leading 0
                result = "0$result"
            }

            hex.append(result)
        }
        val md5 = hex.toString()
        return md5
    }

    fun apiMd5Key(username: String,token: String,currentTimeStamp: String):String{
        var SafeStr = "YOUR_API_SALT"
        // Unlike loginMd5Key, the salt sits between username and token here, so the same strings
        // produce a different digest.
        val standard = username + SafeStr + token+currentTimeStamp
        var bytes: ByteArray
        try {
            val messageDigest = MessageDigest.getInstance("MD5")
            bytes = messageDigest.digest(standard.toByteArray(charset("UTF-8")))
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException("Huh, MD5 should be supported?", e)
        } catch (e: UnsupportedEncodingException) {
            throw RuntimeException("Huh, UTF-8 should be supported?", e)
        }

        val hex = StringBuilder(bytes.size * 2)
        for (b in bytes) {
            var result = Integer.toHexString(b.toInt() and 0xFF)

            if (result.length < 2) {
                // pad with a leading 0
                result = "0$result"
            }

            hex.append(result)
        }
        val md5 = hex.toString()
        return md5
    }
    fun chartSign(serial:String,starttime:String,endtime:String):String{
        var SafeStr = "YOUR_CHART_SALT"
        // Here the salt comes last, after serial, start time and end time.
        val standard = serial + starttime + endtime + SafeStr
        var bytes: ByteArray
        try {
            val messageDigest = MessageDigest.getInstance("MD5")
            bytes = messageDigest.digest(standard.toByteArray(charset("UTF-8")))
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException("Huh, MD5 should be supported?", e)
        } catch (e: UnsupportedEncodingException) {
            throw RuntimeException("Huh, UTF-8 should be supported?", e)
        }

        val hex = StringBuilder(bytes.size * 2)
        for (b in bytes) {
            var result = Integer.toHexString(b.toInt() and 0xFF)

            if (result.length < 2) {
                // pad with a leading 0
                result = "0$result"
            }

            hex.append(result)
        }
        val md5 = hex.toString()
        return md5
    }

    /**
     * Returns null when MD5 is unavailable or the file cannot be opened, but wraps errors during
     * reading in a RuntimeException.
     */
    fun calculateMD5(updateFile: File?): String? {
        var digest: MessageDigest
        try {
            digest = MessageDigest.getInstance("MD5")
        } catch (e: NoSuchAlgorithmException) {
            LogUtil.e("Exception while getting digest" + e)
            return null
        }
        var `is` : InputStream
        try {
            `is` = FileInputStream(updateFile)
        } catch (e: FileNotFoundException) {
            LogUtil.e("Exception while getting FileInputStream" + e)
            return null
        }
        val buffer = ByteArray(8192)
        var read: Int
        try {
            while (true) {
                read = `is`.read(buffer)
                // A return of -1 marks the end of the stream, and the loop also stops on a read of
                // 0.
                if (read <= 0) {
                    break
                }
                digest.update(buffer, 0, read)
            }
            val md5sum = digest.digest()
            // Signum 1 makes the digest read as a positive number, so no minus sign appears, but
            // toString drops leading zero bytes. For example, a digest starting 0x00 0x1f gives 30
            // characters, which the padding below restores to 32.
            val bigInt = BigInteger(1, md5sum)
            var output = bigInt.toString(16)
            // Fill to 32 chars
            output = String.format("%32s", output).replace(' ', '0')
            return output
        } catch (e: IOException) {
            throw RuntimeException("Unable to process file for MD5", e)
        } finally {
            // This runs on both the success and the failure path, so the stream is always closed,
            // and a close error is only logged and does not replace the result.
            try {
                `is`.close()
            } catch (e: IOException) {
                LogUtil.e("Exception on closing MD5 input stream" + e)
            }

        }
    }
}
