/*
 * Launches the hosted verification screen for a host activity or fragment, and turns its result
 * and broadcasts into listener callbacks. One of the init overloads must run first. It checks that
 * the host implements WorkflowResponseListener, builds the launch intent, registers the broadcast
 * receiver on the activity and registers this object as the activity-result callback. start then
 * fills per-run extras into the shared intent and launches it, and onActivityResult maps the
 * returned code and extras into a WorkflowResponse for success or failure. Gateway events and
 * toolbar clicks arrive through the receiver in the meantime, and unRegisterEvent detaches it.
 */
package `in`.torvenor.sdk.kyc

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import `in`.torvenor.sdk.R
import `in`.torvenor.sdk.gateway.TorvenorActivity
import `in`.torvenor.sdk.gateway.enums.TorvenorErrorCode
import `in`.torvenor.sdk.gateway.event.model.GatewayEvent
import `in`.torvenor.sdk.gateway.model.AdditionalFunctionalInterfaces
import `in`.torvenor.sdk.gateway.model.TorvenorConfig
import `in`.torvenor.sdk.gateway.model.TorvenorException
import `in`.torvenor.sdk.kyc.workflow.TorvenorStateObject
import `in`.torvenor.sdk.kyc.workflow.WorkflowResponseListener
import `in`.torvenor.sdk.kyc.workflow.model.WorkflowResponse
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * Acts as its own result callback, so onActivityResult is the only path by which a finished run
 * reports back.
 */
class TorvenorWorkflowSession : ActivityResultCallback<ActivityResult> {

    /**
     * Built once by createIntent and reused by every start and setConfig call, so extras from an
     * earlier run stay until they are overwritten.
     */
    private lateinit var intent: Intent
    /**
     * Non-null only after an init call gets past createIntent, so setConfig and start use it to
     * tell whether init ran.
     */
    internal var activityLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Held weakly so the session does not keep the host alive; if the host is gone, events and
     * results are dropped with no callback.
     */
    private lateinit var responseListener: WeakReference<WorkflowResponseListener?>

    /**
     * Receives the FAQ and close toolbar clicks; when it is set before createIntent, it also
     * decides whether the toolbar filter is registered.
     */
    private var additionalFunctionalInterfaces: AdditionalFunctionalInterfaces<TorvenorStateObject>? = null

    /**
     * One receiver serves both filters and tells them apart by extras rather than by action.
     */
    private val eventBroadcastReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(
                context: Context,
                intent: Intent?
            ) {
                // A "data" extra marks a gateway event; its string is parsed as JSON, so a
                // malformed payload throws here inside onReceive.
                if ((intent != null) && intent.hasExtra("data")) {
                    val listener = responseListener.get()
                    if (listener != null) {
                        listener.onGatewayEvent(GatewayEvent(JSONObject(intent.getStringExtra("data")!!)))
                    }
                } else {
                    // API 33 added the typed getSerializableExtra; older versions need the untyped
                    // call and a cast.
                    val currentState = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        intent?.getSerializableExtra("currentState", TorvenorStateObject::class.java)
                    } else{
                        intent?.getSerializableExtra("currentState") as TorvenorStateObject?
                    }
                    // An itemClick value other than "faq" or "close", or a missing one, is
                    // ignored; currentState may be null.
                    if (intent?.getStringExtra("itemClick") == "faq") {
                        additionalFunctionalInterfaces?.onFaqClick(currentState)
                    }else if (intent?.getStringExtra("itemClick") == "close") {
                        additionalFunctionalInterfaces?.onCloseClick(currentState)
                    }
                }
            }
    }

    /**
     * Must run while the host can still register for results, which AndroidX requires before it is
     * started. Throws if the activity is not a WorkflowResponseListener, and in that case nothing
     * is registered.
     */
    fun init(
        activity: ComponentActivity,
        config: TorvenorConfig
    ) {
        if (activity is WorkflowResponseListener) {
            responseListener = WeakReference(activity)
            createIntent(activity, config)
            activityLauncher = activity.registerForActivityResult(
                ActivityResultContracts.StartActivityForResult(),
                this
            )
        } else {
            throw TorvenorException(TorvenorErrorCode.UNIMPLEMENTED_RESPONSE_LISTENER)
        }
    }

    /**
     * Stores the callbacks before createIntent so that the toolbar receiver is registered when
     * they are non-null.
     */
    fun init(
        activity: ComponentActivity,
        config: TorvenorConfig,
        additionalFunctionalInterfaces: AdditionalFunctionalInterfaces<TorvenorStateObject>? = null
    ) {
        this.additionalFunctionalInterfaces = additionalFunctionalInterfaces
        if (activity is WorkflowResponseListener) {
            responseListener = WeakReference(activity)
            createIntent(activity, config)
            activityLauncher = activity.registerForActivityResult(
                ActivityResultContracts.StartActivityForResult(),
                this
            )
        } else {
            throw TorvenorException(TorvenorErrorCode.UNIMPLEMENTED_RESPONSE_LISTENER)
        }
    }

    /**
     * The fragment receives the results, but the intent and receiver are bound to its host
     * activity, so the fragment must already be attached here.
     */
    fun init(
        fragment: Fragment,
        config: TorvenorConfig
    ) {
        if (fragment is WorkflowResponseListener) {
            responseListener = WeakReference(fragment)
            createIntent(fragment.requireActivity(), config)
            activityLauncher =
                fragment.registerForActivityResult(
                    ActivityResultContracts.StartActivityForResult(),
                    this
                )
        } else {
            throw TorvenorException(TorvenorErrorCode.UNIMPLEMENTED_RESPONSE_LISTENER)
        }
    }

    /**
     * Works like the activity form with callbacks, with the fragment as both listener and result
     * owner.
     */
    fun init(
        fragment: Fragment,
        config: TorvenorConfig,
        additionalFunctionalInterfaces: AdditionalFunctionalInterfaces<TorvenorStateObject>? = null
    ) {
        this.additionalFunctionalInterfaces = additionalFunctionalInterfaces
        if (fragment is WorkflowResponseListener) {
            responseListener = WeakReference(fragment)
            createIntent(fragment.requireActivity(), config)
            activityLauncher =
                fragment.registerForActivityResult(
                    ActivityResultContracts.StartActivityForResult(),
                    this
                )
        } else {
            throw TorvenorException(TorvenorErrorCode.UNIMPLEMENTED_RESPONSE_LISTENER)
        }
    }

    /**
     * Example: result code 0 with no data gives the message "KYC Failure", the screen
     * "starting_torvenor" and the error code 0.
     */
    override fun onActivityResult(result: ActivityResult) {
        val data: Intent? = result.data

        val responseCode = result.resultCode
        val workflowResponse = WorkflowResponse()
        workflowResponse.setCode(responseCode)

        if (data != null) {
            workflowResponse.setMessage(data.getStringExtra("message"))
            // A missing screen name defaults to "starting_torvenor".
            workflowResponse.setScreen(data.getStringExtra("screen_name") ?: "starting_torvenor")
            workflowResponse.setStep((data.getStringExtra("step")))
            workflowResponse.setDocumentId(data.getStringExtra("document_id"))
            workflowResponse.setPermissions(data.getStringArrayExtra("permissions"))
            workflowResponse.setFailingUrl(data.getStringExtra("failing_url"))
            // Without an error_code extra, the result code itself becomes the error code.
            workflowResponse.setErrorCode(data.getIntExtra("error_code", responseCode))
            workflowResponse.setStackTrace(data.getStringExtra("stack_trace"))
        }

        // Only code 1001 counts as success; every other code, including the canceled result, goes
        // to onWorkflowFailure.
        if (responseCode == 1001) {
            if (workflowResponse.getMessage() == null) {
                workflowResponse.setMessage("KYC Success")
            }
            val listener = responseListener.get()
            listener?.onWorkflowSuccess(workflowResponse)

        } else if (responseCode == TorvenorErrorCode.TORVENOR_PERMISSIONS_REQUIRED.errorCode) {
            // For the permissions-required code, the error code is forced to the result code and
            // any error_code extra is ignored; no default message or screen is filled in.
            workflowResponse.setErrorCode(responseCode)
            val listener = responseListener.get()
            listener?.onWorkflowFailure(workflowResponse)
        } else {
            if (workflowResponse.getMessage() == null) {
                workflowResponse.setMessage("KYC Failure")
            }
            // Defaults are filled here because data may have been null, which leaves the screen
            // and error code unset.
            workflowResponse.setScreen(workflowResponse.getScreen() ?: "starting_torvenor")
            workflowResponse.setErrorCode(workflowResponse.getErrorCode() ?: responseCode)
            val listener = responseListener.get()
            listener?.onWorkflowFailure(workflowResponse)
        }
    }

    /**
     * Throws before building anything when no environment is set, which leaves intent and
     * activityLauncher unassigned.
     */
    private fun createIntent(
        activity: ComponentActivity,
        config: TorvenorConfig
    ) {
        if (config.environment == null) {
            throw TorvenorException(
                TorvenorErrorCode.INVALID_INPUT,
                "Invalid value for Torvenor Environment"
            )
        }

        intent = Intent(activity, TorvenorActivity::class.java)
        intent.putExtra("config", config)
        intent.putExtra("aar_version", "4.0.9")
        intent.putExtra("navigation_graph", R.xml.workflow_navigation)
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        ContextCompat.registerReceiver(
            activity, eventBroadcastReceiver, IntentFilter("in.torvenor.sdk.gateway.event"),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        if (additionalFunctionalInterfaces != null) {
            ContextCompat.registerReceiver(
                activity, eventBroadcastReceiver, IntentFilter("toolbar_item_click"),
                ContextCompat.RECEIVER_NOT_EXPORTED
            )
        }
    }

    /**
     * Removes the receiver from both filters at once; errors such as unregistering twice or on a
     * different activity are swallowed.
     */
    fun unRegisterEvent(activity: ComponentActivity){
            try {
                activity.unregisterReceiver(eventBroadcastReceiver)
            }catch(_: Exception){
            }
    }


    /**
     * Replaces the config extra for later launches; the environment check in createIntent is not
     * repeated.
     */
    fun setConfig(config: TorvenorConfig) {
        if (activityLauncher == null) {
            throw TorvenorException(TorvenorErrorCode.INIT_NOT_CALLED)
        }
        intent.putExtra("config", config)
    }

    /**
     * Shorthand that passes a null token and no additional data.
     */
    fun start(documentId: String, identifier: String) {
        start(documentId, identifier, null)
    }

    fun start(documentId: String, identifier: String, tokenId: String?) {
        start(documentId, identifier, tokenId, null)
    }

    /**
     * Each call overwrites all four per-run extras, so a null token or map clears the previous
     * value rather than keeping it.
     */
    fun start(documentId: String, identifier: String, tokenId: String?, additionalData: java.util.HashMap<String, String>?){
        if (activityLauncher == null) {
            throw TorvenorException(TorvenorErrorCode.INIT_NOT_CALLED)
        }
        intent.putExtra("customer_identifier", identifier)
        intent.putExtra("document_id", documentId)
        intent.putExtra("token_id", tokenId)
        intent.putExtra("additional_data", additionalData)
        // The result arrives later through onActivityResult on the registered host.
        activityLauncher!!.launch(intent)
    }
}
