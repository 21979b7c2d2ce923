package com.pelrira.features.navigation.interfaces

import androidx.fragment.app.FragmentManager

/** Opens the Compose UI library (colour schemes, typography) as a dialog. */
interface IComposeUILibraryFragmentDialog {
    fun show(fragmentManager: FragmentManager)
}
