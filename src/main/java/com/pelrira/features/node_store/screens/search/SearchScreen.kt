/*
 * Renders a store search screen. SearchScreen collects the view model's flows and passes them to
 * SearchContent as plain values and callbacks. SearchContent draws its body inside
 * CustomSearchBar, which pushes a search-field top bar through TopAppBarController and turns
 * debounced typing into autocomplete requests. The `active` flag they share picks the body:
 * autocomplete suggestions while editing, category tabs over a results pager after a search, or
 * recent searches. Changing the pager page reports the category id to the model, and every page
 * reads products from the single current ProductsLoadProvider.
 */
package com.pelrira.features.node_store.screens.search

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.foundation.text.input.clearText
import androidx.compose.foundation.text.input.rememberTextFieldState
import androidx.compose.foundation.text.input.setTextAndPlaceCursorAtEnd
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.SecondaryTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.pelrira.core.network.store.graphql.data.RootCategory
import com.pelrira.core.network.store.graphql.data.interfaces.IAuthorShort
import com.pelrira.core.network.store.graphql.data.interfaces.IProductDetail
import androidx.compose.runtime.remember
import com.pelrira.core.network.store.graphql.data.interfaces.IProductShort
import com.pelrira.core.tools.utils.SharedFlowUtils
import com.pelrira.features.node_store.views.multi_column_page.tools.ProductsLoadProvider
import com.pelrira.features.bookshelves.screens.tools.Compose
import com.pelrira.features.bookshelves.screens.tools.LocalScaffold
import com.pelrira.features.bookshelves.views.topbar.AppToolBar
import com.pelrira.features.bookshelves.views.topbar.TopBarActionButton
import com.pelrira.features.bookshelves.views.topbar.TopBarItemDrawer
import com.pelrira.features.bookshelves.views.topbar.TopBarItemTitle
import com.pelrira.features.bookshelves.views.topbar.data.TopBarContent
import com.pelrira.features.navigation.compose.Navigator
import com.pelrira.features.node_store.R
import com.pelrira.features.node_store.navigation.StoreRoutes
import com.pelrira.features.bookshelves.views.topbar.data.TopAppBarController
import com.pelrira.features.node_store.screens.search.view.AutocompleteSearchView
import com.pelrira.features.node_store.screens.search.view.NotFoundView
import com.pelrira.features.node_store.screens.search.view.RecentSearches
import com.pelrira.features.node_store.screens.search.view.SearchResultView

import kotlin.time.Duration.Companion.milliseconds

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

import org.koin.compose.koinInject

/**
 * Binds SearchViewModel state to SearchContent; defaultSearchText only seeds the text field. The
 * top bar drawn here comes from whatever CustomSearchBar last sent to TopAppBarController, so it
 * carries the search field and its action button.
 */
@Composable
fun SearchScreen(
    navigator: Navigator,
    model: SearchViewModel = koinInject(),
    defaultSearchText: String
) {

    val autocompleteSearchState by model.autocompleteSearchState.collectAsState()

    val recentSearches by model.recentSearches.collectAsState()

    val autocompleteProgress by model.autocompleteProgress.collectAsState()
    // The spinner shows while either autocomplete or a search task is running; the two flags are
    // OR-ed below.
    val searchProgress by model.progressTasks.inProcessFlow.collectAsState()

    val productsProvider by model.provider.collectAsState()

    // Starts as an empty list until the flow emits, so the pager has zero pages and the category
    // effect returns early.
    val categories by model.pagerCategories.collectAsState(emptyList())

    val scope = rememberCoroutineScope()
    val topBarState by TopAppBarController.state.collectAsStateWithLifecycle()

    val navigationProviderKey by model.navigationProviderKey.collectAsState()

    LocalScaffold.Compose(scaffold = {
        AppToolBar(
            TopBarContent(
                false,
                navUpItem = TopBarItemDrawer.NavBackButton(onClick = { navigator.goBack() }),
                titleItem = topBarState.titleItem,
                actionMenuItems = topBarState.actionMenuItems,
            )
        )
    }) {
        // Recent searches reach the view as strings via toString. The filter callback joins the
        // update job inside a new coroutine, so the caller is not blocked.
        SearchContent(
            navigator,
            isLoadingVisible = autocompleteProgress || searchProgress,
            autocompleteItems = autocompleteSearchState,
            recentSearches = recentSearches.map { it.toString() },
            onAutocomplete = { query -> model.searchAutocomplete(query) },
            onSearch = { model.search(it.text.toString()) },
            onClearSearch = model::clearSearch,
            onClearAutocomplete = model::clearAutocomplete,
            onClearRecent = model::clearRecentSearches,
            onRefresh = { model.refreshProducts(sortValue = it) },
            onUpdateSearch = { model.refreshProducts(true) },
            onFilterChanged = { filterCode, optionId, isChecked ->
                scope.launch { model.updateFilters(filterCode, optionId, isChecked).join() }
            },
            initialSearchText = defaultSearchText,
            navigationProviderKey = navigationProviderKey,
            categories = categories,
            provider = productsProvider,
            onCategoryChanged = {
                model.onCategoryChanged(it)
            }
        )
    }
}

@Composable
private fun SearchContent(
    navigator: Navigator,
    isLoadingVisible: Boolean,
    autocompleteItems: List<IProductDetail>,
    recentSearches: List<String>,
    onAutocomplete: (String) -> Unit,
    onSearch: (TextFieldState) -> Unit,
    onClearSearch: () -> Unit,
    onClearAutocomplete: (() -> Unit)?,
    onClearRecent: (() -> Unit)?,
    onRefresh: (sortValue: String) -> Unit,
    onUpdateSearch: () -> Unit,
    onFilterChanged: (filterCode: String, optionId: String, isChecked: Boolean) -> Unit,
    initialSearchText: String,
    navigationProviderKey: String,
    categories: List<RootCategory>,
    provider: ProductsLoadProvider?,
    onCategoryChanged : (categoryId:String) -> Unit
) {
    // The initial text is used only when the state is first created; a later defaultSearchText
    // does not overwrite what the user typed.
    val textState = rememberTextFieldState(initialSearchText)
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current

    val scope = rememberCoroutineScope()

    // Saved across recreation. True means the field is being edited (autocomplete mode); false
    // means results or recent searches are shown.
    val active = rememberSaveable { mutableStateOf(false) }

    // Blank queries are ignored. Focus is cleared and the keyboard hidden, and active is set false
    // before onSearch, so the results branch replaces autocomplete.
    val onSearchAction = {
        if (textState.text.isNotBlank()) {
            focusManager.clearFocus(true)
            scope.launch { keyboardController?.hide() }
            active.value = false
            onSearch(textState)
        }
    }
    // Emptying the text also makes the snapshot flow in CustomSearchBar call the autocomplete
    // clear callback.
    val onClearSearchAction = {
        onClearSearch()
        textState.clearText()
    }

    Column(
        modifier = Modifier.fillMaxWidth()
    ) {

        CustomSearchBar(
            navigator,
            active,
            textState,
            onAutocomplete = onAutocomplete,
            onAutocompleteClear = onClearAutocomplete,
            onSearch = onSearchAction,
            onClear = onClearSearchAction
        ) {

            if (isLoadingVisible) {
                LinearProgressIndicator(Modifier.fillMaxWidth())
            }


            // Branch choice, e.g. active with text "tol" shows at most five suggestions; not
            // active with text shows results; empty text falls through to recent searches if any
            // exist.
            if (it.value && textState.text.isNotEmpty()) {
                AutocompleteSearchView(
                    autocompleteItems.take(5)
                ) {
                    // Here `it` is the tapped suggestion, not the expanded state; its uid and
                    // urlKey build the Author route.
                    navigator.navigate(StoreRoutes.Author(it.uid, it.urlKey))
                }
            } else if (!it.value && textState.text.isNotEmpty()) {

                Column {
                    // one pager page per category tab
                    val pagerState = rememberPagerState(pageCount = {
                        categories.size
                    })
                    // Keyed on the current page, so it runs on first composition (reporting page
                    // 0's category) and again on each page change. A new categories list with the
                    // same page index does not re-run it.
                    LaunchedEffect(pagerState.currentPage) {
                        if (categories.isEmpty()) return@LaunchedEffect
                        val cat = categories.get(pagerState.currentPage)
                        onCategoryChanged(cat.category.uid)
                    }

                    // Tabs appear only with two or more categories; a single category still gets a
                    // one-page pager.
                    if (categories.size > 1) {
                        SecondaryTabRow(
                            selectedTabIndex = pagerState.currentPage,
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            // A tab tap jumps the pager without animation, which changes
                            // currentPage and so fires the category effect above.
                            categories.forEachIndexed { index, category ->
                                Tab(
                                    selected = pagerState.currentPage == index,
                                    onClick = {
                                        scope.launch { pagerState.scrollToPage(index) }
                                    },
                                    text =
                                        {
                                            Text(category.category.name)
                                        },
                                    modifier = Modifier.weight(1f)
                                )
                            }
                        }
                    }
                    // Until the model provides a loader, only the tabs (if any) are shown below
                    // the search bar.
                    provider?.let {
                        val pageInfo = provider.pageInfo.collectAsState()
                        val sortFields = provider.sortFields.collectAsState()
                        val currentFilters = provider.currentFilters.collectAsState()
                        val products = provider.products.collectAsState()
                        // A missing pageInfo counts as no more pages, so paging stops.
                        val hasMoreItems = pageInfo.value?.isHasMore() == true


                        HorizontalPager(
                            state = pagerState,
                            modifier = Modifier.fillMaxWidth(),
                        ) { index ->
                            val category = categories[index]
                            // Each page shows the same provider's products; the per-category
                            // content comes from the model reloading after onCategoryChanged. The
                            // filters route takes this page's category, the current text and the
                            // navigation key.
                            if (products.value.data.isNotEmpty()) {
                                SearchResultView(
                                    currentFilters.value,
                                    onFilterClick = {
                                        navigator.navigate(
                                            StoreRoutes.Filters(
                                                category.category.uid,
                                                textState.text.toString(),
                                                navigationProviderKey
                                            )
                                        )
                                    },
                                    fields = sortFields.value,
                                    onSortSelect = { onRefresh(it.current.orEmpty()) },
                                    products = remember(products.value) {
                                        // Rebuilt only when the products value changes; items that
                                        // are not IProductShort are dropped before wrapping.
                                        SharedFlowUtils.Unique(products.value.data.filterIsInstance<IProductShort>())
                                    },
                                    hasMore = hasMoreItems,
                                    doRefreshMore = onUpdateSearch,
                                    update = onFilterChanged,
                                )
                            } else {
                                // While loading, an empty list shows nothing rather than the
                                // not-found message.
                                if (!isLoadingVisible) NotFoundView()
                            }
                        }
                    }
                }
            }

            else if (recentSearches.isNotEmpty()) {
                // Tapping a recent search puts it in the field with the cursor at the end and runs
                // the same search action as the search button.
                RecentSearches(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    searches = recentSearches,
                    onClear = { onClearRecent?.invoke() },
                    onSearch = {
                        textState.setTextAndPlaceCursorAtEnd(it)
                        onSearchAction()
                    }
                )

            }
        }
    }
}

/**
 * Publishes the search top bar and drives autocomplete from the text field, then renders the
 * caller's content with the same active state.
 */
@OptIn(ExperimentalCoroutinesApi::class, kotlin.time.ExperimentalTime::class)
@Composable
private fun CustomSearchBar(
    navigator: Navigator,
    active: MutableState<Boolean>,
    textFieldState: TextFieldState,
    onAutocomplete: (query: String) -> Unit,
    onAutocompleteClear: (() -> Unit)?,
    onSearch: () -> Unit,
    onClear: () -> Unit,
    content: @Composable (expanded: MutableState<Boolean>) -> Unit,
) {

    // Keyed on the state object, so one collector runs for its lifetime. The empty-text clear runs
    // in onEach before debounce, so it happens immediately. Typing "a","ab","abc" within a second
    // yields one call with "abc" a second after the last keystroke. The active check runs at
    // emission time, so a term still pending when a search is submitted is dropped.
    LaunchedEffect(textFieldState) {
        snapshotFlow { textFieldState.text.toString() }
            .onEach { term ->
                if (term.isEmpty()) {
                    onAutocompleteClear?.invoke()
                }
            }
            .debounce(1000.milliseconds)
            .filter { term -> term.isNotEmpty() && active.value }
            .collectLatest { term ->
                onAutocomplete(term)
            }
    }

    // Sent on every recomposition rather than from an effect, so the action button tracks the text
    // and active values read here. With text present and not editing it shows clear; otherwise it
    // shows search.
    TopAppBarController.send(
        TopBarContent(
            false,
            navUpItem = TopBarItemDrawer.NavBackButton(onClick = { navigator.popBackStack() }),
            titleItem =
                TopBarItemTitle.TitleSearch(
                    activeState = active,
                    textFieldState = textFieldState,
                    placeholder = stringResource(R.string.topbar_search_placeholder),
                    onSearch = onSearch
                ),
            actionMenuItems = listOf(
                if (textFieldState.text.isNotEmpty() && !active.value)
                    TopBarActionButton.SearchClearButton(
                        onClick = onClear
                    )
                else TopBarActionButton.SearchButton(onClick = onSearch)
            ),
        )
    )

    // Content receives the same MutableState the title item edits, so toggling the field switches
    // SearchContent's branches.
    content(active)
}
