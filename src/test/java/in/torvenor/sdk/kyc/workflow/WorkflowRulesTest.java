/*
 * Robolectric tests that drive a workflow run and check how the screen reacts to page load
 * failures, page-reported close and state, location permission answers, JavaScript confirms and
 * the file chooser. Each test starts its own run through WorkflowRun.start. It then plays the
 * page's side by calling the WebView's registered clients or the androidKycListener interface
 * directly, and idles the main looper so posted work has run before it asserts. A result that ends
 * the activity is handed back with finishToHost and read from the host's recorded failures or
 * successes. The run field is shared between a test and tearDown, which stops any run still open.
 */
package in.torvenor.sdk.kyc.workflow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import in.torvenor.sdk.gateway.enums.TorvenorErrorCode;
import in.torvenor.sdk.gateway.viewmodel.WebViewModel;
import in.torvenor.sdk.kyc.workflow.model.WorkflowResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Rules and error paths of the workflow screen. */
@RunWith(AndroidJUnit4.class)
public class WorkflowRulesTest {
    /**
     * Set by each test that opens a screen; tests that never start one leave it null, and tearDown
     * skips them.
     */
    private WorkflowRun run;

    @After
    public void tearDown() {
        if (run != null) run.stop();
    }

    /**
     * Feeds a load failure into the WebViewClient the screen registered, as the WebView would
     * report it. The request always claims to be a main-frame GET with no redirect or gesture, so
     * only the URL, error code and description vary between calls.
     */
    private void failLoad(String url, int code, String description) {
        WebResourceRequest request = new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return null; }
        };
        WebResourceError error = new WebResourceError() {
            @Override public int getErrorCode() { return code; }
            @Override public CharSequence getDescription() { return description; }
        };
        WebViewClient client = shadowOf(run.webView).getWebViewClient();
        client.onReceivedError(run.webView, request, error);
    }

    /**
     * Read through the fragment's binding: GONE means the error screen is hidden, VISIBLE means it
     * is shown.
     */
    private int errorVisibility() {
        return run.fragment.getBinding().errorLayout.errorView.getVisibility();
    }

    /**
     * A failure from another host and a favicon failure under the sandbox base both leave the
     * error screen hidden. A failure on the page's own current URL also stays hidden, and the
     * WebView is sent to about:blank instead. Only the failure under the sandbox API path shows
     * the error view.
     */
    @Test
    public void onlyGatewayErrorsShowTheErrorScreen_loginErrorsAreRetriedFirst() {
        run = WorkflowRun.start();
        String base = WorkflowJobsTest.SANDBOX;
        failLoad("https://cdn.other.example/lib.js", -2, "net::ERR_NAME_NOT_RESOLVED");
        failLoad(base + "/favicon.ico", -14, "net::ERR_FILE_NOT_FOUND");
        // Moves the main looper's clock on by 2.5 seconds, so any delayed handling of the failures
        // has run before the visibility is read.
        WorkflowRun.idleFor(2_500);
        assertEquals(View.GONE, errorVisibility());

        failLoad(run.webView.getUrl(), -6, "net::ERR_CONNECTION_REFUSED");
        WorkflowRun.idleFor(2_500);
        assertEquals(View.GONE, errorVisibility());
        assertEquals("about:blank", run.url());

        failLoad(base + "/api/workflow", -2, "net::ERR_NAME_NOT_RESOLVED");
        WorkflowRun.idleFor(2_500);
        assertEquals(View.VISIBLE, errorVisibility());
        // The heading follows the reported ERR_NAME_NOT_RESOLVED description, not the failing URL.
        assertEquals("Server or proxy hostname lookup failed",
                run.fragment.getBinding().errorLayout.errorHeading.getText().toString());
    }

    /**
     * The page's close code, message, numeric error code and failing URL reach the host unchanged,
     * and the screen and step come from the last state the page set.
     */
    @Test
    public void pageCloseKeepsItsOwnCodesAndState() {
        run = WorkflowRun.start();
        run.page().setCurrentState("{\"screen\":\"video_kyc\",\"step\":\"4\"}");
        run.page().close(1003, "Attempts exhausted", 77, "https://gateway.example/failed");
        WorkflowRun.idle();
        // The activity's result intent carries the parsed state under last_state before the host
        // sees it; its screen is the value from the JSON set above.
        TorvenorStateObject lastState = (TorvenorStateObject) shadowOf(run.activity).getResultIntent().getSerializableExtra("last_state");
        assertEquals("video_kyc", lastState.getScreen());
        run.finishToHost();
        WorkflowResponse r = run.host.failures.get(0);
        assertEquals(1003, r.getCode());
        assertEquals(Integer.valueOf(77), r.getErrorCode());
        assertEquals("Attempts exhausted", r.getMessage());
        assertEquals("https://gateway.example/failed", r.getFailingUrl());
        // The step comes from the state JSON, where it was the string "4".
        assertEquals("4", r.getStep());
    }

    /**
     * Refusing the OS dialog answers the geolocation callback once with allow=false. The screen
     * then ends with the permissions-required code and lists coarse location as the permission
     * still needed.
     */
    @Test
    public void refusedLocationDeniesThePageAndEndsWithPermissionsRequired() {
        run = WorkflowRun.start();
        List<Boolean> answers = new ArrayList<>();
        shadowOf(run.webView).getWebChromeClient().onGeolocationPermissionsShowPrompt(WorkflowJobsTest.SANDBOX,
                (origin, allow, retain) -> answers.add(allow));
        // The prompt made the activity request the permission, so its request code and names are
        // replayed to reach the same handler.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(run.activity).getLastRequestedPermission();
        run.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(List.of(false), answers);
        run.finishToHost();
        WorkflowResponse r = run.host.failures.get(0);
        assertEquals(TorvenorErrorCode.TORVENOR_PERMISSIONS_REQUIRED.getErrorCode(), r.getCode());
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION}, r.getPermissions());
    }

    /**
     * Empty permission and result arrays still deny the page's prompt, but unlike a refusal they
     * leave the activity running.
     */
    @Test
    public void interruptedLocationRequestDeniesThePrompt() {
        run = WorkflowRun.start();
        List<Boolean> answers = new ArrayList<>();
        shadowOf(run.webView).getWebChromeClient().onGeolocationPermissionsShowPrompt(WorkflowJobsTest.SANDBOX,
                (origin, allow, retain) -> answers.add(allow));
        int code = shadowOf(run.activity).getLastRequestedPermission().requestCode;
        run.activity.onRequestPermissionsResult(code, new String[0], new int[0]);
        assertEquals(List.of(false), answers);
        assertFalse(run.activity.isFinishing());
    }

    /**
     * A WebViewModel with no screen attached returns false from onJsConfirm, which leaves the
     * confirm to the WebView's default handling.
     */
    @Test
    public void confirmWithNoScreenAttachedIsLeftToTheWebView() {
        assertFalse(new WebViewModel().getWebChromeClient().get().onJsConfirm(null, WorkflowJobsTest.SANDBOX, "Sure?", null));
    }

    /**
     * A string that fails to parse leaves the earlier state in place, so success still reports
     * screen pan, and the step stays null because that state had none.
     */
    @Test
    public void stateThatIsNotJsonIsIgnored() {
        run = WorkflowRun.start();
        run.page().setCurrentState("{\"screen\":\"pan\"}");
        run.page().setCurrentState("not json");
        run.page().onWorkflowSuccess();
        run.finishToHost();
        assertEquals("pan", run.host.successes.get(0).getScreen());
        assertNull(run.host.successes.get(0).getStep());
    }

    /**
     * With offline_kyc as the current screen, a file chooser request navigates to the offline KYC
     * fragment. When that fragment posts a failure and is popped, the chooser callback gets null
     * exactly once. The page then gets offlineKycSDKCallback with the code quoted as a string and
     * the message in double quotes.
     */
    @Test
    public void offlineKycOpensFromTheChooserOnItsScreenAndItsResultReachesThePage() {
        run = WorkflowRun.start();
        run.page().setCurrentState("{\"screen\":\"offline_kyc\"}");
        List<Uri[]> answers = new ArrayList<>();
        shadowOf(run.webView).getWebChromeClient().onShowFileChooser(run.webView, answers::add, new WorkflowJobsTest.Params());
        WorkflowRun.idle();
        NavController nav = NavHostFragment.findNavController(run.fragment);
        assertEquals(in.torvenor.sdk.R.id.offline_kyc_fragment, nav.getCurrentDestination().getId());

        Bundle failure = new Bundle();
        failure.putInt("response_code", 1002);
        failure.putString("message", "Retries used up");
        // Posted under the key the workflow screen reads its offline result from, before the
        // fragment is popped.
        run.activity.getSupportFragmentManager().setFragmentResult("offline_ekyc_workflow_result", failure);
        nav.popBackStack();
        WorkflowRun.idle();
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
        assertEquals("javascript:offlineKycSDKCallback('1002',\"Retries used up\")", run.url());
    }
}
