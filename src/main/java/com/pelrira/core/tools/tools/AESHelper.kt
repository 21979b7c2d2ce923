package com.pelrira.core.tools.tools

import android.content.Context
import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Encrypts stored secrets (store tokens) with AES-GCM under a key made once per install and kept
 * in the app's private preferences. The text form is Base64 of IV followed by the cipher text.
 * Empty text stays empty; text that does not decrypt gives an empty string.
 */
class AESHelper(context: Context) {

    private val _prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    private val _key: SecretKey by lazy { loadOrCreateKey() }

    fun encrypt(plain: String?): String {
        if (plain.isNullOrEmpty()) return ""
        val iv = ByteArray(IV_SIZE).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, _key, GCMParameterSpec(TAG_BITS, iv))
        val encrypted = cipher.doFinal(plain.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(iv + encrypted, Base64.NO_WRAP)
    }

    fun decrypt(encoded: String?): String {
        if (encoded.isNullOrEmpty()) return ""
        return try {
            val data = Base64.decode(encoded, Base64.NO_WRAP)
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.DECRYPT_MODE, _key, GCMParameterSpec(TAG_BITS, data, 0, IV_SIZE))
            String(cipher.doFinal(data, IV_SIZE, data.size - IV_SIZE), Charsets.UTF_8)
        } catch (e: Exception) {
            ""
        }
    }

    @Synchronized
    private fun loadOrCreateKey(): SecretKey {
        _prefs.getString(KEY, null)?.let {
            return SecretKeySpec(Base64.decode(it, Base64.NO_WRAP), "AES")
        }
        val key = KeyGenerator.getInstance("AES").apply { init(256) }.generateKey()
        _prefs.edit().putString(KEY, Base64.encodeToString(key.encoded, Base64.NO_WRAP)).apply()
        return key
    }

    private companion object {
        const val PREFS = "aes_helper"
        const val KEY = "key"
        const val TRANSFORMATION = "AES/GCM/NoPadding"
        const val IV_SIZE = 12
        const val TAG_BITS = 128
    }
}
