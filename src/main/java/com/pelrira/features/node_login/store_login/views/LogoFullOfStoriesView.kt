package com.pelrira.features.node_login.store_login.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.pelrira.features.node_login.R

/** The brand logo with its "full of stories" line, at the top of the login screens. */
@Composable
fun LogoFullOfStoriesView(modifier: Modifier = Modifier) {
    Image(
        painter = painterResource(R.drawable.logo_full_of_stories),
        contentDescription = null,
        modifier = modifier.padding(top = 24.dp).height(64.dp),
    )
}
