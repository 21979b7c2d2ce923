package com.cyvevo.bookland.managers;

import android.content.SharedPreferences;

import com.cyvevo.bookland.mvc.model.ContentSettingsModel;
import com.cyvevo.bookland.network.CommunicationManager;
import com.cyvevo.books.GlobalUtils;
import com.cyvevo.settings.AppSettings;

/**
 * Operations on shared preferences.
 */
public class PreferencesManager {

    /**
     * Package-private, so instances are created only inside this package.
     */
    PreferencesManager() {
    }

    /**
     * last known email of account
     * @return the stored email or null
     */
    public String getAccountEmail() {
        final SharedPreferences sp = GlobalUtils.getAppSharedPreference();
        // The account email is kept in the app preferences, while language, sort and display
        // settings below are kept in the user preferences.
        final String email = sp.getString("BLAccountManager.email_v1", null);

        return email;
    }

    /**
     * store last known email of account
     * @param email
     */
    public void setAccountEmail(String email) {
        final SharedPreferences sp = GlobalUtils.getAppSharedPreference();
        // commit() writes synchronously, so the value is on disk when this returns.
        sp.edit().putString("BLAccountManager.email_v1", email).commit();
    }

    /**
     * store last search language.
     * @param lang in format ISO639_3
     */
    public void setSearchLanguage(String lang) {
        SharedPreferences commonPreferences = GlobalUtils.getUserSharedPreference();
        commonPreferences.edit().putString("SearchModel.searchLanguage",lang).commit();
    }
    /**
     * language for search by default.
     * @return lang in format ISO639_3
     */
    public String getSearchLanguage() {
        SharedPreferences commonPreferences = GlobalUtils.getUserSharedPreference();
        return commonPreferences.getString("SearchModel.searchLanguage", null);
    }

    /**
     * set contents language
     * 
     * @param lang in format ISO639_3
     */
    public void setContentLanguage(String lang) {
        SharedPreferences commonPreferences = GlobalUtils.getUserSharedPreference();
        commonPreferences.edit().putString("ContentSettingsModel.iso639_3",lang).commit();
    }
    /**
     * get contents language
     * @return lang in format ISO639_3
     */
    public String  getContentLanguage() {
        SharedPreferences commonPreferences = GlobalUtils.getUserSharedPreference();
        return commonPreferences.getString("ContentSettingsModel.iso639_3", null);
    }

    /**
     * store sort direction of the content.
     * @param sortDirection
     */
    public void setContentSortDirection(CommunicationManager.SortDirection sortDirection) {
        SharedPreferences commonPreferences = GlobalUtils.getUserSharedPreference();
        // Stored by enum name. Renaming a constant makes valueOf in the getter throw for values
        // saved earlier.
        commonPreferences.edit().putString("ContentSettingsModel.sortDirection", sortDirection.name()).commit();
    }

    /**
     * return last used sort direction of the content, ASC by default.
     */
    public CommunicationManager.SortDirection getContentSortDirection() {
        SharedPreferences commonPreferences = GlobalUtils.getUserSharedPreference();
        // ASC is used only when nothing was stored; an unknown stored name throws
        // IllegalArgumentException.
        return CommunicationManager.SortDirection.valueOf(commonPreferences.getString("ContentSettingsModel.sortDirection",CommunicationManager.SortDirection.ASC.name()));
    }

    /**
     * Store user option for displaying data (GridView or ListView)
     * @param currentDisplayMode
     */
    public void setContentDisplayMode(ContentSettingsModel.DisplayMode currentDisplayMode) {
        SharedPreferences commonPreferences = GlobalUtils.getUserSharedPreference();
        commonPreferences.edit().putString("ContentSettingsModel.displayMode", currentDisplayMode.name()).commit();
    }

    /**
     * return last used  DisplayMode for displaying data(in GridView or ListView), LIST by default.
     */
    public ContentSettingsModel.DisplayMode getContentDisplayMode() {
        SharedPreferences commonPreferences = GlobalUtils.getUserSharedPreference();
        // LIST is used only when nothing was stored; an unknown stored name throws
        // IllegalArgumentException.
        return ContentSettingsModel.DisplayMode.valueOf(commonPreferences.getString("ContentSettingsModel.displayMode", ContentSettingsModel.DisplayMode.LIST.name()));
    }

    /**
     * return default download directory.
     */
    public String getDownloadDirecory() {
        return AppSettings.BookStore.getDownloadDirecory();
    }
}
