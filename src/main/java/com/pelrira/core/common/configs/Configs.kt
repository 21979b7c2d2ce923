/*
 * Loads the app's grouped settings from a YAML asset and falls back to built-in defaults when that
 * asset is absent. getInstance decodes a fresh Configs on every call, with no caching. In debug
 * builds it also logs the result re-encoded as YAML.
 */
package com.pelrira.core.common.configs

import android.content.Context
import android.util.Log

import com.charleskorn.kaml.Yaml
import com.charleskorn.kaml.YamlConfiguration
import com.pelrira.core.common.configs.groups.AuthConfigs
import com.pelrira.core.common.configs.groups.LegacyConfigs
import com.pelrira.core.common.configs.groups.OtherConfigs
import com.pelrira.core.common.configs.groups.ReaderConfigs
import com.pelrira.core.common.configs.groups.StoreConfigs
import com.pelrira.core.common.configs.groups.UiConfigs
import com.pelrira.core.tools.utils.AppUtils
import com.pelrira.core.tools.utils.IOnLogger

import kotlinx.serialization.Serializable

import okio.source

/**
 * Every group has a default value, so any key missing from the YAML keeps that default.
 */
@Serializable
data class Configs(
    private val name: String = "default",

    @JvmField val store: StoreConfigs = StoreConfigs(),
    @JvmField val auth: AuthConfigs = AuthConfigs(),
    @JvmField val ui: UiConfigs = UiConfigs(),
    @JvmField val reader: ReaderConfigs = ReaderConfigs(),
    @JvmField val other: OtherConfigs = OtherConfigs(),
    @JvmField val legacy: LegacyConfigs = LegacyConfigs(),
) {

    companion object : IOnLogger {

        fun getInstance(context: Context): Configs {
            val yaml = Yaml(
                configuration = YamlConfiguration(
                    strictMode = true,
                )
            )

            // Only the root of assets is searched for the file; a null listing counts as no file.
            val configs = if (context.assets.list("")?.any { it == "configs.yaml" } == true) {
                val inputStream = context.assets.open("configs.yaml")
                // Strict mode makes unknown keys fail the decode, and any decode exception reaches
                // the caller; use closes the source in both cases.
                inputStream.source().use { yaml.decodeFromSource(serializer(), it) }
            } else {
                Configs()
            }

            // Both branches return the same object; only debug builds log it.
            return if (AppUtils.isDebugBuild) {
                onLog("YamlConfigs:\n${Yaml.default.encodeToString(serializer(), configs)}", Log.VERBOSE)
                configs
            } else {
                configs
            }
        }

    }

}
