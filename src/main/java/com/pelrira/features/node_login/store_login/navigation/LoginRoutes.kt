package com.pelrira.features.node_login.store_login.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

/** A screen of the store login flow. */
interface ILoginRoute : NavKey

/**
 * The store login flow: choose the store, enter the e-mail, then log in, register or reset the
 * password, activate the cloud, and leave.
 */
@Serializable
sealed interface LoginRoutes : ILoginRoute {
    @Serializable
    data object Start : LoginRoutes

    @Serializable
    data object ChooseStore : LoginRoutes

    @Serializable
    data object EnterEmail : LoginRoutes

    @Serializable
    data object LoginByEmail : LoginRoutes

    @Serializable
    data object ResetPassword : LoginRoutes

    @Serializable
    data object RegisterByEmail : LoginRoutes

    @Serializable
    data object ActivateCloud : LoginRoutes

    @Serializable
    data object Exit : LoginRoutes
}
