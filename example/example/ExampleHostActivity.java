/*
 * An example host screen that drives three SDK flows (a KYC workflow, offline KYC and eSign) and
 * prints whatever each one reports. The session objects are created with the activity and
 * initialised in onCreate against the sandbox environment. ExampleRun calls startWorkflow,
 * startOkyc and startEsign only after setup() has run onCreate. Each flow reports back through
 * this activity's listener methods, which print to standard output. Activity results are passed on
 * to the Flutter binding once ExampleRun has assigned one.
 */
package example;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import esign.EsignConfig;
import esign.EsignManager;
import esign.EsignResponseListener;
import esign.Environment;
import in.torvenor.sdk.gateway.enums.TorvenorEnvironment;
import in.torvenor.sdk.gateway.event.model.GatewayEvent;
import in.torvenor.sdk.gateway.model.TorvenorConfig;
import in.torvenor.sdk.gateway.model.TorvenorException;
import in.torvenor.sdk.kyc.TorvenorOkycSession;
import in.torvenor.sdk.kyc.TorvenorWorkflowSession;
import in.torvenor.sdk.kyc.offline.OKycResponseListener;
import in.torvenor.sdk.kyc.offline.model.OKycResponse;
import in.torvenor.sdk.kyc.workflow.WorkflowResponseListener;
import in.torvenor.sdk.kyc.workflow.model.WorkflowResponse;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

/**
 * A host app's screen: it sets up the workflow, offline KYC and eSign sessions in onCreate, as the
 * SDK asks, starts them on request and prints every result it gets back. It also hands its activity
 * results to the Flutter binding, as a Flutter host activity does.
 */
public class ExampleHostActivity extends AppCompatActivity
        implements WorkflowResponseListener, OKycResponseListener, EsignResponseListener {
    /**
     * Built together with the activity, so these fields are never null. They are unusable until
     * onCreate has initialised them.
     */
    private final TorvenorWorkflowSession workflowSession = new TorvenorWorkflowSession();
    private final TorvenorOkycSession okycSession = new TorvenorOkycSession();
    private final EsignManager esignManager = new EsignManager();
    /**
     * Package-private and null until ExampleRun assigns it after attaching the plugin. Until then,
     * onActivityResult does not forward anything.
     */
    ActivityPluginBinding flutterBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The workflow session and the offline KYC session each get their own config object, and
        // both use the sandbox environment.
        TorvenorConfig config = new TorvenorConfig();
        config.setEnvironment(TorvenorEnvironment.SANDBOX);
        workflowSession.init(this, config);
        TorvenorConfig okycConfig = new TorvenorConfig();
        okycConfig.setEnvironment(TorvenorEnvironment.SANDBOX);
        // Of the three init calls, only this one is wrapped here. A failure is printed and
        // onCreate goes on, so eSign is still initialised.
        try {
            okycSession.init(this, okycConfig);
        } catch (TorvenorException e) {
            System.out.println("offline KYC init failed: " + e.getMessage());
        }
        EsignConfig esignConfig = new EsignConfig();
        esignConfig.setEnvironment(Environment.SANDBOX);
        esignManager.init(this, esignConfig);
    }

    void startWorkflow() {
        // Sample document id, identifier and token. ExampleRun follows this call with
        // cancelStartedScreen, which picks up the screen this call starts for a result.
        workflowSession.start("DID-1001", "user@mail.example", "token-1");
    }

    void startOkyc() {
        try {
            okycSession.start();
        } catch (TorvenorException e) {
            System.out.println("offline KYC start failed: " + e.getMessage());
        }
    }

    void startEsign() {
        // Passes the same kind of sample values as the workflow, plus this activity and a null
        // last argument.
        esignManager.start("DID-2002", "user@mail.example", this, "token-2", null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first so the activity's own result handling happens before the plugin sees
        // the result. Screens the plugin starts report back through this path.
        super.onActivityResult(requestCode, resultCode, data);
        if (flutterBinding != null) {
            flutterBinding.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onWorkflowSuccess(WorkflowResponse response) {
        System.out.println("workflow success: " + response.getMessage());
    }

    @Override
    public void onWorkflowFailure(WorkflowResponse response) {
        // A failure carries more than a success does: code, error code, message and the screen it
        // happened on, all printed in one line.
        System.out.println("workflow failure: code " + response.getCode() + ", error code " + response.getErrorCode()
                + ", message \"" + response.getMessage() + "\", screen " + response.getScreen());
    }

    @Override
    public void onGatewayEvent(GatewayEvent event) {
        // Printed through GatewayEvent's own toString.
        System.out.println("gateway event: " + event);
    }

    @Override
    public void onOKycSuccess(OKycResponse response) {
        System.out.println("offline KYC success: " + response.getMessage());
    }

    @Override
    public void onOKycFailure(OKycResponse response) {
        System.out.println("offline KYC failure: code " + response.getCode() + ", message \"" + response.getMessage() + "\"");
    }

    @Override
    public void onSigningSuccess(String documentId, String message) {
        System.out.println("eSign success: " + documentId + " " + message);
    }

    @Override
    public void onSigningFailure(String documentId, int errorCode, String message) {
        System.out.println("eSign failure: document " + documentId + ", code " + errorCode + ", message \"" + message + "\"");
    }
}
