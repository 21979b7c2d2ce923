/*
 * Builds the fragment's view as a ComposeView that runs the store login navigation inside a
 * Material scaffold.
 */
package com.pelrira.features.node_login.store_login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material3.Scaffold
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import com.pelrira.features.node_login.store_login.navigation.StoreLoginNavDisplay

/** Hosts the store login flow; the store login activity places it. */
class StoreLoginFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            // Disposes of the composition when the view tree's lifecycle is destroyed, so a
            // recreated fragment view starts a fresh composition and does not keep the old one.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                Scaffold { _ -> StoreLoginNavDisplay() }
            }
        }
}
