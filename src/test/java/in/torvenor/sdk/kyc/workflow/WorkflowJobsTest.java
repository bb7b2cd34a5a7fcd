/*
 * Runs the workflow gateway flow end to end under Robolectric. Each test starts a session through
 * WorkflowRun, then plays the web page by calling its JavaScript interfaces and the WebView's
 * client callbacks. Tests check the URL loaded, the views shown, and the responses and events
 * reaching WorkflowHost, reading the host's lists only after finishToHost. The current run sits in
 * a field so tearDown stops it even when an assertion fails. tearDown also clears the WebView
 * provider that the file chooser test installs through reflection.
 */
package in.torvenor.sdk.kyc.workflow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import in.torvenor.sdk.gateway.TorvenorActivity;
import in.torvenor.sdk.gateway.binding.WebviewBinding;
import in.torvenor.sdk.gateway.enums.TorvenorErrorCode;
import in.torvenor.sdk.gateway.enums.TorvenorServiceMode;
import in.torvenor.sdk.gateway.event.model.GatewayEvent;
import in.torvenor.sdk.gateway.interfaces.GatewayEventListener;
import in.torvenor.sdk.gateway.model.AdditionalFunctionalInterfaces;
import in.torvenor.sdk.gateway.model.JSInterface;
import in.torvenor.sdk.gateway.model.OtherParams;
import in.torvenor.sdk.gateway.model.TorvenorConfig;
import in.torvenor.sdk.gateway.model.TorvenorException;
import in.torvenor.sdk.gateway.model.TorvenorTheme;
import in.torvenor.sdk.kyc.TorvenorWorkflowSession;
import in.torvenor.sdk.kyc.workflow.model.WorkflowResponse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import in.torvenor.sdk.R;

/** Issue 3's jobs 1-9, each run from the host's calls with the page played through its interfaces. */
@RunWith(AndroidJUnit4.class)
public class WorkflowJobsTest {
    /**
     * Every URL the sandbox gateway page loads is expected to begin with this base.
     */
    static final String SANDBOX = "https://sandbox-gateway.torvenor.example";
    private WorkflowRun run;

    @After
    public void tearDown() throws Exception {
        // The run is stopped and the provider reset after every test, so a faked provider or a
        // live run cannot leak into the next test.
        if (run != null) run.stop();
        setWebViewProvider(null);
    }

    /**
     * Reads one query parameter from a URL by taking everything after its first '?' and parsing it
     * under a throwaway scheme, so Uri decodes it. For example,
     * "...?token_id=TOKEN1&method=biometric" with key "method" gives "biometric". With no '?' at
     * all, indexOf gives -1 and the whole URL is parsed as the query.
     */
    static String query(String url, String key) {
        return Uri.parse("q://q?" + url.substring(url.indexOf('?') + 1)).getQueryParameter(key);
    }

    @Test
    public void job1_startOpensWorkflowAndLoadsGatewayLogin() throws Exception {
        TorvenorConfig config = WorkflowRun.config();
        config.setServiceMode(TorvenorServiceMode.IRIS);
        config.setLogo("https://logo.example/l.png?w=64&h=64");
        OtherParams other = new OtherParams();
        other.setWhitelabelType("partner");
        config.setOtherParams(other);
        TorvenorTheme theme = new TorvenorTheme();
        theme.setPrimaryColorHex("#112233");
        config.setTheme(theme);
        HashMap<String, String> data = new HashMap<>();
        data.put("dg_flow", "kyc");
        data.put("plain", "x");
        run = WorkflowRun.start(config, null, data);

        String url = run.url();
        assertTrue(url, url.startsWith(SANDBOX + "/#/gateway/login/DOC1/" + run.pageTxnId() + "/user@mail.example?"));
        // The logo URL's own '?' and '&' survive intact, and "h" is not a top-level parameter, so
        // the logo value must arrive encoded inside the gateway URL.
        assertEquals("https://logo.example/l.png?w=64&h=64", query(url, "logo"));
        assertNull(query(url, "h"));
        assertEquals("TOKEN1", query(url, "token_id"));
        // The IRIS service mode appears as the biometric method with the iris bio mode.
        assertEquals("biometric", query(url, "method"));
        assertEquals("iris", query(url, "bioMode"));
        assertEquals("4.0.9", query(url, "android_sdk_version"));
        assertEquals("partner", query(url, "whitelabel_type"));
        // The theme travels as a JSON object whose PRIMARY_COLOR holds the configured hex.
        assertEquals("#112233", new JSONObject(query(url, "theme")).getString("PRIMARY_COLOR"));
        // The data entry keyed dg_flow arrives as flow, while plain keeps its own key.
        assertEquals("kyc", query(url, "flow"));
        assertEquals("x", query(url, "plain"));
        assertNotNull(run.page());
        assertEquals(R.id.workflow_navigation,
                androidx.navigation.fragment.NavHostFragment.findNavController(run.fragment).getGraph().getId());
        // No FAQ drawable was configured, so the button stays hidden.
        assertEquals(View.GONE, run.activity.findViewById(R.id.faqButton).getVisibility());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, run.webView.getSettings().getMixedContentMode());

        // the page's bridges are in place before its load starts
        List<Object> bridgeAtLoad = new ArrayList<>();
        // This WebView records, at the moment loadUrl runs, which object is registered under
        // "bridge".
        WebView view = new WebView(run.activity) {
            @Override public void loadUrl(String u) { bridgeAtLoad.add(shadowOf(this).getJavascriptInterface("bridge")); }
        };
        WebviewBinding.loadUrl(view, SANDBOX, List.of(new JSInterface("bridge", "b")));
        // A single "b" proves the interface was added before the load. Had it been added after,
        // the recorded value would be null.
        assertEquals(List.of("b"), bridgeAtLoad);
    }

    @Test
    public void job2_pageSuccessAndFailureReachTheHost() {
        run = WorkflowRun.start();
        // The state must be set before the success call so the response can copy its screen and
        // step.
        run.page().setCurrentState("{\"screen\":\"done\",\"step\":\"5\"}");
        run.page().onWorkflowSuccess();
        run.finishToHost();
        WorkflowResponse ok = run.host.successes.get(0);
        // A page success reaches the host as code 1001 with the document id.
        assertEquals(1001, ok.getCode());
        assertEquals("DOC1", ok.getDocumentId());
        assertEquals("Success", ok.getMessage());
        assertEquals("done", ok.getScreen());
        assertEquals("5", ok.getStep());
        // The first run is stopped before the second starts, and the field then holds the new run
        // for tearDown.
        run.stop();

        run = WorkflowRun.start();
        // The URL is captured before the failure so it can be compared with the response's failing
        // URL.
        String pageUrl = run.webView.getUrl();
        // A cancelled result from the page becomes a 1002 failure whose screen and step come from
        // the JSON passed along with it.
        run.page().onWorkflowResult(Activity.RESULT_CANCELED, "{\"screen\":\"aadhaar_otp\",\"step\":\"2\"}");
        run.finishToHost();
        WorkflowResponse failed = run.host.failures.get(0);
        assertEquals(1002, failed.getCode());
        assertEquals(Integer.valueOf(1002), failed.getErrorCode());
        assertEquals("Failure", failed.getMessage());
        assertEquals(pageUrl, failed.getFailingUrl());
        assertEquals("aadhaar_otp", failed.getScreen());
        assertEquals("2", failed.getStep());
        // the host gets the txn id the page was loaded with
        assertEquals(run.pageTxnId(), shadowOf(run.activity).getResultIntent().getStringExtra("txn_id"));
    }

    @Test
    public void job3_checkedMistakes() throws Exception {
        // A plain activity that does not implement the response listener is rejected at init.
        ComponentActivity notListener = Robolectric.buildActivity(ComponentActivity.class).create().get();
        TorvenorException e = assertThrows(TorvenorException.class,
                () -> new TorvenorWorkflowSession().init(notListener, WorkflowRun.config()));
        assertEquals(TorvenorErrorCode.UNIMPLEMENTED_RESPONSE_LISTENER, e.getErrorCode());
        assertEquals("Bad input", new TorvenorException("Bad input").getMessage());

        TorvenorConfig noEnvironment = new TorvenorConfig();
        noEnvironment.setEnvironment(null);
        // A config with a null environment fails init with INVALID_INPUT, stored on the host.
        WorkflowHost host = WorkflowRun.host(noEnvironment, null);
        assertEquals(TorvenorErrorCode.INVALID_INPUT, ((TorvenorException) host.initError).getErrorCode());

        TorvenorWorkflowSession session = new TorvenorWorkflowSession();
        // start and setConfig both refuse to run before init.
        assertEquals(TorvenorErrorCode.INIT_NOT_CALLED,
                assertThrows(TorvenorException.class, () -> session.start("d", "i")).getErrorCode());
        assertEquals(TorvenorErrorCode.INIT_NOT_CALLED,
                assertThrows(TorvenorException.class, () -> session.setConfig(WorkflowRun.config())).getErrorCode());

        // This intent carries only a config extra, unlike a launch made through the session, so
        // the activity sets 1002 and finishes at once.
        Intent noGraph = new Intent(host, TorvenorActivity.class).putExtra("config", WorkflowRun.config());
        org.robolectric.android.controller.ActivityController<TorvenorActivity> noGraphRun =
                Robolectric.buildActivity(TorvenorActivity.class, noGraph).setup();
        assertEquals(1002, shadowOf(noGraphRun.get()).getResultCode());
        assertTrue(noGraphRun.get().isFinishing());
        noGraphRun.pause().stop();

        // The process's default handler is saved here and restored at the end of the test.
        Thread.UncaughtExceptionHandler appHandler = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passedOn = new ArrayList<>();
        // A recording handler is installed as the default before the run starts, so whatever
        // handler the run installs has a prior handler to pass crashes on to.
        Thread.setDefaultUncaughtExceptionHandler((t, x) -> passedOn.add(x));
        run = WorkflowRun.start();
        // Calling the current default handler directly plays an uncaught main-thread exception
        // without killing the test thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        run.finishToHost();
        WorkflowResponse crash = run.host.failures.get(0);
        // A crash becomes a 1004 failure carrying the exception message and its stack trace as
        // text.
        assertEquals(1004, crash.getCode());
        assertEquals("boom", crash.getMessage());
        assertTrue(crash.getStackTrace().contains("IllegalStateException"));
        // a crash of the main thread still reaches the app's own handler, which ends the process
        assertEquals("boom", passedOn.get(0).getMessage());
        run.controller.pause().stop().destroy();
        Thread.setDefaultUncaughtExceptionHandler(appHandler);
    }

    @Test
    public void job4_gatewayEventsReachTheHost() {
        run = WorkflowRun.start();
        // Gateway events come from the page through the interface registered under this name.
        GatewayEventListener listener = (GatewayEventListener) shadowOf(run.webView).getJavascriptInterface("androidGatewayEventListener");
        listener.sendEvent("{\"documentId\":\"DOC1\",\"txnId\":\"T9\",\"entity\":\"kyc\",\"identifier\":\"user\","
                + "\"event\":\"otp_sent\",\"payload\":{\"type\":\"funnel\",\"data\":{\"attempt\":2},\"error\":{\"code\":\"E1\"}}}");
        // Idling runs any delivery posted to the main thread before the host's events are read.
        WorkflowRun.idle();
        GatewayEvent event = run.host.events.get(0);
        assertEquals("otp_sent", event.getEvent());
        assertEquals("DOC1", event.getDocumentId());
        assertEquals("T9", event.getTxnId());
        assertEquals("funnel", event.getPayload().getType());
        // Numbers inside the payload's data stay numeric, here the Integer 2, unlike page state
        // extras, which become strings.
        assertEquals(2, event.getPayload().getData().get("attempt"));
        assertEquals("E1", event.getPayload().getError().getCode());
    }

    /**
     * Records the page state passed to each toolbar click, in order, one list per button.
     */
    static final class Toolbar implements AdditionalFunctionalInterfaces<TorvenorStateObject> {
        final List<TorvenorStateObject> faq = new ArrayList<>();
        final List<TorvenorStateObject> close = new ArrayList<>();

        @Override
        public void onCloseClick(TorvenorStateObject state) {
            close.add(state);
        }

        @Override
        public void onFaqClick(TorvenorStateObject state) {
            faq.add(state);
        }
    }

    @Test
    public void job5_and_8_toolbarButtonsCarryThePageState() {
        TorvenorConfig config = WorkflowRun.config();
        // Supplying drawables for both buttons is what makes them visible.
        config.setFaqButton(android.R.drawable.ic_menu_help);
        config.setCloseButton(android.R.drawable.ic_menu_close_clear_cancel);
        Toolbar toolbar = new Toolbar();
        run = WorkflowRun.start(config, toolbar, null);
        View faq = run.activity.findViewById(R.id.faqButton);
        View close = run.activity.findViewById(R.id.closeButton);
        assertEquals(View.VISIBLE, faq.getVisibility());
        assertEquals(View.VISIBLE, close.getVisibility());

        // The extra attempt field is not a named state property, so it lands in the state's data
        // map.
        run.page().setCurrentState("{\"screen\":\"pan\",\"step\":\"1\",\"attempt\":3}");
        faq.performClick();
        WorkflowRun.idle();
        assertEquals("pan", toolbar.faq.get(0).getScreen());
        // The page sent 3 as a number, but the state's data holds it as the string "3".
        assertEquals("3", toolbar.faq.get(0).getData().get("attempt"));

        close.performClick();
        WorkflowRun.idle();
        // A close click passes the current step to the toolbar callback, then fails the run with
        // -1000 and the close message.
        assertEquals("1", toolbar.close.get(0).getStep());
        run.finishToHost();
        WorkflowResponse closed = run.host.failures.get(0);
        assertEquals(-1000, closed.getCode());
        assertEquals(run.activity.getString(R.string.close_message), closed.getMessage());
    }

    /**
     * Back first closes an open popup, then walks back through the WebView's history, and only
     * then asks whether to cancel.
     */
    @Test
    public void job6_backClosesPopupThenWalksHistoryThenAsksToCancel() {
        run = WorkflowRun.start();
        String gateway = run.webView.getUrl();
        ShadowWebView page = shadowOf(run.webView);
        // The popup request is made as a page script would make it, with an UNKNOWN_TYPE hit test
        // and no URL.
        page.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
        Message msg = Message.obtain(new Handler(Looper.getMainLooper()), 1, run.webView.new WebViewTransport());
        page.getWebChromeClient().onCreateWindow(run.webView, false, true, msg);
        assertEquals(1, run.fragment.getBinding().popupContainer.getChildCount());
        // onCreateWindow must hand the new popup WebView back through the message's transport.
        assertNotNull(((WebView.WebViewTransport) msg.obj).getWebView());

        run.activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(0, run.fragment.getBinding().popupContainer.getChildCount());

        // Two history entries allow exactly one step back, onto the gateway URL.
        page.pushEntryToHistory(gateway);
        page.pushEntryToHistory("https://bank.example/consent");
        run.activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(gateway, run.webView.getUrl());

        // With no history left, back opens the cancel dialog. Its negative button confirms, and
        // the failure names the gateway as the failing URL.
        run.activity.getOnBackPressedDispatcher().onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        run.finishToHost();
        WorkflowResponse cancelled = run.host.failures.get(0);
        assertEquals(-1000, cancelled.getCode());
        assertEquals(run.activity.getString(R.string.user_cancel), cancelled.getMessage());
        assertEquals(gateway, cancelled.getFailingUrl());
    }

    @Test
    public void job7_timeoutShowsErrorScreenAndRetryReloads() {
        run = WorkflowRun.start();
        // No page-finished callback arrives here, so 40 seconds of clock run the load into its
        // timeout.
        WorkflowRun.idleFor(40_000);
        databinding.FragmentWebviewBinding b = run.fragment.getBinding();
        assertEquals(View.VISIBLE, b.errorLayout.errorView.getVisibility());
        assertEquals(View.GONE, b.webView.getVisibility());
        assertEquals("Connection timed out", b.errorLayout.errorHeading.getText().toString());
        assertEquals("ERR_CONNECTION_TIMED_OUT", b.errorLayout.errorDescription.getText().toString());
        assertNotNull(b.errorLayout.errorIcon.getDrawable());

        // A retry must start a fresh transaction, so the old txn id is kept for comparison.
        String oldTxn = run.pageTxnId();
        b.errorLayout.retryButton.performClick();
        WorkflowRun.idle();
        // Retry first loads a blank page and hides the error view.
        assertEquals("about:blank", run.url());
        assertEquals(View.GONE, b.errorLayout.errorView.getVisibility());
        // the WebView reports the blank page as started, which loads the gateway again
        shadowOf(run.webView).getWebViewClient().onPageStarted(run.webView, "about:blank", null);
        WorkflowRun.idle();
        assertTrue(run.url().startsWith(SANDBOX + "/#/gateway/login/DOC1/"));
        // The reloaded gateway URL carries a different txn id from the timed-out one.
        assertTrue(!oldTxn.equals(run.pageTxnId()));
    }

    @Test
    public void job7_networkLossShowsTheNoInternetBar() {
        run = WorkflowRun.start();
        ConnectivityManager cm = run.activity.getSystemService(ConnectivityManager.class);
        Network network = cm.getActiveNetwork();
        // The network is marked inactive and each registered callback is told of the loss, as the
        // platform would do.
        shadowOf(cm).setDefaultNetworkActive(false);
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) cb.onLost(network);
        // Two seconds of clock let any delayed status bar update run.
        WorkflowRun.idleFor(2_000);
        databinding.FragmentWebviewBinding b = run.fragment.getBinding();
        assertEquals(View.VISIBLE, b.internetStatusBar.getVisibility());
        assertEquals(run.activity.getString(R.string.no_internet), b.internetStatusText.getText().toString());
        assertEquals(ContextCompat.getColor(run.activity, R.color.red), ((ColorDrawable) b.internetStatusBar.getBackground()).getColor());

        shadowOf(cm).setDefaultNetworkActive(true);
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) cb.onAvailable(network);
        WorkflowRun.idle();
        // Once the network returns, the bar ends up hidden yet holds the back-online text and
        // green colour, so both are set before it hides.
        assertEquals(View.GONE, b.internetStatusBar.getVisibility());
        assertEquals(run.activity.getString(R.string.internet_back), b.internetStatusText.getText().toString());
        assertEquals(ContextCompat.getColor(run.activity, R.color.green), ((ColorDrawable) b.internetStatusBar.getBackground()).getColor());
    }

    @Test
    public void job7_base64DownloadIsSavedWhereTheUserPicks() {
        run = WorkflowRun.start();
        // The PDF bytes go in as a base64 data URL. The same bytes must come out of the file the
        // user picks.
        byte[] pdf = "%PDF-1.4 sample".getBytes();
        String dataUrl = "data:application/pdf;base64," + Base64.encodeToString(pdf, Base64.NO_WRAP);
        shadowOf(run.webView).getDownloadListener().onDownloadStart(dataUrl, "UA", "attachment", "application/pdf", pdf.length);
        // A data URL download asks the user where to save, with the download's MIME type.
        Intent save = shadowOf(run.activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, save.getAction());
        assertEquals("application/pdf", save.getType());

        Uri picked = Uri.parse("content://documents.example/doc/1");
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // Writes to the picked URI land in this stream, so the decoded bytes can be compared
        // exactly.
        shadowOf(run.activity.getContentResolver()).registerOutputStream(picked, saved);
        shadowOf(run.activity).receiveResult(save, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(pdf, saved.toByteArray());
    }

    /**
     * File chooser parameters for a single open-mode pick of one accepted type. Changing type
     * switches both the accept list and the picker intent.
     */
    static final class Params extends WebChromeClient.FileChooserParams {
        String type = "application/pdf";
        @Override public int getMode() { return MODE_OPEN; }
        @Override public String[] getAcceptTypes() { return new String[] {type}; }
        @Override public boolean isCaptureEnabled() { return false; }
        @Override public CharSequence getTitle() { return null; }
        @Override public String getFilenameHint() { return null; }
        @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType(type); }
    }

    /**
     * Plays the device's WebView for FileChooserParams.parseResult, which asks the installed
     * WebView provider (none exists under Robolectric); it answers as Chromium's does.
     */
    static void installWebViewStatics() throws Exception {
        ClassLoader loader = WebView.class.getClassLoader();
        // Both types are hidden framework types, so they are loaded by name.
        Class<?> staticsType = Class.forName("android.webkit.WebViewFactoryProvider$Statics", false, loader);
        Class<?> providerType = Class.forName("android.webkit.WebViewFactoryProvider", false, loader);
        // Answers only parseFileChooserResult. An OK result whose intent has data gives that one
        // URI, anything else gives null. Every other method returns null.
        Object statics = java.lang.reflect.Proxy.newProxyInstance(loader, new Class<?>[] {staticsType}, (proxy, method, args) -> {
            if (!method.getName().equals("parseFileChooserResult")) return null;
            Intent data = (Intent) args[1];
            return (Integer) args[0] == Activity.RESULT_OK && data != null && data.getData() != null ? new Uri[] {data.getData()} : null;
        });
        // The provider answers only getStatics, with the statics above.
        Object provider = java.lang.reflect.Proxy.newProxyInstance(loader, new Class<?>[] {providerType},
                (proxy, method, args) -> method.getName().equals("getStatics") ? statics : null);
        setWebViewProvider(provider);
    }

    static void setWebViewProvider(Object provider) throws Exception {
        // Writes WebView's cached provider field directly. Passing null clears it again.
        java.lang.reflect.Field field = WebView.class.getClassLoader().loadClass("android.webkit.WebViewFactory").getDeclaredField("sProviderInstance");
        field.setAccessible(true);
        field.set(null, provider);
    }

    @Test
    public void job7_plainFileChooserAnswersThePage() throws Exception {
        // The provider must be in place before picker results come back, since parseResult asks
        // it.
        installWebViewStatics();
        run = WorkflowRun.start();
        List<Uri[]> answers = new ArrayList<>();
        WebChromeClient chrome = shadowOf(run.webView).getWebChromeClient();
        chrome.onShowFileChooser(run.webView, answers::add, new Params());
        Intent picker = shadowOf(run.activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        Uri file = Uri.parse("content://documents.example/doc/7");
        shadowOf(run.activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[] {file}, answers.get(0));

        chrome.onShowFileChooser(run.webView, answers::add, new Params());
        picker = shadowOf(run.activity).getNextStartedActivityForResult().intent;
        shadowOf(run.activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        // A cancelled pick answers the page with an empty array, not null.
        assertEquals(0, answers.get(1).length);

        // an image input asks file or camera; leaving the app with that open answers the page
        Params image = new Params();
        image.type = "image/*";
        // An image type opens a dialog to choose between a file and the camera, instead of
        // starting a picker at once.
        chrome.onShowFileChooser(run.webView, answers::add, image);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Pausing and stopping the activity with the dialog open still answers the page, with an
        // empty array.
        run.controller.pause().stop();
        WorkflowRun.idle();
        assertEquals(0, answers.get(2).length);
        run.controller.destroy();
    }

    @Test
    public void job9_geolocationPromptAsksCoarseLocationThenChecksSettings() throws Exception {
        run = WorkflowRun.start();
        List<Boolean> answers = new ArrayList<>();
        // The page's location prompt records only whether access was allowed.
        shadowOf(run.webView).getWebChromeClient().onGeolocationPermissionsShowPrompt(SANDBOX,
                (origin, allow, retain) -> answers.add(allow));
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(run.activity).getLastRequestedPermission();
        // Only coarse location is requested.
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION}, request.requestedPermissions);
        // The page gets no answer until the permission result arrives.
        assertTrue(answers.isEmpty());

        shadowOf(run.activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // 0 is PERMISSION_GRANTED, matching the grant made just above.
        run.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {0});
        // The settings check goes to Play services on its own thread. None is installed here, so
        // the check fails unresolvably and the page's prompt is answered with a denial.
        for (int i = 0; i < 50 && answers.isEmpty(); i++) {
            Thread.sleep(100);
            WorkflowRun.idle();
        }
        assertEquals(List.of(false), answers);
        // A denied location prompt leaves the activity running.
        assertTrue(!run.activity.isFinishing());
    }
}
