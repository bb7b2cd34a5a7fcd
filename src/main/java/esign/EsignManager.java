package esign;

import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.torvenor.in.esign2sdk.TorvenorEsignActivity;

import java.util.HashMap;

import urls.GatewayUrls;

/**
 * Starts a signing in TorvenorEsignActivity and hands its outcome to an EsignResponseListener.
 * init registers the result launcher, so call it while the host activity is being created
 * (onCreate); start then opens the signing page.
 */
public final class EsignManager implements ActivityResultCallback<ActivityResult> {
    /** The result code TorvenorEsignActivity finishes with when the document is signed. */
    private static final int RESULT_SIGNED = 1;

    private ActivityResultLauncher<Intent> launcher;
    private Intent intent;
    private EsignResponseListener listener;
    private String documentId;

    /**
     * @throws IllegalArgumentException when config has no environment
     */
    public void init(ComponentActivity activity, EsignConfig config) {
        if (config.getEnvironment() == null) {
            throw new IllegalArgumentException("Invalid value for Environment");
        }
        intent = new Intent(activity, TorvenorEsignActivity.class);
        intent.putExtra("BASE_URL", baseUrl(config.getEnvironment()));
        intent.putExtra("LOGO", config.getLogo());
        intent.putExtra("MODE", config.getServiceMode().name());
        intent.putExtra("ENV", config.getEnvironment().name());
        intent.putExtra("AUTH_MODE", config.getAuthMode().name());
        if (config.getVirtualId() != null) {
            intent.putExtra("VIRTUAL_ID", config.getVirtualId());
        }
        if (config.getAadhaarId() != null) {
            intent.putExtra("AADHAAR_ID", config.getAadhaarId());
        }
        launcher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this);
    }

    /**
     * Opens the signing page for documentId, signed by identifier (email or phone). additionalParams
     * go to the page as query parameters, a "dg_" prefix stripped; it may be null.
     *
     * @throws IllegalStateException when init was not called
     */
    public void start(String documentId, String identifier, EsignResponseListener listener, String tokenId, HashMap<String, String> additionalParams) {
        if (launcher == null) {
            throw new IllegalStateException("EsignManager.init must be called before start");
        }
        this.documentId = documentId;
        this.listener = listener;
        intent.putExtra("DOCUMENT_ID", documentId);
        intent.putExtra("EMAIL_ID", identifier);
        intent.putExtra("token_Id", tokenId);
        intent.putExtra("additional_params", additionalParams);
        launcher.launch(intent);
    }

    private static String baseUrl(Environment environment) {
        switch (environment) {
            case SANDBOX:
                return GatewayUrls.getSandboxUrl();
            case STAGE:
                return GatewayUrls.getDevelopmentUrl();
            default:
                return GatewayUrls.getProductionUrl();
        }
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        if (listener == null) {
            return;
        }
        Intent data = result.getData();
        String message = data == null ? null : data.getStringExtra("MESSAGE");
        if (result.getResultCode() == RESULT_SIGNED) {
            listener.onSigningSuccess(documentId, message);
        } else {
            listener.onSigningFailure(documentId, result.getResultCode(), message);
        }
    }
}
