package com.pelrira.features.node_login.store_login

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.navigation.compose.rememberNavController

import com.pelrira.features.node_login.store_login.navigation.GraphQLStoreLoginNavGraph

/**
 * The lambda is created once in this object and shared, so every caller receives the same
 * instance.
 */
internal object ComposableSingletonsStoreLoginFragment {

    // Screen content: hosts the store login navigation graph, ignoring the scaffold padding
    internal val loginNavGraphContent: @Composable (PaddingValues) -> Unit = { paddingValues ->
        GraphQLStoreLoginNavGraph( navController = rememberNavController() )
    }
}
