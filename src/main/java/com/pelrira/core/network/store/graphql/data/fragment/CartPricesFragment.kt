/*
 * Holds the parsed price data of a cart as nested data classes. Each money value is a nullable
 * Double inside its own wrapper class, so reading a total takes two null checks.
 */
package com.pelrira.core.network.store.graphql.data.fragment

import com.apollographql.apollo.api.Executable

/**
 * The cart prices fragment: coupons, store credit, gift cards and the price totals of a cart.
 */
data class CartPricesFragment(
  val applied_coupons: List<Applied_coupon?>?,
  val applied_store_credit: Applied_store_credit?,
  val applied_gift_cards: List<Applied_gift_card?>?,
  val prices: Prices?,
) : Executable.Data {

  /**
   * Amount is used by Applied_tax and Amount1 by Discount. They have the same shape but are
   * separate classes.
   */
  data class Amount(
    val value: Double?,
  )

  data class Amount1(
    val value: Double?,
  )

  /**
   * Applied_balance belongs to Applied_store_credit and Applied_balance1 to Applied_gift_card.
   */
  data class Applied_balance(
    val value: Double?,
  )

  data class Applied_balance1(
    val value: Double?,
  )

  /**
   * code is non-null, so every applied coupon that is present has a code.
   */
  data class Applied_coupon(
    val code: String,
  )

  data class Applied_gift_card(
    val applied_balance: Applied_balance1?,
    val code: String?,
  )

  data class Applied_store_credit(
    val applied_balance: Applied_balance?,
    val current_balance: Current_balance?,
  )

  /**
   * amount and label are both required, but the value inside amount may still be null.
   */
  data class Applied_tax(
    val amount: Amount,
    val label: String,
  )

  data class Current_balance(
    val value: Double?,
  )

  data class Discount(
    val amount: Amount1,
    val label: String,
  )

  data class Grand_total(
    val value: Double?,
  )

  /**
   * All eight fields may be null, and both lists may hold null entries, so each level needs its
   * own check.
   */
  data class Prices(
    val subtotal_with_discount_excluding_tax: Subtotal_with_discount_excluding_tax?,
    val subtotal_excluding_tax: Subtotal_excluding_tax?,
    val subtotal_including_tax: Subtotal_including_tax?,
    val applied_taxes: List<Applied_tax?>?,
    val discounts: List<Discount?>?,
    val grand_total: Grand_total?,
    val subtotal_with_discount_including_tax: Subtotal_with_discount_including_tax?,
    val regular_grand_total: Regular_grand_total?,
  )

  data class Regular_grand_total(
    val value: Double?,
  )

  data class Subtotal_excluding_tax(
    val value: Double?,
  )

  data class Subtotal_including_tax(
    val value: Double?,
  )

  data class Subtotal_with_discount_excluding_tax(
    val value: Double?,
  )

  data class Subtotal_with_discount_including_tax(
    val value: Double?,
  )
}
