/*
 * Robolectric tests for the signing activity's UPI calls from its web page. Before each test, one
 * fake UPI app is registered with UpiHost. An EsignManager is then initialised on a UpiHost
 * activity and started, and the activity it launches is built. The WebView's androidListener
 * interface stands in for the page. Tests call sendUpiMandateEvent or openUpiIntent, answer the
 * started app's intent through UpiHost, and read back with told() what the page was sent.
 * PhoneWebView makes loadUrl throw off the main thread, so one test checks that a call from the
 * bridge thread still reaches the page.
 */
package torvenor.payments;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static torvenor.payments.UpiPaymentLauncherTest.PAYLOAD;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.torvenor.in.esign2sdk.TorvenorEsignActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import esign.EsignConfig;
import esign.EsignManager;

/** Issue 6 job 3: the signing page's UPI calls, played through its androidListener interface. */
@RunWith(RobolectricTestRunner.class)
public class EsignUpiTest {
    private TorvenorEsignActivity signing;
    private WebView webView;
    private TorvenorEsignActivity page;   // the object registered as "androidListener"

    @Before
    public void openSigningPage() throws Exception {
        UpiHost.installUpiApp("com.phonepe.app", "PhonePe");
        ActivityController<UpiHost> controller = Robolectric.buildActivity(UpiHost.class).create();
        EsignManager manager = new EsignManager();
        // Initialised between create and start, so init gets a host activity that exists but is
        // not yet resumed.
        manager.init(controller.get(), new EsignConfig());
        controller.start().resume();
        manager.start("DID1", "signer@mail.example", null, null, null);
        Intent intent = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        signing = Robolectric.buildActivity(TorvenorEsignActivity.class, intent).setup().get();
        webView = signing.findViewById(in.torvenor.sdk.R.id.webView);
        // The registered interface object is the signing activity itself, so page calls go
        // straight to its methods.
        page = (TorvenorEsignActivity) shadowOf(webView).getJavascriptInterface("androidListener");
    }

    /** What the page's getUpiFailureFromMobileSDK was last called with, as "status|message|statusCode". */
    private String told() throws Exception {
        return UpiHost.told(webView, "getUpiFailureFromMobileSDK");
    }

    /**
     * Mandate JSON with the shared payload and one enabled app entry for the given package.
     */
    private static String mandate(String packageName) {
        return "{\"upi_payload_intent\":\"" + PAYLOAD + "\",\"available_upi_apps\":[{\"package_name\":\""
                + packageName + "\",\"app_name\":\"App\",\"enabled\":true}]}";
    }

    @Test
    public void job3_sendUpiMandateEventShowsSheetAndTellsPageTheAnswer() throws Exception {
        page.sendUpiMandateEvent(mandate("com.phonepe.app"));
        // The app sheet appears through the main looper, so it must be idled before its first app
        // can be tapped.
        shadowOf(getMainLooper()).idle();
        Intent started = UpiHost.tapFirstApp(signing);
        assertEquals("com.phonepe.app", started.getPackage());
        assertEquals(PAYLOAD, started.getDataString());
        UpiHost.answer(signing, started, "txnId=TX1&responseCode=00&ApprovalRefNo=AR1&txnRef=T1&Status=SUCCESS");
        // A SUCCESS answer becomes status true with code 1103.
        assertEquals("true|Mandate created successfully|1103", told());

        page.sendUpiMandateEvent(mandate("in.org.npci.upiapp"));   // not installed
        // No answer is played here: the false reply with code 1101 comes from the
        // sendUpiMandateEvent call itself.
        assertEquals("false|UPI app not install in phone|1101", told());
    }

    @Test
    public void job3_openUpiIntentOpensTheAppAndTellsPageTheAnswer() throws Exception {
        page.openUpiIntent("com.phonepe.app", PAYLOAD);
        Intent started = shadowOf(signing).getNextStartedActivityForResult().intent;
        assertEquals("com.phonepe.app", started.getPackage());
        assertEquals(PAYLOAD, started.getDataString());
        // A FAILURE status with response code U30 gives the authentication failure message and
        // code 1104.
        UpiHost.answer(signing, started, "txnId=TX1&responseCode=U30&txnRef=T1&Status=FAILURE");
        assertEquals("false|UPI authentication failure|1104", told());

        page.openUpiIntent("com.phonepe.app", PAYLOAD);
        // A reply with Status before txnId and no responseCode or ApprovalRefNo still counts as
        // success.
        UpiHost.answer(signing, shadowOf(signing).getNextStartedActivityForResult().intent, "Status=SUCCESS&txnId=TX2");
        assertEquals("true|Mandate created successfully|1103", told());

        page.openUpiIntent("in.org.npci.upiapp", PAYLOAD);
        assertEquals("false|UPI app not install in phone|1101", told());
    }

    /** WebView as on a phone: a call from a thread other than the main one throws. */
    @Implements(WebView.class)
    public static class PhoneWebView extends ShadowWebView {
        @Implementation
        protected void loadUrl(String url) {
            // Compares loopers, not thread names, so any thread other than the main one fails.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new IllegalStateException("A WebView method was called on thread '" + Thread.currentThread().getName() + "'");
            }
            super.loadUrl(url);
        }
    }

    // The page's interface runs on the bridge thread; the missing app's answer still reaches the page.
    @Test
    @Config(shadows = PhoneWebView.class)
    public void job3_openUpiIntentFromTheBridgeThreadTellsPageTheAppIsMissing() throws Exception {
        // The thread is named JavaBridge, and join makes the check run only after the call has
        // returned on that thread.
        Thread bridge = new Thread(() -> page.openUpiIntent("in.org.npci.upiapp", PAYLOAD), "JavaBridge");
        bridge.start();
        bridge.join();
        assertEquals("false|UPI app not install in phone|1101", told());
    }
}
