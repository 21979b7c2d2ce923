/*
 * Shows the terms-and-privacy consent sentence with its two links. The string resource gets the
 * links substituted in, is parsed as HTML, and its plain text is copied into an AnnotatedString.
 * Each HTML URL span is then re-added as a clickable, styled LinkAnnotation over the same
 * character range.
 */
package com.pelrira.features.node_login.store_login.views

import android.text.style.URLSpan
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.core.text.HtmlCompat
import com.pelrira.features.node_login.R
import com.pelrira.resources.ui.theme.UI

@Composable
fun TermsAndPrivacyTextView(
    privacyLink: String,
    termsLink: String
) {
    // Literal placeholder replacement: "%1" becomes privacyLink and "%2" becomes termsLink.
    val termsText = stringResource(R.string.terms_and_privacy_check_have_read)
        .replace("%1", privacyLink)
        .replace("%2", termsLink)

    val linkColor = UI.materialColors.primary

    // Keyed on the final text, so HTML parsing runs again only when the resource or either link
    // changes.
    val htmlSpanned = remember(termsText) {
        HtmlCompat.fromHtml(termsText, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    val annotatedString = remember(htmlSpanned) {
        buildAnnotatedString {
            // The builder starts empty and toString keeps the text's character positions, so span
            // offsets read from htmlSpanned index the appended text directly.
            append(htmlSpanned.toString())

            // Apply link style using LinkAnnotation.Url API
            htmlSpanned.getSpans(0, htmlSpanned.length, URLSpan::class.java).forEach { urlSpan ->
                val url = urlSpan.url
                // Every URLSpan becomes a LinkAnnotation.Url, shown underlined in the theme's
                // primary color. Text opens the link when it is tapped.
                addLink(
                    url = LinkAnnotation.Url(
                        url = url,
                        styles = TextLinkStyles(
                            style = SpanStyle(
                                color = linkColor,
                                textDecoration = TextDecoration.Underline
                            )
                        )
                    ),
                    start = htmlSpanned.getSpanStart(urlSpan),
                    end = htmlSpanned.getSpanEnd(urlSpan)
                )
            }
        }
    }

    Text(
        text = annotatedString,
        style = UI.typography.bodyMedium,
    )
}
