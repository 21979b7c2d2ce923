package com.pelrira.features.node_store.screens.category.tools

import android.util.Log
import com.pelrira.core.common.configs.Configs
import com.pelrira.core.network.store.graphql.StoreGraphQL
import com.pelrira.core.network.store.graphql.data.CategoriesPage
import com.pelrira.core.network.store.graphql.data.RootCategory
import com.pelrira.core.network.store.graphql.data.RootCategoryType
import com.pelrira.core.network.store.graphql.utils.QueryUtils
import com.pelrira.core.tools.utils.IOnLogger
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class CategoriesProvider(
    private val _storeGraphQL: StoreGraphQL,
    private val _configs: Configs,
) : IOnLogger {

    private val _mutex: Mutex = Mutex()

    private val _rootCategories: MutableStateFlow<CategoriesPage?> = MutableStateFlow(null)
    val rootCategories = _rootCategories.asStateFlow()

    private val _bookCategoryUID: MutableStateFlow<String> = MutableStateFlow("")
    val bookCategoryUID = _bookCategoryUID.asStateFlow()

    suspend fun loadIfNeeded() {
        // Fast path without taking the lock. This file only ever sets the value to a non-null
        // page, so once loaded it stays loaded.
        if (_rootCategories.value != null) return

        _mutex.withLock {
            // Another caller may have finished loading while this one waited for the lock
            if (_rootCategories.value != null) return

            // Failures are only logged. rootCategories stays null, so the next loadIfNeeded call
            // tries again.
            try {
                val page = baseCategories()
                // The page is emitted before bookCategoryUID, so a collector may briefly see the
                // page while the UID is still empty.
                _rootCategories.emit(page)

                val ebooks = page.items.firstOrNull { it.type == RootCategoryType.Ebook }
                // Empty string when no Ebook root category is present.
                val uid = ebooks?.category?.uid ?: ""

                _bookCategoryUID.emit(uid)
            } catch (e: Throwable) {
                onLog("LoadError: ${e.message}", Log.ERROR)
            }
        }
    }

    suspend fun baseCategories(): CategoriesPage {
        val rootUID = _storeGraphQL.config().rootCategoryUID
        // Only one page of at most 100 categories is requested; later pages are never fetched
        // here.
        val query = QueryUtils.categoriesParamsQuery(rootUID, pageSize = 100)
        val call = _storeGraphQL.api().query(query)
        val result = call.execute().dataAssertNoErrors()
        onLog("RootCategories: ${result.categories}", Log.VERBOSE)
        val list = result.categories?.items
            ?.mapNotNull {
                // Null entries in the response are dropped.
                if (it == null) return@mapNotNull null
                val supported = QueryUtils.isSupported(
                    category = it,
                    baseType = it.categoryFragment.base_type,
                    isProductsEnabled = _configs.store.isProductsEnabled(_storeGraphQL.config().storeCode),
                )
                if (!supported) return@mapNotNull null

                // Throws if base_type is null; inside loadIfNeeded this is caught and logged.
                val type = RootCategoryType.fromName(checkNotNull(it.categoryFragment.base_type))
                val category = with(QueryUtils) { it.toCategory() }
                RootCategory(
                    type = type,
                    category = category,
                )
            } ?: emptyList()

        val pageInfo = result.categories?.page_info?.pageInfoFragment?.let(QueryUtils::toPageInfo)
        return CategoriesPage(
            items = list,
            pageInfo = checkNotNull(pageInfo),
        )
    }

}
