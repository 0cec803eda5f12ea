/*
 * Built with its Builder; Scsp.setUp reads accountInfoSupplier directly.
 */
package com.samsung.scsp.framework.core;

import com.samsung.scsp.framework.core.identity.AccountInfoSupplier;

/**
 * The suppliers an application hands to Scsp.setUp.
 */
public class ScspSuppliers {
    final AccountInfoSupplier accountInfoSupplier;

    /**
     * Copies the builder's value, so changing the builder afterwards doesn't affect this object.
     */
    private ScspSuppliers(Builder builder) {
        this.accountInfoSupplier = builder.accountInfoSupplier;
    }

    public static class Builder {
        private AccountInfoSupplier accountInfoSupplier;

        public Builder with(AccountInfoSupplier accountInfoSupplier) {
            // A later call replaces the earlier supplier; never calling with leaves it null.
            this.accountInfoSupplier = accountInfoSupplier;
            return this;
        }

        public ScspSuppliers build() {
            return new ScspSuppliers(this);
        }
    }
}
