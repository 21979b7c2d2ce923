/*
 * Starts a StoreServer when each test instance is built, and stops it and Koin after every test.
 * The test registers and logs in through Apollo to get a store token. It trades that token for SAC
 * tokens, then sends the SAC access token as a Bearer header to get a cloud token. A token the
 * store never issued is expected to come back with no SAC tokens and a message.
 */
package com.pelrira.core.network.auth

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Optional
import com.pelrira.core.common.configs.Configs
import com.pelrira.core.common.interfaces.ILegacyImplementation
import com.pelrira.core.common.preferences.AppPreferences
import com.pelrira.core.network.interceptors.UserAgentInterceptor
import com.pelrira.core.network.store.graphql.data.LoginMutation
import com.pelrira.core.network.store.graphql.data.RegisterMutation
import com.pelrira.core.network.store.graphql.data.type.CustomerCreateInput
import com.pelrira.stubs.store.StoreServer
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The SAC auth API trades a store token for SAC tokens and those for a cloud token. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SACCloudApiTest {
    private val server = StoreServer().start().useAsAppBackend()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @After
    fun stop() {
        server.stop()
        stopKoin()
    }

    private fun sacApi(): SACCloudApi {
        // Koin here holds only Configs, and sacApi starts it, so it may be called at most once per
        // test before stopKoin.
        startKoin { androidContext(context); modules(module { single { Configs.getInstance(context) } }) }
        // The legacy proxy returns null for every method.
        val legacy = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ILegacyImplementation::class.java)) { _, _, _ -> null }
        return SACCloudApi(UserAgentInterceptor(), AppPreferences(context, legacy as ILegacyImplementation))
    }

    @Test
    fun storeTokenBecomesSacAndCloudTokens() = runBlocking {
        val store = ApolloClient.Builder().serverUrl("${server.url}/graphql").build()
        store.mutation(RegisterMutation(CustomerCreateInput(email = "sam@example.org", firstname = "Sam", lastname = "Reader",
            password = Optional.present("secret-pass-1")))).execute().dataAssertNoErrors
        // Login must return a token; the !! fails the test if the mutation gives none.
        val storeToken = store.mutation(LoginMutation("sam@example.org", "secret-pass-1")).execute().dataAssertNoErrors.generateCustomerToken!!.token!!
        val api = sacApi()
        val sac = api.api.getSacToken(SACCloudApi.client.id, SACCloudApi.client.secret, storeToken, "device-1")
        // The cloud call takes the SAC access token as a "Bearer " header, together with the same
        // device id.
        val cloud = api.api.getCloudToken("Bearer ${sac.sac!!.access_token}", "device-1", api.getCloudApp())
        assertEquals("pbcloud", cloud.pbcloud!!.provider)
        // A token the store did not issue is refused with a message.
        val refused = api.api.getSacToken(SACCloudApi.client.id, SACCloudApi.client.secret, "not-a-token", "device-1")
        // The refusal comes back as a normal response with no SAC tokens and only a message.
        assertNull(refused.sac)
        assertEquals("The provider access token is not valid.", refused.message)
    }
}
