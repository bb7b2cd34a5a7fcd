package in.torvenor.sdk.gateway.enums;

/** The flow TorvenorActivity runs: the gateway workflow or offline Aadhaar KYC. */
public enum KycMode {
    WORKFLOW,
    OKYC
}
