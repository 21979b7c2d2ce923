/*
 * Builds the agreement sentence of the sign-in screens from five string resources and makes its
 * privacy-policy and terms-of-use parts clickable. Both public entry points only choose a language
 * and pass it on; prepareLinks maps that language to a page language, joins the parts, marks the
 * two link ranges by their offsets and installs the text with a link movement method on the
 * TextView.
 */
package com.cyvevo.bookshelf.ui.settings.accounts

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.cyvevo.bookshelf.R

/**
 * Page address with a [lang] placeholder, which prepareLinks replaces by "de", "ru" or "en" before
 * the span is made.
 */
val TERMS_OF_USE_LINK = "https://cloud.vendor.example/browser/[lang]/terms-of-use"

val PRIVACY_POLICY_LINK = "https://cloud.vendor.example/browser/[lang]/privacy-policy"

/** The agreement texts of the sign-in screens, with their privacy and terms parts as links. */
object LinksComposer {

    /** The cloud's agreement: its pages in the device language ("de", "ru", else "en"). */
    @JvmStatic
    fun prepareLinksForPbCloud(context: Context, tv: TextView) {
        prepareLinks(context, context.resources.configuration.locales[0].language, tv)
    }

    /** The store's agreement: the same pages in the store's language (else the device's). */
    @JvmStatic
    fun prepareLinksForStore(context: Context, storeLang: String?, tv: TextView) {
        prepareLinks(context, storeLang ?: context.resources.configuration.locales[0].language, tv)
    }

    private fun prepareLinks(context: Context, language: String, tv: TextView) {
        // Lowercasing lets "DE" match; any other value, including an empty one, falls back to
        // "en".
        val lang = when (val l = language.lowercase()) {
            "de", "ru" -> l
            else -> "en"
        }
        val startText = context.getString(R.string.start_dialog_checkbox_eula_part1)
        val privacyPolicy = context.getString(R.string.start_dialog_checkbox_eula_privacy_policy)
        val centerText = context.getString(R.string.start_dialog_checkbox_eula_part2)
        val termsOfUse = context.getString(R.string.start_dialog_checkbox_eula_terms_of_use)
        val endText = context.getString(R.string.start_dialog_checkbox_eula_part3)
        val text = SpannableStringBuilder(startText).append(privacyPolicy).append(centerText)
            .append(termsOfUse).append(endText)
        // Span offsets follow the append order: with a 10-character first part, a 14-character
        // privacy text and a 5-character middle part, privacy covers 10 to 24 and terms starts at
        // 29.
        val privacyStart = startText.length
        val termsStart = privacyStart + privacyPolicy.length + centerText.length
        text.setSpan(link(PRIVACY_POLICY_LINK.replace("[lang]", lang)), privacyStart,
            privacyStart + privacyPolicy.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        text.setSpan(link(TERMS_OF_USE_LINK.replace("[lang]", lang)), termsStart,
            termsStart + termsOfUse.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv.text = text
        // Without a link movement method the spans are drawn but taps never reach their onClick.
        tv.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun link(url: String) = object : ClickableSpan() {
        override fun onClick(widget: View) {
            // Opens the page through the tapped view's own context with a view intent, so the span
            // keeps no context of its own.
            widget.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }
}
