/*
 * Immutable billing settings handed to the parser when a purchase is checked.
 */
package config;

/** Billing settings: the check that holds the public key. */
public final class PaymentConfig {
    public final v1.b_2 security;

    public PaymentConfig(v1.b_2 security) {
        this.security = security;
    }
}
