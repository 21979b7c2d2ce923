package com.pelrira.core.network.store.rest.interfaces;

import com.pelrira.core.network.store.rest.CreateUserParams;
import com.pelrira.core.network.store.rest.CustomerExistsParams;
import com.pelrira.core.network.store.rest.DeleteAccount;
import com.pelrira.core.network.store.rest.RequestPasswordResetEmail;
import com.pelrira.core.network.store.rest.SignInStoreParams;

import kotlin.coroutines.Continuation;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Retrofit interface for store account REST requests.
 */
@SuppressWarnings( { "unused" } )
public interface IStoreLoginRESTApi {
    /**
     * Get user tokens for the store session.
     *
     * @param params sign-in parameters. Passed as request body
     * @return user tokens data
     */
    @Headers( "Content-Type: application/json" )
    @POST( "user-get/tokens" )
    Object getUserTokensResponse( @Body SignInStoreParams params, Continuation<? super Response<String>> continuation );

    /**
     * Create store account.
     *
     * @param params params for account creation. Passed as request body
     * @return account creation result
     */
    @Headers( "Content-Type: application/json" )
    @POST( "customers" )
    Object createUserResponse( @Body CreateUserParams params, Continuation<? super Response<String>> continuation );

    /**
     * Check if store customer already exists.
     *
     * @param params customer lookup parameters. Passed as request body
     * @return if store customer exists
     */
    @Headers( "Content-Type: application/json" )
    @POST( "is-customer/exist" )
    Object customerExists( @Body CustomerExistsParams params, Continuation<? super Response<Boolean>> continuation );

    /**
     * Send reset password request on user`s email.
     *
     * @param userUUID value of the Authorization header
     * @param params   request body
     */
    @Headers( "Content-Type: application/json" )
    @POST( "/graphql" )
    Object requestPasswordResetEmail( @Header( "Authorization" ) String userUUID, @Body String params, Continuation<? super RequestPasswordResetEmail> continuation );

    /**
     * Delete user`s account.
     *
     * @param userUUID value of the Authorization header
     * @param params   request body
     */
    @Headers( "Content-Type: application/json" )
    @POST( "/graphql" )
    Object deleteAccount( @Header( "Authorization" ) String userUUID, @Body String params, Continuation<? super DeleteAccount> continuation );
}
