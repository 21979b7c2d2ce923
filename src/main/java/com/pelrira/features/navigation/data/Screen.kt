/*
 * Lists app screens, each tied to the simple class name of the activity that shows it.
 * activityToScreen turns an activity class name back into a screen label. It matches by exact
 * equality, so StoreLoginActivity and StoreLoginActivityNative map to different entries.
 */
package com.pelrira.features.navigation.data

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
    StoreLogin("StoreLoginActivityNative"),
    CloudActivate("SACPelriraCloudActivity"),
    SetupWizard("SetupWizardActivity"),
    StoreLoginWebViewActivity("StoreLoginActivity"),
    StoreSelect("StoreSelectActivity"),
    DropBoxLogin("AuthActivity"),
    ScanQRCode("CaptureActivity"),
    DownloadOpdsHtml("DownloadActivity"),
    SelectBookWidgetShortcut("ShortcutLibraryActivity"),
    PurchaseWebView("PurchaseActivity")
    ;

    companion object {
        /**
         * This looks up the first entry whose activity equals className and appends "Screen" to
         * its name. For example, "ReaderActivity" gives "ReaderScreen". An unknown name such as
         * "FooActivity" is returned unchanged.
         */
        @JvmStatic
        fun activityToScreen(className: String): String =
            Screen.entries.find { it.activity == className }?.name?.let { it + "Screen" } ?: className
    }
}
