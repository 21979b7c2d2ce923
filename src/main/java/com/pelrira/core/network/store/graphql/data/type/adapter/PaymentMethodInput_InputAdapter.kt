/*
 * Serializes a PaymentMethodInput into GraphQL request JSON for the Apollo client and refuses to
 * read one back. toJson walks the fields in one fixed sequence. For every field except code, it
 * emits a key only when the field holds Optional.Present, so an Absent field leaves no trace in
 * the payload while Present(null) sends an explicit null. Nested input objects are handed to their
 * own *_InputAdapter objects, wrapped with obj(), nullable() and present(). Plain strings go
 * through NullableStringAdapter, and code alone is written unconditionally through StringAdapter.
 * The method writes only name/value pairs, so the writer must already be inside an open JSON
 * object when it is called.
 */
package com.pelrira.core.network.store.graphql.data.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.present
import com.pelrira.core.network.store.graphql.data.type.BraintreeCcVaultInput
import com.pelrira.core.network.store.graphql.data.type.BraintreeInput
import com.pelrira.core.network.store.graphql.data.type.HostedProInput
import com.pelrira.core.network.store.graphql.data.type.MultisafepayAfterpayInput
import com.pelrira.core.network.store.graphql.data.type.MultisafepayAmexInput
import com.pelrira.core.network.store.graphql.data.type.MultisafepayAmexVaultInput
import com.pelrira.core.network.store.graphql.data.type.MultisafepayCreditcardInput
import com.pelrira.core.network.store.graphql.data.type.MultisafepayCreditcardVaultInput
import com.pelrira.core.network.store.graphql.data.type.MultisafepayDirectbanktransferInput
import com.pelrira.core.network.store.graphql.data.type.MultisafepayDirectdebitInput
import com.pelrira.core.network.store.graphql.data.type.MultisafepayDirectdebitVaultInput
import com.pelrira.core.network.store.graphql.data.type.MultisafepayEinvoicingInput
import com.pelrira.core.network.store.graphql.data.type.MultisafepayIdealInput
import com.pelrira.core.network.store.graphql.data.type.MultisafepayIdealVaultInput
import com.pelrira.core.network.store.graphql.data.type.MultisafepayIn3Input
import com.pelrira.core.network.store.graphql.data.type.MultisafepayMaestroInput
import com.pelrira.core.network.store.graphql.data.type.MultisafepayMaestroVaultInput
import com.pelrira.core.network.store.graphql.data.type.MultisafepayMastercardInput
import com.pelrira.core.network.store.graphql.data.type.MultisafepayMastercardVaultInput
import com.pelrira.core.network.store.graphql.data.type.MultisafepayMybankInput
import com.pelrira.core.network.store.graphql.data.type.MultisafepayPayafterInput
import com.pelrira.core.network.store.graphql.data.type.MultisafepayVisaInput
import com.pelrira.core.network.store.graphql.data.type.MultisafepayVisaVaultInput
import com.pelrira.core.network.store.graphql.data.type.MultisafepaytInput
import com.pelrira.core.network.store.graphql.data.type.PayflowExpressInput
import com.pelrira.core.network.store.graphql.data.type.PayflowLinkInput
import com.pelrira.core.network.store.graphql.data.type.PayflowproCcVaultInput
import com.pelrira.core.network.store.graphql.data.type.PayflowproInput
import com.pelrira.core.network.store.graphql.data.type.PaymentMethodInput
import com.pelrira.core.network.store.graphql.data.type.PaypalExpressInput
import com.pelrira.core.network.store.graphql.data.type.adapter.BraintreeCcVaultInput_InputAdapter
import com.pelrira.core.network.store.graphql.data.type.adapter.BraintreeInput_InputAdapter
import com.pelrira.core.network.store.graphql.data.type.adapter.HostedProInput_InputAdapter
import com.pelrira.core.network.store.graphql.data.type.adapter.MultisafepayAfterpayInput_InputAdapter
import com.pelrira.core.network.store.graphql.data.type.adapter.MultisafepayAmexInput_InputAdapter
import com.pelrira.core.network.store.graphql.data.type.adapter.MultisafepayAmexVaultInput_InputAdapter
import com.pelrira.core.network.store.graphql.data.type.adapter.MultisafepayCreditcardInput_InputAdapter
import com.pelrira.core.network.store.graphql.data.type.adapter.MultisafepayCreditcardVaultInput_InputAdapter
import com.pelrira.core.network.store.graphql.data.type.adapter.MultisafepayDirectbanktransferInput_InputAdapter
import com.pelrira.core.network.store.graphql.data.type.adapter.MultisafepayDirectdebitInput_InputAdapter
import com.pelrira.core.network.store.graphql.data.type.adapter.MultisafepayDirectdebitVaultInput_InputAdapter
import com.pelrira.core.network.store.graphql.data.type.adapter.MultisafepayEinvoicingInput_InputAdapter
import com.pelrira.core.network.store.graphql.data.type.adapter.MultisafepayIdealInput_InputAdapter
import com.pelrira.core.network.store.graphql.data.type.adapter.MultisafepayIdealVaultInput_InputAdapter
import com.pelrira.core.network.store.graphql.data.type.adapter.MultisafepayIn3Input_InputAdapter
import com.pelrira.core.network.store.graphql.data.type.adapter.MultisafepayMaestroInput_InputAdapter
import com.pelrira.core.network.store.graphql.data.type.adapter.MultisafepayMaestroVaultInput_InputAdapter
import com.pelrira.core.network.store.graphql.data.type.adapter.MultisafepayMastercardInput_InputAdapter
import com.pelrira.core.network.store.graphql.data.type.adapter.MultisafepayMastercardVaultInput_InputAdapter
import com.pelrira.core.network.store.graphql.data.type.adapter.MultisafepayMybankInput_InputAdapter
import com.pelrira.core.network.store.graphql.data.type.adapter.MultisafepayPayafterInput_InputAdapter
import com.pelrira.core.network.store.graphql.data.type.adapter.MultisafepayVisaInput_InputAdapter
import com.pelrira.core.network.store.graphql.data.type.adapter.MultisafepayVisaVaultInput_InputAdapter
import com.pelrira.core.network.store.graphql.data.type.adapter.PayflowExpressInput_InputAdapter
import com.pelrira.core.network.store.graphql.data.type.adapter.PayflowLinkInput_InputAdapter
import com.pelrira.core.network.store.graphql.data.type.adapter.PayflowproCcVaultInput_InputAdapter
import com.pelrira.core.network.store.graphql.data.type.adapter.PayflowproInput_InputAdapter
import com.pelrira.core.network.store.graphql.data.type.adapter.PaypalExpressInput_InputAdapter

/**
 * Holds no state of its own, so one shared instance serves every call; everything it needs arrives
 * through the three toJson parameters.
 */
object PaymentMethodInput_InputAdapter : Adapter<PaymentMethodInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PaymentMethodInput {
    // Input types travel only from client to server, so there is no response JSON to parse.
    // Reaching this line means the adapter was used to read a response, and the exception stops
    // that instead of returning a half-filled object.
    throw IllegalStateException("Input type used in output position")
  }

  /**
   * Each key is written with writer.name directly before its value, and the writer pairs a value
   * with the most recent name, so a name/value pair must never be split or reordered. Example:
   * code = "abc", braintree = Present(b), purchase_order_number = Present(null) and all else
   * Absent gives "braintree": {fields of b}, "code": "abc", "purchase_order_number": null, with
   * every other key omitted.
   */
  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: PaymentMethodInput,
  ) {
    // The is-check decides whether the key appears at all. Optional.Absent skips both the name and
    // the value, which is not the same as sending null. The present() adapters accept only
    // Optional.Present, so they are reached only after this check.
    if (value.braintree is Optional.Present) {
      writer.name("braintree")
      // obj() makes the nested adapter write its fields inside their own JSON object. nullable()
      // lets Present(null) come out as a literal null, and present() unwraps the Present so the
      // inner adapter sees the raw value. Every nested input below uses the same three-layer
      // chain.
      BraintreeInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.braintree)
    }
    // This key is checked independently of braintree, so both keys appear in one payload when both
    // fields are Present.
    if (value.braintree_cc_vault is Optional.Present) {
      writer.name("braintree_cc_vault")
      BraintreeCcVaultInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.braintree_cc_vault)
    }
    // code has no Optional wrapper, so it is always written, even when every other field is
    // Absent; no payload from this adapter lacks a code key.
    writer.name("code")
    StringAdapter.toJson(writer, customScalarAdapters, value.code)
    // Keys are emitted in the order written here, which is alphabetical by key name; that is why
    // code sits between braintree_cc_vault and hosted_pro.
    if (value.hosted_pro is Optional.Present) {
      writer.name("hosted_pro")
      HostedProInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.hosted_pro)
    }
    if (value.mollie_applepay_payment_token is Optional.Present) {
      writer.name("mollie_applepay_payment_token")
      // String fields skip obj() because there is no nested object. NullableStringAdapter writes
      // either a JSON string or, for Present(null), a JSON null, and present() only unwraps the
      // Optional.
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.mollie_applepay_payment_token)
    }
    if (value.mollie_card_token is Optional.Present) {
      writer.name("mollie_card_token")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.mollie_card_token)
    }
    // Each of the four mollie string fields is tested on its own, so any subset of them can be
    // sent, and none of them depends on the value of code.
    if (value.mollie_selected_issuer is Optional.Present) {
      writer.name("mollie_selected_issuer")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.mollie_selected_issuer)
    }
    if (value.mollie_selected_terminal is Optional.Present) {
      writer.name("mollie_selected_terminal")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.mollie_selected_terminal)
    }
    if (value.multisafepay_afterpay is Optional.Present) {
      writer.name("multisafepay_afterpay")
      // From here on, each multisafepay_* entry pairs one key with the adapter of the matching
      // input type. The property tested in the condition must be the same one passed to toJson, or
      // a key would be written with another field's value, or a key with no value at all.
      MultisafepayAfterpayInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.multisafepay_afterpay)
    }
    if (value.multisafepay_amex is Optional.Present) {
      writer.name("multisafepay_amex")
      MultisafepayAmexInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.multisafepay_amex)
    }
    // Vault variants are separate keys with separate adapters, not a flag on the base input, so
    // multisafepay_amex and multisafepay_amex_vault are written together when both are Present.
    if (value.multisafepay_amex_vault is Optional.Present) {
      writer.name("multisafepay_amex_vault")
      MultisafepayAmexVaultInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.multisafepay_amex_vault)
    }
    if (value.multisafepay_creditcard is Optional.Present) {
      writer.name("multisafepay_creditcard")
      MultisafepayCreditcardInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.multisafepay_creditcard)
    }
    // Like the other vault entries, this one uses its own adapter type, so its nested fields come
    // from MultisafepayCreditcardVaultInput rather than the plain creditcard input.
    if (value.multisafepay_creditcard_vault is Optional.Present) {
      writer.name("multisafepay_creditcard_vault")
      MultisafepayCreditcardVaultInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.multisafepay_creditcard_vault)
    }
    if (value.multisafepay_directbanktransfer is Optional.Present) {
      writer.name("multisafepay_directbanktransfer")
      MultisafepayDirectbanktransferInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.multisafepay_directbanktransfer)
    }
    if (value.multisafepay_directdebit is Optional.Present) {
      writer.name("multisafepay_directdebit")
      MultisafepayDirectdebitInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.multisafepay_directdebit)
    }
    if (value.multisafepay_directdebit_vault is Optional.Present) {
      writer.name("multisafepay_directdebit_vault")
      MultisafepayDirectdebitVaultInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.multisafepay_directdebit_vault)
    }
    if (value.multisafepay_einvoicing is Optional.Present) {
      writer.name("multisafepay_einvoicing")
      MultisafepayEinvoicingInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.multisafepay_einvoicing)
    }
    if (value.multisafepay_ideal is Optional.Present) {
      writer.name("multisafepay_ideal")
      MultisafepayIdealInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.multisafepay_ideal)
    }
    if (value.multisafepay_ideal_vault is Optional.Present) {
      writer.name("multisafepay_ideal_vault")
      MultisafepayIdealVaultInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.multisafepay_ideal_vault)
    }
    // A Present(null) here still writes the key, followed by null, because nullable() sits inside
    // present() in the chain.
    if (value.multisafepay_in3 is Optional.Present) {
      writer.name("multisafepay_in3")
      MultisafepayIn3Input_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.multisafepay_in3)
    }
    if (value.multisafepay_maestro is Optional.Present) {
      writer.name("multisafepay_maestro")
      MultisafepayMaestroInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.multisafepay_maestro)
    }
    if (value.multisafepay_maestro_vault is Optional.Present) {
      writer.name("multisafepay_maestro_vault")
      MultisafepayMaestroVaultInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.multisafepay_maestro_vault)
    }
    if (value.multisafepay_mastercard is Optional.Present) {
      writer.name("multisafepay_mastercard")
      MultisafepayMastercardInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.multisafepay_mastercard)
    }
    if (value.multisafepay_mastercard_vault is Optional.Present) {
      writer.name("multisafepay_mastercard_vault")
      MultisafepayMastercardVaultInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.multisafepay_mastercard_vault)
    }
    // Each remaining multisafepay entry follows the same check, name and chain sequence, so adding
    // one means copying all three parts with matching names.
    if (value.multisafepay_mybank is Optional.Present) {
      writer.name("multisafepay_mybank")
      MultisafepayMybankInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.multisafepay_mybank)
    }
    if (value.multisafepay_payafter is Optional.Present) {
      writer.name("multisafepay_payafter")
      MultisafepayPayafterInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.multisafepay_payafter)
    }
    if (value.multisafepay_visa is Optional.Present) {
      writer.name("multisafepay_visa")
      MultisafepayVisaInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.multisafepay_visa)
    }
    if (value.multisafepay_visa_vault is Optional.Present) {
      writer.name("multisafepay_visa_vault")
      MultisafepayVisaVaultInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.multisafepay_visa_vault)
    }
    // The key matches the property name exactly. It follows multisafepay_visa_vault because '_'
    // sorts before 't'.
    if (value.multisafepayt is Optional.Present) {
      writer.name("multisafepayt")
      MultisafepaytInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.multisafepayt)
    }
    // The four payflow entries use four different adapters despite their shared prefix, and
    // payflowpro_cc_vault is independent of payflowpro.
    if (value.payflow_express is Optional.Present) {
      writer.name("payflow_express")
      PayflowExpressInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.payflow_express)
    }
    if (value.payflow_link is Optional.Present) {
      writer.name("payflow_link")
      PayflowLinkInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.payflow_link)
    }
    if (value.payflowpro is Optional.Present) {
      writer.name("payflowpro")
      PayflowproInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.payflowpro)
    }
    if (value.payflowpro_cc_vault is Optional.Present) {
      writer.name("payflowpro_cc_vault")
      PayflowproCcVaultInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.payflowpro_cc_vault)
    }
    // This key comes after the payflow keys because "payp" sorts after "payf".
    if (value.paypal_express is Optional.Present) {
      writer.name("paypal_express")
      PaypalExpressInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.paypal_express)
    }
    // This is the last field. purchase_order_number is a plain string, so it uses
    // NullableStringAdapter like the mollie fields. The method then returns without closing any
    // object, leaving that to whoever opened it.
    if (value.purchase_order_number is Optional.Present) {
      writer.name("purchase_order_number")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.purchase_order_number)
    }
  }
}
