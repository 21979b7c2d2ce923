/*
 * Shows a store picker and lets the user continue to email entry once a store is chosen. A
 * stateless composable places a back button, logo, title, store list and continue button in one
 * ConstraintLayout. While loading, the list area shows a spinner instead of the radio group. A
 * pick is reported upward as a GraphQLStore, and the screen redraws from whatever currentStore it
 * is given next. The second overload feeds it from StoreLoginViewModel flows, so a choice goes to
 * selectStore and returns through the currentStore flow.
 */
package com.pelrira.features.node_login.store_login.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension

import com.pelrira.core.common.data.network.GraphQLStore
import com.pelrira.core.network.store.graphql.data.sap.AvailableBookStoresQuery
import com.pelrira.features.bookshelves.views.RadioGroup
import com.pelrira.features.navigation.compose.Navigator
import com.pelrira.features.node_login.R
import com.pelrira.features.node_login.store_login.StoreLoginViewModel
import com.pelrira.features.node_login.store_login.navigation.LoginRoutes
import com.pelrira.features.node_login.store_login.screens.data.Styles
import com.pelrira.features.node_login.store_login.views.BackButtonView
import com.pelrira.features.node_login.store_login.views.LogoFullOfStoriesView
import com.pelrira.resources.ui.theme.UI

/**
 * Holds no selection state of its own: the checked radio and the button's enabled state both come
 * from currentStore, so a tap shows only after the caller passes the new value back in.
 */
@Composable
fun ChooseStoreScreen(
    navigator: Navigator,
    stores: List<AvailableBookStoresQuery.AvailableBookStore>,
    currentStore: GraphQLStore,
    onSelectStore: (GraphQLStore) -> Unit,
    isLoading: Boolean
) {
    ConstraintLayout(
        modifier = Modifier
            .background(UI.materialColors.background)
            .padding(horizontal = UI.paddings.layout.screenEdgePortrait)
            .fillMaxSize(),
    ) {

        // Holds one reference per constrained child; the list and button refer to each other's
        // references to share the vertical space.
        val (backButtonRef, logoFullOfStoriesViewRef, titleRef, listRef, buttonRef) = createRefs()

        BackButtonView(
            navigator = navigator,
            modifier = Modifier
                .offset(x = -UI.paddings.layout.screenEdgePortrait)
                .constrainAs(backButtonRef) {
                    // The back button and the logo both hang from the parent's top; the button's
                    // 24dp margin moves it down independently of the logo.
                    top.linkTo(parent.top, margin = 24.dp)
                    start.linkTo(parent.start)
                },
        )

        LogoFullOfStoriesView(
            modifier = Modifier.constrainAs(logoFullOfStoriesViewRef) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            }
        )

        val titleText = stringResource(id = R.string.store_login_choose_store_title)
        Text(
            text = titleText,
            textAlign = TextAlign.Center,
            style = UI.typography.titleSmall.copy(fontWeight = FontWeight.Light),
            modifier = Modifier
                .width(width = Styles.storeLoginContentWidth)
                .padding(top = 24.dp, bottom = 8.dp)
                .constrainAs(titleRef) {
                    // Linking both start and end to the parent centres the fixed-width title
                    // horizontally.
                    linkTo(
                        start = parent.start,
                        end = parent.end,
                    )
                    top.linkTo(logoFullOfStoriesViewRef.bottom)
                }
        )

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 24.dp)
                .constrainAs(listRef) {
                    linkTo(
                        start = parent.start,
                        end = parent.end,
                    )
                    top.linkTo(titleRef.bottom)
                    // The list fills the gap between the title and the button.
                    bottom.linkTo(buttonRef.top)
                    // preferredWrapContent lets the list take its content height but no more than
                    // that gap, so a long list scrolls rather than pushing the button off screen.
                    height = Dimension.preferredWrapContent
                }
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            if (isLoading.not()) {
                Column(
                    modifier = Modifier.width(Styles.storeLoginContentWidth),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // A store matches only when both apiUrl and storeCode are equal; if
                    // currentStore is not in the list, selected is null.
                    val selected = stores.find {
                        currentStore.apiUrl == it.apiUrl && currentStore.storeCode == it.storeCode
                    }
                    RadioGroup(
                        stores,
                        selected,
                        onSelect = {
                            onSelectStore(GraphQLStore(apiUrl = it.apiUrl, storeCode = it.storeCode))
                        },
                        labelOf = { it.storeName },
                        spacing = 0.dp,
                    )
                }
            } else {
                CircularProgressIndicator()
            }
        }

        Button(
            modifier = Modifier
                .width(width = Styles.storeLoginContentWidth)
                .padding(bottom = 24.dp)
                .constrainAs(buttonRef) {
                    bottom.linkTo(parent.bottom)
                    linkTo(start = parent.start, end = parent.end)
                },
            enabled = currentStore != GraphQLStore.empty,
            content = {
                Text(text = stringResource(id = R.string.store_login_continue))
            },
            onClick = { navigator.navigate(LoginRoutes.EnterEmail) },
        )
    }
}

/**
 * Connects the stateless screen to the view model.
 */
@Composable
fun ChooseStoreScreen(
    navigator: Navigator,
    viewModel: StoreLoginViewModel,
) {

    // Collecting each flow as state recomposes the screen whenever the view model emits a new
    // value.
    val stores = viewModel.stores.collectAsState()
    val currentStore = viewModel.currentStore.collectAsState()
    // The spinner shows while the view model's progress tasks report work in process.
    val isLoading = viewModel.progressTasks.inProcessFlow.collectAsState()

    ChooseStoreScreen(
        navigator = navigator,
        stores = stores.value,
        currentStore = currentStore.value,
        onSelectStore = { viewModel.selectStore(it) },
        isLoading = isLoading.value,
    )
}
