/*
 * Declares Retrofit suspend calls that send JSON bodies to a store customer service. The calls
 * check whether a customer exists, create a customer, reset or change a password, and fetch user
 * tokens. Each call returns a Response wrapper, so callers read the HTTP status and body
 * themselves and get no exception on an error status. Paths resolve against the base URL of the
 * Retrofit instance that creates this interface.
 */
package com.cyvevo.bookshelf.ui.settings.accounts.sac

import com.pelrira.core.network.store.rest.CreateUserParams
import com.pelrira.core.network.store.rest.CustomerExistsParams
import com.pelrira.core.network.store.rest.SignInStoreParams
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT

/**
 * Retrofit interface for login in online book store using SAC service
 */
internal interface StoreLoginApiInterface {

    /**
     * The Boolean is parsed from the response body by the converter configured on the Retrofit
     * instance.
     */
    @POST("is-customer/exist")
    @Headers("Content-Type: application/json")
    suspend fun customerExists(@Body customerExistsParams: CustomerExistsParams): Response<Boolean>

    @POST("customers")
    @Headers("Content-Type: application/json")
    suspend fun createUser(@Body createUserParams: CreateUserParams): Response<String>

    @PUT("customers/resetPassword")
    @Headers("Content-Type: application/json")
    suspend fun resetPassword(@Body resetPasswordParams: ResetPasswordParams): Response<String>

    @PUT("customers/password")
    @Headers("Content-Type: application/json")
    suspend fun startChangingPassword(@Body changePasswordParams: ChangePasswordParams): Response<String>

    /**
     * The explicit import takes precedence, so this uses the core network SignInStoreParams, not
     * the same-named class in this package.
     */
    @POST("user-get/tokens")
    @Headers("Content-Type: application/json")
    suspend fun getUserTokens(@Body signInParams: SignInStoreParams): Response<String>
}
