package com.pelrira.core.network.store.rest

import androidx.annotation.Keep

/** A store of the store list: its site and API, language and currency. */
@Keep
data class StoreData(
    val url: String,
    val apiUrl: String?,
    val language: String,
    val langCode: String,
    val storeName: String?,
    val storeCode: String?,
    val currency: String?,
    val providerID: Int?,
)

@Keep
data class SignInStoreParams(val email: String, val password: String, val device_id: String)

@Keep
data class Customer(val email: String, val firstname: String, val lastname: String)

@Keep
data class CreateUserParams(val customer: Customer, val password: String)

@Keep
data class CustomerExistsParams(val email: String)

/** The answer of the GraphQL requestPasswordResetEmail mutation sent through REST. */
@Keep
data class RequestPasswordResetEmail(val data: Data?) {
    @Keep
    data class Data(val requestPasswordResetEmail: Boolean?)
}

/** The answer of the GraphQL account deletion request sent through REST. */
@Keep
data class DeleteAccount(val data: Data?) {
    @Keep
    data class Data(val mpGdprDeleteCustomerAccountRequest: Result?)

    @Keep
    data class Result(val result: Boolean?, val message: String?)
}

/** Tokens of the auth server: the SAC token and the cloud token, or its message on refusal. */
@Keep
data class SACTokensS(val sac: SACToken?, val pbcloud: SACToken?, val message: String?) {
    @Keep
    data class SACToken(val access_token: String, val refresh_token: String, val expires_in: Long, val provider: String)
}
