package com.pelrira.tweaks.di

import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * A flavor's overrides, registered under KoinUtils.customImpl. This flavor overrides nothing, so
 * KoinUtils.tweakGet and the network clients fall back to the defaultImpl definitions.
 */
val tweaksModule: Module = module { }
