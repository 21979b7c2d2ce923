package com.cyvevo.bookland.mvc.model;

import com.cyvevo.bookland.managers.ManagersFactory;
import com.cyvevo.bookland.managers.PreferencesManager;
import com.cyvevo.bookland.models.Language;
import com.cyvevo.bookland.network.CommunicationManager.SortDirection;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 *
 * Keeps all user defined preferences regarding content (like sort order, cover view etc.)
 *
 */
public class ContentSettingsModel implements StartPageState.StartPageStateListener{

    private PreferencesManager prefsManager = ManagersFactory.getPrefferencesmanager();

    /** List of content display modes. */
    public enum DisplayMode{
        FRAME, LIST;
    }

    public interface ContentSettingsListener{
        void onSortDirectionChanged(SortDirection sortDirection);
        void onDisplayModeChanged(DisplayMode displayMode);
        void onContentLanguageChanged(String newContentLanguage);
    }

    /**
     * Copy-on-write lets listeners add or remove themselves during notification without a
     * ConcurrentModificationException.
     */
    private List<ContentSettingsListener> listeners = new CopyOnWriteArrayList<ContentSettingsModel.ContentSettingsListener>();

     /**
     * Registers given listener.
     *
     * @param listener
     *            the listener to add
     */
    public void addListener(ContentSettingsListener listener){
        listeners.add(listener);
    }

    /**
     * Remove given listener.
     *
     * @param listener
     *            the listener to remove
     */
    public void removeListener(ContentSettingsListener listener){
        listeners.remove(listener);
    }

    private volatile List<Language> contentLanguages = new ArrayList<Language>();

    /**
     * Returns list of available content languages.
     *
     * List items are sorted according to their order in Start Page response.
     *
     * @return the list of available content languages
     */
    public List<Language> getContentLanguages(){
        return contentLanguages;
    }

    public boolean isContentLanguagesLoaded(){
        return !contentLanguages.isEmpty();
    }

    /**
     * Finds the 3 letter ISO language id in the list of available content languages by its first 2 letters.
     *
     * @param iso639_2 first 2 letters of the language id, compared ignoring case
     * @return 3 letter ISO language identifier, or null if languages are not loaded or none matches
     */
    public String getIso639_3(String iso639_2){
        if (!isContentLanguagesLoaded()) return null;
        for (Language obj : contentLanguages) {
            // Assumes every id has at least two characters, otherwise substring throws. A null
            // argument throws NullPointerException.
            if (iso639_2.equalsIgnoreCase(obj.getId().substring(0, 2))) return obj.getId();
        }
        return null;
    }

    /**
     * Package-private so instances come from ModelsFactory. A stored language is restored first;
     * with none stored, only an English device locale is saved at once, and other locales wait for
     * the start page response to pick a match.
     */
    ContentSettingsModel() {
        restoreState();

        if (!isContentLanguageSet()) {
            String defaultIso = Locale.getDefault().getISO3Language();
            if (defaultIso.equals("eng")) {
                iso639_3Cache = defaultIso;
                saveContentLang(iso639_3Cache);
            }

        }
    }

    private SortDirection sortDirection;
    private DisplayMode displayMode;

    /**
     * Sets new sort order for contents.
     * If sort order is already set, nothing is executed.
     *
     * @param sortDirection
     *            the sort direction to set
     */
    public void setSortDirection(SortDirection sortDirection){
        // Enum identity comparison; setting the same value skips saving and notifying.
        if (this.sortDirection != sortDirection) {
            this.sortDirection = sortDirection;
            saveSortDirection(sortDirection);
            notifyListeners(sortDirection);
        }
    }

    /**
     * Sets new display mode for contents.
     * If display mode is already set, nothing is executed.
     *
     * @param displayMode
     *            display mode to set
     */
    public void setDisplayMode(DisplayMode displayMode) {
        if (this.displayMode != displayMode) {
            this.displayMode = displayMode;
            saveDisplayMode(displayMode);
            notifyListeners(displayMode);
        }
    }

    /**
     * Returns sort direction ASC or DESC.
     * @return current sort direction
     */
    public SortDirection getSortDirection() {
        return sortDirection;
    }

    /**
     * Returns display mode - LIST or FRAME.
     * @return current display mode
     */
    public DisplayMode getDisplayMode() {
        return displayMode;
    }

    /**
     * Returns position of current content language in list of content languages.
     *
     * @return position of current language, 0 if not found
     */
    public int getCurrentLangPositionInContentLangList(){
        int position = 0;
        for (int i = 0; i < contentLanguages.size(); i++) {
            // Returns 0 both for a match at the first position and for no match, so callers cannot
            // tell them apart.
            if(contentLanguages.get(i).getId().equals(iso639_3Cache)){
                position = i;
                break;
            }
        }
        return position;
    }


    private volatile String iso639_3Cache;

    /**
     * Sets the content language, saves it and notifies listeners.
     *
     * <p>
     * If content language is the same as previous state of this setting - nothing is executed.
     * @param iso639_3 the language desired is ISO 639-3
     * @throws NullPointerException if language is null.
     */
    public synchronized void setContentLanguage(String iso639_3){
        // Comparing on the argument makes a null language throw before any state changes.
        if(iso639_3.equals(iso639_3Cache)){
            return;
        }
        this.iso639_3Cache = iso639_3;
        saveContentLang(iso639_3);

        notifyListeners(iso639_3);
    }

    public boolean isContentLanguageSet() {
        return iso639_3Cache != null;
    }

    /**
     * Content language as ISO 639-3 code three-letter abbreviation.
     * @return ISO 639-3 code abbreviation of content language.
     */
    public synchronized String getContentLanguage(){
        if(iso639_3Cache != null){
            return iso639_3Cache;
        }
        return DEFAULT_LANG;
    }


    private static final String DEFAULT_LANG = "eng";


    /**
     * Listeners run on the caller's thread, inside the lock when called from setContentLanguage.
     */
    private void notifyListeners(String iso639_3){
        for (ContentSettingsListener listener : listeners) {
            listener.onContentLanguageChanged(iso639_3);
        }
    }

    private void notifyListeners(SortDirection sortDirection){
        for (ContentSettingsListener listener : listeners) {
            listener.onSortDirectionChanged(sortDirection);
        }
    }

    private void notifyListeners(DisplayMode displayMode){
        for (ContentSettingsListener listener : listeners) {
            listener.onDisplayModeChanged(displayMode);
        }
    }

    private void restoreState() {
        iso639_3Cache = prefsManager.getContentLanguage();
        sortDirection = prefsManager.getContentSortDirection();
        displayMode = prefsManager.getContentDisplayMode();
    }

    private void saveContentLang(String iso639_3){
        prefsManager.setContentLanguage(iso639_3);
    }

    private void saveSortDirection(SortDirection sortDirection){
        prefsManager.setContentSortDirection(sortDirection);
    }

    private void saveDisplayMode(DisplayMode displayMode){
        prefsManager.setContentDisplayMode(displayMode);
    }

    @Override
    public void onStateChanged(StartPageState state) {
        if (state.isLoadedSuccessfully()) {
            // Unregisters after the first successful load, so the language list is filled only
            // once per model.
            ModelsFactory.getStartPageModel().removeListener(this);
            // The list is cleared and refilled in place rather than replaced, so it is empty
            // between these two calls and getters can briefly see no languages.
            contentLanguages.clear();
            try {
                contentLanguages.addAll(state.getStartPage().getContentLanguages());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!isContentLanguageSet()) {
                String defaultIso = Locale.getDefault().getISO3Language();
                try {
                    for (Language language : state.getStartPage().getContentLanguages()) {
                        if (language.getId().equals(defaultIso)) {
                            setContentLanguage(language.getId());
                            // Returning skips the English fallback below; setContentLanguage has
                            // already saved and notified.
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached when the device locale matches no offered language or reading the list
                // failed. The value is saved directly without notifying listeners, unlike
                // setContentLanguage.
                iso639_3Cache = DEFAULT_LANG;
                saveContentLang(iso639_3Cache);
            }
        }
    }


}
