/*
 * Draws a labeled checkbox row that keeps its checked state locally and reports every toggle
 * through onCheck. In both overloads the state can flip from a tap anywhere on the row or from the
 * checkbox's own change event. The second overload builds its label from the current state and
 * always centers the row vertically.
 */
package com.pelrira.features.bookshelves.views

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
fun CheckBox(
    label: String,
    checked: Boolean,
    verticalAlignment: Alignment.Vertical = Alignment.CenterVertically,
    onCheck: (Boolean) -> Unit
) {
    // This state is set from checked only on the first composition, so later values of checked
    // from the caller do not reset it.
    var isChecked by remember { mutableStateOf(checked) }
    Row(
        modifier = Modifier.clickable(onClick = remember(onCheck) {
            {
                // The state flips before onCheck runs, so the callback gets the new value.
                // Starting from false, one row tap sets the state to true and calls onCheck(true).
                isChecked = isChecked.not()
                onCheck(isChecked)
            }
        }),
        verticalAlignment = verticalAlignment,
        horizontalArrangement = Arrangement.Start,
    ) {
        Checkbox(
            checked = isChecked,
            onCheckedChange = remember(onCheck) {
                { result ->
                    isChecked = result
                    onCheck(result)
                }
            },
        )
        Text(label)
    }
}

@Composable
fun CheckBox(
    label: (Boolean) -> String,
    checked: Boolean,
    onCheck: (Boolean) -> Unit
) {
    var isChecked by remember { mutableStateOf(checked) }
    Row(
        modifier = Modifier.clickable(onClick = remember(onCheck) {
            {
                isChecked = isChecked.not()
                onCheck(isChecked)
            }
        }),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Checkbox(
            checked = isChecked,
            onCheckedChange = remember(onCheck) {
                { result ->
                    isChecked = result
                    onCheck(result)
                }
            },
        )
        // The label is recomputed whenever isChecked changes, because reading the state here
        // subscribes the row to it.
        Text(label(isChecked))
    }
}
