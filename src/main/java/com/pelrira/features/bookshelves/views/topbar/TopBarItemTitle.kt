/*
 * Models the top bar's title as one of three variants that each draw themselves through Draw, so
 * the bar can render any of them the same way. Title and TitleCount are data classes drawn as
 * one-line texts cut with an ellipsis. TitleSearch draws an editable field over a text state the
 * caller owns and writes the field's focus into a flag the caller also owns, so the caller sees
 * both the typed query and whether the search is active.
 */
package com.pelrira.features.bookshelves.views.topbar

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.input.TextFieldLineLimits
import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Stable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import com.pelrira.resources.ui.theme.UI

/** What the top bar shows as its title: a text, or a search field. */
@Stable
sealed class TopBarItemTitle {

    @Composable
    abstract fun Draw()

    data class Title(val text: String) : TopBarItemTitle() {
        @Composable
        override fun Draw() {
            // One line with an ellipsis keeps a long title from wrapping and making the bar
            // taller.
            Text(text = text, style = UI.setup.topbar.titleStyle, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }

    /** A title with a second, smaller line under it (e.g. the number of items). */
    data class TitleCount(val text: String, val secondary: String) : TopBarItemTitle() {
        @Composable
        override fun Draw() {
            Column {
                Text(text = text, style = UI.setup.topbar.titleStyle, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // The second line uses the smaller body style in the muted onSurfaceVariant colour
                // and is also held to one line.
                Text(text = secondary, style = UI.typography.bodySmall, color = UI.materialColors.onSurfaceVariant, maxLines = 1)
            }
        }
    }

    /**
     * A one-line search field. [activeState] follows its focus; the keyboard's search action
     * calls [onSearch].
     */
    class TitleSearch(
        private val activeState: MutableState<Boolean>,
        private val textFieldState: TextFieldState,
        private val placeholder: String,
        private val onSearch: () -> Unit,
    ) : TopBarItemTitle() {
        @Composable
        override fun Draw() {
            // The field's text uses the title style recoloured to onSurface, and the placeholder
            // below is built from this same style so the two line up.
            val style = UI.setup.topbar.titleStyle.copy(color = UI.materialColors.onSurface)
            BasicTextField(
                state = textFieldState,
                modifier = Modifier
                    .fillMaxWidth()
                    .onFocusChanged { activeState.value = it.isFocused },
                textStyle = style,
                lineLimits = TextFieldLineLimits.SingleLine,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                onKeyboardAction = { onSearch() },
                cursorBrush = SolidColor(UI.materialColors.primary),
                decorator = { field ->
                    if (textFieldState.text.isEmpty()) {
                        // The placeholder appears only while the field is empty and is drawn
                        // before field(), so the cursor and the typed text sit over it.
                        Text(text = placeholder, style = style.copy(color = UI.materialColors.onSurfaceVariant))
                    }
                    field()
                },
            )
        }
    }
}
