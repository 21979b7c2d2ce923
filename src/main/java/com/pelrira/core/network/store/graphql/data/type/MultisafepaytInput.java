/*
 * Wraps one boolean flag in an immutable value, and its equality, hash and text form all depend on
 * that flag alone.
 */
package com.pelrira.core.network.store.graphql.data.type;

 public final class MultisafepaytInput {


    private final boolean is_active_payment_token_enabler;

    public MultisafepaytInput(boolean isActivePaymentTokenEnabler) {
        this.is_active_payment_token_enabler = isActivePaymentTokenEnabler;
    }

    public final boolean is_active_payment_token_enabler() {
        return this.is_active_payment_token_enabler;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Equal only to another instance that holds the same flag value.
        return (obj instanceof MultisafepaytInput) && this.is_active_payment_token_enabler == ((MultisafepaytInput) obj).is_active_payment_token_enabler;
    }

    public int hashCode() {
        // Matches equals, since the hash comes from the same single flag.
        return Boolean.hashCode(this.is_active_payment_token_enabler);
    }

    public String toString() {
        // For example, new MultisafepaytInput(true) prints as
        // MultisafepaytInput(is_active_payment_token_enabler=true).
        return "MultisafepaytInput(is_active_payment_token_enabler=" + this.is_active_payment_token_enabler + ')';
    }
}
