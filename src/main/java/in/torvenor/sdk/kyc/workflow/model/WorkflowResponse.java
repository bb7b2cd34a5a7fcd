/*
 * Carries a workflow run's outcome to WorkflowResponseListener in plain fields with unchecked
 * getters and setters: code starts at 0 and every other field starts null until set. toString
 * reports each field except stackTrace.
 */
package in.torvenor.sdk.kyc.workflow.model;

import java.util.Arrays;

/** What a workflow run gives back to the host's WorkflowResponseListener. */
public final class WorkflowResponse {
    private int code;
    private String message;
    private String screen;
    private String step;
    private String documentId;
    private String[] permissions;
    private String failingUrl;
    /**
     * Boxed so it can stay null when no error code applies, unlike code, which is always a number.
     */
    private Integer errorCode;
    private String stackTrace;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    /** The permissions the user refused, when the code is TORVENOR_PERMISSIONS_REQUIRED. */
    public String[] getPermissions() {
        return permissions;
    }

    public void setPermissions(String[] permissions) {
        // The array reference is stored as given, not copied, so later changes the caller makes to
        // it show through getPermissions.
        this.permissions = permissions;
    }

    public String getFailingUrl() {
        return failingUrl;
    }

    public void setFailingUrl(String failingUrl) {
        this.failingUrl = failingUrl;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public String getStackTrace() {
        return stackTrace;
    }

    public void setStackTrace(String stackTrace) {
        this.stackTrace = stackTrace;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the refused permission names rather than the array's identity,
        // and prints null when none were set; stackTrace is left out of this text.
        return "WorkflowResponse(code=" + code + ", errorCode=" + errorCode + ", message=" + message
                + ", documentId=" + documentId + ", screen=" + screen + ", step=" + step
                + ", failingUrl=" + failingUrl + ", permissions=" + Arrays.toString(permissions) + ")";
    }
}
