package com.pelrira.core.reporting

/**
 * The action goes in as the event value, and the source screen is stored as its label.
 */
class BurgerMenuClick(action: String, from: String) : CustomValueEvent("BurgerMenu_Click", action) {
    init{
        // Overwrites any label the base class may set, so the caller's source always wins.
        params.putString("label", from)
    }
}
