/*
 * Draws the account card at the top of a menu: a header on top, then a row of three equal-width
 * action chips. Whether the user counts as logged in comes only from the email string. That one
 * flag switches the header between a profile summary and a sign-in prompt, turns the chips' click
 * handling on or off, and dims the chips and dividers to half opacity. The composable keeps no
 * state of its own and hands every tap to the caller's callbacks.
 */
package com.pelrira.features.bookshelves.menu.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.pelrira.resources.localization.R as LocalizationR
import com.pelrira.resources.ui.R
import com.pelrira.resources.ui.theme.UI

/**
 * Each callback is called with no arguments on click. An empty email means signed out, and then
 * userFullName is never shown, whatever its value.
 */
@Composable
fun AccountMenu(
    modifier: Modifier = Modifier,
    userFullName: String,
    email: String,
    onProfileClick: () -> Unit,
    onWishListClick: () -> Unit,
    onQRScanClick: () -> Unit,
    onPurchasesClick: () -> Unit,
) {
    // Only emptiness is tested, so a string of spaces still counts as logged in and shows the
    // profile header.
    val isLoggedIn = email.isNotEmpty()

    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = UI.styles.cornerShape.fluent,
        color = UI.materialColors.surfaceContainerLow
    ) {
        // All children share the same screen-edge padding, so the header and chip row line up on
        // the left.
        Column(
            modifier = Modifier.padding(UI.paddings.layout.screenEdgePortrait),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The header branch is chosen once per recomposition. Changing email recomposes into
            // the other layout rather than toggling visibility.
            if (isLoggedIn) {
                // clickable comes before padding in the chain, so the bottom padding sits inside
                // the tap target. A tap anywhere on the icon, text or chevron calls
                // onProfileClick.
                Row(
                    modifier = Modifier
                        .clickable(
                            onClick = onProfileClick
                        )
                        .fillMaxWidth()
                        .padding(bottom = UI.paddings.layout.screenEdgePortrait),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        imageVector = ImageVector.vectorResource(R.drawable.ic_account_circle),
                        contentDescription = stringResource(LocalizationR.string.menu_account_photo),
                        modifier = Modifier.size(UI.styles.menu.accountIconHeight)
                    )
                    Spacer(Modifier.width(UI.paddings.small))
                    // This inner row fills whatever width is left after the avatar and spacer.
                    // SpaceBetween pins the chevron box to the trailing edge.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // weight(1f) gives the text column only the width left once the chevron
                        // box is measured. A long name or email then gets cut short instead of
                        // pushing the chevron out of view.
                        Column(
                            modifier = Modifier
                                .padding(end = UI.paddings.small)
                                .weight(1f),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // With softWrap off and maxLines 1, the name always takes a single
                            // line and is ellipsized at the end when too wide.
                            Text(
                                text = userFullName,
                                modifier = Modifier,
                                color = UI.materialColors.onSurface,
                                overflow = TextOverflow.Ellipsis,
                                softWrap = false,
                                maxLines = 1,
                                style = UI.typography.titleMedium,
                            )
                            Text(
                                text = email,
                                modifier = Modifier,
                                color = UI.materialColors.onSurfaceVariant,
                                overflow = TextOverflow.Ellipsis,
                                softWrap = false,
                                maxLines = 1,
                                style = UI.typography.bodySmall,
                            )
                        }
                        Box(
                            modifier = Modifier.padding(end = UI.paddings.small),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // The chevron has a fixed 20dp size, so it does not change with the
                            // avatar's theme-defined height.
                            Icon(
                                imageVector = ImageVector.vectorResource(R.drawable.chevron_right_default_20),
                                contentDescription = stringResource(LocalizationR.string.menu_account_open),
                                modifier = Modifier.size(20.dp)
                            )
                        }
                    }
                }
            } else {
                // The description text carries the weight and the Button keeps its natural width.
                // When space is tight, the text shrinks, and since no maxLines is set, it wraps to
                // more lines.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = UI.paddings.layout.screenEdgePortrait),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = stringResource(LocalizationR.string.menu_sign_in_description),
                        modifier = Modifier
                            .weight(1f)
                            .padding(end = UI.paddings.layout.contentGapPortrait),
                        color = UI.materialColors.onSurface,
                        style = UI.typography.titleSmall
                    )
                    // This button uses the same onProfileClick as the logged-in header. The
                    // caller's handler therefore runs for both signing in and opening the profile.
                    Button(
                        onClick = onProfileClick,
                        modifier = Modifier
                            .height(UI.styles.menu.signInBtnHeight),
                        shape = UI.cornerShape.rounded,
                        contentPadding = PaddingValues(
                            horizontal = UI.paddings.layout.screenEdgePortrait,
                            vertical = UI.paddings.small
                        ),
                    ) {
                        Text(
                            text = stringResource(id = LocalizationR.string.menu_btn_sign_in)
                        )
                    }
                }
            }

            // IntrinsicSize.Min sizes the row to its children's minimum intrinsic height. That
            // gives the dividers' fillMaxHeight a finite height, so they stretch to match the
            // tallest chip.
            Row(
                modifier = Modifier
                    .height(IntrinsicSize.Min)
                    .fillMaxWidth()
                    .padding(bottom = UI.paddings.extraSmall),
                horizontalArrangement = Arrangement.spacedBy(UI.paddings.extraSmall),
                verticalAlignment = Alignment.Top

            ) {
                // Each chip gets weight 1f, so the three chips split the width left after the two
                // dividers and the four extraSmall gaps set by spacedBy. While signed out, enabled
                // = false makes clickable ignore taps, and alpha 0.5 dims the chip. Taps then do
                // nothing, but the chip stays laid out.
                MenuChip(
                    modifier = Modifier
                        .weight(1f)
                        .clickable(
                            enabled = isLoggedIn,
                            onClick = onWishListClick
                        )
                        .alpha(if (isLoggedIn) 1f else 0.5f),
                    icon = R.drawable.heart,
                    title = stringResource(LocalizationR.string.menu_wishlist)
                )
                // The divider is inset vertically by contentGapPortrait so it is shorter than the
                // chips. It dims under the same isLoggedIn rule, so the whole row fades as one.
                VerticalDivider(
                    modifier = Modifier
                        .fillMaxHeight()
                        .padding(vertical = UI.paddings.layout.contentGapPortrait)
                        .alpha(if (isLoggedIn) 1f else 0.5f),
                    thickness = UI.styles.border.base,
                    color = UI.materialColors.outlineVariant
                )
                // Same modifier chain as the wishlist chip, routed to onQRScanClick. Only the
                // callback, icon and title differ.
                MenuChip(
                    modifier = Modifier
                        .weight(1f)
                        .clickable(
                            enabled = isLoggedIn,
                            onClick = onQRScanClick
                        )
                        .alpha(if (isLoggedIn) 1f else 0.5f),
                    icon = R.drawable.menu_qr,
                    title = stringResource(LocalizationR.string.menu_qr_scanner)
                )
                // This divider repeats the first one and separates the QR and purchases chips.
                VerticalDivider(
                    modifier = Modifier
                        .fillMaxHeight()
                        .padding(vertical = UI.paddings.layout.contentGapPortrait)
                        .alpha(if (isLoggedIn) 1f else 0.5f),
                    thickness = UI.styles.border.base,
                    color = UI.materialColors.outlineVariant
                )
                // Last of the three chips, tied to onPurchasesClick. A signed-out user sees it at
                // half opacity, and taps on it do nothing.
                MenuChip(
                    modifier = Modifier
                        .weight(1f)
                        .clickable(
                            enabled = isLoggedIn,
                            onClick = onPurchasesClick
                        )
                        .alpha(if (isLoggedIn) 1f else 0.5f),
                    icon = R.drawable.menu_purchases,
                    title = stringResource(LocalizationR.string.menu_purchases)
                )
            }
        }
    }
}
