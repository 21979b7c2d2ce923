/*
 * Builds a store screen for one author: a top bar with back, share and account actions, a
 * bookshelf whose header shows the avatar, name, bio and categories, and a follow bar that resizes
 * as the list scrolls. AuthorScreen reads state from AuthorViewModel and passes AuthorContent
 * remembered lambdas that call the view model's refresh, sort, follow and unfollow methods. Data
 * flows down from the view model as state, and user actions flow back as those calls.
 * AuthorContent collects the author flow itself and works out whether more books can be paged in.
 * The smaller composables draw from their arguments and the theme. Parts that only a detailed
 * author has appear only when the author casts to IAuthorDetail.
 */
package com.pelrira.features.node_store.screens.author

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImagePainter
import coil3.compose.SubcomposeAsyncImage
import coil3.compose.SubcomposeAsyncImageContent
import com.pelrira.core.network.store.graphql.data.interfaces.IAuthorDetail
import com.pelrira.core.network.store.graphql.data.interfaces.IAuthorShort
import com.pelrira.core.network.store.graphql.data.interfaces.ICategory
import com.pelrira.core.network.store.graphql.tools.htmlInText
import com.pelrira.core.network.store.graphql.data.interfaces.ISBook
import androidx.compose.material3.ExperimentalMaterial3Api
import com.pelrira.core.tools.tools.ProgressTasksManager
import com.pelrira.core.tools.utils.DeviceUtils
import com.pelrira.core.tools.utils.SharedFlowUtils
import com.pelrira.core.tools.utils.data.DeviceType
import com.pelrira.features.bookshelves.screens.tools.Compose
import com.pelrira.features.bookshelves.screens.tools.LocalScaffold
import com.pelrira.features.node_store.views.ExpandableText
import com.pelrira.features.bookshelves.views.PullRefreshView
import com.pelrira.features.bookshelves.views.topbar.AppToolBar
import com.pelrira.features.bookshelves.views.topbar.TopBarActionButton
import com.pelrira.features.bookshelves.views.topbar.TopBarItemDrawer
import com.pelrira.features.bookshelves.views.topbar.TopBarItemTitle
import com.pelrira.features.bookshelves.views.topbar.data.TopBarContent
import com.pelrira.features.navigation.compose.Navigator
import com.pelrira.features.node_store.R
import com.pelrira.features.node_store.navigation.StoreRoutes
import com.pelrira.features.node_store.navigation.topAppBarDropDownAccountActionButton
import com.pelrira.features.node_store.screens.author.tools.bottomBarScrollBehavior
import com.pelrira.features.node_store.screens.author.tools.ResizableBottomBar
import com.pelrira.features.node_store.tools.LocalNavigator
import com.pelrira.features.node_store.views.CategoriesView
import com.pelrira.features.node_store.views.FollowAuthorButton
import com.pelrira.features.node_store.views.bookshelf.StoreBookshelf
import com.pelrira.resources.ui.theme.UI
import com.pelrira.resources.ui.theme.data.styles.FollowAuthorBarSize
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow

@Composable
fun AuthorScreen(viewModel: AuthorViewModel) {
    // The follow flag and the book list are collected here and passed down as plain values, so the
    // screen recomposes when either changes. The author flow is passed as a flow and collected
    // inside AuthorContent.
    val isFollowing = viewModel.isFollowing.collectAsState()
    val unique = viewModel.books.collectAsState()
    val context = LocalContext.current
    val navigator: Navigator = LocalNavigator.current

    LocalScaffold.Compose(
        scaffold = {
            AppToolBar(TopBarContent(
                mainTitle = false,
                navUpItem = TopBarItemDrawer.NavBackButton(remember(navigator) { { navigator.goBack() } }),
                titleItem = TopBarItemTitle.Title(stringResource(R.string.store_author_info)),
                actionMenuItems = listOfNotNull(
                    TopBarActionButton.ShareButton(onClick = remember(context, viewModel) {{
                       // The share intent is asked of the view model when the button is clicked,
                       // not when the bar is composed, and is started with the current context.
                       context.startActivity(viewModel.getShareIntent())
                    }}),
                    topAppBarDropDownAccountActionButton()
                ),
            ))
        },
    ) {
        // The pull gesture is turned off with enabled = false. Loading more books and changing the
        // sort go through the callbacks handed to AuthorContent.
        PullRefreshView(
            onRefresh = remember(viewModel) { { viewModel.refreshAuthor() } },
            enabled = false,
        ) {
            // These arguments are positional, so their order must match AuthorContent's
            // parameters. The order is: refresh taking a Boolean (true means load more), refresh
            // with a sort value, follow, unfollow, the follow flag, category navigation, the
            // author flow, the book list, and the progress manager.
            AuthorContent(
                remember(viewModel) { { it: Boolean -> viewModel.refreshAuthor(it) } },
                remember(viewModel) { { s: String -> viewModel.refreshAuthor(sortValue = s) } },
                remember(viewModel) { { viewModel.follow() } },
                remember(viewModel) { { viewModel.unfollow() } },
                isFollowing.value,
                remember(navigator) { { c: ICategory -> navigator.navigate(StoreRoutes.Category.create(c)) } },
                viewModel.authorData,
                unique.value,
                viewModel.progressTasks
            )
        }
    }
}

/**
 * Lays out the paged bookshelf and the follow bar, and decides whether paging may continue. The
 * opt-in covers experimental Material 3 API used here.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun AuthorContent(
    onRefresh: (Boolean) -> Job,
    onSortChanged: (String) -> Job,
    onFollow: () -> Unit,
    onUnfollow: () -> Unit,
    isFollowing: Boolean,
    onCategoryClick: (ICategory) -> Unit,
    authorData: StateFlow<AuthorViewModel.Data>,
    unique: SharedFlowUtils.Unique<List<ISBook>>,
    progressTasks: ProgressTasksManager<*>,
) {
    val data = authorData.collectAsState().value
    val author = data.author
    // More books can be loaded only when the detailed author has fewer books than the total count
    val hasMoreItems = (author as? IAuthorDetail)?.books?.let {
        // Example: a detailed author with 20 loaded books and bookTotalCount 45 gives true. A
        // short author, a null author or null books fall to false, and the shelf stops asking for
        // more.
        it.size < data.bookTotalCount
    } ?: false
    // The scroll behavior is sized from the window container height in pixels. Its nested scroll
    // connection must be attached to the Scaffold so that scrolling the bookshelf can shrink or
    // grow ResizableBottomBar.
    val scrollBehavior = bottomBarScrollBehavior(LocalWindowInfo.current.containerSize.height)
    val nestedScrollConnection = scrollBehavior.nestedScrollConnection
    // While the progress manager reports work in progress, a linear indicator is drawn above the
    // shelf and pushes the shelf down.
    val isInProcess by progressTasks.inProcessFlow.collectAsState()
    val scaffoldModifier = Modifier.nestedScroll(nestedScrollConnection)

    Scaffold(modifier = scaffoldModifier,
        bottomBar = {
            val barPosition = UI.styles.sizes.followAuthorBar.position
            val isBottomPosition = barPosition == FollowAuthorBarSize.Position.Bottom
            val modifier = when(isBottomPosition) {
                true -> Modifier.fillMaxWidth()
                false -> Modifier
                    .widthIn(max = 480.dp)
                    .padding(end = UI.paddings.extraSmall, bottom = UI.paddings.gigantic)
            }
            ResizableBottomBar(
                modifier = modifier,
                scrollBehavior = scrollBehavior
            ) {
                val followModifier =
                    Modifier.fillMaxWidth().padding(PaddingValues(0.dp))
                // The floating style gets a hairline border, a rounded shape and 3 dp elevation.
                // The bottom style gets a 0 dp border, a sharp shape and no elevation.
                // FollowAuthorBar checks that 0 dp elevation to decide whether to draw a divider.
                val border = UI.styles.border.hairline.takeIf { isBottomPosition.not() } ?: 0.dp
                val borderStroke = BorderStroke(border, color = UI.materialColors.outlineVariant)
                val shape =
                    if (isBottomPosition.not()) UI.cornerShape.rounded else UI.cornerShape.sharp
                FollowAuthorBar(
                    modifier = followModifier,
                    ias = author,
                    isFollowing = isFollowing,
                    onFollow = onFollow,
                    onUnfollow = onUnfollow,
                    border = borderStroke,
                    shape = shape,
                    elevation = if (isBottomPosition.not()) 3.dp else 0.dp
                )
            }
        }) {
        // The Scaffold's inner padding is applied here so the list is laid out clear of the bottom
        // bar.
        Box(modifier = Modifier.padding(it), contentAlignment = Alignment.TopStart) {
            Column(modifier = Modifier.fillMaxWidth()) {
                when { isInProcess -> LinearProgressIndicator(modifier = Modifier.fillMaxWidth()) }
                // onLoadMore calls onRefresh(true), and sorting calls onSortChanged. Both lambdas
                // drop the returned Job and end in Unit. Each is remembered on its callback, so
                // the shelf keeps the same instance while the callback is unchanged.
                StoreBookshelf.Compose(
                    modifier = Modifier.background(UI.materialColors.background),
                    headerContent = { Column { TopContent(onCategoryClick, author) } },
                    list = unique,
                    isHasMore = hasMoreItems,
                    onLoadMore = remember(onRefresh) {{ onRefresh(true); Unit }},
                    sortFields = data.sortFields,
                    onSortChanged = remember(onSortChanged) {{ sort: String -> onSortChanged(sort); Unit }},
                    owner = "Author"
                )
            }
        }
    }
}

/**
 * Renders the list header. Bio and categories exist only on a detailed author, so a short author
 * shows just the avatar and name.
 */
@Composable
private fun TopContent(
    onCategoryClick: (ICategory) -> Unit,
    ias: IAuthorShort?
) {
    val authorDetail = ias as? IAuthorDetail
    Column(modifier = Modifier
        .fillMaxWidth()
        .padding(
            top = UI.paddings.layout.screenEdgePortrait,
            start = UI.paddings.layout.screenEdgePortrait,
            end = UI.paddings.layout.screenEdgePortrait
        )
    ) {
        Avatar(ias)
        // The name gets larger bottom padding when a short bio follows it. A missing author or
        // name shows an empty string.
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = if (authorDetail?.shortBio != null) UI.paddings.large else UI.paddings.medium),
            text = ias?.fullName ?: "",
            textAlign = TextAlign.Center,
            style = UI.typography.headlineSmall
        )
        // This block runs only for a detailed author. Categories are still shown when shortBio is
        // null.
        authorDetail?.apply {
            shortBio?.also {
                ExpandableText(
                    modifier = Modifier.padding(bottom = UI.paddings.medium),
                    annotated = it.htmlInText()
                )
            }
            CategoriesView(list = categories, onCategoryClick = onCategoryClick)
        }
    }
}

@Composable
private fun Avatar(ias: IAuthorShort?) {
    // The avatar diameter is 252 dp on phones and 348 dp on every other device type.
    val size = when(DeviceUtils.detectDeviceType(LocalContext.current)) {
        DeviceType.Phone -> 252.dp
        else -> 348.dp
    }
    Box(
        modifier = Modifier
            .padding(bottom = UI.paddings.medium)
            .fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        Card(
            modifier = Modifier.size(size),
            shape = CircleShape,
            colors = CardDefaults.cardColors().copy(containerColor = UI.materialColors.inverseSurface)
        ) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                // What is drawn depends on the painter state. Empty and Loading draw nothing, so
                // the inverseSurface circle shows through. Error draws the placeholder icon at 180
                // dp. Success draws the loaded photo.
                SubcomposeAsyncImage(
                    model = ias?.photoUrl,
                    modifier = Modifier.size(size),
                    contentDescription = ias?.fullName,
                    contentScale = ContentScale.FillHeight,
                    content = {
                        when (painter.state.collectAsState().value) {
                            is AsyncImagePainter.State.Empty -> Unit

                            is AsyncImagePainter.State.Error -> {
                                BlankAvatar(Modifier.fillMaxSize(), 180.dp, ias)
                            }

                            is AsyncImagePainter.State.Loading -> Unit

                            is AsyncImagePainter.State.Success -> SubcomposeAsyncImageContent()
                        }
                    })
            }
        }
    }
}

/**
 * Shows one row with a small avatar, the author's name and the follow toggle. The small avatar
 * always shows the placeholder icon, never the photo.
 */
@Composable
private fun FollowAuthorBar(
    modifier: Modifier = Modifier,
    ias: IAuthorShort?,
    isFollowing: Boolean,
    onFollow: () -> Unit,
    onUnfollow: () -> Unit,
    border: BorderStroke,
    shape: Shape,
    elevation: Dp
) {
    Card(
        modifier = modifier,
        elevation = CardDefaults.cardElevation(defaultElevation = elevation),
        shape = shape,
        border = border,
    ) {
        Column(modifier = Modifier) {
            // The divider appears only in the flat bottom style (elevation 0 dp), and only when
            // the setup flag enables bottom panel dividers.
            when { elevation == 0.dp && UI.setup.showBottomPanelDivider -> HorizontalDivider() }
            Row(
                modifier = Modifier
                    .height(UI.styles.sizes.followAuthorBar.height)
                    .background(UI.materialColors.background)
                    .padding(vertical = UI.paddings.small)
                    .padding(horizontal = UI.paddings.layout.screenEdgePortrait),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Card(
                    Modifier.size(40.dp),
                    shape = UI.cornerShape.rounded,
                    colors = CardDefaults.cardColors().copy(containerColor = UI.materialColors.inverseSurface)
                ) { BlankAvatar(Modifier, 20.dp, ias) }

                Spacer(modifier = Modifier.width(UI.paddings.extraSmall))
                // weight(1f) gives the name whatever width is left after the avatar and button. A
                // long name is cut to one ellipsized line, so the button keeps its space.
                Text(
                    text = ias?.fullName ?: "",
                    modifier = Modifier.weight(1f),
                    color = UI.materialColors.onSurface,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = UI.typography.titleLarge
                )
                Spacer(modifier = Modifier.width(UI.paddings.small))
                // The color lambdas receive the followed state. When followed, the colors invert
                // to an onPrimary container with primary text. When not followed, the container is
                // primary with onPrimary text.
                FollowAuthorButton(
                    modifier = Modifier.height(UI.styles.sizes.followAuthorChip.height),
                    textStyle = MaterialTheme.typography.titleMedium,
                    followed = isFollowing,
                    containerColor = {  if (it) UI.materialColors.onPrimary else UI.materialColors.primary  },
                    textColor = {  if (it) UI.materialColors.primary else UI.materialColors.onPrimary  },
                    follow = onFollow,
                    unFollow = onUnfollow
                )
            }
        }
    }
}

/**
 * Fills whatever space the modifier allows and centers the no-photo icon at the given size. The
 * inverseOnSurface tint contrasts with the inverseSurface cards it sits on.
 */
@Composable
private fun BlankAvatar(modifier: Modifier, size: Dp, ias: IAuthorShort?) {
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Icon(
            modifier = Modifier.size(size),
            imageVector = ImageVector.vectorResource(R.drawable.author_no_photo),
            contentDescription = ias?.fullName,
            tint = UI.materialColors.inverseOnSurface
        )
    }
}
