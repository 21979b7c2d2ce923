/*
 * Shows a form for adding or editing a customer's store address during checkout.
 * CheckoutEditAddressScreen reads customer, cart and progress state from the activity-scoped
 * CartViewModel and city and warehouse suggestions from NovaPoshtaViewModel, then passes them to
 * CheckoutEditAddressContent. The content keeps a working copy of the address in a MutableState
 * and rebuilds the visible field list from the store config after every edit. It also re-runs
 * validation on each composition. Every field reads and writes through getSelectValue and
 * setSelectValue, which map field codes onto StoreAddress properties. The save button in
 * BottomPanel marks the form as submitted and calls onSave only when no field was flagged invalid.
 */
package com.pelrira.features.node_store.screens.checkout.screens

import android.util.Patterns
import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuAnchorType
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.ContentType
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalAutofillManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentType
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.pelrira.core.common.data.custom.KeyValueData
import com.pelrira.core.network.store.graphql.data.AddressField
import com.pelrira.core.network.store.graphql.data.AddressFieldOption
import com.pelrira.core.network.store.graphql.data.StoreAddress
import com.pelrira.core.network.store.graphql.data.StoreConfig
import com.pelrira.core.network.store.graphql.data.type.AttributesTypesEnum
import com.pelrira.core.tools.utils.AppUtils
import com.pelrira.features.bookshelves.dialogs.LocalDialogManager
import com.pelrira.features.bookshelves.screens.tools.Compose
import com.pelrira.features.bookshelves.screens.tools.LocalScaffold
import com.pelrira.features.bookshelves.views.CheckBox
import com.pelrira.features.bookshelves.views.topbar.AppToolBar
import com.pelrira.features.bookshelves.views.topbar.TopBarActionButton
import com.pelrira.features.bookshelves.views.topbar.TopBarItemDrawer
import com.pelrira.features.bookshelves.views.topbar.TopBarItemTitle
import com.pelrira.features.bookshelves.views.topbar.data.TopBarContent
import com.pelrira.features.navigation.compose.Navigator
import com.pelrira.features.node_store.R
import com.pelrira.features.node_store.navigation.StoreRoutes
import com.pelrira.features.node_store.screens.cart.CartViewModel
import com.pelrira.resources.ui.theme.UI
import org.koin.androidx.compose.koinViewModel

/**
 * The default CartViewModel is requested with the hosting activity as its owner, so the same
 * instance can serve other screens that use that activity. The cast throws if LocalActivity is
 * null or is not a ComponentActivity.
 */
@Composable
fun CheckoutEditAddressScreen(
	navigator: Navigator,
	params: StoreRoutes.CheckoutEditAddress,
	viewModel: CartViewModel = koinViewModel(viewModelStoreOwner = LocalActivity.current as ComponentActivity),
	novaPoshtaViewModel: NovaPoshtaViewModel = koinViewModel(),
) {
	// The screen closes once its address was saved or deleted.
	LaunchedEffect(Unit) {
		// The Unit key starts this collection once and keeps it running for as long as the screen
		// stays composed, so recompositions do not restart it.
		viewModel.progressTasks.taskFlow.collect(AddressTaskPopCollector(navigator))
	}

	// This may be null. After a save it is used to commit the entered values to the autofill
	// service.
	val autofillManager = LocalAutofillManager.current
	val inProgress by viewModel.progressTasks.inProcessFlow.collectAsState()
	val customer by viewModel.customerFlow.collectAsState()
	val cart by viewModel.cartFlow.collectAsState()
	// The value stays null while the customer is not loaded. It is null when there is no id or no address
	// matches it, and onSave then creates a new address.
	val targetAddress = if (params.id != null) customer?.addresses?.firstOrNull { it.id == params.id } else null


	val cities by novaPoshtaViewModel.defaultCities.collectAsState()
	val citySuggestions by novaPoshtaViewModel.citySuggestions.collectAsState()
	val warehouseSuggestions by novaPoshtaViewModel.warehouseSuggestions.collectAsState()


	// Sets the Nova Poshta current city from the saved address's city name. The Unit key makes
	// this run once, when a matching address first appears in composition, and not again if that
	// address later changes.
	targetAddress?.let { it -> LaunchedEffect(Unit) { novaPoshtaViewModel.updateCurrentCityByName(it.city) } }

	val dialogsManager = LocalDialogManager.current
	// The string is resolved here because stringResource is composable and cannot be called inside
	// the click lambda below.
	val confirmDeleteAddress = stringResource(R.string.store_checkout_delete_address_dialog)

	LocalScaffold.Compose(
		{
			val buttonBack = TopBarItemDrawer.NavBackButton { navigator.goBack() }

			val textTitle = if (params.id == null) stringResource(R.string.topbar_checkout_address_add_title) else stringResource(R.string.topbar_checkout_address_edit_title)
			val barTitle = TopBarItemTitle.Title(textTitle)

			// listOfNotNull drops the null entry, so a new address gets no overflow menu and the
			// delete action exists only when an id was passed.
			val endItems = listOfNotNull(
				if (params.id == null) null
				else {
					TopBarActionButton.DropdownMenu(
						imageId = R.drawable.more_menu,
						items = listOf(
							TopBarActionButton.CrossButton(textId = R.string.button_delete) {
								dialogsManager.showConfirm(
									confirmDeleteAddress,
									onConfirmButtonClick = { viewModel.customerAddressDelete(params.id) },
									positiveButtonResId = R.string.button_delete
								)
							}
						)
					)
				}
			)

			AppToolBar(TopBarContent(false, buttonBack, barTitle, endItems))
		},
	) {
		Column(
			modifier = Modifier
				.background(UI.materialColors.background)
				.fillMaxSize(),
			verticalArrangement = Arrangement.Top,
			horizontalAlignment = Alignment.Start,
		) {
			if (inProgress) {
				LinearProgressIndicator(
					modifier = Modifier.fillMaxWidth(),
				)
			}
			// The form appears only after the customer has loaded; until then only the progress
			// bar can show. onSave creates an address with params.editKind when no existing
			// address matched. Otherwise it updates using the id the content passes in, which is
			// the address's heuristicKey.
			customer?.let { info ->
				CheckoutEditAddressContent(
					address = targetAddress,
					config = info.storeConfig,
					isBillingRequire = cart?.isBillingRequire ?: false,
					customerAddressesCount = customer!!.addresses.size,
					onSave = { id, addr ->
						if (targetAddress == null) viewModel.customerAddressCreate(addr, params.editKind) else viewModel.customerAddressUpdate(id, addr)
						autofillManager?.commit()
					},
					cities = cities,
					citySearch = { novaPoshtaViewModel.searchCity(it) },
					citySuggestions = citySuggestions,
					updateCity = { novaPoshtaViewModel.setCurrentCity(it) },
					streetSearch = { novaPoshtaViewModel.searchWarehouse(it) },
					warehouseSuggestions = warehouseSuggestions,
				)
			}

		}
	}
}

/**
 * Holds the editable address and the per-field validation state. It derives the displayed fields
 * and renders each one as an autocomplete field, a text field or a dropdown, depending on mode and
 * type.
 */
@Composable
private fun CheckoutEditAddressContent(
	address: StoreAddress?,
	config: StoreConfig,
	isBillingRequire: Boolean,
	customerAddressesCount: Int,
	onSave: (String, StoreAddress) -> Unit,
	cities: List<KeyValueData>,
	citySearch: (String) -> Unit,
	citySuggestions: List<KeyValueData>,
	updateCity: (KeyValueData) -> Unit,
	streetSearch: (String) -> Unit,
	warehouseSuggestions: List<KeyValueData>,
) {
	// This is computed from the address received at first composition. remember has no key, so a
	// different address passed later does not change it.
	val isNewAddress by remember { derivedStateOf { address == null } }
	// This is a working copy: edits replace this state with copies and do not touch the caller's
	// address until onSave. A new address starts from a StoreAddress built with the current
	// config.
	val editAddress = remember {
		mutableStateOf(address?.copy() ?: StoreAddress(storeConfig = config))
	}
	// The region is entered as free text instead of being picked from a list
	val isTextRegion = remember(editAddress.value) { mutableStateOf(false) }
	// This is keyed on the working address, so it resets to false whenever the address value
	// changes. The field loop below then sets it to true again if any check fails, so it always
	// reflects the latest composition's checks.
	val hasInvalidFields = remember(editAddress.value) { mutableStateOf(false) }
	// These are the codes of fields the user has typed into or picked from. Their errors show
	// before the form is submitted.
	val textSelectedFields = remember { mutableStateOf(setOf<String>()) }
	// Set once the form has been submitted
	val hasSelectedFields = remember { mutableStateOf(false) }

	// In Nova Poshta mode the country is forced after the first composition. The write changes the
	// working address, which resets the keyed states and re-derives the field list.
	LaunchedEffect(Unit) {
		if (config.isNovaPoshtaAddress) {
			editAddress.setSelectValue(isTextRegion, "country_id", "UA")
		}
	}

	// This is recomputed after each edit because it is keyed on the working address. In Nova
	// Poshta mode only the fields that isNovaPoshtaField accepts are kept, and no dependent fields
	// are added. Otherwise each SELECT field adds the dependent fields of its currently selected
	// option.
	val addressFields by remember(editAddress.value) {
		derivedStateOf {
			val result = mutableListOf<AddressField>()
			if (config.isNovaPoshtaAddress) {
				config.addressFields.forEach { field ->
					if (StoreAddress.FieldCodes.isNovaPoshtaField(field.code)) {
						result.add(field)
					}
				}
			} else {
				config.addressFields.forEach { field ->
					result.add(field)
					if (field.type == AttributesTypesEnum.SELECT) {
						val selectedValue = editAddress.getSelectValue(isTextRegion, field.code)
						field.options.find { it.value == selectedValue }?.let {
							it.dependentFields.forEach {
								if (it.code == "region_id") {
									// If a region_id dependent field is not a SELECT, the region
									// becomes free text. getSelectValue and setSelectValue then
									// use regionLabel instead of regionId.
									isTextRegion.value = it.type != AttributesTypesEnum.SELECT
								}
							}
							result.addAll(it.dependentFields)
						}
					}
				}
			}
			// Fields are displayed in code order, not config order. For example, "city" comes
			// before "country_id", which comes before "firstname".
			result.sortedBy { it.code }
		}
	}

	Column(
		modifier = Modifier.fillMaxWidth().padding(top = UI.paddings.layout.screenEdgePortrait),
		horizontalAlignment = Alignment.CenterHorizontally,
	) {
		Column(
			Modifier
				.weight(1f)
				.widthIn(max = 400.dp)
				.padding(horizontal = UI.paddings.layout.screenEdgePortrait)
				.verticalScroll(rememberScrollState()),
			verticalArrangement = Arrangement.spacedBy(UI.paddings.micro),
			horizontalAlignment = Alignment.CenterHorizontally
		) {
			addressFields.forEach { field ->
				val isLastField = field == addressFields.last()
				// First and last are matched by equality. The last field gets the Done IME action,
				// and the first field takes focus only for a new address.
				val isFirstField = field == addressFields.first()
				var isError = false
				var errorMessage = ""
				// A blank required field always blocks saving. Its error text appears only after a
				// submit attempt or after the user has touched that field.
				if (field.required && editAddress.getSelectValue(isTextRegion, field.code).isBlank()) {
					if (hasSelectedFields.value || textSelectedFields.value.contains(field.code)) {
						errorMessage = stringResource(R.string.text_edit_error_field_required)
						isError = true
					}
					hasInvalidFields.value = true
				}
				if (field.code == "telephone") {
					val phoneNumText = editAddress.getSelectValue(isTextRegion, field.code)
					val digits = phoneNumText.length
					// The length counts every character, not only digits, and must be from 12 to
					// 20. For example, "+380501234567" has 13 characters and passes the length
					// check, while "0501234567" has 10 and fails. The text must also match
					// Patterns.PHONE.
					if ((digits < 12 || digits >= 21 || !Patterns.PHONE.matcher(phoneNumText).matches())) {
						hasInvalidFields.value = true
						// The error shows only once the field was edited or the form was submitted
						if (hasSelectedFields.value || textSelectedFields.value.contains(field.code)) {
							errorMessage = stringResource(R.string.store_checkout_phone_nubmer_error)
							isError = true
						}
					}
				}

				// In Nova Poshta mode, city and street are replaced by autocomplete fields fed by
				// the Nova Poshta view model. Other fields fall through to the type-based
				// rendering below.
				if (config.isNovaPoshtaAddress && (field.code == "city" || field.code == "street")) {
					if (field.code == "city") {
						val cityValue = editAddress.getSelectValue(isTextRegion, field.code)
						// An empty city shows the default city list. Once text is entered, the
						// search results are shown instead.
						val suggestions = if (cityValue.isBlank()) cities else citySuggestions
						// Typing stores the raw text and starts a city search. Picking a
						// suggestion stores its value and makes it the current city in the view
						// model.
						AddressAutocompleteField(
							field,
							state = cityValue,
							setState = { city ->
								textSelectedFields.value += field.code
								editAddress.setSelectValue(isTextRegion, field.code, city)
								citySearch(city)
							},
							listSize = suggestions,
							select = { city ->
								textSelectedFields.value += field.code
								editAddress.setSelectValue(isTextRegion, field.code, city.value)
								updateCity(city)
							},
							isError = isError,
							textError = errorMessage,
							isLastField = isLastField
						)
					} else if (field.code == "street") {
						// The street field holds a branch address in this mode, so it gets a
						// different label from the config title.
						val branchTileText = stringResource(R.string.store_checkout_branch_address)
						val warehouseValue = editAddress.getSelectValue(isTextRegion, field.code)
						AddressAutocompleteField(
							field, branchTileText,
							warehouseValue,
							{ wh ->
								textSelectedFields.value += field.code
								editAddress.setSelectValue(isTextRegion, field.code, wh)
								// Each keystroke in the branch field starts a warehouse search
								// with the typed text.
								streetSearch(wh)
							},
							warehouseSuggestions,
							{ wh ->
								textSelectedFields.value += field.code
								// Picking a warehouse stores only its value and makes no view
								// model call, unlike picking a city.
								editAddress.setSelectValue(isTextRegion, field.code, wh.value)
							},
							isError,
							errorMessage,	isLastField
						)
					}
				} else
				when {
					// Only the first field of a new address requests focus and shows the keyboard.
					field.type == AttributesTypesEnum.TEXT -> {
						TextField(
							field,
							editAddress.getSelectValue(isTextRegion, field.code),
							{
								textSelectedFields.value += field.code
								editAddress.setSelectValue(isTextRegion, field.code, it)
							},
							isFirstField && isNewAddress,
							isError, errorMessage,
							isLastField
						)
					}

					// A SELECT field with no options falls through to the else branch and gets no
					// input.
					field.type == AttributesTypesEnum.SELECT && field.options.isNotEmpty() -> {
						val isExpanded = remember(field.code) { mutableStateOf(false) }
						// The selection is remembered per field code and field list. When the
						// stored value matches no option, it falls back to the first option.
						val selectedOption = remember(field.code, addressFields) {
							val selectedValue = editAddress.getSelectValue(isTextRegion, field.code)
							mutableStateOf(field.options.find { it.value == selectedValue } ?: field.options.first())
						}
						// If the shown option differs from the stored value, it is written into
						// the address. For example, a blank country shows the first option, and
						// this effect saves that option's value so the default is submitted.
						LaunchedEffect(selectedOption.value) {
							if (selectedOption.value.value != editAddress.getSelectValue(isTextRegion, field.code)) {
								editAddress.setSelectValue(isTextRegion, field.code, selectedOption.value.value)
							}
						}
						DropdownMenuField(
							field,
							selectedOption.value.label,
							{
								// Before switching options, the previous option's dependent fields
								// are blanked and unmarked. This keeps values such as an old
								// region from being saved with the new choice.
								selectedOption.value.dependentFields.forEach {
									textSelectedFields.value -= it.code
									editAddress.setSelectValue(isTextRegion, it.code, "")
								}
								selectedOption.value = it
								isExpanded.value = false
								textSelectedFields.value += field.code
								editAddress.setSelectValue(isTextRegion, field.code, it.value)
							},
							isExpanded.value,
							{ isExpanded.value = !isExpanded.value },
							isError,
							errorMessage
						)
					}

					else -> {
						// Unknown field types render a label only in debug builds. In release
						// builds the field is simply skipped.
						if (AppUtils.isDebugBuild) Text("Unknown type: ${field.type.rawValue} / ${field.code}")
					}
				}
			}
		}
		HorizontalDivider()

		// && binds tighter than ||, so the default checkboxes show when the customer will end up
		// with at least two addresses. For example, editing the only saved address gives false,
		// and a spacer is shown instead.
		val openEndBottomPanel by remember { derivedStateOf { customerAddressesCount > 1 || customerAddressesCount == 1 && address == null } }
		BottomPanel(editAddress.value, onAddressChange = {
			editAddress.value = it
		}, isBillingRequire,
			openEndBottomPanel) {
			// Setting this makes every pending error visible on the next composition. Saving
			// happens only if the last composition flagged nothing. A new address sends an empty
			// id.
			hasSelectedFields.value = true
			if (hasInvalidFields.value.not()) {
				onSave(address?.heuristicKey ?: "", editAddress.value)
			}
		}
	}
}

/**
 * Each checkbox toggles one default flag on a copy of the address and returns it through
 * onAddressChange. The billing checkbox appears only when the cart requires billing.
 */
@Composable
private fun BottomPanel(address: StoreAddress, onAddressChange: (StoreAddress) -> Unit, isBillingRequire: Boolean, openEnd: Boolean, submit: () -> Unit) {
	Column(
		Modifier
			.padding(horizontal = UI.paddings.layout.screenEdgePortrait)
			.padding(bottom = UI.paddings.layout.contentGapPortrait)
			.widthIn(max = 400.dp),
		verticalArrangement = Arrangement.Top,
		horizontalAlignment = Alignment.Start,
	) {
		if (openEnd) {
			CheckBox(stringResource(R.string.store_checkout_set_default_shipping_addr), address.defaultShipping) { onAddressChange(address.copy(defaultShipping = !address.defaultShipping)) }
			if (isBillingRequire) {
				CheckBox(stringResource(R.string.store_checkout_set_default_billing_addr), address.defaultBilling) { onAddressChange(address.copy(defaultBilling = !address.defaultBilling)) }
			}
		} else {
			Spacer(Modifier.size(UI.paddings.layout.contentGapPortrait))
		}
		Button(
			content = { ButtonLabel() },
			modifier = Modifier.fillMaxWidth(),
			onClick = submit
		)
	}
}

/**
 * The menu opens on typing or on a tap release, and only when there are suggestions.
 * onExpandedChange does nothing, so all expansion state is managed here.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun AddressAutocompleteField(field: AddressField, title: String = field.title, state: String, setState: (String) -> Unit, listSize: List<KeyValueData>, select: (KeyValueData) -> Unit, isError: Boolean, textError: String, isLastField: Boolean) {

	val isExpanded = remember { mutableStateOf(false) }
	// Each counted tap increments this value. That changes the effect key, which restarts the
	// collection below.
	val expandedByTap = remember { mutableIntStateOf(0) }
	val interactionSource = remember { MutableInteractionSource() }
	// Keyed on the tap counter and the list, so each counted release or new list restarts collection.
	// A release opens the menu only when there are suggestions.
	LaunchedEffect(interactionSource, expandedByTap.intValue, listSize) {
		interactionSource.interactions.collect {
			if (it is PressInteraction.Release && listSize.isNotEmpty()) {
				isExpanded.value = true
				expandedByTap.intValue += 1
			}
		}
	}

	val browser = Modifier.fillMaxWidth()
	// The box is shown as expanded only when suggestions exist, so an empty list never opens an
	// empty menu.
	ExposedDropdownMenuBox(isExpanded.value && listSize.isNotEmpty(), modifier = browser, onExpandedChange = { }) {
		OutlinedTextField(
			state,
			{
				setState(it)
				// Typing always requests the menu. It becomes visible once the search returns a
				// non-empty list.
				isExpanded.value = true
			},
			Modifier.menuAnchor(ExposedDropdownMenuAnchorType.PrimaryEditable).fillMaxWidth(),
			label = { Text(text = if (field.required) title + " *" else title) },
			supportingText = { if (isError) Text(textError) },
			isError = isError,
			keyboardOptions = KeyboardOptions(
				keyboardType = KeyboardType.Text,
				imeAction = if (isLastField) ImeAction.Done else ImeAction.Next,
			),
			singleLine = true,
			interactionSource = interactionSource,
		)

		// Choosing an item or dismissing the menu closes it. Typing or tapping can open it again.
		ExposedDropdownMenu(expanded = isExpanded.value && listSize.isNotEmpty(), onDismissRequest = { isExpanded.value = false }) {
			listSize.forEach { citySug ->
				DropdownMenuItem(text = { Text(citySug.description, Modifier.padding(vertical = 12.dp)) }, onClick = { select(citySug); isExpanded.value = false })
			}
		}
	}
}

@Composable
private fun ButtonLabel() {
	Text(text = stringResource(id = R.string.button_save))
}

/**
 * gainFocus requests focus and shows the software keyboard once, on first composition. The
 * semantics contentType gives autofill a hint for each field code, and "apartment" and any unknown
 * code are treated as a street.
 */
@Composable
private fun TextField(field: AddressField, state: String, setState: (String) -> Unit, gainFocus: Boolean, isError: Boolean, textError: String, isLastField: Boolean) {
	val focusRequester = if (gainFocus) {
		val kFocusRequester = remember { FocusRequester() }
		val focusManager = LocalSoftwareKeyboardController.current
		LaunchedEffect(Unit) {
			kFocusRequester.requestFocus()
			focusManager?.show()
		}
		Modifier.focusRequester(kFocusRequester)
	} else null

	OutlinedTextField(
		state, setState,
		Modifier.fillMaxWidth().then(focusRequester ?: Modifier).semantics {
			contentType = when (field.code) {
				"firstname" -> ContentType.PersonFirstName
				"lastname" -> ContentType.PersonLastName
				"country_id" -> ContentType.AddressCountry
				"region_id" -> ContentType.AddressRegion
				"city" -> ContentType.AddressLocality
				"street" -> ContentType.AddressStreet
				"apartment" -> ContentType.AddressStreet
				"postcode" -> ContentType.PostalCode
				"telephone" -> ContentType.PhoneNumber
				"extra" -> ContentType.AddressAuxiliaryDetails
				else -> ContentType.AddressStreet
			}
		},
		label = { Text(text = if (field.required) field.title + " *" else field.title) },
		supportingText = {
			if (isError) {
				Text(text = textError)
			}
		},
		isError = isError,
		keyboardOptions = KeyboardOptions(
			capitalization = KeyboardCapitalization.Words,
			keyboardType = if (field.code == "telephone") KeyboardType.Phone else KeyboardType.Text,
			imeAction = if (isLastField) ImeAction.Done else ImeAction.Next,
		),
		singleLine = true
	)
}

/**
 * The text field is read-only and ignores text changes, so values change only by picking a menu
 * item through setState.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun DropdownMenuField(fieldSpec: AddressField, state: String, setState: (AddressFieldOption) -> Unit, expanded: Boolean, expand: (Boolean) -> Unit, isError: Boolean, textError: String) {
	val browser = Modifier.fillMaxWidth()
	ExposedDropdownMenuBox(expanded, modifier = browser, onExpandedChange = expand) {
		OutlinedTextField(
			state,
			{},
			Modifier.menuAnchor(ExposedDropdownMenuAnchorType.PrimaryEditable).fillMaxWidth(),
			label = { Text(text = if (fieldSpec.required) fieldSpec.title + " *" else fieldSpec.title) },
			readOnly = true,
			trailingIcon = {
				ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded)
			},
			supportingText = { if (isError) Text(textError) },
			isError = isError
		)

		// The caller's expand lambda toggles the state and ignores its argument, so a dismiss
		// closes the menu only when it is already open.
		ExposedDropdownMenu(expanded = expanded, onDismissRequest = { expand(false) }) {
			fieldSpec.options.forEach { fieldOption ->
				DropdownMenuItem(text = { Text(fieldOption.label) }, onClick = { setState(fieldOption) })
			}
		}
	}
}

/**
 * Street, apartment and extra share the street list as indexes 0, 1 and 2. For example, with
 * street ["Main 1"], setting apartment to "5" gives ["Main 1", "5"], and then setting extra to "x"
 * gives ["Main 1", "5", "x"]. A free-text region stores its text in regionLabel with regionId -1.
 * A selected region parses the text as the id, uses -1 when the text is not a number, and clears
 * the label. Unknown codes are ignored.
 */
private fun MutableState<StoreAddress>.setSelectValue(isTextRegion: MutableState<Boolean>, fieldName: String, value: String) {
	when (fieldName) {
		"firstname" -> this.value = this.value.copy(firstname = value)
		"lastname" -> this.value = this.value.copy(lastname = value)
		"country_id" -> this.value = this.value.copy(countryCode = value)
		"postcode" -> this.value = this.value.copy(postcode = value)
		"city" -> this.value = this.value.copy(city = value)
		"street" -> this.value = this.value.copy(street = listOfNotNull(value, this.value.street.getOrElse(1) { "" }, this.value.street.getOrNull(2)))
		"apartment" -> this.value = this.value.copy(street = listOfNotNull(this.value.street.getOrElse(0) { "" }, value, this.value.street.getOrNull(2)))
		"telephone" -> this.value = this.value.copy(telephone = value)
		"region_id" -> this.value = this.value.copy(regionId = if (isTextRegion.value) -1 else value.toIntOrNull() ?: -1, regionLabel = if (isTextRegion.value) value else "")
		"extra" -> {
			// Indexes 0 and 1 are filled with "" when missing, so the extra text always lands at
			// index 2.
			this.value = this.value.copy(street = listOfNotNull(this.value.street.getOrElse(0) { "" }, this.value.street.getOrElse(1) { "" }, value))
		}
		else -> {}
	}
}

/**
 * This is the inverse of setSelectValue, and missing street lines read as "". The region returns
 * its label in free-text mode and otherwise the id as a decimal string. Unknown codes return a
 * marker in debug builds and "" in release builds.
 */
private fun MutableState<StoreAddress>.getSelectValue(isTextRegion: MutableState<Boolean>, fieldName: String): String = when (fieldName) {
	"firstname" -> value.firstname
	"lastname" -> value.lastname
	"country_id" -> value.countryCode
	"postcode" -> value.postcode
	"city" -> value.city
	"street" -> value.street.getOrElse(0) { "" }
	"apartment" -> value.street.getOrElse(1) { "" }
	"extra" -> value.street.getOrElse(2) { "" }
	"telephone" -> value.telephone
	"region_id" -> if (isTextRegion.value) value.regionLabel else value.regionId.toString()
	else -> if (AppUtils.isDebugBuild) "=== UNKNOWN FIELD: $fieldName ===" else ""
}
