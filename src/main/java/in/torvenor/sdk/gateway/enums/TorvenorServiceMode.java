package in.torvenor.sdk.gateway.enums;

/** How the user authenticates on the gateway page. */
public enum TorvenorServiceMode {
    OTP,
    FP,
    FACE,
    IRIS
}
