/*
 * Robolectric tests that run the offline Aadhaar KYC flow through OkycRun. It starts
 * TorvenorActivity and exposes the WebView, the object registered as UIDAIListener (run.page) and
 * the view model. It also keeps run.loaded, which tests clear before a step and search afterwards.
 * Tests alternate between the native screens, clicking their bound views, and the page side,
 * calling UIDAIListener methods as the page's scripts would. They then assert, through run.sent,
 * on fragments of the scripts sent to the page. Many steps run after delays, so each action is
 * followed by idling a set number of milliseconds. A finished download ends the flow: standalone
 * it finishes the activity with 1001, and in workflow mode it returns to WorkflowFragment.
 */
package in.torvenor.sdk.kyc.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.activity.ComponentActivity;
import androidx.navigation.fragment.NavHostFragment;

import databinding.AadhaarScreenBinding;
import databinding.OtpScreenBinding;
import databinding.ShareCodeScreenBinding;
import in.torvenor.sdk.R;
import in.torvenor.sdk.gateway.TorvenorActivity;
import in.torvenor.sdk.gateway.enums.KycMode;
import in.torvenor.sdk.gateway.enums.TorvenorErrorCode;
import in.torvenor.sdk.gateway.model.TorvenorConfig;
import in.torvenor.sdk.gateway.model.TorvenorException;
import in.torvenor.sdk.kyc.TorvenorOkycSession;
import in.torvenor.sdk.kyc.offline.model.OKycResponse;
import in.torvenor.sdk.kyc.offline.ui.AadhaarScreen;
import in.torvenor.sdk.kyc.offline.ui.OfflineKycFragment;
import in.torvenor.sdk.kyc.offline.ui.OtpScreen;
import in.torvenor.sdk.kyc.offline.ui.ShareCodeScreen;
import in.torvenor.sdk.kyc.workflow.interfaces.AndroidKycListener;
import in.torvenor.sdk.kyc.workflow.ui.WorkflowFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import viewmodel.OfflineKycViewModel;

/** Issue 4's jobs, each run the way a host app and the UIDAI page run it. */
@RunWith(RobolectricTestRunner.class)
public class OfflineKycJobsTest {
    /**
     * job4 reads the saved file back and expects exactly these bytes, so the download must decode
     * the base64 data URL.
     */
    private static final String XML = "<OfflinePaperlessKyc referenceId=\"1234\"/>";
    private static final String XML_DATA_URL = "data:text/plain;base64,"
            + Base64.encodeToString(XML.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);

    @Test
    public void job1_startOpensAadhaarScreenOverTheUidaiSite() throws Exception {
        OkycRun run = OkycRun.start();

        // The session launches TorvenorActivity with the offline KYC navigation graph, whose start
        // destination hosts OfflineKycFragment.
        assertEquals(TorvenorActivity.class.getName(), run.launch.getComponent().getClassName());
        assertEquals(R.xml.okyc_navigation, run.launch.getIntExtra("navigation_graph", 0));
        NavHostFragment navHost = run.find(NavHostFragment.class);
        assertEquals(R.id.offline_kyc_fragment, navHost.getNavController().getCurrentDestination().getId());
        assertNotNull(run.find(OfflineKycFragment.class));
        AadhaarScreen screen = run.find(AadhaarScreen.class);
        assertNotNull(screen);
        assertTrue(screen.getView().isShown());
        // The page is loaded behind the native Aadhaar screen, and UIDAIListener must already be
        // registered on the WebView.
        assertTrue(run.loaded.contains(OkycRun.MY_AADHAAR));
        assertNotNull("UIDAIListener registered on the WebView", run.page);
    }

    @Test
    public void job2_aadhaarAndCaptchaReachThePageAndOtpMovesOn() throws Exception {
        OkycRun run = OkycRun.start();
        OfflineKycViewModel vm = run.viewModel;
        AadhaarScreenBinding screen = run.find(AadhaarScreen.class).getBinding();

        // the captcha request comes before the page shows the captcha field: its listener is tried again
        shadowOf(run.webView).getWebViewClient().shouldInterceptRequest(run.webView, new WebResourceRequest() {
            // A non-main-frame POST to the captcha endpoint, seen through shouldInterceptRequest.
            @Override public Uri getUrl() { return Uri.parse("https://tathya.uidai.gov.in/api/generateCaptcha"); }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "POST"; }
            @Override public Map<String, String> getRequestHeaders() { return null; }
        });

        // Once the page hands over a captcha, a short idle shows the image and hides the loading
        // indicator.
        run.page.setCaptcha(OkycRun.captcha(40));
        run.idle(100);
        assertNotNull(screen.captchaImage.getDrawable());
        assertEquals(View.GONE, screen.captchaLoading.getVisibility());

        // nothing typed yet: refused, with the message shown, and nothing sent
        run.loaded.clear();
        // An empty Aadhaar field is refused with ENTER_AADHAAR shown on screen, and no click
        // script is sent.
        screen.sendOtpButton.performClick();
        run.idle(1200);
        assertEquals(OfflineKycViewModel.ENTER_AADHAAR, vm.getErrorMessage().get());
        assertTrue(run.shows(OfflineKycViewModel.ENTER_AADHAAR));
        assertFalse(run.sent("form-section__button"));

        // the native field hands focus to the page's field; what is typed there comes back
        screen.aadhaarInput.requestFocus();
        // Focusing the native field sends a script that hooks the page's Aadhaar field, so what
        // the page reads is reported back.
        run.idle(300);
        assertTrue(run.sent("form-section__text-field--inner-div')[0].firstChild.childNodes[1];var newReading"));
        run.page.aadhaarNumber("999941057058");
        run.loaded.clear();
        run.idle(1000);
        // After the Aadhaar number arrives, the flow hooks the captcha field next, reporting
        // through captchaNumber.
        assertTrue(run.sent("UIDAIListener.captchaNumber(inputElement.value)"));
        run.page.captchaNumber("x7Kp2");
        run.idle(500);
        assertEquals("999941057058", screen.aadhaarInput.getText().toString());
        screen.sendOtpButton.performClick();
        run.idle(1100);
        // With both values in, Send OTP disables itself while the page generates the OTP.
        assertFalse("spinner on while the page generates the OTP", screen.sendOtpButton.isEnabled());

        // a captcha error reloads the captcha; refresh asks for a new one
        run.loaded.clear();
        // A captcha mismatch clears the image, shows the loader and clicks the page's retry
        // control.
        run.page.messageChange("Captcha value doesn't match", null);
        run.idle(100);
        assertNull(vm.getCaptchaImage().get());
        assertEquals(View.VISIBLE, screen.captchaLoading.getVisibility());
        assertTrue(run.sent("retryButton.lastChild.click()"));
        run.page.setCaptcha(OkycRun.captcha(30));
        run.loaded.clear();
        screen.refreshCaptchaButton.performClick();
        run.idle(100);
        assertTrue(run.sent("retryButton.lastChild.click()"));
        run.page.setCaptcha(OkycRun.captcha(50));
        // A new captcha invalidates the code typed for the previous one.
        assertEquals("typed text belonged to the old captcha", "", vm.getCaptchaCode().get());

        run.page.captchaNumber("Qw3rT");
        run.idle(50);
        // A new captcha answer from the page re-enables Send OTP and hides its progress.
        assertTrue("the page answered: Send OTP again", screen.sendOtpButton.isEnabled());
        assertEquals(View.GONE, screen.sendOtpProgress.getVisibility());
        run.loaded.clear();
        screen.sendOtpButton.performClick();
        run.idle(1100);
        // This time Send OTP clicks the page's form button.
        assertTrue(run.sent("document.getElementsByClassName('form-section__button')[0].firstChild"));

        // Moving on replaces the Aadhaar screen with the OTP screen.
        run.toOtpScreen();
        assertNotNull(run.find(OtpScreen.class));
        assertNull(run.find(AadhaarScreen.class));
    }

    @Test
    public void job3_otpIsSubmittedAndResentAfterTheCountdown() throws Exception {
        OkycRun run = OkycRun.start();
        run.toOtpScreen();
        OtpScreenBinding screen = run.find(OtpScreen.class).getBinding();

        // An OTP reported by the page fills the native field; Submit then clicks the page's
        // button.
        run.page.getOtp("123456");
        run.idle(500);
        assertEquals("123456", screen.otpInput.getText().toString());
        run.loaded.clear();
        screen.submitOtpButton.performClick();
        run.idle(1100);
        assertTrue(run.sent("button[class=\"button_btn__A84dV\"]"));

        // A countdown message from the page is shown, and resend stays disabled while it runs.
        run.page.resentOtpMessageChange("Resend OTP in 30 s");
        run.idle(50);
        assertTrue(run.shows("Resend OTP in 30 s"));
        assertFalse(screen.resendOtpButton.isEnabled());
        run.loaded.clear();
        screen.resendOtpButton.performClick();
        run.idle(50);
        // A click on the disabled resend button sends nothing to the page.
        assertFalse(run.sent("form-section__resend-otp-button"));

        run.page.resentOtpMessageChange("Resend OTP in 1 s");
        // After a 1-second countdown plus idle time, resend is enabled again.
        run.idle(2100);
        assertTrue(screen.resendOtpButton.isEnabled());
        screen.resendOtpButton.performClick();
        run.idle(50);
        assertTrue(run.sent("form-section__resend-otp-button"));
        // Resending clicks the page's resend button and clears the typed OTP.
        assertEquals("", run.viewModel.getOtpText().get());
    }

    @Test
    public void job4_shareCodeAndDownloadGiveTheFileAndShareCode() throws Exception {
        OkycRun run = OkycRun.start();
        // The page's report of the offline eKYC click moves the flow to the share code screen
        // after a delay.
        run.page.buttonClicked("offline ekyc");
        run.idle(1300);
        assertNotNull(run.find(ShareCodeScreen.class));
        // the share code page comes after the click: focus and listener are tried again
        assertTrue(run.sent("UIDAIListener.shareCode(inputElement.value)"));
        assertTrue(run.sent("getElementsByName('shareCode')[0];if(!inputElement) return;inputElement.setAttribute"));
        run.page.shareCode("");
        // An empty report followed by "5678" must leave the field at the latest value.
        run.page.shareCode("5678");
        run.idle(500);
        ShareCodeScreenBinding screen = run.find(ShareCodeScreen.class).getBinding();
        assertEquals("5678", screen.shareCodeInput.getText().toString());

        run.loaded.clear();
        screen.downloadButton.performClick();
        run.idle(2100);
        // Download clicks the second button of that class on the page and disables itself until
        // the file arrives.
        assertTrue(run.sent("getElementsByClassName('button_btn__HeAxz')[1]"));
        assertFalse(screen.downloadButton.isEnabled());
        run.pageDownloads(XML_DATA_URL);

        assertTrue(run.activity.isFinishing());
        // The standalone flow finishes with result 1001, the share code and a Uri to the saved
        // XML.
        assertEquals(1001, shadowOf(run.activity).getResultCode());
        Intent result = shadowOf(run.activity).getResultIntent();
        assertEquals("5678", result.getStringExtra("share_code"));
        File file = new File(((Uri) result.getParcelableExtra("aadhaar_xml")).getPath());
        // The file is not kept under a "torvenor" folder in the cache directory.
        assertFalse(new File(run.activity.getCacheDir(), "torvenor").exists());
        assertTrue(file.exists());
        assertEquals(XML, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

        // the file came in time: the download's timeout does not restart the flow afterwards
        run.loaded.clear();
        // Idling past the download timeout must not reload the start page once the file has
        // arrived.
        run.idle(20100);
        assertFalse(run.loaded.contains(OkycRun.MY_AADHAAR));
    }

    @Test
    public void job5_resultsReachTheHostListener() throws Exception {
        OkycRun run = OkycRun.start();
        run.toShareCodeScreen("4321");
        run.find(ShareCodeScreen.class).getBinding().downloadButton.performClick();
        run.idle(2100);
        run.pageDownloads(XML_DATA_URL);
        // deliverResult hands the activity's result to the host listener that started the run.
        run.deliverResult();
        OKycResponse success = run.host.successes.get(0);
        assertEquals(1001, success.getCode());
        assertEquals("Success", success.getMessage());
        assertEquals("4321", success.getShareCode());
        assertTrue(new File(success.getAadhaarXML().getPath()).exists());

        // A separate run covers a failure reported by the page.
        OkycRun maxOtp = OkycRun.start();
        // the page's script calls come on a WebView thread: the result is posted on the main thread
        Thread bridge = new Thread(() -> maxOtp.page.messageChange("Exceeded maximum OTP generation Limit. Please try again after some time.", null));
        bridge.start();
        bridge.join();
        // The back callback is enabled on the calling thread, before idling; the result itself
        // waits for the main looper.
        assertTrue(maxOtp.page.getOnBackPressedCallback().isEnabled());
        maxOtp.idle(100);
        maxOtp.deliverResult();
        OKycResponse failure = maxOtp.host.failures.get(0);
        assertEquals(1002, failure.getCode());
        // The OTP generation limit failure carries 1002 both as its code and as its error code.
        assertEquals(Integer.valueOf(1002), failure.getErrorCode());
        assertTrue(failure.getMessage().startsWith("Exceeded maximum OTP"));
        assertTrue(maxOtp.host.successes.isEmpty());
    }

    @Test
    public void job5_inWorkflowModeTheResultGoesBackToWorkflowFragment() throws Exception {
        TorvenorConfig config = OkycRun.config();
        // Workflow mode uses the workflow navigation graph plus the document and customer IDs,
        // instead of the offline KYC graph.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TorvenorActivity.class)
                .putExtra("config", config)
                .putExtra("aar_version", "4.0.9")
                .putExtra("navigation_graph", R.xml.workflow_navigation)
                .putExtra("document_id", "DID-1")
                .putExtra("customer_identifier", "user@example.com");
        OkycRun run = new OkycRun(null, intent);
        WorkflowFragment workflow = run.find(WorkflowFragment.class);
        WebView gateway = OkycRun.findView(workflow.requireView(), WebView.class);
        AndroidKycListener kyc = (AndroidKycListener) shadowOf(gateway).getJavascriptInterface("androidKycListener");
        // The workflow page first reports that it is on the offline KYC upload step.
        kyc.setCurrentState("{\"screen\":\"offline_kyc\",\"step\":\"upload\"}");
        Uri[][] picked = new Uri[1][];
        // The chooser callback stores the Uris the flow will hand back, so the test can check the
        // file later.
        shadowOf(gateway).getWebChromeClient().onShowFileChooser(gateway, value -> picked[0] = value, new Chooser());
        // Only after attaching does OfflineKycFragment open on top of WorkflowFragment.
        run.attach();
        assertNotNull(run.find(OfflineKycFragment.class));

        run.toShareCodeScreen("2468");
        run.find(ShareCodeScreen.class).getBinding().downloadButton.performClick();
        run.idle(2100);
        run.pageDownloads(XML_DATA_URL);

        assertFalse(run.activity.isFinishing());
        // In workflow mode the activity keeps running; the offline fragment is removed and the
        // same WorkflowFragment remains.
        assertNull(run.find(OfflineKycFragment.class));
        assertSame(workflow, run.find(WorkflowFragment.class));
        assertTrue(new File(picked[0][0].getPath()).exists());
        String handedOn = shadowOf(gateway).getLastLoadedUrl();
        // The result reaches the workflow page as a callback script with 1001 and "Success".
        assertTrue(handedOn, handedOn.contains("offlineKycSDKCallback('1001',\"Success\")"));
    }

    /** The workflow page's file input, accepting the offline eKYC zip. */
    static class Chooser extends WebChromeClient.FileChooserParams {
        /**
         * Single-file open mode, accepting only zip files.
         */
        @Override public int getMode() { return MODE_OPEN; }
        @Override public String[] getAcceptTypes() { return new String[] {"application/zip"}; }
        @Override public boolean isCaptureEnabled() { return false; }
        @Override public CharSequence getTitle() { return null; }
        @Override public String getFilenameHint() { return null; }
        @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT); }
    }

    @Test
    public void job6_checkedMistakes() throws Exception {
        ComponentActivity notAListener = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        try {
            // init with an activity that does not implement the response listener throws
            // UNIMPLEMENTED_RESPONSE_LISTENER.
            new TorvenorOkycSession().init(notAListener, OkycRun.config());
            throw new AssertionError("init accepted an activity that is no listener");
        } catch (TorvenorException e) {
            assertSame(TorvenorErrorCode.UNIMPLEMENTED_RESPONSE_LISTENER, e.getErrorCode());
        }

        TorvenorConfig noEnvironment = OkycRun.config();
        noEnvironment.setEnvironment(null);
        // A null environment fails init with INVALID_INPUT, which OkycRun.host exposes as
        // initError.
        assertSame(TorvenorErrorCode.INVALID_INPUT, OkycRun.host(noEnvironment).initError.getErrorCode());

        try {
            // start on a session that was never initialised throws INIT_NOT_CALLED.
            new TorvenorOkycSession().start();
            throw new AssertionError("start before init was accepted");
        } catch (TorvenorException e) {
            assertSame(TorvenorErrorCode.INIT_NOT_CALLED, e.getErrorCode());
        }

        // the explicit-listener form needs no listener activity, and marks the config OKYC
        OkycHost listener = OkycRun.host(OkycRun.config());
        TorvenorConfig config = OkycRun.config();
        TorvenorOkycSession session = new TorvenorOkycSession();
        ComponentActivity plain = Robolectric.buildActivity(ComponentActivity.class).create().get();
        // The three-argument init accepts a plain, only-created activity plus a separate listener,
        // and sets the given config's mode to OKYC.
        session.init(plain, config, listener);
        assertSame(KycMode.OKYC, config.getKycMode());
    }
}
