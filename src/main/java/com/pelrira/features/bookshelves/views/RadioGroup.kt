/*
 * Renders a single-choice list as radio buttons. The generic RadioGroup emits one row per item, a
 * button plus its label, into a Column or Row chosen by orientation. It reports taps through
 * onSelect and holds no selection state, so the caller must pass the new value back as selected
 * before the marked button changes. The String overload forwards to the generic one, using each
 * string as its own label.
 */
package com.pelrira.features.bookshelves.views

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Небольшой адаптер поверх Material 3 RadioButton.
 * - Рисует по list<T>
 * - Генерирует клик/тап на весь ряд
 * - Поддерживает ориентацию (вертикально/горизонтально)
 * - Поддерживает кастомный label (через функцию)
 * - Поддерживает "enabled" для пунктов
 */
@Composable
fun <T> RadioGroup(
    items: List<T>,
    selected: T?,
    onSelect: (T) -> Unit,
    modifier: Modifier = Modifier,
    labelOf: (T) -> String = { it.toString() },
    isEnabled: (T) -> Boolean = { true },
    orientation: Orientation = Orientation.Vertical,
    spacing: Dp = 8.dp,
    buttonModifier: Modifier = Modifier
) {
    // The item rows are built once as a lambda so the same children can be placed into either the
    // Column or the Row below.
    val content: @Composable () -> Unit = {
        items.forEachIndexed { index, item ->
            val enabled = isEnabled(item)
            // An item is marked when it equals selected by ==. A null selected marks none unless
            // an item is itself null, and equal duplicates are all marked.
            Row(
                modifier = Modifier
                    .then(
                        if (enabled) {
                            // Only enabled items get a click handler on the whole row. A disabled
                            // item gets a plain Modifier, so taps on it do nothing.
                            Modifier.clickable(
                                role = Role.RadioButton,
                                onClick = { onSelect(item) }
                            )
                        } else Modifier
                    ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // RadioButton сам задаёт поведение tap/keyboard/tint
                RadioButton(
                    selected = (selected == item),
                    onClick = { if (enabled) onSelect(item) },
                    modifier = buttonModifier,
                    enabled = enabled,
                    colors = RadioButtonDefaults.colors()
                )
                // The label carries its own clickable when enabled, so tapping the text also calls
                // onSelect with this item.
                Text(
                    text = labelOf(item),
                    modifier = if (enabled) Modifier.clickable { onSelect(item) } else Modifier
                )
            }

            // Spacers go only between items, so three items give two gaps. The square size makes
            // the same Spacer a vertical gap in a Column and a horizontal one in a Row.
            if (index != items.lastIndex) {
                Spacer(Modifier.size(spacing))
            }
        }
    }

    when (orientation) {
        Orientation.Vertical -> Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) { content() }

        Orientation.Horizontal -> Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) { content() }
    }
}

/**
 * Удобный оверлоад под String.
 */
@Composable
fun RadioGroup(
    options: List<String>,
    selected: String?,
    onSelect: (String) -> Unit,
    modifier: Modifier = Modifier,
    orientation: Orientation = Orientation.Vertical,
    spacing: Dp = 8.dp
) {
    // Every option is enabled and labelled by its own text, and buttonModifier keeps its default.
    RadioGroup(
        items = options,
        selected = selected,
        onSelect = onSelect,
        modifier = modifier,
        labelOf = { it },
        isEnabled = { true },
        orientation = orientation,
        spacing = spacing
    )
}
