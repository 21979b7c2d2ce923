/*
 * Declares the life cycle of one scan-directory preference: create it, fetch it, destroy it, and
 * register or unregister listeners that hear of its changes.
 */
package com.cyvevo.books.scanpreference;

public interface IScanDirectoryPreferenceManager {

    public void createScanDirectoryPreference();
    
    public void destroyScanDirectoryPreference();
    
    public void registerScanDirectoryPreferenceChangeListener(IScanDirectoryPreferenceChangeListener l);
    
    public void unregisterScanDirectoryPreferenceChangeListener(IScanDirectoryPreferenceChangeListener l);

    public IScanDirectoryPreference getScanDirectoryPreference();
    
}
