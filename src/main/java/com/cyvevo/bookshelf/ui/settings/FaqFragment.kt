package com.cyvevo.bookshelf.ui.settings

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import com.cyvevo.bookshelf.R
import com.pelrira.features.bookshelves.screens.FAQScreen
import com.pelrira.features.common.abstractions.AbstractComposeFragment

/** The settings' FAQ screen: the questions and answers of the shelves' FAQ. */
class FaqFragment : AbstractComposeFragment() {
    @Composable
    override fun InitializeContent() {
        FAQScreen()
    }

    override fun onResume() {
        super.onResume()
        (activity as? AppCompatActivity)?.supportActionBar?.setTitle(R.string.settings_faq)
    }
}
