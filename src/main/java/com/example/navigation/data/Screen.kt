/*
 * Links screen names to activity class names and turns an activity class name back into a screen
 * label.
 */
package com.example.navigation.data

import kotlinx.serialization.Serializable

@Serializable
enum class Screen(val activity: String) {
    Books("LibraryActivity"),
    Home("HomeActivity"),
    Start("StartActivity"),
    Collection("CollectionDetailsActivity"),
    CollectionAddBooks("CollectionAddBooksActivity"),
    Settings("SettingsActivity"),

    Store("StoreActivity"),
    StoreGraphQL("StoreGraphQLActivity"),
    BookInfo("BookInfoActivity"),
    AdobeDrmSettings("AdobeDrmSettingsActivity"),
    Audio("AudioActivity"),
    AdobeDrmAcsmFullFill("AdobeDrmAcsmActivity"),
    Reader("ReaderActivity"),
    ReaderImageUrl("ImageWebActivity"),
    ReaderSettings("OptionsActivity"),
    ReaderSettingKeys("KeysSettingsActivity"),
    ReaderSettingArea("ScrAreasSettingsActivity"),
    ReaderSettingGestures("GesturesSettingsActivity"),
    /**
     * Lookup compares the whole string, so "StoreLoginActivity" matches StoreLoginWebViewActivity
     * and does not match this entry.
     */
    StoreLogin("StoreLoginActivityNative"),
    CloudActivate("SACPelriraCloudActivity"),
    SetupWizard("SetupWizardActivity"),
    StoreLoginWebViewActivity("StoreLoginActivity"),
    StoreSelect("StoreSelectActivity"),
    DropBoxLogin("AuthActivity"),
    ScanQRCode("CaptureActivity"),
    DownloadOpdsHtml("DownloadActivity"),
    SelectBookWidgetShortcut("ShortcutLibraryActivity"),
    PurchaseWebView("PurchaseActivity");

    companion object {
        /**
         * Returns the first entry's name plus "Screen", so "ReaderActivity" gives "ReaderScreen".
         * A name with no match comes back unchanged.
         */
        @JvmStatic
        fun activityToScreen(className: String): String =
            entries.firstOrNull { it.activity == className }?.name?.let { "${it}Screen" } ?: className
    }
}
