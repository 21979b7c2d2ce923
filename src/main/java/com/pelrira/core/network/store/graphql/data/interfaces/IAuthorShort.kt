/*
 * Defines a short author record of four strings, and a factory that wraps the given values in an
 * anonymous object that also satisfies ICacheable.
 */
package com.pelrira.core.network.store.graphql.data.interfaces

import com.pelrira.core.network.store.graphql.interfaces.ICacheable

interface IAuthorShort : ICacheable {
	val uid: String
	val urlKey: String
	val fullName: String
	val photoUrl: String

	companion object {
		/**
		 * Each call returns a new object holding the arguments exactly as passed, with no checks
		 * for empty text.
		 */
		fun create(uid: String, urlKey: String, fullName: String, photoUrl: String): IAuthorShort =
			object : IAuthorShort {
				override val uid = uid
				override val urlKey = urlKey
				override val fullName = fullName
				override val photoUrl = photoUrl
			}
	}
}
