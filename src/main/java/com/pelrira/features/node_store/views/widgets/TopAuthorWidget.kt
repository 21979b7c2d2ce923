/*
 * Shows a store widget that features one author. The public TopAuthorWidget takes the author from
 * the widget's parameters and binds an AuthorViewModel to that author's uid and urlKey. It then
 * passes plain values and callbacks to a private stateless overload that draws the card. The card
 * stacks a title line, an avatar with the name and a follow button, an optional expandable bio, a
 * scrolling row of category chips and a book slider. Follow state flows from the view model's
 * isFollowing into the button, and follow and unfollow taps go back to the view model.
 */
package com.pelrira.features.node_store.views.widgets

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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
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
import coil3.compose.AsyncImagePainter
import coil3.compose.SubcomposeAsyncImage
import coil3.compose.SubcomposeAsyncImageContent
import com.pelrira.core.network.store.graphql.data.StoreConfig
import com.pelrira.core.network.store.graphql.data.WidgetsQuery
import com.pelrira.core.network.store.graphql.data.interfaces.IAuthorDetail
import com.pelrira.core.network.store.graphql.data.interfaces.IAuthorShort
import com.pelrira.core.network.store.graphql.data.interfaces.ICategory
import com.pelrira.core.network.store.graphql.tools.StoreCache
import com.pelrira.core.network.store.graphql.tools.htmlInText
import com.pelrira.core.network.store.graphql.utils.QueryUtils
import com.pelrira.features.node_store.views.ExpandableText
import com.pelrira.features.navigation.compose.Navigator
import com.pelrira.features.node_store.navigation.StoreRoutes
import com.pelrira.features.node_store.screens.author.AuthorViewModel
import com.pelrira.features.node_store.views.CategoryChip
import com.pelrira.features.node_store.views.FollowAuthorButton
import com.pelrira.features.node_store.views.widgets.tools.WidgetShape
import com.pelrira.features.node_store.views.widgets.views.BookSlider
import com.pelrira.features.node_store.screens.main.widgets.views.WidgetTitleLine
import com.pelrira.resources.ui.R
import com.pelrira.resources.ui.theme.UI
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf

/**
 * Precondition: the widget must carry author parameters and a title, because both are
 * force-unwrapped here and a missing one throws during composition.
 */
@Composable
fun TopAuthorWidget(
    widget: WidgetsQuery.Widget,
    navigator: Navigator,
    config: StoreConfig,
    cache: StoreCache = koinInject()
) {
    val coroutineScope = rememberCoroutineScope()
    val lifecycleOwner = LocalLifecycleOwner.current
    // The with block puts QueryUtils' toAuthorDetail extension in scope. The safe-call chain
    // yields null if widget_parameters, onAuthorWidget or author is absent, and the trailing !!
    // then throws NullPointerException.
    val authorDetail = with(QueryUtils) {
        widget.widget_parameters?.onAuthorWidget?.author?.toAuthorDetail(config)
    }!!
    // The uid, the urlKey and ModelMode.Manual are handed to the view model's Koin definition in
    // that order.
    val authorVM = koinViewModel<AuthorViewModel> {
        parametersOf(
            authorDetail.uid,
            authorDetail.urlKey,
            AuthorViewModel.ModelMode.Manual
        )
    }
    // collectAsState turns the view model's isFollowing into Compose state, so this widget
    // recomposes whenever the follow status changes.
    val isFollowed: Boolean by authorVM.isFollowing.collectAsState()

    // The effect is keyed on Unit, so it starts once while this widget stays composed. Inside it,
    // repeatOnLifecycle reruns authorFollowed each time the lifecycle reaches RESUMED and cancels
    // it when the lifecycle drops below. This refreshes the follow status, for instance when the
    // user comes back to this screen.
    LaunchedEffect(Unit) {
        coroutineScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                authorVM.authorFollowed()
            }
        }
    }

    // A card tap writes the author detail to the cache first and only then navigates to the author
    // route. That way the cache already holds this detail when the route opens.
    TopAuthorWidget(
        title = widget.title!!,
        detail = authorDetail,
        onCategoryClick = { navigator.navigate(StoreRoutes.Category.create(it)) },
        isFollowing = isFollowed,
        onFollow = { authorVM.follow() },
        onUnfollow = { authorVM.unfollow() },
        onAuthorClick = {
            cache.update(authorDetail)
            navigator.navigate(StoreRoutes.Author(authorDetail.uid, authorDetail.urlKey))
        }
    )
}   /*TopAuthorWidget*/

/**
 * The spacers at each end are themselves children of spacedBy, so the gap before the first chip is
 * the spacer plus one extraSmall gap. For example, if screenEdgePortrait is 16dp and extraSmall is
 * 8dp, the result is 8 + 8 = 16dp, which lines the first chip up with the screen-edge inset while
 * still letting chips scroll to the edge. With no categories, only the two spacers and the
 * vertical padding remain.
 */
@Composable
private fun Categories(detail: IAuthorDetail, onCategoryClick: (ICategory) -> Unit) {
    Row(
        modifier = Modifier
            .horizontalScroll(rememberScrollState())
            .padding(
                top = UI.paddings.micro * 2,
                bottom = UI.paddings.micro + UI.paddings.extraSmall
            ),
        horizontalArrangement = Arrangement.spacedBy(UI.paddings.extraSmall),
        verticalAlignment = Alignment.Top
    ) {
        Spacer(Modifier.size(UI.paddings.layout.screenEdgePortrait - UI.paddings.extraSmall))
        detail.categories.forEach {
            CategoryChip(
                title = it.name,
                onClick = { onCategoryClick(it) }
            )
        }
        // This mirrors the leading spacer so the last chip also stops at the screen-edge inset
        // when scrolled fully.
        Spacer(Modifier.size(UI.paddings.layout.screenEdgePortrait - UI.paddings.extraSmall))
    }   /*Row*/
}   /*Categories*/

/**
 * A stateless overload: it holds no state of its own, and every action is reported through the
 * callbacks.
 */
@Composable
private fun TopAuthorWidget(
    title: String,
    detail: IAuthorDetail,
    onCategoryClick: (ICategory) -> Unit,
    isFollowing: Boolean,
    onFollow: () -> Unit,
    onUnfollow: () -> Unit,
    onAuthorClick: () -> Unit
) {
    val configuration = LocalConfiguration.current
    // The Surface clips its content to the orientation-dependent shape from WidgetShape. Because
    // of that, the background painted on the inner column takes the card's outline.
    Surface(
        modifier = Modifier.padding(bottom = UI.paddings.layout.contentGapPortrait),
        shape = WidgetShape.fromOrientation(configuration)
    ) {
        // The clickable covers the whole card. Any tap that a child does not consume, such as the
        // follow button, a chip or the book slider, reaches onAuthorClick.
        Column(
            modifier = Modifier
                .background(UI.materialColors.tertiaryContainer)
                .clickable(onClick = onAuthorClick)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            WidgetTitleLine(
                Modifier.padding(horizontal = UI.styles.paddings.layout.screenEdgePortrait),
                title
            )
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // SpaceBetween pushes the follow button to the far end. The inner row's weight(1f)
                // gives the name only the width left after the button is measured, so a long name
                // ellipsizes after two lines instead of shoving the button off the card.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            top = UI.paddings.extraSmall * 2,
                            bottom = UI.paddings.extraSmall * 2,
                        )
                        .padding(horizontal = UI.paddings.layout.screenEdgePortrait),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .padding(end = UI.paddings.small),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Avatar(detail)
                        Text(
                            text = detail.run { fullName },
                            modifier = Modifier.padding(start = UI.paddings.extraSmall),
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis,
                            style = UI.typography.titleLarge,
                        )
                        Spacer(modifier = Modifier.width(UI.paddings.small))
                    }   /*Row*/

                    // The color lambdas receive the followed flag. When followed, the button uses
                    // tertiaryContainer, the same as the card background, with secondary text.
                    // When not followed, it uses primary with onSecondary text.
                    FollowAuthorButton(
                        modifier = Modifier.height(UI.styles.sizes.followAuthorWidgetChip.height),
                        textStyle = MaterialTheme.typography.labelLarge,
                        followed = isFollowing,
                        containerColor = {
                            if (it) UI.materialColors.tertiaryContainer else UI.materialColors.primary
                        },
                        textColor = {
                            if (it) UI.materialColors.secondary else UI.materialColors.onSecondary
                        },
                        follow = onFollow,
                        unFollow = onUnfollow
                    )
                }   /*Row*/

                // The bio is shown only when shortBio is non-null. htmlInText turns its HTML into
                // the annotated text that ExpandableText renders, and the background color is
                // passed to match the card.
                detail.shortBio?.also { shortBio ->
                    ExpandableText(
                        modifier = Modifier
                            .padding(
                                bottom = UI.paddings.medium,
                            )
                            .padding(
                                horizontal = UI.paddings.layout.screenEdgePortrait,
                            ),
                        annotated = shortBio.htmlInText(),
                        backgroundColor = UI.materialColors.tertiaryContainer
                    )
                }   /*?.also*/

                Categories(detail = detail, onCategoryClick = onCategoryClick)
            }   /*Column*/

            // The book slider sits outside the inner column, directly under the title column, and
            // this code gives it no horizontal padding.
            BookSlider(detail.books)
        }   /*Column*/
    }   /*Surface*/
}   /*TopAuthorWidget*/

/**
 * The avatar is a 40dp circular card filled with inverseSurface. That fill is all that shows while
 * the photo is loading or empty.
 */
@Composable
private fun Avatar(ias: IAuthorShort) = Card(
    modifier = Modifier.size(40.dp),
    shape = CircleShape,
    colors = CardDefaults.cardColors().copy(containerColor = UI.materialColors.inverseSurface),
) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        SubcomposeAsyncImage(
            model = ias.photoUrl,
            contentDescription = ias.fullName,
            contentScale = ContentScale.FillHeight
        ) {
            // Coil exposes painter.state as a flow, so collectAsState is needed to recompose on
            // each change. Loading and Empty draw nothing, Error falls back to BlankAvatar, and
            // Success draws the loaded image.
            when (painter.state.collectAsState().value) {
                is AsyncImagePainter.State.Loading -> Unit
                is AsyncImagePainter.State.Empty -> Unit
                is AsyncImagePainter.State.Error -> BlankAvatar(ias)
                is AsyncImagePainter.State.Success -> SubcomposeAsyncImageContent()
            }
        }   /*SubcomposeAsyncImage*/
    }   /*Box*/
}   /*Avatar*/

/**
 * The generic user icon is tinted inverseOnSurface so it stands out against the avatar's
 * inverseSurface circle, and it keeps the author's name as its content description.
 */
@Composable
private fun BlankAvatar(ias: IAuthorShort) {
    Icon(
        imageVector = ImageVector.vectorResource(R.drawable.user),
        contentDescription = ias.fullName,
        tint = UI.materialColors.inverseOnSurface
    )
}   /*BlankAvatar*/
