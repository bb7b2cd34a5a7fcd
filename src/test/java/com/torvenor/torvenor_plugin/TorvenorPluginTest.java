/*
 * Robolectric tests that drive TorvenorPlugin the way the Dart side does: calls go through a
 * BinaryMessenger on channel "torvenor_plugin", and each answer lands in a Reply. start_torvenor
 * makes the host activity launch DemoTorvenorChannel for a result, and that activity launches
 * TorvenorEsignActivity. The tests build each activity from the intent the previous one started
 * and play the signing page through its JS interface. They then return results up the chain by
 * hand: signing to demo, then demo to host, whose onActivityResult forwards to the plugin binding.
 * A start_torvenor reply stays empty until that last step.
 */
package com.torvenor.torvenor_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.webkit.WebView;

import com.torvenor.in.esign2sdk.TorvenorEsignActivity;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import in.torvenor.sdk.R;

/** Jobs 1-2 of issue 5: the plugin driven through the Flutter stand-in, as a Flutter host drives it. */
@RunWith(RobolectricTestRunner.class)
public class TorvenorPluginTest {

    /** The Flutter host's activity: it passes its results to the plugin binding, as FlutterActivity does. */
    public static class FlutterHostActivity extends Activity {
        /**
         * Must be assigned before any result arrives; attachPlugin and the rotation test set it
         * right after building the activity.
         */
        ActivityPluginBinding binding;

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Forwarding is the only route by which the plugin learns DemoTorvenorChannel's result
            // and answers the pending call.
            binding.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** What the Dart side gets back. */
    static class Reply implements MethodChannel.Result {
        /**
         * Each callback stores its arguments. Fields no call touched stay null or false, which
         * tests read as "not answered this way".
         */
        Object success;
        String code;
        String message;
        Object details;
        boolean notImplemented;

        @Override public void success(Object result) { success = result; }
        @Override public void error(String c, String m, Object d) { code = c; message = m; details = d; }
        @Override public void notImplemented() { notImplemented = true; }
    }

    private final BinaryMessenger messenger = new BinaryMessenger();
    private FlutterHostActivity host;
    private Intent demoIntent;
    private DemoTorvenorChannel demo;
    private TorvenorPlugin plugin;

    /**
     * The engine is attached before the activity, and the host's binding is set before the plugin
     * receives it, so the plugin can launch and hear results.
     */
    @Before
    public void attachPlugin() {
        plugin = new TorvenorPlugin();
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), messenger));
        host = Robolectric.buildActivity(FlutterHostActivity.class).setup().get();
        host.binding = new ActivityPluginBinding(host);
        plugin.onAttachedToActivity(host.binding);
    }

    private Reply call(String method, Map<String, Object> args) {
        Reply reply = new Reply();
        // Returns at once. The reply may still be empty, because start_torvenor only answers after
        // the activity chain returns.
        messenger.invokeMethod("torvenor_plugin", new MethodCall(method, args), reply);
        return reply;
    }

    /** start_torvenor, then DemoTorvenorChannel opened from the launch the host made. */
    private Reply startTorvenor(String environment, String sdkType) {
        // The argument keys the plugin reads. environment and sdkType vary per test; service_mode
        // is always "otp" here.
        Map<String, Object> args = new HashMap<>();
        args.put("doc_id", "DID7");
        args.put("identifier", "signer@mail.example");
        args.put("tokenId", "TOK7");
        args.put("environment", environment);
        args.put("service_mode", "otp");
        args.put("sdkType", sdkType);
        Reply reply = call("start_torvenor", args);
        // The host must have started DemoTorvenorChannel for a result; demo is built from that
        // exact intent so it sees the arguments the plugin packed.
        demoIntent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(DemoTorvenorChannel.class.getName(), demoIntent.getComponent().getClassName());
        demo = Robolectric.buildActivity(DemoTorvenorChannel.class, demoIntent).setup().get();
        return reply;
    }

    /** The signing activity DemoTorvenorChannel's EsignManager launched, and its page. */
    private TorvenorEsignActivity signing(Intent[] launched) {
        // The array is an out-parameter: it hands the launch intent back to the caller, which
        // needs it for finishChain.
        launched[0] = shadowOf(demo).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(TorvenorEsignActivity.class, launched[0]).setup().get();
    }

    private static WebView page(TorvenorEsignActivity signing) {
        return signing.findViewById(R.id.webView);
    }

    /**
     * The order matters: demo only finishes after receiving the signing result, and the host only
     * gets demo's result after that.
     */
    private void finishChain(Intent esignIntent, TorvenorEsignActivity signing) {
        shadowOf(demo).receiveResult(esignIntent, shadowOf(signing).getResultCode(), shadowOf(signing).getResultIntent());
        assertTrue(demo.isFinishing());
        shadowOf(host).receiveResult(demoIntent, shadowOf(demo).getResultCode(), shadowOf(demo).getResultIntent());
    }

    // Job 1
    @Test
    public void platformVersionAndUnknownMethod() {
        // Reports "Android " followed by the platform release.
        assertEquals("Android " + Build.VERSION.RELEASE, call("getPlatformVersion", null).success);
        Reply unknown = call("getBatteryLevel", null);
        // An unknown method gets notImplemented and no success value.
        assertTrue(unknown.notImplemented);
        assertNull(unknown.success);
    }

    // Job 2: a mandate signing that succeeds comes back to Flutter as success(message).
    @Test
    public void startTorvenorMandateRepliesSuccess() throws Exception {
        Reply reply = startTorvenor("sandbox", "mandate");
        Intent[] launched = new Intent[1];
        TorvenorEsignActivity signing = signing(launched);
        // The "sandbox" argument reaches the signing activity as ENV "SANDBOX".
        assertEquals("SANDBOX", launched[0].getStringExtra("ENV"));
        String url = shadowOf(page(signing)).getLastLoadedUrl();
        // The "mandate" sdkType adds preferred_auth_type=debit; the login path carries the
        // document ID and the query carries the token.
        assertTrue(url, url.contains("/#/gateway/login/DID7/") && url.contains("preferred_auth_type=debit") && url.contains("token_id=TOK7"));

        ((TorvenorEsignActivity) shadowOf(page(signing)).getJavascriptInterface("androidListener")).sendEvent("esign", "DID7", "signed");
        // No reply yet: the signing result has not been passed up the chain.
        assertNull(reply.success);
        finishChain(launched[0], signing);
        // The success reply is a JSON string with the page's message and the document id.
        JSONObject message = new JSONObject((String) reply.success);
        assertEquals("signed", message.getString("message"));
        assertEquals("DID7", message.getString("id"));
        assertNull(reply.code);
    }

    @Test
    public void failedSigningRepliesErrorWithDocumentId() {
        Reply reply = startTorvenor("production", null);
        Intent[] launched = new Intent[1];
        TorvenorEsignActivity signing = signing(launched);
        // A null sdkType leaves preferred_auth_type out of the page URL.
        assertFalse(shadowOf(page(signing)).getLastLoadedUrl().contains("preferred_auth_type"));
        ((TorvenorEsignActivity) shadowOf(page(signing)).getJavascriptInterface("androidListener")).sendFailureEvent("esign", "DID7", "Rejected", "1007");
        finishChain(launched[0], signing);
        // A failure becomes error(code, message, documentId), with the page's code kept as a
        // string.
        assertEquals("1007", reply.code);
        assertEquals("Rejected", reply.message);
        assertEquals("DID7", reply.details);
    }

    @Test
    public void unknownEnvironmentRepliesError8988() {
        // An unknown environment makes demo finish at once without launching signing, so only the
        // host step of the chain remains.
        Reply reply = startTorvenor("nowhere", null);
        assertTrue(demo.isFinishing());
        assertNull(shadowOf(demo).getNextStartedActivityForResult());
        shadowOf(host).receiveResult(demoIntent, shadowOf(demo).getResultCode(), shadowOf(demo).getResultIntent());
        assertEquals("8988", reply.code);
        assertEquals("Invalid value for Environment", reply.message);
        assertNull(reply.details);
    }

    // A rotation recreates the Flutter host: the plugin launches from the new one and hears its results.
    @Test
    public void startTorvenorAfterRotationUsesTheNewHost() {
        // Detaching for a configuration change and reattaching with a new host's binding must move
        // both launching and result handling to the new activity.
        plugin.onDetachedFromActivityForConfigChanges();
        host = Robolectric.buildActivity(FlutterHostActivity.class).setup().get();
        host.binding = new ActivityPluginBinding(host);
        plugin.onReattachedToActivityForConfigChanges(host.binding);
        // startTorvenor reads the new host field, so this asserts that the launch came from the
        // new host.
        Reply reply = startTorvenor("nowhere", null);
        shadowOf(host).receiveResult(demoIntent, shadowOf(demo).getResultCode(), shadowOf(demo).getResultIntent());
        assertEquals("8988", reply.code);
    }

    @Test
    public void successWithoutDocumentIdRepliesError9890() {
        Reply reply = startTorvenor("stage", null);
        // onSigningSuccess is called directly with no document ID, and that path answers with
        // error 9890 carrying the message.
        demo.onSigningSuccess(null, "done");
        shadowOf(host).receiveResult(demoIntent, shadowOf(demo).getResultCode(), shadowOf(demo).getResultIntent());
        assertEquals("9890", reply.code);
        assertEquals("done", reply.message);
    }
}
