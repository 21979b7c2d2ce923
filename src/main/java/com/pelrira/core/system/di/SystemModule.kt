/*
 * Registers one shared instance each of the mount-point, scan-list, app-directory and
 * network-monitor helpers with Koin, which builds each through its constructor and resolves
 * constructor arguments from the container.
 */
package com.pelrira.core.system.di

import com.pelrira.core.system.network.NetworkMonitor
import com.pelrira.core.system.scanner.ScanList
import com.pelrira.core.system.storage.AppDirs
import com.pelrira.core.system.storage.MountPoints
import org.koin.core.module.Module
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module

val systemModule: Module = module {
    singleOf(::MountPoints)
    singleOf(::ScanList)
    singleOf(::AppDirs)
    singleOf(::NetworkMonitor)
}
