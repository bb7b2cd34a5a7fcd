package in.torvenor.sdk.kyc.offline.model;

import android.net.Uri;

/**
 * Result of an offline Aadhaar KYC session as handed to OKycResponseListener.
 */
public class OKycResponse {
    private int code;
    private Integer errorCode;
    private String message;
    private String shareCode;
    private Uri aadhaarXML;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /** Null on success. */
    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** The share code that protects the downloaded file. */
    public String getShareCode() {
        return shareCode;
    }

    public void setShareCode(String shareCode) {
        this.shareCode = shareCode;
    }

    /** Uri of the downloaded offline eKYC file, kept in the app's files folder. */
    public Uri getAadhaarXML() {
        return aadhaarXML;
    }

    public void setAadhaarXML(Uri aadhaarXML) {
        this.aadhaarXML = aadhaarXML;
    }

    @Override
    public String toString() {
        return "OKycResponse{code=" + code + ", errorCode=" + errorCode + ", message=" + message
                + ", shareCode=" + shareCode + ", aadhaarXML=" + aadhaarXML + '}';
    }
}
