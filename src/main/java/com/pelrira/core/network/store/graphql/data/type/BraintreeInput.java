/*
 * An abstract class with no members, so subclasses inherit no state.
 */
package com.pelrira.core.network.store.graphql.data.type;

public abstract class BraintreeInput {
}
