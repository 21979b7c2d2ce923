/*
 * Renders the checkout footer: a total row with the cart's grand total formatted in the cart's
 * currency, a full-width buy button, and a centered terms and privacy notice with store-specific
 * links. The public composable reads the cart's prices and config and asks Links for two URLs
 * built from the store code. The private composable puts those URLs into an HTML string resource
 * and turns it into annotated text with link annotations. The clickable flag reaches both parts:
 * it gates the button callback and blanks the link targets, independently of enabled.
 */
package com.pelrira.features.node_store.screens.checkout.views

import android.text.style.URLSpan
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.core.text.HtmlCompat
import com.pelrira.core.network.store.graphql.data.Cart
import com.pelrira.core.network.store.graphql.tools.data.LocalPrice
import com.pelrira.features.common.constants.Links
import com.pelrira.features.node_store.R
import com.pelrira.resources.ui.theme.UI

/**
 * enabled sets the button's Material disabled state, while clickable only decides whether
 * onBuyClick runs, so with enabled true and clickable false the button looks active but does
 * nothing.
 */
@Composable
fun BottomPayNowPanelView(
    cart: Cart,
    storeCode: String,
    enabled: Boolean,
    onBuyClick: () -> Unit,
    clickable: Boolean
) {

    Column(
        modifier = Modifier
            .padding(vertical = UI.paddings.layout.contentGapPortrait)
            .padding(horizontal = UI.paddings.layout.screenEdgePortrait)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        Row (
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the label all width left over after the price column, so a long
            // translated label ellipsizes on one line instead of squeezing the price.
            Text(
                text = stringResource(R.string.store_checkout_buy_now_total),
                modifier = Modifier.weight(1f),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = UI.typography.titleLarge
            )

            Column (
                modifier = Modifier.padding(start = UI.paddings.extraSmall),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.End
            ) {

                val price = LocalPrice.priceFormatByCurrency(
                    cart.prices.grandTotal,
                    cart.config.currency
                )
                // The total is drawn in the error color whenever the cart's discounts report
                // active, and in primary otherwise.
                val priceColor =
                    if (cart.prices.discounts.isActive()) UI.materialColors.error else UI.materialColors.primary
                Text(
                    text = price,
                    color = priceColor,
                    maxLines = 1,
                    style = UI.typography.headlineSmall
                )
                // The VAT-included note appears only when the applied taxes report active.
                if (cart.prices.appliedTaxes.isActive()) {
                    Text(
                        text = stringResource(R.string.store_checkout_buy_now_vat_included),
                        color = UI.materialColors.onSurfaceVariant,
                        maxLines = 1,
                        style = UI.typography.labelLarge
                    )
                }
            }
        }

        Button(
            onClick = {
                if (clickable) { onBuyClick.invoke() }
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 0.dp, vertical = UI.paddings.layout.contentGapPortrait),
            enabled = enabled,
            contentPadding = PaddingValues(UI.paddings.medium)
        ) {
            Text(
                text = stringResource(R.string.store_checkout_buy_now_action),
                style = UI.typography.bodyLarge
            )
        }

        // Both URLs are derived from storeCode, so each store links to its own terms and privacy
        // pages.
        TermsAndPrivacyByContinuingTextView(
            Links.Store.privacyNoticeByStoreCode(storeCode),
            Links.Store.termsOfUseByStoreCode(storeCode),
            clickable
        )
    }
}

@Composable
private fun TermsAndPrivacyByContinuingTextView(
    privacyNotice: String,
    termsOfUse: String,
    clickable: Boolean
) {
    // The resource comes from the login feature's R class; its %1 and %2 placeholders are replaced
    // as plain text by the terms and privacy URLs before HTML parsing, so the URLs land inside the
    // markup's anchors.
    val hashHtml = stringResource(com.pelrira.features.node_login.R.string.terms_and_privacy_accept_by_continuing)
        .replace("%1", termsOfUse)
        .replace("%2", privacyNotice)
    val linkColor = UI.materialColors.primary

    // Keying on the final HTML means parsing reruns only when the resource text or either URL
    // changes.
    val spanned = remember(hashHtml) {
        HtmlCompat.fromHtml(hashHtml, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    // Keyed on clickable as well, so toggling it rebuilds the links with or without real targets.
    val annotatedString = remember(spanned, clickable) {
        buildAnnotatedString {
            // toString drops the markup but keeps the same characters, so the span offsets read
            // from spanned below index this text directly.
            append(spanned.toString())

            val urlSpans = spanned.getSpans(0, spanned.length, URLSpan::class.java)

            urlSpans.forEach { urlSpan ->

                // Links keep their styling but point nowhere while not clickable
                val urlToOpen = if (clickable) urlSpan.url else ""
                val link = LinkAnnotation.Url(
                    url = urlToOpen,
                    styles = TextLinkStyles(
                        style = SpanStyle(
                            color = linkColor,
                            textDecoration = TextDecoration.Underline
                        )
                    )
                )

                // For plain text "Accept Terms" with an anchor on Terms, start is 7 and end is 12,
                // and the link covers exactly that word.
                val start = spanned.getSpanStart(urlSpan)
                val end = spanned.getSpanEnd(urlSpan)
                addLink(link, start, end)
            }
        }
    }

    // LinkAnnotation.Url has no interaction listener here, so a tap opens the URL through
    // Compose's default URI handler.
    Text(
        text = annotatedString,
        textAlign = TextAlign.Center,
        style = UI.typography.bodySmall,
    )
}
