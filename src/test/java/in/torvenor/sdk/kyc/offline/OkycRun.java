package in.torvenor.sdk.kyc.offline;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import in.torvenor.sdk.gateway.TorvenorActivity;
import in.torvenor.sdk.gateway.enums.TorvenorEnvironment;
import in.torvenor.sdk.gateway.model.TorvenorConfig;
import in.torvenor.sdk.kyc.workflow.WorkflowRun;
import in.torvenor.sdk.kyc.offline.ui.OfflineKycWebView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import viewmodel.OfflineKycViewModel;

/**
 * One offline KYC run as a host app makes it: OkycHost inits and starts the session, the launched
 * TorvenorActivity runs, and the UIDAI page's part is played through its UIDAIListener interface.
 * Scripts the flow loads into the page are recorded in {@link #loaded}.
 */
final class OkycRun {
    static final String MY_AADHAAR = "https://myaadhaar.uidai.gov.in";
    static final String OTP_SENT = "Successfully Generated One Time Password (OTP) for the Aadhaar";

    final OkycHost host;
    final Intent launch;
    final ActivityController<TorvenorActivity> controller;
    final TorvenorActivity activity;
    final OfflineKycViewModel viewModel;
    final List<String> loaded = new ArrayList<>();
    WebView webView;
    OfflineKycWebView page;

    static TorvenorConfig config() {
        TorvenorConfig config = new TorvenorConfig();
        config.setEnvironment(TorvenorEnvironment.SANDBOX);
        return config;
    }

    static OkycHost host(TorvenorConfig config) {
        OkycHost.config = config;
        return Robolectric.buildActivity(OkycHost.class).setup().get();
    }

    static OkycRun start() throws Exception {
        OkycHost host = host(config());
        host.session.start();
        OkycRun run = new OkycRun(host, shadowOf(host).getNextStartedActivityForResult().intent);
        run.attach();
        return run;
    }

    OkycRun(OkycHost host, Intent launch) {
        this.host = host;
        this.launch = launch;
        controller = Robolectric.buildActivity(TorvenorActivity.class, launch).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        viewModel = new ViewModelProvider(activity, OfflineKycViewModel.factory()).get(OfflineKycViewModel.class);
    }

    /** Finds the offline KYC screen's WebView and the UIDAIListener registered on it. */
    void attach() {
        idle(0);
        webView = findView(find(OfflineKycWebView.class).requireView(), WebView.class);
        page = (OfflineKycWebView) shadowOf(webView).getJavascriptInterface("UIDAIListener");
        loaded.clear();
        record();
    }

    /** Lets the clock run, recording each new script or page the WebView is told to load. */
    void idle(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idle();
        record();
        for (long t = 0; t < millis; t += 50) {
            looper.idleFor(Duration.ofMillis(50));
            record();
        }
    }

    private void record() {
        String url = webView == null ? null : shadowOf(webView).getLastLoadedUrl();
        if (url != null && (loaded.isEmpty() || !loaded.get(loaded.size() - 1).equals(url))) loaded.add(url);
    }

    boolean sent(String part) {
        for (String url : loaded) if (url.contains(part)) return true;
        return false;
    }

    <T> T find(Class<T> type) {
        return WorkflowRun.find(activity.getSupportFragmentManager(), type);
    }

    static <T extends View> T findView(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findView(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Whether a shown TextView (a label, a message, a snackbar) has this text. */
    boolean shows(String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (shows(group.getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The page's captcha as its script reads it: a JPEG data URL. */
    static String captcha(int width) {
        Bitmap bitmap = Bitmap.createBitmap(width, 20, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return "data:image/jpeg;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** The OTP page after the page reported the OTP as sent. */
    void toOtpScreen() {
        page.messageChange(null, OTP_SENT);
        idle(100);
    }

    /** The share code page after the page's script clicked the offline eKYC card. */
    void toShareCodeScreen(String shareCode) {
        page.buttonClicked("offline ekyc");
        idle(1100);
        page.shareCode("");
        page.shareCode(shareCode);
        idle(500);
    }

    /** The page hands over the file as a base64 data URL, as its download does. */
    void pageDownloads(String dataUrl) {
        shadowOf(webView).getDownloadListener().onDownloadStart(dataUrl, "test", "", "text/plain", dataUrl.length());
        idle(100);
    }

    /** TorvenorActivity's result reaches the host as the activity result of its launch. */
    void deliverResult() {
        shadowOf(host).receiveResult(launch, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
    }
}
