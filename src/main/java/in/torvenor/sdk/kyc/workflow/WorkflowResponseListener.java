package in.torvenor.sdk.kyc.workflow;

import in.torvenor.sdk.gateway.event.model.GatewayEvent;
import in.torvenor.sdk.kyc.workflow.model.WorkflowResponse;

/** Implemented by the host activity or fragment that starts a TorvenorWorkflowSession. */
public interface WorkflowResponseListener {
    /** The workflow finished with code 1001. */
    void onWorkflowSuccess(WorkflowResponse response);

    /** The workflow ended with any other code (cancel -1000, errors, missing permissions...). */
    void onWorkflowFailure(WorkflowResponse response);

    /** An event the gateway page sent while the workflow runs. */
    void onGatewayEvent(GatewayEvent event);
}
