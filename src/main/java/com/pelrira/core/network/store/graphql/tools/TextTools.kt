package com.pelrira.core.network.store.graphql.tools

import android.text.Spanned
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.fromHtml
import androidx.core.text.HtmlCompat

fun String.htmlInText(): AnnotatedString {
	// Removes style blocks and {{…}} placeholders. Both patterns are greedy and '.' does not cross
	// newlines, so a match runs to the last closing tag on the same line.
	var input = this.replace(
		"<style>(.*)?</style>".toRegex(),
		"",
	).replace(
		"\\{\\{(.*)?\\}\\}".toRegex(),
		"",
	).trim()

	val spans = AnnotatedString.fromHtml(input).trim()
	// A "<" left after parsing means the markup was entity-escaped. Decoding it to plain text and
	// parsing again renders it, e.g. "&lt;b&gt;" becomes "<b>".
	if (spans.contains("<")) {
		val spanned: Spanned = HtmlCompat.fromHtml(input, HtmlCompat.FROM_HTML_MODE_COMPACT)
		return AnnotatedString.fromHtml(spanned.toString().trim())
	}
	return spans
}

/**
 * Trims whitespace while keeping spans. Whitespace-only text becomes empty, and text with nothing
 * to trim is returned as the same instance.
 */
private fun AnnotatedString.trim(): AnnotatedString {
	val s = this.text
	val n = s.length
	var first = -1
	var i = 0
	while (first == -1 && i < n) {
		if (s[i].isWhitespace().not()) {
			first = i
		}
		i++
	}

	var last = -1
	i = n - 1
	while (last == -1 && i >= 0) {
		if (s[i].isWhitespace().not()) {
			last = i + 1
		}
		i--
	}
	if (first == -1) return AnnotatedString("")
	if (first == 0 && last == n) return this
	return subSequence(first, last)
}
