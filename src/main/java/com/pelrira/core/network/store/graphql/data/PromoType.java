package com.pelrira.core.network.store.graphql.data;

/**
 * Promotion kinds, each paired with a lowercase string key from getKey, so Sale gives "sale".
 */
public enum PromoType {
    New("new"), Hit("hit"), Promo("promo"), Discount("discount"), Refurbished("refurbished"), Tip("tip"), LCP("lcp"), Sale("sale"), Gift("gift");

    private final String key;

    PromoType(String key) {
        this.key = key;
    }

    public final String getKey() {
        return this.key;
    }
}
