package in.torvenor.sdk.kyc.offline;

/** The native screen the offline KYC flow shows over the UIDAI page. */
public enum OkycScreen {
    AADHAAR,
    OTP,
    SHARE_CODE
}
