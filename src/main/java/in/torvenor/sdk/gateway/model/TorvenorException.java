/*
 * Exception carrying an optional TorvenorErrorCode and a message held in its own field, which
 * getMessage returns instead of Throwable's. Constructors given only a code take their message
 * from that code.
 */
package in.torvenor.sdk.gateway.model;

import kotlin.jvm.internal.Intrinsics;

import in.torvenor.sdk.gateway.enums.TorvenorErrorCode;

public final class TorvenorException extends Exception {
    private TorvenorErrorCode errorCode;
    private String message;

    /**
     * The only constructor that leaves errorCode null.
     */
    public TorvenorException(String message) {
        super(message);
        setMessage(message);
    }

    /**
     * Throwable's own message stays null here, but getMessage still returns the given text because
     * it reads the field.
     */
    public TorvenorException(TorvenorErrorCode torvenorErrorCode, String message) {
        this.errorCode = torvenorErrorCode;
        setMessage(message);
    }

    /**
     * super(cause) would derive a message from cause.toString(); the override ignores that and
     * returns the given message.
     */
    public TorvenorException(TorvenorErrorCode torvenorErrorCode, Throwable cause, String message) {
        super(cause);
        this.errorCode = torvenorErrorCode;
        setMessage(message);
    }

    public TorvenorException(TorvenorErrorCode torvenorErrorCode) {
        super();
        Intrinsics.checkNotNullParameter(torvenorErrorCode, "errorCode");
        this.errorCode = torvenorErrorCode;
        setMessage(torvenorErrorCode.getMessage());
    }

    public TorvenorException(TorvenorErrorCode torvenorErrorCode, Throwable cause) {
        super(cause);
        Intrinsics.checkNotNullParameter(torvenorErrorCode, "errorCode");
        this.errorCode = torvenorErrorCode;
        setMessage(torvenorErrorCode.getMessage());
    }

    public final TorvenorErrorCode getErrorCode() {
        return this.errorCode;
    }

    @Override
    public String getMessage() {
        return this.message;
    }

    public final void setErrorCode(TorvenorErrorCode torvenorErrorCode) {
        this.errorCode = torvenorErrorCode;
    }

    /**
     * Replacing the message after construction changes what getMessage returns at once.
     */
    public void setMessage(String message) {
        this.message = message;
    }
}
