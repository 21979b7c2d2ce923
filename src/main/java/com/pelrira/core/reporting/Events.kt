/*
 * Defines analytics events as classes whose constructors fill the inherited params bundle with
 * fixed keys such as "name", "label", "value" and "items", so building an instance is all it takes
 * to build an event. Most classes pass a fixed event name to CustomEvent; a few derive it from
 * their arguments: the success flag in Auth and Reg, the action text in SettingAction, the catalog
 * name in ScreenViewCatalog. The base classes at the end cover the common shapes: one string
 * value, a fixed "yes", an application entry, or a timing. Store events share Item, whose bundle
 * is nested inside each event's "items" array rather than sent alone.
 */
package com.pelrira.core.reporting

import android.os.Bundle
import kotlinx.serialization.Serializable

/** The events sent through [Reporter], grouped as callers reach them (`Events.Store.AddToCart`). */
object Events {
    /**
     * The show flag picks the "name" value, BMenu_Show or BMenu_Hide, and from is sent under
     * "label".
     */
    class BurgerMenuState(show: Boolean, from: String) : CustomEvent("BurgerMenu_State") {
        enum class StateAction{
            Manual,
            Auto
        }

        init{
            params.putString("name", if(show) "BMenu_Show" else "BMenu_Hide")
            params.putString("label", from)
        }
    }

    /**
     * CustomValueEvent has already put action under "name" before this init runs, so "name" holds
     * the action and "label" the origin.
     */
    class BurgerMenuClick(action: String, from: String) : CustomValueEvent("BurgerMenu_Click", action) {
        init{
            params.putString("label", from)
        }
    }

    object Login {

        /**
         * Auth and Reg send these constant names as "name", so renaming a constant changes the
         * reported value.
         */
        @Serializable
        enum class AccountType{
            Store,
            GraphStore,
            Cloud,
        }

        /**
         * Both enum names go out as text: Open(Type.Cloud, Action.Auto) sends name "Cloud" and
         * action "Auto".
         */
        class Open(type: Open.Type, action: Open.Action) : CustomEvent("Login_Open") {
            @Serializable
            enum class Type {
                Store,
                StoreGraphQL,
                Cloud,
                SetupWizard,
                SetupWizardCloud
            }

            @Serializable
            enum class Action {
                Manual,
                Auto,
                Dialog,
            }

            init {
                params.apply {
                    putString("name", type.name)
                    putString("action", action.name)
                }
            }
        }

        /**
         * The success flag picks the event name itself, Login_Auth_Success or Login_Auth_Fail, so
         * one class covers both outcomes while the "name" and "label" keys stay the same.
         */
        class Auth(type: AccountType, isSuccessful: Boolean, affiliation: String) : CustomEvent(if (isSuccessful) "Login_Auth_Success" else "Login_Auth_Fail") {
            init {
                params.apply {
                    putString("name", type.name)
                    putString("label", affiliation)
                }
            }
        }

        /**
         * Same shape as Auth for registration; only the event name changes with the outcome.
         */
        class Reg(type: AccountType, isSuccessful: Boolean, affiliation: String) : CustomEvent(if (isSuccessful) "Login_Reg_Success" else "Login_Reg_Fail") {
            init {
                params.apply {
                    putString("name", type.name)
                    putString("label", affiliation)
                }
            }
        }
    }

    object Flow {

        /**
         * The constant name becomes the value: Type.CopyOpdsLink sends "name" as "CopyOpdsLink".
         */
        class BookInfoButton(type: Type) : CustomValueEvent("BookInfo_Button", type.name) {
            @Serializable
            enum class Type {
                Open,
                OpenCloud,
                OpenSample,
                Download,
                DownloadWebView,
                Buy,
                Wishlist,
                Edit,
                Delete,
                Collection,
                AcsmLoanReturn,
                Share,
                Shortcut,
                CopyOpdsLink,
            }
        }

        /**
         * Writes the same text to screen_name and screen_class; ScreenViewActivity below takes a
         * separate class name instead.
         */
        open class ScreenView(name: String) : CustomEvent("screen_view") {
            init {
                params.apply {
                    putString("screen_name", name)
                    putString("screen_class", name)
                }
            }
        }

        open class ScreenViewActivity(name: String, className: String) : CustomEvent("screen_view") {
            init {
                params.apply {
                    putString("screen_name", name)
                    putString("screen_class", className)
                }
            }
        }

        /**
         * Both keys get the StoreCat_ prefix: name "Fiction" gives screen_name and screen_class
         * "StoreCat_Fiction".
         */
        class ScreenViewCatalog(name: String) : ScreenViewActivity("StoreCat_$name","StoreCat_$name")

        /**
         * toString on an enum yields the constant name, so "label" is "Store" for the one constant
         * there is.
         */
        class Search(text: String, from: Search.From) : CustomEvent("search") {
            @Serializable
            enum class From {
                Store
            }

            init {
                params.apply {
                    putString("search_term", text)
                    putString("label", from.toString())
                }
            }
        }
    }

    /**
     * Most Stat events extend CustomValueEvent, so their single argument is sent under "name".
     */
    object Stat {

        class UriFileHelper(result: String) : CustomValueEvent("Stat_UriFileHelper", result)

        /**
         * The value joins source with the outcome: ("camera", "") gives "camera_success" and
         * ("camera", "timeout") gives "camera_fail_timeout".
         */
        class QRScan(source: String, fail: String) : CustomValueEvent("Stat_QRScan", "${source}_${if(fail.isEmpty()) "success" else "fail_$fail"}")

        class StoreBuyError(error: String) : CustomValueEvent("Stat_StoreBuyError", error)

        class GraphQLApiError(err: String) : CustomValueEvent("Stat_GraphQLApiError", err)

        class DownloadResult(result: String) : CustomValueEvent("Stat_DownloadResult", result)

        /**
         * audience goes out as its decimal text under "label": 5 becomes "5".
         */
        class UpdateApp(version: String, audience: Int) : CustomEvent("Stat_UpdateApp") {
            init {
                params.apply {
                    putString("name", version)
                    putString("label", audience.toString())
                }
            }
        }

        class ScanFileError(error: String) : CustomValueEvent("Stat_ScanFileError", error)

        class PaymentUrlError(error: String) : CustomValueEvent("Stat_PaymentUrlError", error)

        class PaymentOrderLoadStaus(status: String) : CustomValueEvent("Stat_PaymentOrderLoadStaus", status)

        class GraphQLErrorCategory(cat: String) : CustomValueEvent("Stat_GraphQLErrorCategory", cat)

        /**
         * status goes under "name" and statusAttempt under "label".
         */
        class GraphQLDownloadArtifacts(status: String, statusAttempt: String) : CustomEvent("Stat_GraphQLDownloadArtifacts"){
            init {
                params.apply {
                    putString("name", status)
                    putString("label", statusAttempt)
                }
            }
        }

        class AdobeParseDrmError(result: String) : CustomValueEvent("Stat_AdobeParseDrmError", result)

        class AdobeDrmError(result: String) : CustomValueEvent("Stat_AdobeDrmError", result)

        /** Where a forced synchronisation of purchased books was started from. */
        class PurchasedForceSynchronize(from: String) : CustomValueEvent("Stat_PurchasedForceSynchronize", from)

        /** The cart validation error text as "name", the purchase path as "label". */
        class StoreValidateCartError(error: String, type: String) : CustomEvent("Stat_StoreValidateCartError") {
            init {
                params.apply {
                    putString("name", error)
                    putString("label", type)
                }
            }
        }
    }

    object Billing {

        class RestoreUnconsumed(result: String) : CustomValueEvent("Billing_RestoreUnconsumed", result)
    }

    object Application {

        /**
         * Through ApplicationEvent the event name is "Application"; this path goes under "name"
         * and the entry under "label".
         */
        class LibraryAdobeDRMActivation(entry: String) : ApplicationEvent("Library/AdobeDRMActivation", entry)

        class LibraryAdobeDRMDeactivation(entry: String) : ApplicationEvent("Library/AdobeDRMDectivation", entry)
    }

    object Timing {

        /**
         * label may be null here, unlike AdobeOpenBook; both pass the duration through as
         * timeToAnalytics.
         */
        class ReaderReadingTime(label: String?, timeToAnalytics: Long) : TimingEvent("ReaderReadingTime", label, timeToAnalytics)

        class AdobeOpenBook(label: String, timeToAnalytics: Long) : TimingEvent("AdobeOpenBook", label, timeToAnalytics)
    }

    object WhatIsIt {

        class LaunchReaderByRestart : CustomYesEvent("WII_launch_reder_by_restart")
    }

    /**
     * Store events use ecommerce keys (currency, value, items), and every item bundle comes from
     * Item.
     */
    object Store {

        /**
         * Not an event itself: it only builds one item bundle for the Store events to nest.
         * Categories past the fifth are dropped, and an empty buttonOwner or a null quantity
         * leaves its key out.
         */
        class Item(id: String, name: String, brand: String, affiliation: String, productType: String, categories: List<String>, buttonOwner: String, quantity: Long?, price: Double) {
            /**
             * The price stays readable outside the bundle as well as being stored under "price".
             */
            val price : Double = price
            val params : Bundle = Bundle().apply {
                putString("item_id", id)
                putString("item_name", name)
                putString("item_brand", brand)
                putString("affiliation", affiliation)
                putString("item_variant", productType)
                // The index picks the key: ["Fiction", "Crime"] fills item_category and
                // item_category2, and a sixth or later entry matches no branch and is skipped.
                categories.forEachIndexed { index, cat ->
                    when (index) {
                        0 -> putString("item_category", cat)
                        1 -> putString("item_category2", cat)
                        2 -> putString("item_category3", cat)
                        3 -> putString("item_category4", cat)
                        4 -> putString("item_category5", cat)
                    }
                }
                // An empty string means no owner, so the key is left out rather than sent empty.
                if(buttonOwner.isNotEmpty()) {
                    putString("button_owner", buttonOwner)
                }
                putDouble("price", price)
                // A null quantity omits the key; 0 is still sent.
                quantity?.let {
                    putLong("quantity", it)
                }
            }
        }

        /**
         * The single item is wrapped in a one-element array, so "items" has the same array form as
         * in the list events.
         */
        class ViewItem(item: Item, currency: String, value: Double) : CustomEvent("view_item") {
            init {
                params.apply {
                    putString("currency", currency)
                    putDouble("value", value)
                    putParcelableArray("items", arrayOf(item.params))
                }
            }
        }

        /**
         * value is taken as given; it is not summed from the items' prices here.
         */
        class ViewCart(currency: String, value: Double, items: List<Item>) : CustomEvent("view_cart") {
            init {
                params.apply {
                    putString("currency", currency)
                    putDouble("value", value)
                    putParcelableArray("items", items.map { it.params }.toTypedArray())
                }
            }
        }

        class RemoveFromCart(currency: String, value: Double, items: List<Item>) : CustomEvent("remove_from_cart") {
            init {
                params.apply {
                    putString("currency", currency)
                    putDouble("value", value)
                    putParcelableArray("items", items.map { it.params }.toTypedArray())
                }
            }
        }

        /**
         * Shares the "purchase" event name with PurchaseDetail; this one carries one item and no
         * transaction, tax or shipping.
         */
        class PurchaseShort(item: Item, currency: String, value: Double, buttonOwner: String) : CustomEvent("purchase") {
            init {
                params.apply {
                    putString("currency", currency)
                    putDouble("value", value)
                    putParcelableArray("items", arrayOf(item.params))
                    if(buttonOwner.isNotEmpty()) {
                        putString("button_owner", buttonOwner)
                    }
                }
            }
        }

        /**
         * cardId is sent as transaction_id and total as "value", next to tax and shipping.
         */
        class PurchaseDetail(currency: String, total: Double, items: List<Item>, cardId: String, affiliation: String, tax: Double, shipping: Double) : CustomEvent("purchase") {
            init {
                params.apply {
                    putString("currency", currency)
                    putDouble("value", total)
                    putString("transaction_id", cardId)
                    putString("affiliation", affiliation)
                    putDouble("tax", tax)
                    putDouble("shipping", shipping)
                    putParcelableArray("items", items.map { it.params }.toTypedArray())
                }
            }
        }

        /**
         * The affiliation goes out twice, under "name" and under "affiliation".
         */
        class OpenStore(affiliation: String) : CustomEvent("Store_Open") {
            init {
                params.apply {
                    putString("name", affiliation)
                    putString("affiliation", affiliation)
                }
            }
        }

        /**
         * Unlike BeginCheckout and the other owner-aware events, button_owner is written even when
         * it is empty.
         */
        class BuyClick(item: Item, currency: String, value: Double, buttonOwner: String) : CustomEvent("buy_click") {
            init {
                params.apply {
                    putString("currency", currency)
                    putDouble("value", value)
                    putParcelableArray("items", arrayOf(item.params))
                    putString("button_owner", buttonOwner)
                }
            }
        }

        /**
         * BeginCheckout, AddToWishList and AddToCart share one shape: a list of items plus an
         * owner that is sent only when it is not empty.
         */
        class BeginCheckout(currency: String, value: Double, items: List<Item>, buttonOwner: String) : CustomEvent("begin_checkout") {
            init {
                params.apply {
                    putString("currency", currency)
                    putDouble("value", value)
                    putParcelableArray("items", items.map { it.params }.toTypedArray())
                    if(buttonOwner.isNotEmpty()) {
                        putString("button_owner", buttonOwner)
                    }
                }
            }
        }

        class AddToWishList(currency: String, value: Double, items: List<Item>, buttonOwner: String) : CustomEvent("add_to_wishlist") {
            init {
                params.apply {
                    putString("currency", currency)
                    putDouble("value", value)
                    putParcelableArray("items", items.map { it.params }.toTypedArray())
                    if(buttonOwner.isNotEmpty()) {
                        putString("button_owner", buttonOwner)
                    }
                }
            }
        }

        class AddToCart(currency: String, value: Double, items: List<Item>, buttonOwner: String) : CustomEvent("add_to_cart") {
            init {
                params.apply {
                    putString("currency", currency)
                    putDouble("value", value)
                    putParcelableArray("items", items.map { it.params }.toTypedArray())
                    if(buttonOwner.isNotEmpty()) {
                        putString("button_owner", buttonOwner)
                    }
                }
            }
        }

        /**
         * info goes under shipping_tier; AddPaymentInfo below has the same shape with
         * payment_type.
         */
        class AddShippingInfo(currency: String, value: Double, items: List<Item>, info: String) : CustomEvent("add_shipping_info") {
            init {
                params.apply {
                    putString("currency", currency)
                    putDouble("value", value)
                    putString("shipping_tier", info)
                    putParcelableArray("items", items.map { it.params }.toTypedArray())
                }
            }
        }

        class AddPaymentInfo(currency: String, value: Double, items: List<Item>, info: String) : CustomEvent("add_payment_info") {
            init {
                params.apply {
                    putString("currency", currency)
                    putDouble("value", value)
                    putString("payment_type", info)
                    putParcelableArray("items", items.map { it.params }.toTypedArray())
                }
            }
        }
    }

    object Reader {

        /**
         * The action becomes part of the event name: "font" gives the event Reader_settings_font
         * with value "yes".
         */
        class SettingAction(action: String) : CustomYesEvent("Reader_settings_${action}")
    }

    object RateApp {

        class Directly : CustomYesEvent("Rate_App_Directly_true")

        object Dialog {

            /**
             * Only these three dialog events also implement IArchivedEvent; the click events below
             * do not.
             */
            class NewTaskCreated : CustomYesEvent("Rate_App_Dialog_new_task_created"),
                IArchivedEvent

            class NewSuccess : CustomYesEvent("Rate_App_Dialog_new_success"),
                IArchivedEvent

            class NewFailure : CustomYesEvent("Rate_App_Dialog_new_failure"),
                IArchivedEvent

            class ClickedYes : CustomYesEvent("Rate_App_Dialog_yes")

            class ClickedNo : CustomYesEvent("Rate_App_Dialog_no")

            class ClickedCancel : CustomYesEvent("Rate_App_Dialog_cancel")
        }
    }

    object DialogTranslation {

        class Show : CustomYesEvent("Dialog_translation_show")

        class Dismiss : CustomYesEvent("Dialog_translation_dismiss")

        class Confirm : CustomYesEvent("Dialog_translation_confirm")

        class Cancel : CustomYesEvent("Dialog_translation_cancel")
    }
}

/** Sends one string as the event's "name". */
open class CustomValueEvent(event: String, value: String) : CustomEvent(event) {
    /**
     * This runs after CustomEvent's own setup, so params already exists; a subclass init that
     * writes "name" again replaces this value.
     */
    init {
        params.putString("name", value)
    }
}

/** A plain event whose value is always "yes". */
open class CustomYesEvent(event: String) : CustomValueEvent(event, "yes")

/** An application-level event: its name goes to "name", the entry to "label". */
open class ApplicationEvent(name: String, entry: String) : CustomEvent("Application") {
    /**
     * The event name is always "Application"; the constructor's name only reaches the "name" key,
     * for example Library/AdobeDRMActivation.
     */
    init {
        params.apply {
            putString("name", name)
            putString("label", entry)
        }
    }
}

/** A duration (ms) reported under the "Timing" event with its name and label. */
open class TimingEvent(name: String, label: String?, time: Long) : CustomEvent("Timing") {
    /**
     * time goes under "value" as a Long, and a null label is stored as null rather than skipped.
     */
    init {
        params.apply {
            putString("name", name)
            putString("label", label)
            putLong("value", time)
        }
    }
}

/** A non-fatal problem recorded by [Reporter.logWarning] without a stack trace print. */
open class Warning(message: String) : Throwable(message)
