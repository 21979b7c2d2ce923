/*
 * One property's key, type, string value and the provider it names.
 */
package net.lanlelin.ui.theme.model;

public interface IPropertyInfo {
    String getKey();
    IPropertyProvider getProvider();

    PropertyType getType();
    String getValue();
}
