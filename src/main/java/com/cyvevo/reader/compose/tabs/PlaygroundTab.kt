/*
 * Shows sample Material 3 controls inside a pull-to-refresh container, and a pull calls the view
 * model's testRefresh. PlaygroundTab supplies the container, and PlaygroundTabScope lays out the
 * controls in order: text, two rows of buttons, an app bar with a menu, a checkbox, a bottom bar,
 * a divider and a time picker. Each helper keeps its own remembered state, so they share no data.
 */
package com.cyvevo.reader.compose.tabs

import android.icu.util.Calendar
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ElevatedButton
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cyvevo.reader.compose.ComposeUILibraryViewModel
import com.pelrira.features.bookshelves.views.PullRefreshView
import org.koin.androidx.compose.koinViewModel

/**
 * The view model comes from Koin unless a caller passes one, and only its testRefresh is used, on
 * each pull.
 */
@Composable
fun PlaygroundTab(model: ComposeUILibraryViewModel = koinViewModel()) {
	PullRefreshView(onRefresh = {
		model.testRefresh()
	}, enabled = true, content = {
		PlaygroundTabScope()
	})
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun PlaygroundTabScope() {
	Text("Text")
	Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
		Button(onClick = {}) { Text("Button") }
		TextButton(onClick = {}) { Text("Button-text") }
		OutlinedButton(onClick = {}) { Text("Button-outlined") }
	}
	Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
		ElevatedButton(onClick = {}) { Text("Button-Elevated") }
		FilledTonalButton(onClick = {}) { Text("Button-FilledTonal") }
		IconButton(onClick = {}) { Icon(Icons.Default.Info, "Icon") }
	}
	TopAppBarWithMenu()
	MyCheckbox()
	BottomNavExample()
	HorizontalDivider(Modifier.padding(vertical = 20.dp, horizontal = 0.dp), thickness = 5.dp)
	// The calendar is read on every recomposition, but rememberTimePickerState uses the initial
	// hour and minute only when its state is first created. The picker therefore opens at the time
	// the tab first appeared and then keeps the user's choice.
	val calendar = Calendar.getInstance()
	// is24Hour matches HOUR_OF_DAY, which runs from 0 to 23, so 15:30 opens on 15 rather than 3
	// PM.
	val timePickerState = rememberTimePickerState(
		initialHour = calendar.get(Calendar.HOUR_OF_DAY),
		initialMinute = calendar.get(Calendar.MINUTE),
		is24Hour = true,
	)
	TimePicker(state = timePickerState)
	
}

@Composable
private fun MyCheckbox() {
	// The box starts checked, and the value lasts only while this composable stays in composition.
	var checkedState by remember { mutableStateOf(true) }
	Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
		Checkbox(checked = checkedState, onCheckedChange = { checkedState = it })
		Text("Checkbox")
	}
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun TopAppBarWithMenu() {
	// This is held as a MutableState rather than a delegate, hence the .value reads and writes.
	// The icon opens the menu, and a dismiss or either item closes it.
	var menuExpanded = remember { mutableStateOf(false) }
	TopAppBar(title = { Text("Top App Bar") }, actions = {
		IconButton(onClick = { menuExpanded.value = true }) { Icon(Icons.Default.Menu, "Menu") }
		DropdownMenu(expanded = menuExpanded.value, onDismissRequest = { menuExpanded.value = false }) {
			DropdownMenuItem(text = {
				Text("Menu item 1")
			}, onClick = { menuExpanded.value = false })
			DropdownMenuItem(text = {
				Text("Menu item 2")
			}, onClick = { menuExpanded.value = false })
		}
	})
}

@Composable
private fun BottomNavExample() {
	// Selection starts at 0, which is Home. Tapping Search sets it to 1, so only that item shows
	// as selected.
	var selectedItem by remember { mutableIntStateOf(0) }
	val items = listOf("Home", "Search", "Profile")
	// Icons pair with items by index. If items has more entries than icons, icons[index] throws.
	val icons = listOf(Icons.Default.Home, Icons.Default.Search, Icons.Default.Person)
	NavigationBar {
		items.forEachIndexed { index, label ->
			NavigationBarItem(
				selected = selectedItem == index,
				onClick = { selectedItem = index },
				icon = { Icon(imageVector = icons[index], contentDescription = label) },
				label = { Text(label) },
			)
		}
	}
}
