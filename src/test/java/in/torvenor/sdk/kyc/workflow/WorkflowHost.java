/*
 * Host activity for workflow tests. It initialises the workflow session in onCreate with the
 * static config and toolbar callbacks, both of which must be set before the activity is built. It
 * records successes, failures and gateway events in arrival order. Any init exception is caught
 * into initError, so invalid setups can be asserted on instead of aborting creation.
 */
package in.torvenor.sdk.kyc.workflow;

import android.os.Bundle;

import androidx.activity.ComponentActivity;

import in.torvenor.sdk.gateway.event.model.GatewayEvent;
import in.torvenor.sdk.gateway.model.AdditionalFunctionalInterfaces;
import in.torvenor.sdk.gateway.model.TorvenorConfig;
import in.torvenor.sdk.kyc.TorvenorWorkflowSession;
import in.torvenor.sdk.kyc.workflow.model.WorkflowResponse;

import java.util.ArrayList;
import java.util.List;

/** A host app's screen: inits the session in onCreate and keeps what comes back. */
public class WorkflowHost extends ComponentActivity implements WorkflowResponseListener {
    /**
     * Both static fields are read in onCreate, so they must be set before the host is built. A
     * null toolbar is passed to init as is.
     */
    static TorvenorConfig config;
    static AdditionalFunctionalInterfaces<TorvenorStateObject> toolbar;

    final TorvenorWorkflowSession session = new TorvenorWorkflowSession();
    final List<WorkflowResponse> successes = new ArrayList<>();
    final List<WorkflowResponse> failures = new ArrayList<>();
    final List<GatewayEvent> events = new ArrayList<>();
    Exception initError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            session.init(this, config, toolbar);
        } catch (Exception e) {
            // Any exception type is kept. Callers cast it to the exception type they expect.
            initError = e;
        }
    }

    @Override
    public void onWorkflowSuccess(WorkflowResponse response) {
        successes.add(response);
    }

    @Override
    public void onWorkflowFailure(WorkflowResponse response) {
        failures.add(response);
    }

    @Override
    public void onGatewayEvent(GatewayEvent event) {
        // Events are appended in delivery order, so index 0 is the first event the page sent.
        events.add(event);
    }
}
