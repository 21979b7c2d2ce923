package com.pelrira.core.network.store.graphql.data.interfaces

/** A book of an author's list: the short product the author's details give. */
typealias ISBook = IProductShort
