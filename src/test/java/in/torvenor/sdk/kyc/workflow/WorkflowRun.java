/*
 * Test harness that builds one workflow session end to end under Robolectric and hands its parts
 * to tests. start builds a WorkflowHost with static config and toolbar, and calls its session's
 * start. It takes the intent the host launched for result and builds TorvenorActivity from it. The
 * constructor then idles the main looper and finds the WorkflowFragment and its WebView. Tests
 * drive the page through page() and the WebView shadow, advance time with idle or idleFor, pass a
 * finished activity's result back with finishToHost, and call stop in teardown.
 */
package in.torvenor.sdk.kyc.workflow;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import in.torvenor.sdk.gateway.TorvenorActivity;
import in.torvenor.sdk.gateway.enums.TorvenorEnvironment;
import in.torvenor.sdk.gateway.model.AdditionalFunctionalInterfaces;
import in.torvenor.sdk.gateway.model.TorvenorConfig;
import in.torvenor.sdk.kyc.workflow.interfaces.AndroidKycListener;
import in.torvenor.sdk.kyc.workflow.ui.WorkflowFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashMap;

/**
 * One workflow run as a host app makes it: WorkflowHost inits and starts the session, the
 * launched TorvenorActivity runs, and the gateway page's part is played through the WebView's
 * registered interfaces and clients.
 */
public final class WorkflowRun {
    final WorkflowHost host;
    final Intent launch;
    final ActivityController<TorvenorActivity> controller;
    final TorvenorActivity activity;
    final WorkflowFragment fragment;
    final WebView webView;

    static TorvenorConfig config() {
        TorvenorConfig config = new TorvenorConfig();
        config.setEnvironment(TorvenorEnvironment.SANDBOX);
        return config;
    }

    static WorkflowHost host(TorvenorConfig config, AdditionalFunctionalInterfaces<TorvenorStateObject> toolbar) {
        // Assigned before the host activity is built. Being static, they keep their values until
        // the next call overwrites them.
        WorkflowHost.config = config;
        WorkflowHost.toolbar = toolbar;
        return Robolectric.buildActivity(WorkflowHost.class).setup().get();
    }

    static WorkflowRun start() {
        return start(config(), null, null);
    }

    static WorkflowRun start(TorvenorConfig config, AdditionalFunctionalInterfaces<TorvenorStateObject> toolbar,
                             HashMap<String, String> additionalData) {
        WorkflowHost host = host(config, toolbar);
        host.session.start("DOC1", "user@mail.example", "TOKEN1", additionalData);
        // getNextStartedActivityForResult takes the host's recorded launch, and that intent is
        // what TorvenorActivity is built from.
        return new WorkflowRun(host, shadowOf(host).getNextStartedActivityForResult().intent);
    }

    WorkflowRun(WorkflowHost host, Intent launch) {
        this.host = host;
        this.launch = launch;
        controller = Robolectric.buildActivity(TorvenorActivity.class, launch).setup();
        activity = controller.get();
        // Runs work posted during setup so the fragment is attached before it is searched for.
        idle();
        fragment = find(activity.getSupportFragmentManager(), WorkflowFragment.class);
        webView = fragment.getBinding().webView;
    }

    AndroidKycListener page() {
        return (AndroidKycListener) shadowOf(webView).getJavascriptInterface("androidKycListener");
    }

    String url() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** The txn id in the loaded gateway URL: /#/gateway/login/<doc>/<txn>/<identifier>. */
    String pageTxnId() {
        // Splitting "/gateway/login/doc/txn/id" on slashes gives an empty first item, then
        // gateway, login, doc, so index 4 is the txn segment.
        return Uri.parse(webView.getUrl()).getFragment().split("/")[4];
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** TorvenorActivity has finished: its result goes back to the host, as Android would deliver it. */
    void finishToHost() {
        idle();
        assertTrue(activity.isFinishing());
        // Uses the original launch intent so the host matches the result to its own request.
        shadowOf(host).receiveResult(launch, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        idle();
    }

    /** Puts the crash handler TorvenorActivity set back, as its onStop does. */
    void stop() {
        // Only an activity not yet destroyed is paused and stopped.
        if (!activity.isDestroyed()) controller.pause().stop();
    }

    /**
     * Searches depth-first through each fragment's child manager. The first match in list order
     * wins, and null means no fragment of that type exists at any depth.
     */
    public static <T> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }
}
