package com.pelrira.core.network.store.graphql.data.type

import com.apollographql.apollo.api.Optional

/**
 * Payment method input
 */
data class PaymentMethodInput(
  val braintree: Optional<BraintreeInput?> = Optional.Absent,
  val braintree_cc_vault: Optional<BraintreeCcVaultInput?> = Optional.Absent,
  /* Payment method code */
  val code: String,
  val hosted_pro: Optional<HostedProInput?> = Optional.Absent,
  val mollie_applepay_payment_token: Optional<String?> = Optional.Absent,
  val mollie_card_token: Optional<String?> = Optional.Absent,
  val mollie_selected_issuer: Optional<String?> = Optional.Absent,
  val mollie_selected_terminal: Optional<String?> = Optional.Absent,
  val multisafepay_afterpay: Optional<MultisafepayAfterpayInput?> = Optional.Absent,
  val multisafepay_amex: Optional<MultisafepayAmexInput?> = Optional.Absent,
  val multisafepay_amex_vault: Optional<MultisafepayAmexVaultInput?> = Optional.Absent,
  val multisafepay_creditcard: Optional<MultisafepayCreditcardInput?> = Optional.Absent,
  val multisafepay_creditcard_vault: Optional<MultisafepayCreditcardVaultInput?> = Optional.Absent,
  val multisafepay_directbanktransfer: Optional<MultisafepayDirectbanktransferInput?> = Optional.Absent,
  val multisafepay_directdebit: Optional<MultisafepayDirectdebitInput?> = Optional.Absent,
  val multisafepay_directdebit_vault: Optional<MultisafepayDirectdebitVaultInput?> = Optional.Absent,
  val multisafepay_einvoicing: Optional<MultisafepayEinvoicingInput?> = Optional.Absent,
  val multisafepay_ideal: Optional<MultisafepayIdealInput?> = Optional.Absent,
  val multisafepay_ideal_vault: Optional<MultisafepayIdealVaultInput?> = Optional.Absent,
  val multisafepay_in3: Optional<MultisafepayIn3Input?> = Optional.Absent,
  val multisafepay_maestro: Optional<MultisafepayMaestroInput?> = Optional.Absent,
  val multisafepay_maestro_vault: Optional<MultisafepayMaestroVaultInput?> = Optional.Absent,
  val multisafepay_mastercard: Optional<MultisafepayMastercardInput?> = Optional.Absent,
  val multisafepay_mastercard_vault: Optional<MultisafepayMastercardVaultInput?> = Optional.Absent,
  val multisafepay_mybank: Optional<MultisafepayMybankInput?> = Optional.Absent,
  val multisafepay_payafter: Optional<MultisafepayPayafterInput?> = Optional.Absent,
  val multisafepay_visa: Optional<MultisafepayVisaInput?> = Optional.Absent,
  val multisafepay_visa_vault: Optional<MultisafepayVisaVaultInput?> = Optional.Absent,
  val multisafepayt: Optional<MultisafepaytInput?> = Optional.Absent,
  val payflow_express: Optional<PayflowExpressInput?> = Optional.Absent,
  val payflow_link: Optional<PayflowLinkInput?> = Optional.Absent,
  val payflowpro: Optional<PayflowproInput?> = Optional.Absent,
  val payflowpro_cc_vault: Optional<PayflowproCcVaultInput?> = Optional.Absent,
  val paypal_express: Optional<PaypalExpressInput?> = Optional.Absent,
  val purchase_order_number: Optional<String?> = Optional.Absent
)
