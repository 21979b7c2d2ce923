/*
 * Marker interface with no members, used only as a type.
 */
package com.pelrira.core.network.store.graphql.data.interfaces;

public interface IWidget {
}
