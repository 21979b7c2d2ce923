/*
 * Derives device- and build-dependent feature flags once, when the object is first initialized.
 * The hardware model string is mapped to an EInkModel and the brand is upper-cased. Each flag is
 * then computed from the model, the brand, or whether AppConfigs.flavor equals "ink". Whatever
 * value AppConfigs.flavor holds at that moment stays fixed in the vals, while isInkFlavor and the
 * two purchase methods read it again on every call. The @JvmStatic members can be called from Java
 * as static methods.
 */
package com.pelrira.core.common.configs

import android.os.Build
import com.pelrira.core.tools.utils.IOnLogger
import java.util.EnumSet
import java.util.Locale

object ModelConfigs : IOnLogger {

    /**
     * Any model string other than the three listed maps to NONE. That turns off every
     * model-specific flag below and makes isColorPreferencesEnabled true.
     */
    private val eInkModel = when (Build.MODEL) {
        "PB1041" -> EInkModel.PB1041
        "PB1042" -> EInkModel.PB1042
        "PB1040D" -> EInkModel.PB1040D
        else -> EInkModel.NONE
    }

    /**
     * Upper-cased with Locale.ROOT so the brand comparisons below don't depend on the device's
     * default locale.
     */
    private val brand: String = Build.BRAND.uppercase(Locale.ROOT)

    @JvmStatic
    val isBlackWhiteDisplay = eInkModel == EInkModel.PB1040D

    val isForcedBlackWhiteColorMode = isInkFlavor()

    @JvmStatic
    val isSupportedNightTheme = !isInkFlavor()

    private val isEInkHandWritingSupported =
        EnumSet.of(EInkModel.PB1040D, EInkModel.PB1042, EInkModel.PB1041)
            .contains(eInkModel)

    private val isAccountManagerEnabled = eInkModel == EInkModel.PB1041

    @JvmStatic
    val isSetupWizardEnabled = isInkFlavor()

    @JvmStatic
    val isDisplayRefreshModeEnabled = eInkModel == EInkModel.PB1041

    private val isSupportsSerialNumber = eInkModel != EInkModel.NONE

    @JvmStatic
    val isStoreDisabled = eInkModel == EInkModel.PB1041 && brand == "READMOO"

    @JvmStatic
    val loginToCloudViaStore = eInkModel == EInkModel.PB1041 && brand == "READMOO"

    @JvmStatic
    var isDeleteCloudAccountEnable = eInkModel == EInkModel.PB1041 && brand == "READMOO"
        private set

    val isSDCardReceiverDisabled = eInkModel == EInkModel.PB1041

    val isUSBReceiverDisabled = eInkModel == EInkModel.PB1041

    @JvmStatic
    val isClarityActive = !isInkFlavor()

    @JvmStatic
    val isFirebaseMessagingEnabled = !isInkFlavor()

    @JvmStatic
    val isShouldReplaceChromeTabIfPossible = isInkFlavor()

    @JvmStatic
    val isShouldPresetBookOrder = eInkModel == EInkModel.PB1041

    private val isLauncherBooksSharingEnabled = eInkModel == EInkModel.PB1041

    val isAudioBooksChromecastEnabled = isInkFlavor()

    val isEInkDisplay = isInkFlavor()

    val isShortcutAvailable = !isInkFlavor()

    val isAnimationEnabled = !isInkFlavor()

    @JvmStatic
    val isTemporaryDisabledGoogleDriveAndBooksAccounts = isInkFlavor()

    /**
     * True only for NONE, because the set holds every non-NONE model.
     */
    @JvmStatic
    val isColorPreferencesEnabled = !EnumSet.of(
        EInkModel.PB1040D,
        EInkModel.PB1042,
        EInkModel.PB1041,
    ).contains(eInkModel)

    @JvmStatic
    val useCustomProgressDialog = eInkModel == EInkModel.PB1042

    enum class EInkModel {
        NONE,

        PB1040D,
        PB1041,
        PB1042,
    }

    @JvmStatic
    fun isInkFlavor(): Boolean {
        return AppConfigs.flavor == "ink"
    }

    @JvmStatic
    fun isWebPurchase(): Boolean = this.run { isInkFlavor() }

    @JvmStatic
    fun isGoogleBillingPurchase(): Boolean = this.run { !isInkFlavor() }

    override fun onLog(message: String, level: Int) {
        super.onLog(message, level)
    }
}
