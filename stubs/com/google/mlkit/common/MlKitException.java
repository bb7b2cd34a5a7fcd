// Stand-in for ML Kit's com.google.mlkit.common.MlKitException (ML Kit is not served by any
// registry here): the error a detector's Task fails with. Only the members the project calls.
package com.google.mlkit.common;

public class MlKitException extends Exception {
    public static final int INVALID_ARGUMENT = 3;

    private final int code;

    public MlKitException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getErrorCode() {
        return code;
    }
}
