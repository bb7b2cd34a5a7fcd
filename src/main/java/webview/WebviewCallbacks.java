package webview;

/**
 * What the workflow page asks of its host through AndroidKycListener; WorkflowFragment implements
 * it. getUpiApps is answered on the caller's thread, the others run on the main thread.
 */
public interface WebviewCallbacks {
    /** The page ended the flow with responseCode; anything but Activity.RESULT_OK is a failure. */
    void onWorkflowResult(int responseCode, String lastState);

    /** The page finished the flow successfully. */
    void onWorkflowSuccess();

    /** The page closes the flow with its own code, message, error code and failing URL. */
    void close(int responseCode, String message, int errorCode, String failingUrl);

    void openExternalUrl(String url);

    /** JSON list of the apps that handle the UPI link, or null. */
    String getUpiApps(String upiIntent);

    void launchUpiApp(String packageName, String intentUrl);
}
