/*
 * Empty interface declaring no methods, so implementing classes gain only this type as a tag.
 */
package com.pelrira.core.network.store.graphql.interfaces;

public interface ICacheable {
}
