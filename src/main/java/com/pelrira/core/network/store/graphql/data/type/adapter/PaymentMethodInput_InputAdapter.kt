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
import com.pelrira.core.network.store.graphql.data.type.PaymentMethodInput

/**
 * Writes PaymentMethodInput as a JSON object for request variables.
 */
object PaymentMethodInput_InputAdapter : Adapter<PaymentMethodInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PaymentMethodInput {
    // Input types are only ever sent, so reading one back is treated as a programming error and
    // always throws.
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PaymentMethodInput) {
    // An Absent field is skipped and its key never appears in the JSON. A Present field holding
    // null writes an explicit null through nullable(). The server can therefore tell "not given"
    // from "set to null", so the Present check must stay ahead of writer.name().
    if (value.braintree is Optional.Present) {
      writer.name("braintree")
      // Read right to left: present() unwraps the Optional, nullable() writes null for a null
      // value, and obj() writes a non-null value as a nested object. Dropping nullable() would
      // break on Present(null).
      BraintreeInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.braintree)
    }
    if (value.braintree_cc_vault is Optional.Present) {
      writer.name("braintree_cc_vault")
      BraintreeCcVaultInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.braintree_cc_vault)
    }
    // code is the one required field. It is written unconditionally with the non-null
    // StringAdapter, so it always appears even when every other field is Absent.
    writer.name("code")
    StringAdapter.toJson(writer, customScalarAdapters, value.code)
    if (value.hosted_pro is Optional.Present) {
      writer.name("hosted_pro")
      HostedProInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.hosted_pro)
    }
    if (value.mollie_applepay_payment_token is Optional.Present) {
      writer.name("mollie_applepay_payment_token")
      // Scalar string fields need no obj() wrapper. NullableStringAdapter already covers
      // Present(null) by writing JSON null.
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.mollie_applepay_payment_token)
    }
    if (value.mollie_card_token is Optional.Present) {
      writer.name("mollie_card_token")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.mollie_card_token)
    }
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
      MultisafepayAfterpayInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.multisafepay_afterpay)
    }
    if (value.multisafepay_amex is Optional.Present) {
      writer.name("multisafepay_amex")
      // Several card fields share MultisafepaytInput_InputAdapter, and the *_vault fields share
      // MultisafepayVaultInput_InputAdapter. A change to either adapter affects every field that
      // uses it.
      MultisafepaytInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.multisafepay_amex)
    }
    if (value.multisafepay_amex_vault is Optional.Present) {
      writer.name("multisafepay_amex_vault")
      MultisafepayVaultInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.multisafepay_amex_vault)
    }
    if (value.multisafepay_creditcard is Optional.Present) {
      writer.name("multisafepay_creditcard")
      MultisafepaytInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.multisafepay_creditcard)
    }
    if (value.multisafepay_creditcard_vault is Optional.Present) {
      writer.name("multisafepay_creditcard_vault")
      MultisafepayVaultInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.multisafepay_creditcard_vault)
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
      MultisafepayVaultInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.multisafepay_directdebit_vault)
    }
    if (value.multisafepay_einvoicing is Optional.Present) {
      writer.name("multisafepay_einvoicing")
      MultisafepayEinvoicingInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.multisafepay_einvoicing)
    }
    if (value.multisafepay_ideal is Optional.Present) {
      writer.name("multisafepay_ideal")
      // multisafepay_ideal and multisafepay_mybank both go through
      // MultisafepayIssuerInput_InputAdapter.
      MultisafepayIssuerInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.multisafepay_ideal)
    }
    if (value.multisafepay_ideal_vault is Optional.Present) {
      writer.name("multisafepay_ideal_vault")
      MultisafepayVaultInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.multisafepay_ideal_vault)
    }
    if (value.multisafepay_maestro is Optional.Present) {
      writer.name("multisafepay_maestro")
      MultisafepaytInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.multisafepay_maestro)
    }
    if (value.multisafepay_maestro_vault is Optional.Present) {
      writer.name("multisafepay_maestro_vault")
      MultisafepayVaultInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.multisafepay_maestro_vault)
    }
    if (value.multisafepay_mastercard is Optional.Present) {
      writer.name("multisafepay_mastercard")
      MultisafepaytInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.multisafepay_mastercard)
    }
    if (value.multisafepay_mastercard_vault is Optional.Present) {
      writer.name("multisafepay_mastercard_vault")
      MultisafepayVaultInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.multisafepay_mastercard_vault)
    }
    if (value.multisafepay_mybank is Optional.Present) {
      writer.name("multisafepay_mybank")
      MultisafepayIssuerInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.multisafepay_mybank)
    }
    if (value.multisafepay_payafter is Optional.Present) {
      writer.name("multisafepay_payafter")
      MultisafepayPayafterInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.multisafepay_payafter)
    }
    if (value.multisafepay_visa is Optional.Present) {
      writer.name("multisafepay_visa")
      MultisafepaytInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.multisafepay_visa)
    }
    if (value.multisafepay_visa_vault is Optional.Present) {
      writer.name("multisafepay_visa_vault")
      MultisafepayVaultInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.multisafepay_visa_vault)
    }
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
      PayflowProInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.payflowpro)
    }
    if (value.payflowpro_cc_vault is Optional.Present) {
      writer.name("payflowpro_cc_vault")
      // This vault field uses VaultTokenInput_InputAdapter rather than a payflow-specific adapter.
      // Its JSON shape follows VaultTokenInput.
      VaultTokenInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.payflowpro_cc_vault)
    }
    if (value.paypal_express is Optional.Present) {
      writer.name("paypal_express")
      PaypalExpressInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.paypal_express)
    }
    if (value.purchase_order_number is Optional.Present) {
      writer.name("purchase_order_number")
      // Keys are written in alphabetical order. The object's meaning does not depend on key order,
      // but keeping it makes the output stable between runs.
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.purchase_order_number)
    }
  }
}
