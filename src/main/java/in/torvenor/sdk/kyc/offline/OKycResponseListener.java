package in.torvenor.sdk.kyc.offline;

import in.torvenor.sdk.kyc.offline.model.OKycResponse;

/**
 * Receives the result of an offline Aadhaar KYC session started with TorvenorOkycSession.
 */
public interface OKycResponseListener {
    /** Code 1001: the share code and the Uri of the downloaded offline eKYC file are set. */
    void onOKycSuccess(OKycResponse response);

    /** Any other code: code, error code and message say what went wrong. */
    void onOKycFailure(OKycResponse response);
}
