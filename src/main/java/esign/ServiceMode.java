package esign;

/** How the signer authenticates: OTP, or biometric by fingerprint (FP) or iris (IRIS). */
public enum ServiceMode {
    OTP,
    FP,
    IRIS
}
