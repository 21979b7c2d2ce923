/*
 * Renders book covers in Compose. BookCover hands each book to a drawing function supplied through
 * LocalDrawBookCover, and BaseBookCover is a cover layout that such a function can build on.
 * BaseBookCover sizes the cover from a CoverSize, by default the one in LocalCoverSize, and from
 * the book's audio flag. It then loads book.url with Coil, showing a flat placeholder while
 * loading and a generated author and title card if loading fails. Content passed in by the caller
 * is drawn over the image, and TestCovers draws a fixed list of sample books through the same
 * path.
 */
package com.pelrira.features.bookshelves.views.book_cover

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
import com.pelrira.features.bookshelves.views.book_cover.compositions.CoverSize
import com.pelrira.features.bookshelves.views.book_cover.compositions.LocalCoverSize
import com.pelrira.resources.ui.theme.compositions.LocalDrawBookCover
import com.pelrira.resources.ui.R
import com.pelrira.resources.ui.theme.UI
import com.pelrira.resources.ui.theme.colors.LocalCustomColors

/**
 * Sample books used by TestCovers; they mix entries with and without a cover URL, plain and audio
 * types, and repeated titles.
 */
val testBookCoversList = listOf(
    ICoverBook.create("FAQ ", "Acme Books"),
    ICoverBook.create("Reader Android Documentation", "Acme Books", "https://covers.example/uploads/multiple-input/5d6ccd15118f9.png"),
    ICoverBook.create("Green Cover", "Acme Books"),
    ICoverBook.create("Green Cover 2", "Acme Books", "https://shop.example/media/catalog/product/placeholder/default/placeholder_green_10.png"),
    ICoverBook.create("Reader Android Documentation 444", "Acme Books"),
    ICoverBook.create("FAQ ", "Acme Books"),
    ICoverBook.create("Audio 1", "Acme Books", type = ICoverBook.Type.AudioBook),
    ICoverBook.create("Audio 2", "Acme Books", type = ICoverBook.Type.AudioBook),
    ICoverBook.create("Audio 3", "Acme Books", type = ICoverBook.Type.AudioBook),
    ICoverBook.create("Reader Android Documentation", "Acme Books"),
    ICoverBook.create("Audio 2", "Acme Books", type = ICoverBook.Type.AudioBook),
)

@Composable
fun BookCover(coverBook: ICoverBook,
              modifier: Modifier = Modifier){
    // The composition local yields a function from book to a composable that takes a modifier, so
    // how a cover looks is decided by whoever provides LocalDrawBookCover higher in the tree, not
    // here.
    LocalDrawBookCover.current.invoke(coverBook).invoke(modifier)
}

/**
 * Draws one cover at a size that depends on the layout mode and on whether the book is audio; the
 * shape defaults per book, innerModifier applies to the box holding the image and overlay, and
 * crop overrides the scale choice below.
 */
@Composable
fun BaseBookCover(modifier: Modifier = Modifier,
                  book: ICoverBook,
                  size: CoverSize = LocalCoverSize.current,
                  shape: Shape = CoverBookDefaults.baseShape(book),
                  innerModifier: Modifier = Modifier,
                  content: @Composable () -> Unit = {},
                  crop: Boolean = true
){
    // Audio books swap the cover dimensions depending on the column layout
    val width = when{
        size.isMultiColumns.not() && book.isAudio -> size.height
        else -> size.width
    }

    // Together with width above, audio covers come out square: with a size of 100 by 150, a
    // single-column audio cover is 150 by 150, a multi-column one is 100 by 100, and any other
    // book keeps 100 by 150.
    val height = when{
        size.isMultiColumns && book.isAudio -> size.width
        else -> size.height
    }

    // When crop is true, Crop wins in every mode; only with crop false do multi-column audio
    // covers fill width while everything else fills height.
    val scaleType = when {
        crop -> ContentScale.Crop
        size.isMultiColumns && book.isAudio -> ContentScale.FillWidth
        else -> ContentScale.FillHeight
    }

    Box(modifier = modifier.size(width,height),contentAlignment = Alignment.CenterStart){
        Card(modifier = Modifier.wrapContentSize().height(height), shape = shape, colors = CardDefaults.cardColors().copy(containerColor = Color.Transparent, contentColor = Color.Transparent)){
            Box(modifier = innerModifier.wrapContentSize(),
                contentAlignment = Alignment.TopStart){
                // Multi-column covers anchor the image to the bottom centre, so when it is cropped
                // the lower part stays in view; single-column covers centre it.
                val alignment = when{
                    size.isMultiColumns -> Alignment.BottomCenter
                    else -> Alignment.Center
                }
                // Rendering goes through the content lambda below rather than straight to the
                // image, so each load state can show its own composable.
                SubcomposeAsyncImage(model = book.url,
                    contentDescription = book.title,
                    modifier = Modifier.wrapContentWidth().height(size.height),
                    alignment = alignment,
                    contentScale = scaleType
                ) {
                    // Reading the painter state as Compose state recomposes the cover on each
                    // transition; Empty and Loading share the flat placeholder, Error shows the
                    // author and title card, and only Success draws the loaded image.
                    when(painter.state.collectAsState().value){
                        is AsyncImagePainter.State.Empty -> CoverLoading()
                        is AsyncImagePainter.State.Error -> CoverBlank(size, book)
                        is AsyncImagePainter.State.Loading -> CoverLoading()
                        is AsyncImagePainter.State.Success -> SubcomposeAsyncImageContent()
                    }
                }
                // Drawn after the image inside the same Box, so caller content stacks above the
                // cover, anchored to the top-start corner.
                content()
            }
        }
    }
}

@Composable
private fun CoverBlank(size: CoverSize, book: ICoverBook){
    val backgroundColor = BookCoverUtils.BackGroundColor.calc(book.title)
    // The colour helper returns a background picked from the title plus a blackText flag; the flag
    // selects the fixed on-surface colour for the text, otherwise the fixed surface colour.
    val textColor = when{
        backgroundColor.blackText -> LocalCustomColors.current.fixed.onSurfaceFixed
        else -> LocalCustomColors.current.fixed.surfaceFixed
    }

    Column(modifier = Modifier
        .background(backgroundColor.color)
        .fillMaxSize()
        .padding(UI.paddings.large),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ){
        // The author sits above the title, both centred across the full width and styled from the
        // CoverSize; only the title is ellipsized when it runs out of room.
        Text(text = book.author,
            modifier = Modifier.fillMaxWidth().padding(bottom = UI.paddings.extraSmall),
            textAlign = TextAlign.Center,
            style = size.textStyleAuthor,
            color = textColor)
        Text(text = book.title,
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            style = size.textStyleTitle,
            color = textColor)
    }
}

/**
 * Draws a 15 dp strip that fills the parent's height with a horizontal gradient of three
 * translucent colours; it can be passed to BaseBookCover's content slot to lie over the cover's
 * left edge.
 */
@Composable
fun CoverLeftGradient(){
    Box(modifier = Modifier
        .fillMaxHeight()
        .width(15.dp)
        .background(Brush.horizontalGradient(listOf(Color(0x30000000), Color(0x30FFFFFF), Color(0x00000000)))))
}

/**
 * Fills the whole cover area with the default cover colour from resources while there is no image
 * to show.
 */
@Composable
private fun CoverLoading(){
    Box(modifier = Modifier.fillMaxSize().background(colorResource(id = R.color.libraryDefaultCoverBackground)))
}

/**
 * Emits one BookCover per sample book into whatever layout the caller provides, so the arrangement
 * comes from the parent.
 */
@Composable
fun TestCovers(){
    testBookCoversList.forEach { book ->
        BookCover(book)
    }
}
