/*
 * Shows a demo card that toggles two theme flags held in the view model and lets the user pick one
 * of four dialog kinds to open through a DialogsManager. The checkbox and switch read the model's
 * StateFlows through collectAsState and write back through its setters, so the model stays the
 * single owner of both flags. The radio choice is local remembered state that the button hands to
 * buildTheDialog, which turns it into a manager call. CollectAndShow, called last in DialogsTab,
 * displays the requests made through the same manager the button uses.
 */
package com.cyvevo.reader.compose.tabs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ElevatedButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.cyvevo.reader.compose.ComposeUILibraryViewModel
import com.pelrira.features.bookshelves.dialogs.DialogsManager

/**
 * The default DialogsManager() is remembered across recompositions unless a caller passes one,
 * since requests made through one instance are only shown by CollectAndShow on that same instance.
 */
@Composable
fun DialogsTab(
    modifier: Modifier = Modifier,
    model: ComposeUILibraryViewModel = viewModel(),
    manager: DialogsManager = remember { DialogsManager() }
) {
    val radioOptions = listOf("Info", "Warning", "Error", "Confirm")
    // The label string itself is the selection, and buildTheDialog matches on these exact strings,
    // so renaming an entry here needs the matching branch renamed too. The selection starts as
    // "Info" and survives recomposition.
    val (selectedOption, onOptionSelected) = remember { mutableStateOf(radioOptions[0]) }
    // The checkbox never keeps its own state. A tap only calls the model's setter, and the box
    // changes once the flow emits the new value.
    val checkedState = model.currentColorTheme.collectAsState()
    val checkedStateDark = model.darkColorTheme.collectAsState()

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = MaterialTheme.shapes.medium,
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceVariant
        )
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Checkbox(
                checked = checkedState.value,
                onCheckedChange = { model.setCurrentColorTheme(it) }
            )
            // true shows "Current", false shows "Material".
            if (checkedState.value) Text("Current") else Text("Material")

            // Modifier is passed positionally as Switch's third argument, after checked and
            // onCheckedChange.
            Switch(
                checked = checkedStateDark.value, onCheckedChange = {
                    model.setDarkColorTheme(it)
                }, Modifier.padding(horizontal = 10.dp)
            )
            if (checkedStateDark.value) Text("Dark Mode") else Text("Light Mode")
        }
        Column(
            modifier = Modifier.padding(horizontal = 16.dp), verticalArrangement =
            Arrangement.Top
        ) {
            Row(verticalAlignment = Alignment.Top) {
                Text(
                    text = "Select dialog type and ",
                    modifier = Modifier.padding(vertical = 16.dp),
                )
                // selectedOption is read when the button is clicked, so the dialog shown matches
                // the radio button selected at that moment.
                ElevatedButton(onClick = {
                    buildTheDialog(selectedOption, manager)
                }) { Text("Show Dialog") }
            }
            // The caller's modifier parameter is applied here, to the radio row, not to the Card.
            // selectableGroup marks the four options as one group for accessibility.
            Row(
                modifier = modifier.selectableGroup(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Each option is a whole 56dp row made selectable with Role.RadioButton, so
                // tapping the label also selects it.
                radioOptions.forEach { text ->
                    Row(
                        Modifier
                            .height(56.dp)
                            .selectable(
                                selected = (text == selectedOption),
                                onClick = { onOptionSelected(text) },
                                role = Role.RadioButton
                            ),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // onClick is null because the enclosing row handles the click. This keeps
                        // a single clickable target per option.
                        RadioButton(
                            selected = (text == selectedOption),
                            onClick = null
                        )
                        Text(
                            text = text,
                            modifier = Modifier.padding(end = 16.dp),
                            style = MaterialTheme.typography.bodyLarge
                        )
                    }
                }
            }
        }

    }
    // This call runs on every recomposition, after the Card, using the same manager the button
    // writes to.
    manager.CollectAndShow()
}

/**
 * Each of the four labels calls a different show method with the same title and message. A string
 * that matches no branch shows nothing. The Confirm branch also passes an empty lambda
 * positionally as the third argument.
 */
fun buildTheDialog(selectedOption: String, dialogsManager: DialogsManager) {
    when (selectedOption) {
        "Info" -> {
            dialogsManager.showInfo(
                message = "The Dialog component displays dialog messages or requests user input on a layer above the main app content. It creates an interruptive UI experience to capture user attention.",
                title = "Dialog Title"
            )
        }

        "Warning" -> {
            dialogsManager.showWarning(
                message = "The Dialog component displays dialog messages or requests user input on a layer above the main app content. It creates an interruptive UI experience to capture user attention.",
                title = "Dialog Title"
            )
        }

        "Error" -> {
            dialogsManager.showError(
                message = "The Dialog component displays dialog messages or requests user input on a layer above the main app content. It creates an interruptive UI experience to capture user attention.",
                title = "Dialog Title"
            )
        }

        "Confirm" -> {
            dialogsManager.showConfirm(
                message = "The Dialog component displays dialog messages or requests user input on a layer above the main app content. It creates an interruptive UI experience to capture user attention.",
                title = "Dialog Title",
                {}
            )
        }
    }
}
