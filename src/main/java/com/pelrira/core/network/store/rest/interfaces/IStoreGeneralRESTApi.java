package com.pelrira.core.network.store.rest.interfaces;

import com.pelrira.core.network.store.rest.StoreData;

import java.util.List;

import kotlin.coroutines.Continuation;

import retrofit2.http.POST;

/**
 * Retrofit interface for general store REST requests.
 */
@SuppressWarnings( { "unused" } )
public interface IStoreGeneralRESTApi {
    /**
     * Get list of the stores.
     *
     * @return list of the stores
     */
    @POST( "device-integration/stores-all" )
    Object storesAll( Continuation<? super List<StoreData>> continuation );
}
