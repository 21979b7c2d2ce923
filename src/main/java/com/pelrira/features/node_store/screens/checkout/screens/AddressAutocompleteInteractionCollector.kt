package com.pelrira.features.node_store.screens.checkout.screens

import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Drives the suggestion dropdown from the text field's focus and press events, writing to Compose
 * state owned by the caller.
 */
private class AddressAutocompleteInteractionCollector(
    val suggestions: List<AddressSuggestion>,
    private val expandedDelegate: MutableState<Boolean>,
    private val expandedByTapDelegate: MutableIntState,
): FlowCollector<Interaction> {
    override suspend fun emit(interaction: Interaction) {
        if (interaction is FocusInteraction.Focus) {
            // show suggestions if we have them after gain focus
            expanded = !suggestions.isNullOrEmpty()
        }
        // Losing focus always collapses the list but leaves the tap count as it is.
        if (interaction is FocusInteraction.Unfocus) {
            // close suggestions list after lost focus
            expanded = false
        }
        // The tap count grows only while the list is collapsed. The second such release reopens
        // the list, if there are suggestions, and resets the count to 0.
        if (interaction is PressInteraction.Release) {
            // count presses on the field while the list is collapsed
            if (!expanded) expandedByTapCount++
            if (expandedByTapCount > 1) {
                // show suggestions if we have them after press on field several times
                expanded = !suggestions.isNullOrEmpty()
                expandedByTapCount = 0
            }
        }
    }
    private var expanded: Boolean
        get() {
            return expandedDelegate.value
        }
        set(expanded) {
            expandedDelegate.value = expanded
        }
    private var expandedByTapCount: Int
        get() {
            return expandedByTapDelegate.intValue
        }
        set(value) {
            expandedByTapDelegate.intValue = value
        }
}
