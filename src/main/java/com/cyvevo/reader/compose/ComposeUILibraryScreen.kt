/*
 * Builds a theme gallery screen whose look is driven by four flows in ComposeUILibraryViewModel:
 * color source, dark mode, typography source and device type. The screen turns these flows into
 * the arguments of DefaultAppTheme. The switchers in the bottom sheet write back into the same
 * flows, so a change there recomposes the themed content. The screen and every switcher obtain the
 * view model through koinViewModel(), so under one ViewModelStoreOwner they all read and write the
 * same instance. Inside the theme, a tab row picks which gallery tab fills the body.
 */
package com.cyvevo.reader.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.BottomSheetScaffold
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.PrimaryScrollableTabRow
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.material3.rememberBottomSheetScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cyvevo.reader.compose.tabs.ColorTab
import com.cyvevo.reader.compose.tabs.DialogsTab
import com.cyvevo.reader.compose.tabs.StylesTab
import com.cyvevo.reader.compose.tabs.TypographyTab
import com.pelrira.core.tools.utils.AppUtils
import com.pelrira.core.tools.utils.data.DeviceType
import com.pelrira.resources.ui.theme.styles.LocalStyles
import com.pelrira.resources.ui.theme.DefaultAppTheme
import org.koin.androidx.compose.koinViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ComposeUILibraryScreen(isDebug: Boolean = AppUtils.isDebugBuild, model: ComposeUILibraryViewModel = koinViewModel()) {
    val currentColorTheme by model.currentColorTheme.collectAsState()
    val darkColorTheme by model.darkColorTheme.collectAsState()
    val currentTypographyTheme by model.currentTypographyTheme.collectAsState()
    // When currentColorTheme is true, no scheme is passed. Otherwise darkColorTheme picks the
    // Material scheme: for example, false and true give darkColorScheme(). darkColorTheme is also
    // passed as darkTheme in every case, even when the scheme is null.
    val colorScheme = when {
        currentColorTheme -> null
        darkColorTheme -> darkColorScheme()
        else -> lightColorScheme()
    }
    // Follows the same pattern as the color scheme: true passes null, and false passes a default
    // Material Typography().
    val typography = when {
        currentTypographyTheme -> null
        else -> Typography()
    }
    val currentDevice by model.currentDevice.collectAsState()
    val sheetState = rememberBottomSheetScaffoldState()
    // currentDevice is null while the Current radio is selected, so type may be null here.
    DefaultAppTheme(darkTheme = darkColorTheme, scheme = colorScheme, typography = typography, type = currentDevice) {
        // The sheet holds the style switchers and peeks at 30dp. innerPadding keeps the content
        // clear of that strip.
        BottomSheetScaffold(
            sheetContent = {
                Column(Modifier.fillMaxWidth(), Arrangement.Top, Alignment.Start) {
                    // The switchers take no model argument. They rely on koinViewModel() handing
                    // back the screen's instance from the same store owner.
                    StyleSwitcher("Device Type") { DeviceTypeSwitcher() }
                    StyleSwitcher("Color Scheme") { ColorSchemeSwitcher() }
                    StyleSwitcher("Typography") { TypographySwitcher() }
                }
            },
            scaffoldState = sheetState,
            sheetPeekHeight = 30.dp
        ) { innerPadding ->
            Box(
                modifier = Modifier.fillMaxSize().padding(innerPadding),
                contentAlignment = Alignment.Center
            ) {
                // isDebug is forwarded so the content and the screen agree, instead of each
                // calling AppUtils.isDebugBuild on its own.
                ComposeUILibraryContent(isDebug = isDebug)
            }
        }
    }
}

@Composable
private fun ComposeUILibraryContent(isDebug: Boolean = AppUtils.isDebugBuild) {
    // remember has no key, so isDebug only chooses the first tab shown. If isDebug changes later,
    // the chosen tab stays as it is.
    var tab by remember {
        mutableStateOf(
            if (isDebug) TabType.Playground
            else TabType.ColorScheme
        )
    }
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        PrimaryScrollableTabRow(
            selectedTabIndex = tab.ordinal
        ) {
            // the Playground tab is shown in debug builds only
            TabType.entries.forEachIndexed { index, type ->
                if (isDebug || index != TabType.Playground.ordinal)
                    // A click writes the remembered tab state, which recomposes both the row's
                    // selection and the body below it.
                    Tab(
                        selected = tab == type,
                        onClick = { tab = type },
                        text = { Text(type.label) })
            }
        }

        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // Playground, and any entry without its own branch, falls through to the placeholder
            // text built from its label.
            when (tab) {
                TabType.Typography -> TypographyTab()
                // showCard receives isDebug, so the card appears only in debug builds.
                TabType.ColorScheme -> ColorTab(showCard = isDebug)
                TabType.Dialogs -> DialogsTab()
                TabType.Styles -> StylesTab()
                else -> Text("Content for \"${tab.label}\" Tab")
            }
        }
    }
}

@Composable
internal fun ColorSchemeSwitcher(model: ComposeUILibraryViewModel = koinViewModel()) {
    val currentColorTheme by model.currentColorTheme.collectAsState()
    val darkColorTheme by model.darkColorTheme.collectAsState()
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Checked makes the screen pass a null scheme to DefaultAppTheme, and unchecked makes it
        // pass a Material default scheme. The label is read from the flow, not from local state.
        Checkbox(
            checked = currentColorTheme,
            onCheckedChange = { model.setCurrentColorTheme(it) }
        )
        if (currentColorTheme)
            Text("Current")
        else
            Text("Material")
        // Besides choosing between the dark and light Material schemes, this value is also
        // forwarded as darkTheme while Current is checked.
        Checkbox(
            checked = darkColorTheme,
            onCheckedChange = { model.setDarkColorTheme(it) }
        )
        if (darkColorTheme)
            Text("Dark Mode")
        else
            Text("Light Mode")
    }
}

@Composable
internal fun TypographySwitcher(model: ComposeUILibraryViewModel = koinViewModel()) {
    val currentTypographyTheme by model.currentTypographyTheme.collectAsState()
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = MaterialTheme.shapes.medium,
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Checked makes the screen pass null typography, and unchecked makes it pass
            // Typography().
            Checkbox(
                checked = currentTypographyTheme,
                onCheckedChange = { model.setCurrentTypographyTheme(it) }
            )
            if (currentTypographyTheme)
                Text("Current")
            else
                Text("Material")
        }
    }
}

@Composable
internal fun DeviceTypeSwitcher(model: ComposeUILibraryViewModel = koinViewModel()) {
    val currentDevice by model.currentDevice.collectAsState()

    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Column(
            modifier = Modifier.padding(LocalStyles.current.paddings.extraSmall),   // spacing
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // null stands for Current: the screen forwards it as DefaultAppTheme's type, and this
            // button is the only way to set the device back to null.
            RadioButton(
                selected = currentDevice == null,
                onClick = { model.setCurrentDevice(null) }
            )
            Text("Current")
        }

        // Desktop and TV are skipped, so the radios offer Current plus every other DeviceType
        // entry in declaration order. Each radio is selected only when it equals the collected
        // value, so exactly one radio is on at a time.
        DeviceType.entries.forEach { type ->
            if (type != DeviceType.Desktop && type != DeviceType.TV)
                Column(
                    modifier = Modifier.padding(LocalStyles.current.paddings.extraSmall),   // spacing
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    RadioButton(
                        selected = type == currentDevice,
                        onClick = { model.setCurrentDevice(type) }
                    )
                    Text(type.name)
                }
        }
    }
}

@Composable
internal fun StyleSwitcher(text: String, content: @Composable ColumnScope.() -> Unit) {
	// Card's content lambda has ColumnScope as its receiver, so content() runs directly in that
	// scope, below the centered title row.
	Card(
		modifier = Modifier.padding(LocalStyles.current.paddings.medium).fillMaxWidth(),
		shape = MaterialTheme.shapes.medium,
		colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
	) {
		Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) { Text(text) }
		content()
	}
}
