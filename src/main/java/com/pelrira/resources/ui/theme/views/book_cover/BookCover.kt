/*
 * Draws book covers through a drawing function supplied by the LocalDrawBookCover composition
 * local, and provides a default layout that loads a cover image with Coil. BaseBookCover sizes a
 * transparent card from CoverSize and the book's kind, then picks a content scale. Its image slot
 * follows the painter's load state: a plain loading box while empty or loading, the loaded image
 * on success, or a generated author-and-title cover on error. CoverLeftGradient is a standalone
 * decoration, and a sample list of books feeds TestCovers.
 */
package com.pelrira.resources.ui.theme.views.book_cover

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImagePainter
import coil3.compose.SubcomposeAsyncImage
import coil3.compose.SubcomposeAsyncImageContent
import com.pelrira.core.common.data.book_cover.ICoverBook
import com.pelrira.resources.ui.R
import com.pelrira.resources.ui.theme.UI
import com.pelrira.resources.ui.theme.colors.LocalCustomColors
import com.pelrira.resources.ui.theme.compositions.CoverSize
import com.pelrira.resources.ui.theme.compositions.LocalCoverSize
import com.pelrira.resources.ui.theme.compositions.LocalDrawBookCover

@Composable
fun BookCover(coverBook: ICoverBook, modifier: Modifier = Modifier) {
    // The local returns a function of the book, and that function returns one that takes a
    // Modifier, so the provider alone decides how every cover is drawn; the second call passes the
    // caller's modifier through.
    LocalDrawBookCover.current.invoke(coverBook).invoke(modifier)
}

@Composable
fun BaseBookCover(
    modifier: Modifier = Modifier,
    book: ICoverBook,
    size: CoverSize = LocalCoverSize.current,
    shape: Shape = CoverBookDefaults.baseShape(book),
    imageModifier: Modifier = Modifier,
    placeholder: @Composable () -> Unit = {},
    crop: Boolean = true
) {
    // Audio books become square: with width 100 and height 150, a single-column audio cover is 150
    // by 150. In multi-column mode it is 100 by 100, and other books keep 100 by 150.
    val width = if (!size.isMultiColumns && book.isAudio) size.height else size.width
    val height = if (size.isMultiColumns && book.isAudio) size.width else size.height
    val alignment = Alignment.Center
    // Branch order matters: image books always get Fit, even when crop is true. The fill modes are
    // only reached when crop is false, giving FillWidth for multi-column audio and FillHeight for
    // everything else.
    val scale = when {
        book.isImage -> ContentScale.Fit
        crop -> ContentScale.Crop
        size.isMultiColumns && (book.isAudio || book.isImage) -> ContentScale.FillWidth
        else -> ContentScale.FillHeight
    }
    Box(
        modifier = modifier.size(width, height),
        contentAlignment = Alignment.CenterStart
    ) {
        // The card's container and content colors are transparent, so only its shape shows around
        // whatever the image slot draws.
        Card(
            modifier = Modifier
                .wrapContentSize()
                .height(height),
            shape = shape,
            colors = CardDefaults.cardColors().copy(containerColor = Color.Transparent, contentColor = Color.Transparent),
        ) {
            // imageModifier is ignored for image books, which get a plain Modifier.
            Box(
                modifier = (if (book.isImage) Modifier else imageModifier).wrapContentSize(),
                contentAlignment = Alignment.TopStart
            ) {
                // The request height comes from size.height rather than the derived height. In
                // multi-column mode the image is bottom-aligned; otherwise it is centered.
                SubcomposeAsyncImage(
                    modifier = Modifier.wrapContentWidth().height(size.height),
                    model = book.url,
                    contentDescription = book.title,
                    alignment = if (size.isMultiColumns) Alignment.BottomCenter else alignment,
                    contentScale = scale,
                ) {
                    // The painter state is collected as Compose state so this content recomposes
                    // as loading progresses. Empty and Loading both show the same plain box.
                    val state = painter.state.collectAsState()
                    when (state.value) {
                        is AsyncImagePainter.State.Empty -> CoverLoading()
                        is AsyncImagePainter.State.Error -> CoverBlank(size, book)
                        is AsyncImagePainter.State.Loading -> CoverLoading()
                        is AsyncImagePainter.State.Success -> SubcomposeAsyncImageContent()
                    }
                }
                // The placeholder is composed after the image in the same box, so it draws over it
                // from the top-start corner; image books never get one.
                if (!book.isImage) {
                    placeholder.invoke()
                }
            }
        }
    }
}

// Fallback cover with author and title drawn on a color derived from the title.
@Composable
private fun CoverBlank(
    size: CoverSize,
    book: ICoverBook,
) {
    // The color and the blackText flag both come from the title, so the same title always produces
    // the same fallback look. When blackText is true, the text uses onSurfaceFixed; otherwise it
    // uses surfaceFixed.
    val calculated = BookCoverUtils.BackGroundColor.calc(book.title)
    val textColor = if (calculated.blackText) {
        LocalCustomColors.current.fixed.onSurfaceFixed
    } else {
        LocalCustomColors.current.fixed.surfaceFixed
    }
    Column(
        modifier = Modifier
            .background(calculated.color)
            .fillMaxSize()
            .padding(UI.paddings.large),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The author line sits above the title with a small gap; only the title is ellipsized when
        // it overflows.
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = UI.paddings.extraSmall),
            text = book.author,
            color = textColor,
            textAlign = TextAlign.Center,
            style = (size.textStyleAuthor),
        )
        Text(
            modifier = Modifier.fillMaxWidth(),
            text = book.title,
            color = textColor,
            textAlign = TextAlign.Center,
            style = (size.textStyleTitle),
            overflow = TextOverflow.Ellipsis,
        )
    }
}

@Composable
fun CoverLeftGradient() {
    // A 15dp strip that fills the parent's height, shaded by a horizontal gradient through three
    // color stops from left to right.
    val width = 15.dp
    Box(
        modifier = Modifier
            .fillMaxHeight()
            .width(width)
            .background(
                Brush.horizontalGradient(
                    listOf(
                        Color(0x30000000),
                        Color(0x30FFFFFF),
                        Color(0x00000000),
                    )
                )
            )
    )
}

@Composable
private fun CoverLoading() {
    // Fills the whole slot with the library's default cover background color resource.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(R.color.libraryDefaultCoverBackground))
    )
}

/**
 * Sample covers mix device, audiobook and default-typed entries, some with image URLs and some
 * without, and repeat titles so identical titles can be compared.
 */
val testBookCoversList: List<ICoverBook> = listOf(
    ICoverBook.create(
        title = "Verse Pro",
        author = "Pelrira",
        type = ICoverBook.Type.Device
    ),
    ICoverBook.create(
        title = "FAQ ",
        author = "Pelrira"
    ),
    ICoverBook.create(
        title = "Reader Android Documentation",
        author = "Pelrira",
        url = "https://covers-one.example/uploads/multiple-input/5d6ccd15118f9.png"
    ),
    ICoverBook.create(
        title = "Green Cover",
        author = "Pelrira",
    ),
    ICoverBook.create(
        title = "Green Cover 2",
        author = "Pelrira",
        url = "https://covers-two.example/media/catalog/product/placeholder/default/placeholder_green_10.png"
    ),
    ICoverBook.create(
        title = "Reader Android Documentation 444",
        author = "Pelrira",
    ),
    ICoverBook.create(
        title = "FAQ ",
        author = "Pelrira"
    ),
    ICoverBook.create(
        title = "Audio 1",
        author = "Pelrira",
        type = ICoverBook.Type.AudioBook,
    ),
    ICoverBook.create(
        title = "Audio 2",
        author = "Pelrira",
        type = ICoverBook.Type.AudioBook,
    ),
    ICoverBook.create(
        title = "Audio 3",
        author = "Pelrira",
        type = ICoverBook.Type.AudioBook,
    ),
    ICoverBook.create(
        title = "Reader Android Documentation",
        author = "Pelrira",
    ),
    ICoverBook.create(
        title = "Audio 2",
        author = "Pelrira",
        type = ICoverBook.Type.AudioBook,
    ),
)

@Composable
fun TestCovers() {

    // Each sample goes through BookCover with the default modifier. No layout container is set up
    // here, so the caller's layout arranges them.
    testBookCoversList.forEach {
        BookCover(it)
    }

}
