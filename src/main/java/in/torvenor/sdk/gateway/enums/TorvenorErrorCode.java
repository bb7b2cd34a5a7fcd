package in.torvenor.sdk.gateway.enums;

/**
 * Errors the SDK reports. The codes stay clear of the result codes the flows already use
 * (1001-1004, -1000, 0, -1 and the UPI codes 1101-1104).
 */
public enum TorvenorErrorCode {
    UNIMPLEMENTED_RESPONSE_LISTENER(2001, "The host must implement the response listener"),
    INVALID_INPUT(2002, "Invalid input"),
    INIT_NOT_CALLED(2003, "init must be called first"),
    TORVENOR_PERMISSIONS_REQUIRED(2004, "Required permissions were not granted"),
    LOCATION_SETTING_NOT_ENABLED(2005, "Location setting is not enabled");

    private final int errorCode;
    private final String message;

    TorvenorErrorCode(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
