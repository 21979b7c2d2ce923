/*
 * Builds the app's Koin dependency container and sets the logging flags from stored preferences.
 * initApp starts Koin with the module tree from appModules, then resolves AppPreferences from that
 * container and copies its full-log flag into IOnLogger and Log. appModules bundles the shared
 * modules with an inline module of this app's own bindings and passes the result through
 * removeDefaultTweaks. startKoin throws if a global Koin context is already running, so a second
 * initApp call fails.
 */
package com.cyvevo.reader

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.fragment.app.FragmentManager
import com.cyvevo.books.Log
import com.cyvevo.bookshelf.di.bookshelfModule
import com.cyvevo.bookviewer.ReaderContext
import com.cyvevo.reader.compose.ComposeUILibraryFragment
import com.cyvevo.reader.compose.di.uiLibraryModule
import com.pelrira.core.common.configs.ModelConfigs
import com.pelrira.core.common.di.commonModule
import com.pelrira.core.common.interfaces.ILegacyImplementation
import com.pelrira.core.common.interfaces.ILegacyNavigationImplementation
import com.pelrira.core.common.preferences.AppPreferences
import com.pelrira.core.data.di.dataModule
import com.pelrira.core.data.interfaces.ILegacyDataImplementation
import com.pelrira.core.network.di.networkModule
import com.pelrira.core.system.di.billingModule
import com.pelrira.core.system.di.systemModule
import com.pelrira.core.tools.di.toolsModule
import com.pelrira.core.tools.utils.AppUtils
import com.pelrira.core.tools.utils.IOnLogger
import com.pelrira.core.tools.utils.KoinUtils
import com.pelrira.features.navigation.di.navigationModule
import com.pelrira.features.navigation.interfaces.IComposeUILibraryFragmentDialog
import com.pelrira.features.navigation.interfaces.IStartupLayout
import com.pelrira.features.node_login.di.loginModule
import com.pelrira.features.node_store.di.storeModule
import com.pelrira.reader.core.interfaces.IJniWrapper
import com.pelrira.resources.ui.theme.interfaces.IComposeAppTheme
import com.pelrira.tweaks.di.tweaksModule
import com.pelrira.tweaks.theme.AppTheme
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.GlobalContext
import org.koin.core.instance.InstanceFactory
import org.koin.core.logger.Level
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

object DI : IOnLogger {

	@JvmStatic
	fun initApp(appContext: Context) {
		// AppPreferences is resolved from the container that was just started, so its bindings
		// must be somewhere in the module tree below.
		val preferences = GlobalContext.startKoin {
			androidLogger(Level.WARNING)
			androidContext(appContext)
			modules(appModules(appContext))
		}.koin.get<AppPreferences>()
		// Both logging switches take the same preference value, so full logging is either on for
		// both or off for both.
		IOnLogger.showFullLog = preferences.experimental.showFullLog
		Log.V = preferences.experimental.showFullLog
	}

	private fun appModules(context: Context) = removeDefaultTweaks(module {
		// Billing is enabled only when this is the main process and the config selects Google
		// billing purchases; any other process gets billingModule(false).
		val mainProcess = AppUtils.isMainProcess(context)
		includes(
			commonModule,
			dataModule,
			networkModule,
			bookshelfModule,
			tweaksModule,
			systemModule,
			billingModule(mainProcess && ModelConfigs.isGoogleBillingPurchase()),
			navigationModule,
			storeModule,
			loginModule,
			toolsModule,

			module {
				// As a factory, each injection calls getJniWrapper again rather than caching one
				// instance.
				factory<IJniWrapper> { ReaderContext.getJniWrapper() }
				single<ILegacyImplementation> { LegacyImplementation() }
				single<ILegacyDataImplementation> { LegacyDataImplementation() }
				// One singleton is reachable both by its concrete type and through the interface;
				// get() resolves its constructor argument from the container.
				single { LegacyNavigationImplementation(get()) } bind ILegacyNavigationImplementation::class
				// Registered under the KoinUtils.defaultImpl qualifier, so a lookup of
				// IStartupLayout without that qualifier does not reach this factory.
				factory<IStartupLayout>(KoinUtils.defaultImpl) { StartupLayout() }

				factory<IComposeAppTheme> { object : IComposeAppTheme {
					@Composable
					override fun MainContent(darkTheme: Boolean, content: @Composable () -> Unit) {
						AppTheme(content = content)
					}
				} }
				factory<IComposeUILibraryFragmentDialog> { object : IComposeUILibraryFragmentDialog {
					override fun show(fragmentManager: FragmentManager) {
						// Each show call creates a new fragment, tagged with the class's simple
						// name.
						ComposeUILibraryFragment().show(
							fragmentManager,
							ComposeUILibraryFragment::class.java.simpleName
						)
					}
				}}
			},

			uiLibraryModule)
	})

	private fun removeDefaultTweaks(module: Module): Module {
		// Collects the mappings of the module and of all modules it includes
		fun scanDefaults(map: HashMap<String, InstanceFactory<*>>, module: Module) {
			module.mappings.forEach {
				// A key seen again replaces the earlier factory, so the module visited last wins.
				map[it.key] = it.value
			}
			module.includedModules.forEach {
				scanDefaults(map, it)
			}
		}
		scanDefaults(HashMap(), module)
		return module
	}

}
