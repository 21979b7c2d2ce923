package com.cyvevo.bookshelf.ui.settings.accounts.common

import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.cyvevo.adobeDrm.AdobeDrmJni
import com.cyvevo.adobeDrm.AdobeDrmMessageCallBack
import com.cyvevo.adobeDrm.StateProgress
import com.pelrira.core.data.accounts.cloud.accounts.PelriRaCloudAccount

/**
 * Activates Adobe DRM on this device with the DRM identity that the cloud account carries (its
 * internal e-mail and password hash), as the DRM settings screen does for an auto login. Runs on the
 * calling thread; the activation remembers itself in the app preferences.
 */
class ActivationAdrmUseCase(private val account: PelriRaCloudAccount) {

    private var lastError: String? = null

    fun getLastError(): String? = lastError

    /** With an activity, a failure is also shown to the user. */
    fun execute(activity: FragmentActivity?): Boolean {
        lastError = null
        val jni = AdobeDrmJni(object : AdobeDrmMessageCallBack {
            override fun errorMessageAdobeDrmCallback(errorMessage: String?) {
                lastError = errorMessage
            }

            override fun stateProgressChange(state: StateProgress?, progress: Float) {}

            override fun downloadComplete(filePath: String?) {}
        })
        if (jni.activate(account.userID, passwordOf(account.internalPhash ?: ""), PROVIDER)) {
            return true
        }
        if (lastError == null) lastError = "Adobe DRM activation failed"
        activity?.runOnUiThread { Toast.makeText(activity, lastError, Toast.LENGTH_LONG).show() }
        return false
    }

    private companion object {
        const val PROVIDER = "pelrira"

        /** The hash travels combined with the provider name, as the DRM settings screen reads it. */
        fun passwordOf(phash: String): String {
            val sb = StringBuilder()
            for (i in phash.indices) {
                sb.append((phash[i].code xor PROVIDER[i % PROVIDER.length].code).toChar())
            }
            return sb.toString()
        }
    }
}
