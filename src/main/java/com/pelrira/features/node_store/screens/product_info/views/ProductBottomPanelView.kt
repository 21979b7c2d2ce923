/*
 * Renders a product's bottom bar, with a wishlist heart, a product-type label, the price and a
 * cart button, and connects it to per-product view models. The public composable works out the
 * state. In preview mode it uses fixed values. Otherwise it gets the cart and wishlist view models
 * through Koin, converts the price with PriceManager, and collects both task flows to post
 * snackbar messages. It then passes everything to a private stateless overload, which only lays
 * out the row and forwards clicks through two lambdas.
 */
package com.pelrira.features.node_store.screens.product_info.views

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.pelrira.core.network.store.graphql.data.interfaces.IProductShort
import com.pelrira.core.network.store.graphql.tools.PriceManager
import com.pelrira.core.network.store.graphql.tools.data.LocalPrice
import com.pelrira.features.bookshelves.snackbar.SnackBarManager
import com.pelrira.features.node_store.R
import com.pelrira.features.node_store.navigation.StoreRoutes
import com.pelrira.features.node_store.screens.wishlist.WishListProductViewModel
import com.pelrira.features.node_store.tools.DrawableUtils
import com.pelrira.features.node_store.tools.LocalNavigator
import com.pelrira.features.node_store.views.CartButton
import com.pelrira.features.node_store.views.price.AddToCartViewModel
import com.pelrira.resources.ui.theme.UI

import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf

/**
 * Resolves state for one product and chooses what each click does, then delegates drawing to the
 * private overload below.
 */
@Composable
fun ProductBottomPanelView(modifier: Modifier = Modifier, product: IProductShort) {
	// In preview mode no Koin lookups happen. The bar shows NotInCart, a price built directly from
	// product.price, an empty wishlist heart and no-op click handlers.
	if (UI.isPreview) {
		ProductBottomPanelView(
			modifier,
			product,
			AddToCartViewModel.ButtonState.NotInCart,
			LocalPrice(product.price.final, product.price.regular, product.price.currency),
			false, {}, {})
	} else {
		val navigator = LocalNavigator.current

		// Keying by product uid gives each product its own AddToCartViewModel, built with the
		// product and "PayBar" as parameters.
		val vm = koinViewModel<AddToCartViewModel>(key = product.uid) { parametersOf(product, "PayBar") }
		val vmState = vm.buttonState.collectAsStateWithLifecycle()

		val priceManager = koinInject<PriceManager>()
		val priceLocal = priceManager.toLocalPrice(product)

		// The "wishlist_" prefix keeps this view model's store key distinct from the cart view
		// model's key, which is the bare uid of the same product.
		val wishListVM = koinViewModel<WishListProductViewModel>(key = "wishlist_${product.uid}") { parametersOf(product, "PayBar", true) }
		val wishListState = wishListVM.isProductInWishList.collectAsStateWithLifecycle()

		val wishListedMsg = stringResource(R.string.wishlist_book_added)
		val wishListedRemMsg = stringResource(R.string.wishlist_book_removed)
		// When asStringId returns null, the type name falls back to cart_product_unknown before it
		// is formatted into the added-to-cart message.
		val msgAdd = stringResource(R.string.cart_item_added, stringResource(product.productType.asStringId() ?: R.string.cart_product_unknown))

		// Show a snackbar once a wishlist add/remove task finishes successfully
		LaunchedEffect(wishListVM, wishListedMsg, wishListedRemMsg) {
			// A message is posted only for finished tasks (isRun false) whose result is exactly
			// "true". Any other wishlist result is ignored.
			wishListVM.progressTasks.taskFlow.collect { task ->
				if (task.task == WishListProductViewModel.Task.RemoveProductFromWishList && !task.isRun) {
					if (task.res == "true") {
						SnackBarManager.send(wishListedRemMsg)
					}
				} else if (task.task == WishListProductViewModel.Task.AddProductInWishList && !task.isRun) {
					if (task.res == "true") {
						SnackBarManager.send(wishListedMsg)
					}
				}
			}
		}

		// On a finished add-to-cart task show either the success message or the returned error text
		LaunchedEffect(vm, msgAdd) {
			vm.progressTasks.taskFlow.collect { task ->
				val t = task.task
				val isRun = task.isRun
				val res = task.res
				if (t == AddToCartViewModel.Task.AddCartProduct && !isRun) {
					if (res == "true") {
						SnackBarManager.send(msgAdd)
					} else if (res.isNotEmpty()) {
						SnackBarManager.send(res)
					}
				}
			}
		}

		// The click lambdas read .value when the click happens, so they act on the latest
		// collected state rather than on the state captured at composition.
		ProductBottomPanelView(
			modifier,
			product,
			vmState.value,
			priceLocal,
			wishListState.value,
			{
				if (wishListState.value) {
					wishListVM.removeProduct()
				} else {
					wishListVM.addProduct()
				}
			},
			{
				// The cart button adds the product only in the NotInCart state. In every other
				// state it navigates to the cart screen instead.
				if (vmState.value == AddToCartViewModel.ButtonState.NotInCart) {
					vm.addCartProduct(product)
				} else {
					navigator.navigate(StoreRoutes.Cart)
				}
			})
	}
}

/**
 * Stateless layout: the heart icon at the start, a flexible spacer, a right-aligned column with
 * the type label above the price, and the cart button at the end.
 */
@Composable
private fun ProductBottomPanelView(
		modifier: Modifier, ips: IProductShort,
		vmState: AddToCartViewModel.ButtonState,
		priceLocal: LocalPrice,
		wishListState: Boolean,
		onWishListClick: () -> Unit,
		onCartClick: () -> Unit
) {
	// The IntrinsicSize.Min height lets the inner column's fillMaxHeight match the row's tallest
	// child. SpaceBetween then pins the label to the top and the price to the bottom.
	Row(
		modifier = modifier
			.fillMaxWidth()
			.height(IntrinsicSize.Min)
			.background(UI.materialColors.surfaceContainer)
			.padding(vertical = UI.paddings.small)
			.padding(start = UI.paddings.small, end = UI.paddings.layout.screenEdgePortrait),
		horizontalArrangement = Arrangement.SpaceBetween,
		verticalAlignment = Alignment.CenterVertically
	) {
		Icon(
			modifier = Modifier
				.clickable(onClick = onWishListClick)
				.padding(UI.paddings.medium),
			imageVector = ImageVector.vectorResource(if (wishListState) R.drawable.heart_filled else R.drawable.heart),
			contentDescription = if (wishListState) "Liked" else "Like",
			tint = UI.materialColors.onSurfaceVariant,
		)

		// The weighted spacer takes up all leftover width, which pushes the price column and the
		// cart button to the end of the row.
		Spacer(Modifier.weight(1f))

		Column(
			modifier = Modifier.fillMaxHeight(),
			verticalArrangement = Arrangement.SpaceBetween,
			horizontalAlignment = Alignment.End) {

			// An unavailable product has its type icon and label drawn at the light opacity
			// instead of the intense one.
			Row(
				modifier = Modifier.alpha(if(ips.available) UI.styles.opacity.intense else UI.styles.opacity.light),
				horizontalArrangement = Arrangement.Start,
				verticalAlignment = Alignment.CenterVertically){
				val productTypeIcon = ImageVector.vectorResource(id = with(DrawableUtils) { ips.productType.iconResId() })
				Icon(
					modifier = Modifier.size(16.dp),
					imageVector = productTypeIcon,
					tint = UI.materialColors.onSurface,
					contentDescription = null,
				)
				Spacer(Modifier.width(UI.paddings.micro))
				Text(
					text = ips.productType.asStringId()?.let { stringResource(it) } ?: "",
					color = UI.materialColors.onSurface,
					style = UI.typography.titleSmall,
				)
			}

			Row(
				horizontalArrangement = Arrangement.Start,
				verticalAlignment = Alignment.CenterVertically
			) {
				// The regular price appears, struck through, only when there is a discount.
				if (priceLocal.hasDiscount) {
					Text(
						text = priceLocal.regularAsString,
						color = if(ips.available) UI.materialColors.onSurfaceVariant else MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = UI.styles.opacity.light),
						style = UI.typography.bodyMedium,
						textDecoration = TextDecoration.LineThrough,
					)
					Spacer(Modifier.width(UI.paddings.extraSmall))
				}
				Text(
					text = priceLocal.finalAsString,
					color = if (ips.available) {
								if (priceLocal.hasDiscount) UI.materialColors.error else UI.materialColors.primary
							} else {
								MaterialTheme.colorScheme.onSurface.copy(alpha = UI.styles.opacity.light)
							},
					style = UI.typography.headlineSmall,
				)
			}
		}

		Spacer(Modifier.width(UI.paddings.extraSmall))

		// The icon and container colours switch to dimmed surface tones when the product is
		// unavailable. The cart button's state comes from the view model collected above.
		CartButton(
			modifier = Modifier.padding(UI.paddings.medium),
			iconModifier = Modifier,
			product = ips,
			state = vmState,
			iconColor = if(ips.available) MaterialTheme.colorScheme.onSecondary else MaterialTheme.colorScheme.onSurface.copy(alpha = UI.styles.opacity.light),
			containerColor = if(ips.available) MaterialTheme.colorScheme.secondary else MaterialTheme.colorScheme.inverseSurface.copy(alpha = UI.styles.opacity.faint),
			onClick = onCartClick
		)

	}
}
