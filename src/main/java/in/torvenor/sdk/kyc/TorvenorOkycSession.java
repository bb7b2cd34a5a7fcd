package in.torvenor.sdk.kyc;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import in.torvenor.sdk.R;

import in.torvenor.sdk.gateway.TorvenorActivity;
import in.torvenor.sdk.gateway.enums.TorvenorErrorCode;
import in.torvenor.sdk.gateway.enums.KycMode;
import in.torvenor.sdk.gateway.model.TorvenorConfig;
import in.torvenor.sdk.gateway.model.TorvenorException;
import in.torvenor.sdk.kyc.offline.OKycResponseListener;
import in.torvenor.sdk.kyc.offline.model.OKycResponse;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * The TorvenorOkycSession class represents an offline KYC workflow that can be initiated and executed using the Torvenor SDK.
 * It implements the ActivityResultCallback interface to listen for results from the offline KYC workflow.
 * Results are handled by an OKycResponseListener, which must be provided when initializing the session.
 */
public final class TorvenorOkycSession implements ActivityResultCallback<ActivityResult> {

    /** Weak reference to the OKycResponseListener responsible for handling successful/failure responses from the offline KYC workflow */
    private WeakReference<OKycResponseListener> responseListener;

    /** The Intent used to launch the TorvenorActivity for the offline KYC workflow */
    private Intent intent;

    /** The ActivityResultLauncher used to launch the TorvenorActivity for the offline KYC workflow */
    private ActivityResultLauncher<Intent> activityLauncher;

    /**
     * Initializes an offline KYC workflow using the provided ComponentActivity and TorvenorConfig instance.
     * The provided ComponentActivity must also implement the OKycResponseListener interface,
     * which will receive the results of the offline KYC workflow.
     * @throws TorvenorException if the provided ComponentActivity does not implement the OKycResponseListener interface,
     * or if the Torvenor Environment value is invalid in the TorvenorConfig instance.
     */
    public final void init(ComponentActivity activity, TorvenorConfig config) throws TorvenorException {
        // This overload only works when the activity itself is the listener; otherwise callers
        // must pass one explicitly.
        if(!(activity instanceof OKycResponseListener)){
            throw new TorvenorException(TorvenorErrorCode.UNIMPLEMENTED_RESPONSE_LISTENER);
        }
        init(activity, config, (OKycResponseListener) activity);
    }

    /**
     * Initializes an offline KYC workflow using the provided ComponentActivity, TorvenorConfig, and OKycResponseListener instances.
     * The OKycResponseListener will receive the results of the offline KYC workflow.
     * @param activity the hosting Activity for the offline KYC workflow
     * @param config the TorvenorConfig instance to be used for initialization
     * @param workflowResponseListener the OKycResponseListener instance to receive responses from the offline KYC workflow
     * @throws TorvenorException if the Torvenor Environment value is invalid in the TorvenorConfig instance
     */
    public final void init(ComponentActivity activity, TorvenorConfig config, OKycResponseListener workflowResponseListener) throws TorvenorException {

        if(config.getEnvironment() == null){
            throw new TorvenorException(TorvenorErrorCode.INVALID_INPUT, "Invalid value for Torvenor Environment");
        }

        // Held weakly so the session does not keep the listener alive; if it has been collected,
        // results are dropped silently.
        responseListener = new WeakReference<>(workflowResponseListener);

        intent = new Intent(activity, TorvenorActivity.class);
        // Mutates the caller's config, so the OKYC mode travels with it into the intent.
        config.setKycMode(KycMode.OKYC);
        intent.putExtra("config",config);
        intent.putExtra("aar_version", "4.0.9");
        intent.putExtra("navigation_graph", R.xml.okyc_navigation);

        // registerForActivityResult must run before the activity reaches STARTED, or AndroidX
        // throws IllegalStateException, so init belongs in early setup such as onCreate.
        activityLauncher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this);
    }

    /**
     * Starts the offline Aadhaar KYC workflow.
     * @throws TorvenorException if the init function has not been called
     */
    public final void start() throws TorvenorException {
        if(activityLauncher == null){
            throw new TorvenorException(TorvenorErrorCode.INIT_NOT_CALLED);
        }

        // The public entry point sends empty document and customer values and no token or
        // additional data.
        start("", "", null, null);
    }

    /**
     * Puts the workflow parameters into the launch intent and launches the TorvenorActivity.
     * @param documentId the document ID passed to the workflow
     * @throws TorvenorException if the init function has not been called
     */
    private void start(String documentId, String customerIdentifier, String tokenId, HashMap<String, String> additionalData) throws TorvenorException {
        if(activityLauncher == null){
            throw new TorvenorException(TorvenorErrorCode.INIT_NOT_CALLED);
        }

        // The same Intent is reused, so each launch overwrites the extras of the previous one.
        intent.putExtra("customer_identifier",customerIdentifier);
        intent.putExtra("document_id", documentId);
        intent.putExtra("token_id", tokenId);
        intent.putExtra("additional_data",additionalData);
        activityLauncher.launch(intent);
    }

    public final ActivityResultLauncher<Intent> getActivityLauncher() {
        return activityLauncher;
    }

    public final void setActivityLauncher(ActivityResultLauncher<Intent> activityLauncher) {
        this.activityLauncher = activityLauncher;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        // Data may be null, for example when the activity finishes without setting a result; the
        // default messages below then apply.
        Intent intent = result.getData();
        int code = result.getResultCode();
        OKycResponse response = new OKycResponse();
        response.setCode(code);

        if(intent != null){
            response.setMessage(intent.getStringExtra("message"));
        }

        // Only code 1001 counts as success, and only then are the share code and XML read.
        if(code == 1001){
            if(response.getMessage() == null){
                response.setMessage("OKYC Success");
            }
            response.setShareCode(intent != null ? intent.getStringExtra("share_code") : null);
            // API 33 and later use the typed getParcelableExtra; older versions have only the
            // untyped overload.
            response.setAadhaarXML(
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                            intent == null ?
                                    null
                                    :
                                    intent.getParcelableExtra("aadhaar_xml", Uri.class)
                            :
                            intent == null ?
                                    null
                                    :
                                    intent.getParcelableExtra("aadhaar_xml")
            );
            OKycResponseListener listener = responseListener.get();
            if(listener != null){
                listener.onOKycSuccess(response);
            }
        }else if(code == TorvenorErrorCode.TORVENOR_PERMISSIONS_REQUIRED.getErrorCode()){
            response.setErrorCode(code);
            OKycResponseListener listener = responseListener.get();
            if(listener != null){
                listener.onOKycFailure(response);
            }
        }else {
            if(response.getMessage() == null){
                response.setMessage("OKYC Failure");
            }
            response.setErrorCode(code);
            OKycResponseListener listener = responseListener.get();
            if(listener != null){
                listener.onOKycFailure(response);
            }
        }
    }
}
