package esign;

/** Receives the outcome of one signing started with EsignManager.start. */
public interface EsignResponseListener {
    void onSigningSuccess(String documentId, String message);

    void onSigningFailure(String documentId, int errorCode, String message);
}
