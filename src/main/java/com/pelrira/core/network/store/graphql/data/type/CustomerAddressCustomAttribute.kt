package com.pelrira.core.network.store.graphql.data.type

/**
 * Input type named by the schema; no operation of the app fills its fields.
 */
class CustomerAddressCustomAttribute
