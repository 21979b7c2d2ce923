package com.cyvevo.bookshelf.ui.store.purchase;

import java.util.HashMap;

/**
 * Process-wide holder; the single map is shared through INSTANCE and never replaced.
 */
public final class BillingSessionsOrders {
  public static final int $stable = 8;
  public static final BillingSessionsOrders INSTANCE = new BillingSessionsOrders();
  private final static HashMap ordersMap = new HashMap();

  private BillingSessionsOrders() {
  }

  public final HashMap getOrdersMap() {
    return ordersMap;
  }
}
