/*
 * Looks up, shows, hides, edits, resets, commits, describes, reads and sets properties addressed
 * by path strings, with a separate call to save them.
 */
package net.lanlelin.ui.theme.model;

public interface IPropertyProvider {
    IPropertyInfo getAppsPropertyInfo(final String path);

    boolean     hideAppsProperty(final String path);
    boolean     showAppsProperty(final String path);

    boolean     editAppsProperty(final String path);

    boolean     resetAppsProperty(final String path);
    boolean     commitAppsProperty(final String path);

    String      describeAppsProperty(final String path);
    String      getAppsPropertyValue(final String path);
    /**
     * Accepts any Object as the value, while getAppsPropertyValue returns a String.
     */
    boolean     setAppsPropertyValue(final String path, final Object value);

    boolean     saveAppProperties();
}
