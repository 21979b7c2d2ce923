/*
 * Declares an empty marker interface, so implementing it adds no methods to a type.
 */
package com.pelrira.features.common.interfaces;

public interface IDisplayRefreshMode {
}
