/*
 * Retrofit service declarations for two token requests. Each request comes in two forms: one
 * yields a parsed SACTokensS, and one yields a raw Response<String> so the caller can read the
 * status and body text. The form-encoded POST to token sends client credentials, a provider access
 * token and a device id. The GET to api/v1/get-app-token sends an Authorization header plus
 * device_id and app query values. Both paths resolve against the Retrofit base URL.
 */
package com.pelrira.core.network.auth.interfaces;

import com.pelrira.core.network.store.rest.SACTokensS;

import io.reactivex.Single;

import kotlin.coroutines.Continuation;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ISACCloudApi {
    /**
     * The trailing Continuation makes Retrofit handle this as a Kotlin suspend call, which is why
     * the return type is Object. The uid argument is sent as device_id.
     */
    @FormUrlEncoded
    @POST("token")
    Object getSacToken(
            @Field("client_id") String clientId,
            @Field("client_secret") String clientSecret,
            @Field("provider_access_token") String accessToken,
            @Field("device_id") String uid,
            Continuation<? super SACTokensS> continuation);

    /**
     * Same request as getSacToken, but it returns the unparsed HTTP response.
     */
    @FormUrlEncoded
    @POST("token")
    Object getSacTokenResponse(
            @Field("client_id") String clientId,
            @Field("client_secret") String clientSecret,
            @Field("provider_access_token") String accessToken,
            @Field("device_id") String uid,
            Continuation<? super Response<String>> continuation);

    @Headers("Content-Type: application/json")
    @GET("api/v1/get-app-token")
    Object getCloudToken(@Header("Authorization") String authToken,
                         @Query("device_id") String deviceId,
                         @Query("app") String appName,
                         Continuation<? super SACTokensS> continuation);

    /**
     * RxJava variant that is not a suspend call. The request runs when the Single is subscribed.
     */
    @Headers("Content-Type: application/json")
    @GET("api/v1/get-app-token")
    Single<Response<String>> getCloudTokenResponse(@Header("Authorization") String authToken,
                                                   @Query("device_id") String deviceId,
                                                   @Query("app") String appName);
}
