/*
 * Robolectric tests that drive TorvenorEsignActivity from an EsignHost. Each test opens a signing
 * run with a config and plays the page by calling the Java objects registered as JavaScript
 * interfaces on the WebView, or by firing its WebViewClient callbacks. It then checks results,
 * dialogs, the bottom sheet and the javascript: URLs the activity loads, all through Robolectric
 * shadows. open sets the host and signing fields that every other helper reads, so it must run
 * first, and calling it again replaces both. Much of the activity's work is posted to the main
 * looper, so helpers idle it after callbacks and clicks. Incoming SMS are simulated by
 * broadcasting SMS_RECEIVED with a hand-built GSM PDU.
 */
package com.torvenor.in.esign2sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import esign.AuthMode;
import esign.EsignConfig;
import esign.Environment;
import esign.ServiceMode;
import in.torvenor.sdk.R;

/** Jobs 4-10 of issue 5: each starts from a host's EsignManager; the page is played through its JS interfaces. */
@RunWith(RobolectricTestRunner.class)
public class TorvenorEsignActivityTest {
    /**
     * Page URLs handed to onPageFinished. After the NSDL page the activity shows the ID sheet or
     * the SMS-history dialog. After the gateway page, incoming SMS fill the security code and OTP
     * fields.
     */
    private static final String NSDL_PAGE = "https://esign.esign-nsdl.example/esign/auth";
    private static final String GATEWAY_PAGE = "https://gateway.example/#/otp";

    /**
     * Set by open and replaced on each call; receive on it delivers the signing activity's result
     * to the host's listener.
     */
    private EsignHost host;
    private TorvenorEsignActivity signing;

    /**
     * Builds the host from the config and starts signing through it, so each test exercises the
     * same launch path a host app uses.
     */
    private TorvenorEsignActivity open(EsignConfig config) {
        host = EsignHost.create(config);
        // "DID1" is the document ID that the assertions expect back in results and scripts. The
        // last two arguments are null in every test here.
        signing = host.startSigning("DID1", "signer@mail.example", null, null);
        return signing;
    }

    private WebView webView() {
        return signing.findViewById(R.id.webView);
    }

    /**
     * The shadow also records javascript: URLs, which is how tests read the scripts the activity
     * injects into the page with loadUrl.
     */
    private String lastUrl() {
        return shadowOf(webView()).getLastLoadedUrl();
    }

    /**
     * Returns null when nothing is registered under that name;
     * otpModeRegistersNoBiometricInterface relies on that.
     */
    private Object page(String name) {
        return shadowOf(webView()).getJavascriptInterface(name);
    }

    private void pageFinished(String url) {
        shadowOf(webView()).getWebViewClient().onPageFinished(webView(), url);
        // The client posts its reaction (sheet or dialog) to the main looper, so idling is needed
        // before tests can find it.
        shadowOf(getMainLooper()).idle();
    }

    private AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Idling after the click lets the dialog's handler run, for example finishing the activity or
     * reading SMS history.
     */
    private void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Returns the first EsignBottomSheet among the activity's fragments, or null once it is
     * dismissed; tests use null to prove Submit or Clear closed it.
     */
    private EsignBottomSheet sheet() {
        for (Fragment f : signing.getSupportFragmentManager().getFragments()) {
            if (f instanceof EsignBottomSheet) return (EsignBottomSheet) f;
        }
        return null;
    }

    /**
     * Looks inside the sheet's dialog. This throws if no sheet or dialog is shown, so it is only
     * called after the sheet has opened.
     */
    private <T extends View> T sheetView(int id) {
        return sheet().requireDialog().findViewById(id);
    }

    // Job 4: sendEvent -> result 1 -> onSigningSuccess; sendFailureEvent -> onSigningFailure.
    @Test
    public void pageEventsReachTheListener() throws Exception {
        open(new EsignConfig());
        ((TorvenorEsignActivity) page("androidListener")).sendEvent("esign", "DID1", "{\"npci_txn_id\":\"N77\"}");
        // sendEvent finishes the activity at once with result code 1, and host.receive then passes
        // that result to the host's listener.
        assertTrue(signing.isFinishing());
        assertEquals(1, shadowOf(signing).getResultCode());
        host.receive(signing);
        assertTrue(host.succeeded);
        assertEquals("DID1", host.documentId);
        // The success message is JSON that merges the page's payload (npci_txn_id here) with a
        // "message" and the document "id".
        JSONObject message = new JSONObject(host.message);
        assertEquals("Success", message.getString("message"));
        assertEquals("N77", message.getString("npci_txn_id"));
        assertEquals("DID1", message.getString("id"));

        // A second open gives fresh host and signing fields, so the failure path is checked on a
        // clean run.
        open(new EsignConfig());
        ((TorvenorEsignActivity) page("androidListener")).sendFailureEvent("esign", "DID1", "Signing failed", "1005");
        host.receive(signing);
        // The code arrives from the page as the string "1005" and reaches the listener as an
        // Integer.
        assertEquals(Integer.valueOf(1005), host.failureCode);
        assertEquals("Signing failed", host.message);
    }

    // Job 4 (back): "Do not Cancel" keeps the page, "Cancel" ends with RESULT_CANCELED.
    @Test
    public void backAsksBeforeCancelling() throws Exception {
        open(new EsignConfig());
        signing.onBackPressed();
        // The positive button only dismisses the dialog; the activity must keep running.
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(signing.isFinishing());

        signing.onBackPressed();
        click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(signing.isFinishing());
        host.receive(signing);
        // A cancel is reported as a failure whose code is RESULT_CANCELED, with a JSON message.
        assertEquals(Integer.valueOf(Activity.RESULT_CANCELED), host.failureCode);
        JSONObject message = new JSONObject(host.message);
        assertEquals("User cancelled before completion", message.getString("message"));
        assertEquals("", message.getString("data"));
    }

    // Job 10: the last state the page reports is what a cancel carries.
    @Test
    public void cancelReportsLastState() throws Exception {
        open(new EsignConfig());
        StateBridge state = (StateBridge) page("androidStateChangeListener");
        state.sendCurrentState("{\"screen\":\"login\"}");
        // Each state report replaces the previous one, so only the second state's screen and step
        // must appear in the cancel message.
        state.sendCurrentState("{\"screen\":\"otp\",\"step\":2}");
        signing.onBackPressed();
        click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        host.receive(signing);
        JSONObject message = new JSONObject(host.message);
        assertEquals("otp", message.getString("screen"));
        assertEquals(2, message.getInt("step"));
        // The cancel text is added to the reported state rather than replacing it.
        assertEquals("User cancelled before completion", message.getString("message"));
    }

    // Job 5: biometric signing goes through the capture app and back to the page.
    @Test
    public void biometricSigningUsesCaptureApp() throws Exception {
        EsignConfig config = new EsignConfig();
        // FP mode is what makes the activity register androidEsignListener; OTP mode registers
        // none, as otpModeRegistersNoBiometricInterface checks.
        config.setServiceMode(ServiceMode.FP);
        open(config);
        ((SdkEventBridge) page("androidEsignListener")).sendEsignEvent("TXN9", "DID1", "<Esign/>", "OBJ", "sign", null);
        // The biometric event starts the capture app for a result. The default config's
        // environment is sent as "PROD", and the Esign XML from the page travels in "msg".
        ShadowActivity.IntentForResult capture = shadowOf(signing).getNextStartedActivityForResult();
        assertEquals("com.nsdl.egov.esign.rdservice.fp.CAPTURE", capture.intent.getAction());
        assertEquals("PROD", capture.intent.getStringExtra("env"));
        assertEquals("<Esign/>", capture.intent.getStringExtra("msg"));

        // Feeds the capture app's signed response back into the activity's onActivityResult.
        shadowOf(signing).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("signedResponse", "<Signed/>"));
        String script = shadowOf(webView()).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("javascript: androidEsignComplete({"));
        // Cuts out the argument between the first '{' and the last ')': for "javascript:
        // androidEsignComplete({...})" this yields "{...}".
        JSONObject signed = new JSONObject(script.substring(script.indexOf('{'), script.lastIndexOf(')')));
        assertEquals("<Signed/>", signed.getString("msg"));
        assertEquals("DID1", signed.getString("documentId"));
        assertEquals("TXN9", signed.getString("txnId"));
        // "method" carries the service mode; seeding is false because the page's action was "sign"
        // and no seed was given.
        assertEquals("FP", signed.getString("method"));
        assertFalse(signed.getBoolean("seeding"));
        // After a successful capture the activity stays open; the page completes the signing.
        assertFalse(signing.isFinishing());
    }

    /**
     * Checks two things: SANDBOX is sent to the capture app as "PREPROD", and a cancelled capture
     * ends the run carrying the last page state.
     */
    @Test
    public void cancelledCaptureEndsSigning() {
        EsignConfig config = new EsignConfig();
        config.setServiceMode(ServiceMode.IRIS);
        config.setEnvironment(Environment.SANDBOX);
        open(config);
        ((StateBridge) page("androidStateChangeListener")).sendCurrentState("{\"screen\":\"bio\"}");
        ((SdkEventBridge) page("androidEsignListener")).sendEsignEvent("TXN9", "DID1", "<Esign/>", "OBJ", "seed", "SEED1");
        ShadowActivity.IntentForResult capture = shadowOf(signing).getNextStartedActivityForResult();
        assertEquals("PREPROD", capture.intent.getStringExtra("env"));
        // A cancelled capture with no data finishes the activity instead of returning to the page.
        shadowOf(signing).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        assertTrue(signing.isFinishing());
        host.receive(signing);
        assertEquals(Integer.valueOf(Activity.RESULT_CANCELED), host.failureCode);
        // Unlike a back-button cancel, this message is exactly the reported state string, with no
        // "message" key merged in.
        assertEquals("{\"screen\":\"bio\"}", host.message);
    }

    @Test
    public void otpModeRegistersNoBiometricInterface() {
        open(new EsignConfig());
        assertNull(page("androidEsignListener"));
    }

    // Job 6: VIRTUAL_ID prefills the sheet; a wrong length is refused; Submit fills the page.
    @Test
    public void virtualIdSheetFillsThePage() {
        EsignConfig config = new EsignConfig();
        // The spaces must be stripped: "1234 5678 9012 3456" becomes the 16 digits checked below.
        config.setVirtualId("1234 5678 9012 3456");
        open(config);
        pageFinished(NSDL_PAGE);
        EditText input = sheetView(R.id.virtualIdInput);
        assertEquals("1234567890123456", input.getText().toString());
        // A prefilled ID starts read-only; Edit enables the field.
        assertFalse(input.isEnabled());

        sheetView(R.id.edit).performClick();
        assertTrue(input.isEnabled());
        // Five digits fail the 16-digit check, so Submit shows a toast and the sheet stays added.
        input.setText("12345");
        sheetView(R.id.submit).performClick();
        assertEquals("Please enter your 16 digit virtual ID", ShadowToast.getTextOfLatestToast());
        assertTrue(sheet().isAdded());

        input.setText("9999888877776666");
        sheetView(R.id.submit).performClick();
        // The page is filled after a delay; idling 600 ms lets it run, and the sheet has been
        // dismissed by then.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNull(sheet());
        // The fill is a javascript: URL that selects the input by name and sets the quoted value.
        assertTrue(lastUrl(), lastUrl().contains("input[name=\"virtualId\"]") && lastUrl().contains("\"9999888877776666\""));
    }

    // Job 6 / 7: aadhaarAvailability turns the sheet to the Aadhaar number and names the field it fills.
    @Test
    public void aadhaarIdSheetWhenPageSaysAadhaarIsAvailable() {
        EsignConfig config = new EsignConfig();
        config.setAadhaarId("123412341234");
        open(config);
        ((AadhaarWebBridge) page("androidRedirectionListener")).aadhaarAvailability("true", "aadhaarNo");
        // The availability report comes before the page finishes, so the sheet opens in Aadhaar
        // form and fills the field name the page supplied.
        pageFinished(NSDL_PAGE);
        EditText input = sheetView(R.id.aadhaarInput);
        assertEquals(View.VISIBLE, input.getVisibility());
        assertEquals(View.GONE, sheetView(R.id.virtualIdInput).getVisibility());
        assertEquals("Your Aadhaar ID", ((android.widget.TextView) sheetView(R.id.message)).getText().toString());
        assertEquals("123412341234", input.getText().toString());
        sheetView(R.id.submit).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(lastUrl(), lastUrl().contains("input[name=\"aadhaarNo\"]") && lastUrl().contains("\"123412341234\""));
    }

    /** The phone's SMS inbox, as the system's SMS provider serves it. */
    public static class SmsInbox extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Rows are matched by column name. The newer row (date 3) has no virtual ID, so the
            // prefill must come from the older message, with its spaces stripped.
            MatrixCursor cursor = new MatrixCursor(new String[]{"address", "date", "body", "thread_id"});
            cursor.addRow(new Object[]{"AD-BANKSMS", 3L, "Your balance is 1000", 1});
            cursor.addRow(new Object[]{"VM-ADHAAR", 2L, "Your Virtual ID is 5555 6666 7777 8888 for Aadhaar", 2});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    // Job 6: with SMS permission and no ID given, "Allow" reads the last Virtual ID from SMS;
    // Clear opens the VID generation page in the overlay, whose close button hides it.
    @Test
    public void smsHistoryPrefillsSheetAndClearOpensVidGeneration() {
        // Permissions are granted before open, so the activity offers to read SMS history when the
        // NSDL page finishes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS);
        // Registers the inbox under the "sms" authority, where the activity's history query
        // resolves.
        Robolectric.setupContentProvider(SmsInbox.class, "sms");
        open(new EsignConfig());
        pageFinished(NSDL_PAGE);
        // The positive button ("Allow") runs the history query and opens the sheet with the ID it
        // found.
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        EditText input = sheetView(R.id.virtualIdInput);
        assertEquals("5555666677778888", input.getText().toString());

        // Clear dismisses the sheet and loads the VID generation page into the overlay instead of
        // the main WebView.
        sheetView(R.id.clear).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(sheet());
        WebView overlay = signing.findViewById(R.id.overlayWebView);
        assertEquals(View.VISIBLE, signing.findViewById(R.id.overlayLayout).getVisibility());
        assertEquals("https://resident.uidai.gov.in/web/resident/vidgeneration", shadowOf(overlay).getLastLoadedUrl());
        signing.findViewById(R.id.closeButton).performClick();
        // The close button hides the overlay layout; the signing page underneath is untouched.
        assertEquals(View.GONE, signing.findViewById(R.id.overlayLayout).getVisibility());
    }

    // Job 7: "external" opens the browser, anything else the overlay, which back hides first.
    @Test
    public void redirectionOpensBrowserOrOverlay() {
        open(new EsignConfig());
        AadhaarWebBridge redirect = (AadhaarWebBridge) page("androidRedirectionListener");
        // The "external" mode hands the URL to the system browser as an ACTION_VIEW intent.
        redirect.redirectToUrl("https://docs.example/terms", "external");
        Intent browser = shadowOf(signing).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://docs.example/terms", browser.getDataString());

        // Any other mode loads the URL into the overlay WebView; this is posted, hence the idle.
        redirect.redirectToUrl("https://help.example/faq", "overlay");
        shadowOf(getMainLooper()).idle();
        WebView overlay = signing.findViewById(R.id.overlayWebView);
        assertEquals("https://help.example/faq", shadowOf(overlay).getLastLoadedUrl());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // While the overlay is visible, back hides it, with no cancel dialog and no finish.
        signing.onBackPressed();
        assertEquals(View.GONE, overlay.getVisibility());
        assertFalse(signing.isFinishing());
    }

    // Job 7: links off the signing pages open in the browser, not in the WebView with the SDK's interfaces.
    @Test
    public void otherSitesOpenInTheBrowser() {
        open(new EsignConfig());
        WebViewClient client = shadowOf(webView()).getWebViewClient();
        // false keeps navigation in the WebView; the start URL and NSDL page stay where the JS
        // interfaces are.
        assertFalse(client.shouldOverrideUrlLoading(webView(), lastUrl()));
        assertFalse(client.shouldOverrideUrlLoading(webView(), NSDL_PAGE));
        // Any other site returns true and is opened with a browser intent instead.
        assertTrue(client.shouldOverrideUrlLoading(webView(), "https://news.example/today"));
        assertEquals("https://news.example/today", shadowOf(signing).getNextStartedActivity().getDataString());
    }

    // Job 8: IMEI login asks for phone state permission, then tells the page the IMEI or the refusal.
    @Test
    public void imeiLoginAfterPermission() {
        EsignConfig config = new EsignConfig();
        config.setAuthMode(AuthMode.IMEI);
        open(config);
        // IMEI auth mode marks the start URL with IMEILogin=true.
        assertTrue(lastUrl(), lastUrl().contains("IMEILogin=true"));
        ((TorvenorEsignActivity) page("androidListener")).onGetImei();
        // Request code 1100 is the one the results below must carry to reach the IMEI handler.
        assertEquals(1100, shadowOf(signing).getLastRequestedPermission().requestCode);

        String[] perms = {Manifest.permission.READ_PHONE_STATE};
        // A denial makes the activity call the page's failure function.
        signing.onRequestPermissionsResult(1100, perms, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(getMainLooper()).idle();
        assertEquals("javascript:onImeiLoginFailed()", lastUrl());

        // The grant path reads the device ID from TelephonyManager, so the permission and a device
        // ID are set before delivering the granted result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) signing.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        signing.onRequestPermissionsResult(1100, perms, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(getMainLooper()).idle();
        // The IMEI is passed to the page as a quoted JavaScript string.
        assertEquals("javascript:loginUsingIMEIByAndroid(\"356938035643809\")", lastUrl());
    }

    @Test
    public void imeiRequestIgnoredWithoutImeiAuthMode() {
        open(new EsignConfig());
        ((TorvenorEsignActivity) page("androidListener")).onGetImei();
        // Without IMEI auth mode, onGetImei requests no permission at all.
        assertNull(shadowOf(signing).getLastRequestedPermission());
    }

    // Job 9: incoming SMS fill the security code, the OTP, or open the sheet with a virtual ID.
    @Test
    public void smsAutofill() {
        // With both SMS permissions granted the activity registers an SMS receiver. Without them
        // none is registered, as noSmsReceiverWithoutPermission checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS);
        open(new EsignConfig());
        pageFinished(GATEWAY_PAGE);

        // On the gateway page, a security code SMS fills the securitycode input.
        receiveSms("AD-eTORVENOR", "Your security code is 482913");
        assertTrue(lastUrl(), lastUrl().contains("input[name=\"securitycode\"]") && lastUrl().contains("\"482913\""));

        // An OTP SMS fills the otpValue input, selected by id rather than name.
        receiveSms("VM-ADHAAR", "Your OTP for eSign is 761204");
        assertTrue(lastUrl(), lastUrl().contains("input[id=\"otpValue\"]") && lastUrl().contains("\"761204\""));

        // The negative button declines the SMS-history read; a virtual ID arriving later by SMS
        // still opens the sheet, prefilled without spaces.
        pageFinished(NSDL_PAGE);
        click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        receiveSms("VM-ADHAAR", "Your Virtual ID is 1111 2222 3333 4444 valid till");
        assertEquals("1111222233334444", ((EditText) sheetView(R.id.virtualIdInput)).getText().toString());
    }

    @Test
    public void noSmsReceiverWithoutPermission() {
        open(new EsignConfig());
        pageFinished(GATEWAY_PAGE);
        receiveSms("AD-eTORVENOR", "Your security code is 482913");
        // The page must not receive the code when no receiver was registered.
        assertFalse(lastUrl(), lastUrl().contains("482913"));
    }

    private void receiveSms(String sender, String body) {
        // The raw PDUs go in the "pdus" extra, one element per message part; each test sends a
        // single part.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[]{deliverPdu(sender, body)});
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        // Idling lets the activity's receiver handle the broadcast and load its script.
        shadowOf(getMainLooper()).idle();
    }

    /** A GSM SMS-DELIVER PDU from an alphanumeric sender, 7-bit text (ASCII letters, digits, space, '-'). */
    private static byte[] deliverPdu(String sender, String body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00); // no SMSC
        out.write(0x04); // SMS-DELIVER
        // The address length counts semi-octets of packed 7-bit data. For "VM-ADHAAR", 9 chars × 7
        // = 63 bits gives (63+3)/4 = 16; for "AD-eTORVENOR", 84 bits gives 21.
        out.write((sender.length() * 7 + 3) / 4); // address length in semi-octets
        out.write(0xD0); // alphanumeric address
        out.writeBytes(pack7(sender));
        out.write(0x00); // protocol id
        out.write(0x00); // GSM 7-bit
        out.writeBytes(new byte[]{0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00}); // timestamp
        // For 7-bit text the length counts characters, not bytes: "Your security code is 482913"
        // has length 28 and packs into 25 bytes.
        out.write(body.length());
        out.writeBytes(pack7(body));
        return out.toByteArray();
    }

    /**
     * Packs 7-bit characters least significant bit first. The array holds ceil(len × 7 / 8) bytes,
     * for example 9 chars → (63+7)/8 = 8.
     */
    private static byte[] pack7(String text) {
        byte[] packed = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0; i < text.length(); i++) {
            // Keeps the low seven bits. For letters, digits, space and '-' these equal their GSM
            // default-alphabet codes.
            int c = text.charAt(i) & 0x7f;
            int bit = i * 7;
            // Character i starts at bit i×7. Its low bits go into byte bit/8, shifted up by bit%8;
            // the byte cast drops the bits that overflow.
            packed[bit / 8] |= (byte) (c << (bit % 8));
            // Seven bits starting at offset o fit in one byte only when o ≤ 1. For i = 2 (bit 14,
            // offset 6), byte 1 takes 2 bits and c >> 2 puts the other 5 in byte 2.
            if (bit % 8 > 1) {
                packed[bit / 8 + 1] |= (byte) (c >> (8 - bit % 8));
            }
        }
        return packed;
    }
}
