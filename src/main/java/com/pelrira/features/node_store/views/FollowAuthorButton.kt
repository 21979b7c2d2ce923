/*
 * Draws a toggle button for following an author, with the followed flag owned by the caller. The
 * flag picks the label, the check or plus icon, whether a border is drawn and which callback runs
 * on tap. Container and content colors come from caller-supplied composable lambdas that receive
 * the same flag. The composable keeps no state, so the caller must flip followed after follow or
 * unFollow for the button to change.
 */
package com.pelrira.features.node_store.views

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.pelrira.features.node_store.R
import com.pelrira.resources.ui.theme.UI

@Composable
fun FollowAuthorButton(
    modifier: Modifier = Modifier,
    textStyle: TextStyle,
    followed: Boolean,
    containerColor: @Composable (followed: Boolean) -> Color,
    textColor: @Composable (followed: Boolean) -> Color,
    follow: () -> Unit,
    unFollow: () -> Unit
) {
    // Both color lambdas run on every composition with the current flag. Their results feed the
    // container, the label and the icon tint in whichever branch is drawn.
    val colored = containerColor(followed)
    val contentColor = textColor(followed)


    // In the followed branch a tap calls unFollow. Only this branch adds a border, drawn in the
    // theme outline color.
    if (followed) {
        // This padding matches the other branch, so switching state keeps the same inner spacing.
        val paddings = PaddingValues(
            horizontal = UI.paddings.layout.screenEdgePortrait,
            vertical = UI.paddings.small
        )

        Button(
            onClick = unFollow,
            modifier = modifier,
            shape = UI.cornerShape.rounded,
            colors = ButtonDefaults.buttonColors(containerColor = colored),
            border = BorderStroke(UI.styles.border.base, UI.materialColors.outline),
            contentPadding = paddings,
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A single line with ellipsis keeps a long localized label from growing the
                // button's height; it is cut off instead.
                Text(
                    text = stringResource(R.string.store_author_followed),
                    modifier = Modifier,
                    color = contentColor,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = textStyle
                )

                Spacer(modifier = Modifier.width(UI.paddings.extraSmall))

                // The icon repeats the label string as its content description and stays fixed at
                // 20 dp whatever textStyle is.
                Icon(
                    imageVector = ImageVector.vectorResource(id = R.drawable.check),
                    contentDescription = stringResource(R.string.store_author_followed),
                    modifier = Modifier.size(20.dp),
                    tint = contentColor
                )
            }
        }
    } else {
        val paddings = PaddingValues(
            horizontal = UI.paddings.layout.screenEdgePortrait,
            vertical = UI.paddings.small
        )

        // In the unfollowed branch a tap calls follow, and the button has the same layout without
        // a border.
        Button(
            onClick = follow,
            modifier = modifier,
            shape = UI.cornerShape.rounded,
            colors = ButtonDefaults.buttonColors(containerColor = colored),
            contentPadding = paddings,
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(R.string.store_author_follow),
                    modifier = Modifier,
                    color = contentColor,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = textStyle
                )

                Spacer(modifier = Modifier.width(UI.paddings.extraSmall))

                // The plus icon is also fixed at 20 dp and tinted with the same content color as
                // the label.
                Icon(
                    imageVector = ImageVector.vectorResource(id = R.drawable.plus_20),
                    contentDescription = stringResource(R.string.store_author_follow),
                    modifier = Modifier.size(20.dp),
                    tint = contentColor
                )
            }
        }
    }
}
