package config;

/** Billing settings: the check that holds the public key. */
public final class PaymentConfig {
    public final SecurityCheck security;

    public PaymentConfig(SecurityCheck security) {
        this.security = security;
    }
}
