/*
 * Renders a store widget that features one author, together with that author's follow state, bio,
 * categories and books. The first TopAuthorWidget reads the author from the query widget and binds
 * an AuthorViewModel to that author. It then passes plain values and callbacks to the second,
 * stateless TopAuthorWidget, which draws a clickable card. Categories and Avatar are private
 * pieces of that card, and BlankAvatar is the fallback that Avatar shows when the photo fails to
 * load. Navigation and the cache update happen only inside the callbacks built by the first
 * overload.
 */
package com.pelrira.features.node_store.screens.main.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavHostController
import coil3.compose.AsyncImagePainter
import coil3.compose.SubcomposeAsyncImage
import coil3.compose.SubcomposeAsyncImageContent
import com.pelrira.core.network.store.graphql.data.StoreConfig
import com.pelrira.core.network.store.graphql.data.WidgetsQuery
import com.pelrira.core.network.store.graphql.data.interfaces.IAuthorDetail
import com.pelrira.core.network.store.graphql.data.interfaces.IAuthorShort
import com.pelrira.core.network.store.graphql.data.interfaces.ICategory
import com.pelrira.core.network.store.graphql.tools.StoreCache
import com.pelrira.core.network.store.graphql.utils.QueryUtils
import com.pelrira.features.node_store.navigation.StoreRoutes
import com.pelrira.features.node_store.screens.author.AuthorViewModel
import com.pelrira.features.node_store.screens.main.widgets.tools.WidgetShape
import com.pelrira.features.node_store.screens.main.widgets.views.BookSlider
import com.pelrira.features.node_store.screens.main.widgets.views.WidgetTitleLine
import com.pelrira.features.node_store.views.CategoryChip
import com.pelrira.features.node_store.views.ExpandableText
import com.pelrira.features.node_store.views.FollowAuthorButton
import com.pelrira.resources.ui.R
import com.pelrira.resources.ui.theme.UI
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf

/**
 * Stateful entry point. It requires widget_parameters to hold an author widget with an author, and
 * widget.title to be non-null, because both are force-unwrapped with !! and a null throws
 * NullPointerException during composition.
 */
@Composable
fun TopAuthorWidget(
    widget: WidgetsQuery.Widget,
    navController: NavHostController,
    config: StoreConfig,
    cache: StoreCache = koinInject<StoreCache>()
) {
    val scope = rememberCoroutineScope()

    // Any null link in the safe-call chain gives null before toAuthorDetail runs, and the trailing
    // !! then throws. Otherwise QueryUtils converts the raw query author into an IAuthorDetail
    // using config.
    val author = widget.widget_parameters?.onAuthorWidget?.author?.let { with(QueryUtils) { it.toAuthorDetail(config) } }!!

    // The view model is keyed by this author: uid, urlKey and ModelMode.Manual are passed by
    // position, so their order must match what AuthorViewModel expects.
    val model = koinViewModel<AuthorViewModel>(parameters = {
        parametersOf(author.uid, author.urlKey, AuthorViewModel.ModelMode.Manual)
    })
    // Collecting isFollowing as Compose state makes the follow button recompose whenever follow or
    // unfollow changes the flow.
    val isFollowing by model.isFollowing.collectAsState()

    val owner = LocalLifecycleOwner.current
    // The Unit key means the effect starts once while this composable stays in composition. Inside
    // it, repeatOnLifecycle calls model.authorFollowed() each time the owner reaches RESUMED and
    // cancels that call when the owner drops below RESUMED, so the call runs again after every
    // return to the screen.
    LaunchedEffect(Unit) {
        scope.launch {
            owner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                model.authorFollowed()
            }
        }
    }

    // In onAuthorClick, cache.update(author) runs before navigate, so the author is stored before
    // the Author route is pushed, and that route carries only uid and urlKey.
    TopAuthorWidget(
        title = widget.title!!,
        author = author,
        onCategoryClick = {
            navController.navigate(StoreRoutes.Category.create(it))
        },
        isFollowing = isFollowing,
        followClick = { model.follow() },
        unFollowClick = { model.unfollow() },
        onAuthorClick = {
            cache.update(author)
            navController.navigate(StoreRoutes.Author(author.uid, author.urlKey))
        }
    )
}

/**
 * Stateless layout: everything it shows comes from its parameters, and every action is reported
 * through the callbacks.
 */
@Composable
fun TopAuthorWidget(
    title: String,
    author: IAuthorDetail,
    onCategoryClick: (ICategory) -> Unit,
    isFollowing: Boolean,
    followClick: () -> Unit,
    unFollowClick: () -> Unit,
    onAuthorClick: () -> Unit,

    ) {
    val config = LocalConfiguration.current
    // WidgetShape.fromOrientation reads the current Configuration, so the card's shape follows the
    // device orientation. The bottom padding separates this card from the next widget.
    Surface(
        modifier = Modifier.padding(bottom = UI.paddings.layout.contentGapPortrait),
        shape = WidgetShape.fromOrientation(config),
    ) {
        // The background sits before clickable in the modifier chain, so the whole tinted column
        // is the tap target for onAuthorClick, apart from children that handle their own clicks.
        Column(
            modifier = Modifier
                .background(UI.materialColors.tertiaryContainer)
                .clickable { onAuthorClick() }
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            WidgetTitleLine(Modifier.padding(horizontal = UI.styles.paddings.layout.screenEdgePortrait), title)

            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // SpaceBetween pushes the follow button to the end of the row. The inner row's
                // weight(1f) then gives the name only the width the button leaves free.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = UI.paddings.extraSmall * 2)
                        .padding(horizontal = UI.paddings.layout.screenEdgePortrait),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .padding(end = UI.paddings.small),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {

                        Avatar(author)
                        // With softWrap=false the name never breaks at spaces, so it stays on one
                        // line and ends in an ellipsis when it is wider than the weighted row.
                        Text(
                            author.fullName,
                            modifier = Modifier.padding(start = UI.paddings.extraSmall),
                            style = UI.typography.titleLarge,
                            overflow = TextOverflow.Ellipsis,
                            softWrap = false,
                            maxLines = 2,
                        )
                        Spacer(Modifier.width(UI.paddings.small))
                    }
                    // The colour lambdas receive the current following flag. When following, the
                    // background is tertiaryContainer with secondary text; otherwise it is primary
                    // with onSecondary text.
                    FollowAuthorButton(
                        modifier = Modifier.height(UI.styles.sizes.followAuthorWidgetChip.height),
                        style = MaterialTheme.typography.labelLarge,
                        isFollowing = isFollowing,
                        backgroundColor = { if (it) UI.materialColors.tertiaryContainer else UI.materialColors.primary },
                        textColor = { if (it) UI.materialColors.secondary else UI.materialColors.onSecondary },
                        followClick = followClick,
                        unFollowClick = unFollowClick,
                    )
                }

                // The bio block is skipped only when shortBio is null; an empty string still
                // produces an ExpandableText.
                author.shortBio?.let {
                    ExpandableText(
                        modifier = Modifier
                            .padding(bottom = UI.paddings.medium)
                            .padding(horizontal = UI.paddings.layout.screenEdgePortrait),
                        it,
                        color = UI.materialColors.tertiaryContainer,
                    )
                }

                Categories(author, onCategoryClick)
            }
            // The book slider is a child of the outer column rather than the inner one, so it sits
            // below the categories.
            BookSlider(author.books)
        }
    }
}

/**
 * Chips scroll horizontally, and an edge spacer is placed at each end. Each spacer is
 * screenEdgePortrait minus extraSmall, and spacedBy adds one extraSmall gap after it. For example,
 * with a 16dp edge and a 4dp gap, 12dp + 4dp puts the first chip 16dp from the edge. With no
 * categories, the row holds just the two spacers.
 */
@Composable
private fun Categories(
    detail: IAuthorDetail,
    onCategoryClick: (ICategory) -> Unit,
) {
    // Remembering the scroll state keeps the row's scroll position across recompositions.
    val scrollState = rememberScrollState()
    Row(
        modifier = Modifier
            .horizontalScroll(scrollState)
            .padding(
                top = UI.paddings.micro * 2,
                bottom = UI.paddings.micro + UI.paddings.extraSmall
            ),
        horizontalArrangement = Arrangement.spacedBy(UI.paddings.extraSmall),
        verticalAlignment = Alignment.Top
    ) {
        Spacer(modifier = Modifier.size(UI.paddings.layout.screenEdgePortrait - UI.paddings.extraSmall))
        detail.categories.forEach { category ->
            CategoryChip(name = category.name, onClick = { onCategoryClick(category) })
        }
        Spacer(modifier = Modifier.size(UI.paddings.layout.screenEdgePortrait - UI.paddings.extraSmall))
    }
}

@Composable
private fun Avatar(ias: IAuthorShort) {
    // Fixed 40dp circular card. While the image is Empty or Loading nothing is drawn on top, so
    // the inverseSurface container shows through as a placeholder.
    Card(
        modifier = Modifier.size(40.dp),
        shape = CircleShape,
        colors = CardDefaults.cardColors().copy(containerColor = UI.materialColors.inverseSurface)
    ) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            SubcomposeAsyncImage(
                model = ias.photoUrl,
                contentDescription = ias.fullName,
                contentScale = ContentScale.FillHeight
            ) {
                // Collecting painter.state recomposes this block on each load transition. Only
                // Success draws the loaded image, and Error swaps in the placeholder icon.
                when (painter.state.collectAsState().value) {
                    is AsyncImagePainter.State.Empty -> Unit
                    is AsyncImagePainter.State.Error -> {
                        BlankAvatar(ias)
                    }

                    is AsyncImagePainter.State.Loading -> Unit
                    is AsyncImagePainter.State.Success -> SubcomposeAsyncImageContent()
                }
            }
        }
    }
}

/**
 * The user vector icon is tinted inverseOnSurface to contrast with Avatar's inverseSurface
 * container, and it keeps the author's name as its content description.
 */
@Composable
private fun BlankAvatar(ias: IAuthorShort) = Icon(
    imageVector = ImageVector.vectorResource(R.drawable.user),
    contentDescription = ias.fullName,
    tint = UI.materialColors.inverseOnSurface
)
