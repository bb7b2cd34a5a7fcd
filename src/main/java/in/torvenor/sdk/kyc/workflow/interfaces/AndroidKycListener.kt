package `in`.torvenor.sdk.kyc.workflow.interfaces

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import `in`.torvenor.sdk.gateway.viewmodel.TorvenorViewModel
import `in`.torvenor.sdk.kyc.workflow.TorvenorStateObject
import org.json.JSONObject
import viewmodel.CameraState
import viewmodel.WorkflowStateViewModel
import webview.WebviewCallbacks

/**
 * The workflow page's `androidKycListener`. Each method hands the page's call to the callbacks
 * (on the main thread, except getUpiApps, whose answer the page waits for), and the page's state
 * and camera settings are kept in the view models.
 */
class AndroidKycListener(
    private val workflowStateViewModel: WorkflowStateViewModel,
    private val torvenorViewModel: TorvenorViewModel,
    private val callbacks: WebviewCallbacks
) {
    /** The page's current state as JSON: {"screen": ..., "step": ..., other values}. */
    @JavascriptInterface
    fun setCurrentState(state: String?) {
        keepState(state)
    }

    /** Camera settings for the next capture, as JSON (see CameraState). */
    @JavascriptInterface
    fun setCameraState(state: String?) {
        workflowStateViewModel.cameraState = state?.let { runCatching { CameraState.fromJson(it) }.getOrNull() }
    }

    @JavascriptInterface
    fun onWorkflowResult(responseCode: Int, lastState: String?) {
        keepState(lastState)
        onMain { callbacks.onWorkflowResult(responseCode, lastState ?: "") }
    }

    @JavascriptInterface
    fun onWorkflowSuccess() {
        onMain { callbacks.onWorkflowSuccess() }
    }

    @JavascriptInterface
    fun close(responseCode: Int, message: String?, errorCode: Int, failingUrl: String?) {
        onMain { callbacks.close(responseCode, message ?: "", errorCode, failingUrl) }
    }

    @JavascriptInterface
    fun openExternalUrl(url: String?) {
        if (url != null) onMain { callbacks.openExternalUrl(url) }
    }

    @JavascriptInterface
    fun getUpiApps(upiIntent: String?): String? = upiIntent?.let { callbacks.getUpiApps(it) }

    @JavascriptInterface
    fun launchUpiApp(packageName: String?, intentUrl: String?) {
        if (packageName != null && intentUrl != null) onMain { callbacks.launchUpiApp(packageName, intentUrl) }
    }

    /** Keeps a JSON state in both view models; text that is not a JSON object leaves the state as it was. */
    private fun keepState(json: String?) {
        val stateObject = try { JSONObject(json ?: return) } catch (e: Exception) { return }
        val data = HashMap<String, String>()
        stateObject.keys().forEach { key -> if (key != "screen" && key != "step") data[key] = stateObject.opt(key).toString() }
        val state = TorvenorStateObject(
            if (stateObject.isNull("screen")) null else stateObject.optString("screen"),
            if (stateObject.isNull("step")) null else stateObject.optString("step"),
            data
        )
        workflowStateViewModel.currentState = state
        torvenorViewModel.currentState.set(state)
    }

    private fun onMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post(block)
    }
}
