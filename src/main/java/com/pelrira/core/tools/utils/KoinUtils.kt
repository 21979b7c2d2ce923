package com.pelrira.core.tools.utils

import org.koin.core.error.NoDefinitionFoundException
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.named
import org.koin.java.KoinJavaComponent

/**
 * Default implementations are registered under [defaultImpl]; a flavor's tweaks module may register
 * its own under [customImpl], which then wins.
 */
object KoinUtils {
    @JvmField
    val defaultImpl: Qualifier = named("defaultImpl")

    @JvmField
    val customImpl: Qualifier = named("customImpl")

    @JvmStatic
    @JvmOverloads
    fun <T : Any> tweakGet(clazz: Class<T>, parameters: ParametersDefinition? = null): T =
        try {
            KoinJavaComponent.get(clazz, customImpl, parameters)
        } catch (e: NoDefinitionFoundException) {
            KoinJavaComponent.get(clazz, defaultImpl, parameters)
        }
}
