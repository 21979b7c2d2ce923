/*
 * Declares an interface with no members, so implementing it requires nothing.
 */
package com.pelrira.core.data.interfaces;

public interface IStoreAccountManager {
}
