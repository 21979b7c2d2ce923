/*
 * Retrofit declarations for token endpoints, returning raw String bodies wrapped in Response so
 * non-2xx replies arrive as values rather than errors.
 */
package com.cyvevo.bookshelf.ui.settings.accounts.sac

import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface SACCloudApiInterface {

    /**
     * Rx variant: the request runs only when the Single is subscribed.
     */
    @GET("api/v1/get-app-token")
    @Headers("Content-Type: application/json")
    fun getCloudToken(
        @Header("Authorization") appToken: String,
        @Query("device_id") device_id: String,
        @Query("app") app: String
    ): Single<Response<String>>

    /**
     * Suspend variant that sends the four values as a form-encoded POST body.
     */
    @FormUrlEncoded
    @POST("token")
    suspend fun getSacToken(
        @Field("client_id") client_id: String,
        @Field("client_secret") client_secret: String,
        @Field("provider_access_token") provider_access_token: String,
        @Field("device_id") device_id: String
    ): Response<String>

}
