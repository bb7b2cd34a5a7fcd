/*
 * Opens the workflow web page the way a host app does, then calls the page's JavaScript bridge
 * object directly, standing in for the page's script. A Host activity inits a session in onCreate,
 * and starting the session yields an intent for TorvenorActivity. The test then builds that
 * activity and digs out its WebView and the object registered as "androidKycListener". Results
 * come back to the page as a loaded "javascript:getUpiResponse(...)" URL, which told() parses.
 */
package torvenor.payments;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.activity.ComponentActivity;
import androidx.navigation.fragment.NavHostFragment;

import in.torvenor.sdk.gateway.TorvenorActivity;
import in.torvenor.sdk.gateway.event.model.GatewayEvent;
import in.torvenor.sdk.gateway.model.TorvenorConfig;
import in.torvenor.sdk.kyc.TorvenorWorkflowSession;
import in.torvenor.sdk.kyc.workflow.WorkflowResponseListener;
import in.torvenor.sdk.kyc.workflow.interfaces.AndroidKycListener;
import in.torvenor.sdk.kyc.workflow.model.WorkflowResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Issue 6 job 4: the workflow page's UPI calls, played through its androidKycListener interface. */
@RunWith(RobolectricTestRunner.class)
public class WorkflowUpiTest {
    private static final String PAY_LINK = "upi://pay?pa=merchant@bank&pn=Merchant&am=1";

    /** A host app's activity: inits the workflow session in onCreate, as a host does. */
    public static class Host extends ComponentActivity implements WorkflowResponseListener {
        /**
         * The session field is built with the activity, but init only runs in onCreate, once the
         * activity exists.
         */
        final TorvenorWorkflowSession session = new TorvenorWorkflowSession();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            session.init(this, new TorvenorConfig());
        }

        /**
         * These are left empty because the tests read the outcome from the WebView, not from these
         * callbacks.
         */
        @Override public void onWorkflowSuccess(WorkflowResponse response) { }
        @Override public void onWorkflowFailure(WorkflowResponse response) { }
        @Override public void onGatewayEvent(GatewayEvent event) { }
    }

    private TorvenorActivity workflow;
    private WebView webView;
    private AndroidKycListener page;

    @Before
    public void openWorkflowPage() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.session.start("DID1", "user@mail.example");
        // The session launches for result; the shadow records the intent instead of running it, so
        // it is replayed by hand below.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        workflow = Robolectric.buildActivity(TorvenorActivity.class, intent).setup().get();
        // Idling lets the navigation host add its first fragment and inflate its view before it is
        // searched.
        shadowOf(getMainLooper()).idle();
        NavHostFragment nav = (NavHostFragment) workflow.getSupportFragmentManager().findFragmentById(in.torvenor.sdk.R.id.navHostFragment);
        // The first child fragment of the nav host is taken to be the page holding the WebView.
        webView = nav.getChildFragmentManager().getFragments().get(0).requireView().findViewById(in.torvenor.sdk.R.id.webView);
        // Calling methods on this object stands in for the page's JavaScript calling into the app.
        page = (AndroidKycListener) shadowOf(webView).getJavascriptInterface("androidKycListener");
    }

    /** What the page's getUpiResponse was last called with, as "status|message|statusCode". */
    private String told() throws Exception {
        // Idles first, so a result posted to the main thread has reached the WebView as its last
        // loaded URL.
        return UpiHost.told(webView, "getUpiResponse");
    }

    @Test
    public void job4_getUpiAppsListsEachAppHandlingTheLinkOnce() throws Exception {
        UpiHost.installUpiApp("com.phonepe.app", "PhonePe");            // a known UPI package
        UpiHost.installUpiApp("bank.example.upi", "Bank UPI");          // not in the known list
        // The link is a pay link, not a mandate; each installed app whose activity handles the upi
        // scheme answers it.
        JSONArray apps = new JSONArray(page.getUpiApps(PAY_LINK));
        Map<String, JSONObject> byPackage = new HashMap<>();
        for (int i = 0; i < apps.length(); i++) byPackage.put(apps.getJSONObject(i).getString("package"), apps.getJSONObject(i));
        assertEquals(2, apps.length());
        // Equal array and map sizes together show that no package appears twice.
        assertEquals(2, byPackage.size());
        JSONObject phonePe = byPackage.get("com.phonepe.app");
        assertEquals("PhonePe", phonePe.getString("label"));
        assertEquals("3.1", phonePe.getString("version"));
        // The version name and code are the ones installUpiApp gives every package.
        assertEquals(31, phonePe.getLong("versionCode"));
        assertEquals("Bank UPI", byPackage.get("bank.example.upi").getString("label"));
    }

    @Test
    public void job4_launchUpiAppOpensItAndTellsPageTheAnswer() throws Exception {
        UpiHost.installUpiApp("com.phonepe.app", "PhonePe");
        page.launchUpiApp("com.phonepe.app", PAY_LINK);
        Intent started = shadowOf(workflow).getNextStartedActivityForResult().intent;
        assertEquals("com.phonepe.app", started.getPackage());
        assertEquals(PAY_LINK, started.getDataString());
        UpiHost.answer(workflow, started, "txnId=TX1&responseCode=00&txnRef=T1&Status=SUCCESS");
        // On this path a success reads "UPI authentication successfully" with 1103.
        assertEquals("true|UPI authentication successfully|1103", told());

        page.launchUpiApp("com.phonepe.app", PAY_LINK);
        // The intent is taken anew, since each launch records its own started activity.
        UpiHost.answer(workflow, shadowOf(workflow).getNextStartedActivityForResult().intent, "Status=FAILURE");
        assertEquals("false|UPI authentication failure|1104", told());

        page.launchUpiApp("in.org.npci.upiapp", PAY_LINK);   // not installed
        // No activity is started for a missing package; the page is told 1101 at once, replacing
        // the earlier 1104 URL.
        assertEquals("false|UPI app not install in phone|1101", told());
    }
}
