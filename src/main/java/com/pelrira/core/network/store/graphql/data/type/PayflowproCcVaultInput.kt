package com.pelrira.core.network.store.graphql.data.type

/**
 * Payment input type named by the schema; the app fills none of its fields.
 */
class PayflowproCcVaultInput
