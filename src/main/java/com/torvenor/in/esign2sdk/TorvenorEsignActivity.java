/*
 * Runs a web-based document signing flow inside a WebView and returns its outcome to the launching
 * app. onCreate reads the launch extras, builds the gateway login URL, registers this activity and
 * three bridge objects as JavaScript interfaces, and loads the page. Page callbacks then drive
 * biometric capture through an external capture app, Virtual ID entry through a bottom sheet, UPI
 * mandate payments, and a second overlay WebView. While the activity is resumed, incoming SMS are
 * matched to fill an OTP, security code or Virtual ID into the page. Every exit goes through
 * finishWithResult, and the flags processing and overlayVisible plus lastResponse are shared by
 * these paths.
 */
package com.torvenor.in.esign2sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import esign.AuthMode;
import esign.BaseActivity;
import esign.Environment;
import esign.ServiceMode;
import in.torvenor.sdk.R;

import com.google.gson.Gson;

import torvenor.payments.UpiAppNotFoundException;
import torvenor.payments.UpiListener;
import torvenor.payments.UpiPaymentLauncher;
import torvenor.payments.UpiPaymentRequest;
import in.torvenor.sdk.kyc.upiflow.TorvenorUpiTransactionDetails;
import upi.UpiUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the listener for every bridge, the bottom sheet and the UPI launcher, so all callbacks
 * land on this one instance and share its fields.
 */
public class TorvenorEsignActivity extends BaseActivity implements SdkEventBridge.EventListener, StateBridge.StateListener, AadhaarWebBridge.AadhaarWebListener, EsignBottomSheet.EsignCallback, UpiListener {
    /**
     * Implicit intent action that onEsignEvent uses to start the external biometric capture app.
     */
    String captureAction = "com.nsdl.egov.esign.rdservice.fp.CAPTURE";
    /**
     * Request code for the capture app; onActivityResult acts only on results carrying this value.
     */
    private final int requestCode = 100;
    String baseUrl;
    String emailId;
    String documentId;
    String txnId;
    String signMode;
    String seedDocumentId;
    String env;
    String logo;
    String mode;
    String authMode;
    String objectData;
    WebView webView;
    SdkEventBridge eventBridge;
    StateBridge stateBridge;
    AadhaarWebBridge aadhaarBridge;
    RelativeLayout loadingLayout, overlayLayout;
    TextView closeButton;
    private String smsVirtualId;
    private String aadhaarIdExtra;
    private String virtualIdExtra;
    private String tokenId;
    private HashMap<String, String> additionalParams;
    WebView overlayWebView;
    private BroadcastReceiver smsReceiver;
    String[] smsPermissions = {
            Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_SMS
    };
    String[] phonePermissions = {
            Manifest.permission.READ_PHONE_STATE,
    };
    /**
     * Latest page state from onStateChanged; the cancel paths send it back as the result message,
     * and it stays empty until the page reports a state.
     */
    String lastResponse = "";
    private String currentUrl;
    /**
     * True only while the overlay WebView is shown; decides whether back hides the overlay and
     * whether SMS OTPs are filled.
     */
    private boolean overlayVisible = false;
    /**
     * Guards against stacking Virtual ID prompts: set when the dialog or bottom sheet opens and
     * cleared on dismiss, submit, deny or reset.
     */
    private boolean processing = false;
    /**
     * Set from the page through onAadhaarAvailability; it enables the AADHAAR_ID extra as a
     * Virtual ID source and suppresses the SMS history prompt.
     */
    private boolean aadhaarEnabled = false;
    private boolean initialized = false;
    /**
     * Label and key handed to the bottom sheet; getPreferredVirtualId switches both to the Aadhaar
     * variants when it picks the AADHAAR_ID extra.
     */
    private String virtualIdLabel = "Your Virtual ID";
    private String virtualIdKey = "virtualId";
    /**
     * Input names used by fillVirtualIdField: inputFieldName for non-CDAC pages, which the page
     * can replace, and cdacFieldName for the CDAC page.
     */
    private String inputFieldName = "virtualId";
    private String cdacFieldName = "VirtualNumber";
    /**
     * Created lazily by onTrimMemory before the first delayed toast, so showDelayedToast depends
     * on that call order.
     */
    private Handler handler = null;

    /**
     * Requests the whole phonePermissions array with code 1100 for each missing entry and returns
     * true whatever the grant state, because the request is asynchronous; loginWithImei rechecks
     * the permission itself and onRequestPermissionsResult retries once it is granted.
     */
    private boolean ensurePhonePermission() {
        for (String permission : phonePermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, phonePermissions, 1100);
            }
        }
        return true;
    }

    /**
     * Single exit point: the result carries DOCUMENT_ID from the launch extras and MESSAGE as
     * given; callers pass RESULT_CANCELED, 1 for success, or a page-supplied error code.
     */
    private void finishWithResult(int resultCode, String msg) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("DOCUMENT_ID", documentId);
        returnIntent.putExtra("MESSAGE", msg);
        setResult(resultCode, returnIntent);
        finish();
    }

    /**
     * Reports a UPI outcome to the page as {status, message, statusCode} through
     * getUpiFailureFromMobileSDK; successes also use it, for example status true with code 1103.
     * The call is posted to the UI thread because callers may run elsewhere.
     */
    private void sendUpiResult(boolean status, String msg, int statusCode) {
        JSONObject userDataObj = new JSONObject();
        try {
            userDataObj.put("status", status);
            userDataObj.put("message", msg);
            userDataObj.put("statusCode", statusCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        runOnUiThread(() -> webView.loadUrl("javascript:getUpiFailureFromMobileSDK(" + userDataObj.toString() + ")"));
    }

    /**
     * Only text that parses as a JSON object counts, so a JSON array or plain text such as "done"
     * returns false.
     */
    private boolean isJson(String json) {
        try {
            new JSONObject(json);
        } catch (JSONException ex) {
            return false;
        }
        return true;
    }

    private void showToast(String toastMessage) {
        Toast toast = Toast.makeText(TorvenorEsignActivity.this, toastMessage, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_VERTICAL ,0, 0);
        toast.show();
    }

    /**
     * Launches the chosen UPI app directly with the payload as the intent data, under request code
     * 10110, which handleUpiResult checks; a missing app is reported to the page at once with code
     * 1101.
     */
    private void openUpiApp(String packageName, String payLoad) {
        boolean isPackageInstalled = UpiUtils.Companion.isAppInstalled(TorvenorEsignActivity.this, packageName);
        if (isPackageInstalled) {
            Intent upiPaymentIntent = new Intent(Intent.ACTION_VIEW);
            upiPaymentIntent.setData(Uri.parse(payLoad));
            upiPaymentIntent.setPackage(packageName);
            launchForResult(10110, upiPaymentIntent, upiLauncher);
        } else {
            sendUpiResult(false, "UPI app not install in phone", 1101);
        }
    }
    /**
     * Created as a field initializer, so the launcher exists before onCreate runs and before any
     * openUpiApp call.
     */
    private ActivityResultLauncher<Intent> upiLauncher = createResultLauncher();

    /**
     * Deserializes the page's JSON into a UpiPaymentRequest with Gson, builds a launcher limited
     * to its mandate-capable apps and starts payment; the outcome returns through onUpiResult, and
     * a missing app becomes code 1101.
     */
    private void startUpiMandate(String upiData) throws PackageManager.NameNotFoundException {
        UpiPaymentRequest paymentRequest = new Gson().fromJson(upiData, UpiPaymentRequest.class);
        UpiPaymentLauncher upi = new UpiPaymentLauncher.Builder().withActivity(this).withUriPayLoad(paymentRequest.getUpiPayloadIntent()).withMandateEnabledList(paymentRequest.getAvailableUpiApps()).build();
        try {
            upi.registerListener(this);
            upi.startPayment();
        } catch (UpiAppNotFoundException e) {
            Log.e("UPI_DATA", e.getMessage());
            e.printStackTrace();
            sendUpiResult(false, e.getMessage(), 1101);
        }
    }

    /**
     * Checks both READ_SMS and RECEIVE_SMS and never requests them, so SMS features stay off until
     * the host app has obtained both.
     */
    public boolean hasSmsPermissions() {
        for (String permission : smsPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Hands the signed response back to the page: in seed mode the seed document id replaces
     * documentId and seeding is true, otherwise seeding is false. signMode must have been set by
     * onEsignEvent first, since equals is called on it.
     */
    public void sendEsignComplete(String msg) {
        JSONObject signedData = new JSONObject();
        try {
            signedData.put("documentId", this.signMode.equals("seed") ? this.seedDocumentId : this.documentId);
            signedData.put("msg", msg);
            signedData.put("identifier", this.emailId);
            signedData.put("obj", this.objectData);
            signedData.put("txnId", this.txnId);
            if (this.signMode.equals("seed")) {
                signedData.put("seeding", true);
            } else {
                signedData.put("seeding", false);
            }
            signedData.put("method", "FP");
        } catch (JSONException jsonException) {
        }
        String jsData = signedData.toString();
        webView.evaluateJavascript("javascript: androidEsignComplete(" + jsData + ")", null);
    }

    public void notifySigned(String msg) {
        sendEsignComplete(msg);
    }

    /**
     * Picks a Virtual ID in priority order: one read from SMS, then the VIRTUAL_ID extra, then the
     * AADHAAR_ID extra only when the page enabled Aadhaar; otherwise it returns "". Choosing the
     * Aadhaar extra also switches the sheet's key and label, and they stay switched.
     */
    public String getPreferredVirtualId() {
        String preferred = "";
        if (smsVirtualId != null && !"".equals(smsVirtualId)) {
            preferred = smsVirtualId;
        } else if (virtualIdExtra != null && !"".equals(virtualIdExtra)) {
            preferred = virtualIdExtra;
        } else if (aadhaarIdExtra != null && !"".equals(aadhaarIdExtra)) {
            if (aadhaarEnabled) {
                virtualIdKey = "aadhaarId";
                virtualIdLabel = "Your Aadhaar ID";
                preferred = aadhaarIdExtra;
            }
        }
        return preferred;
    }

    public String buildLoginUrl(String baseUrl, String documentId, String emailId, String logo, String mode, String tokenId, Map<String, String> params) {
        this.txnId = new Double(Math.random()).toString();
        HashMap<String, String> urlParams = new HashMap<String, String>();
        StringBuilder loginUrl = new StringBuilder(baseUrl);
        loginUrl.append("/#/gateway/login");
        loginUrl.append("/");
        loginUrl.append(documentId);
        loginUrl.append("/");
        loginUrl.append(this.txnId);
        loginUrl.append("/");
        loginUrl.append(emailId);
        if (logo != null && !"".equals(logo)) {
            urlParams.put("logo", logo);
        }
        if (mode.equals(ServiceMode.FP.toString())) {
            urlParams.put("method", "biometric");
        }
        if (mode.equals(ServiceMode.IRIS.name())) {
            urlParams.put("method", "biometric");
            urlParams.put("bioMode", "iris");
        }
        if (tokenId != null && !"".equals(tokenId)) {
            urlParams.put("token_id", tokenId);
        }
        if (this.authMode.equals(AuthMode.IMEI.toString())) {
            urlParams.put("IMEILogin", "true");
        }
        // Caller-supplied additionalParams are written after the built-in keys, so they can
        // override method, logo, token_id and the version; redirect_url is written after them and
        // always keeps its fixed value.
        urlParams.put("android_sdk_version", "2.8.9");
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                String key = param.getKey();
                // Additional parameters may carry a "dg_" prefix that is stripped
                if (key.startsWith("dg_")) {
                    key = key.substring(3);
                }
                urlParams.put(key, param.getValue());
            }
        }
        urlParams.put("redirect_url", "https://return.example");
        // False until the first pair is written, so the first key gets "?" and later ones "&";
        // pairs come out in HashMap iteration order, not insertion order.
        boolean firstParam = false;
        for (Map.Entry<String, String> param : urlParams.entrySet()) {
            loginUrl.append(!firstParam ? "?" : "&");
            firstParam = true;
            loginUrl.append(param.getKey());
            loginUrl.append("=");
            // Only values are encoded, with ':' and '/' left literal; keys and the path segments
            // are appended as given.
            loginUrl.append(Uri.encode(param.getValue(), ":/"));
        }
        return loginUrl.toString();
    }

    // The gateway, the NSDL/CDAC signing pages and the return URL load in the WebView, which carries
    // the SDK's interfaces; links to other sites open in the browser.
    private boolean isSigningPage(String url) {
        // The slash after baseUrl keeps a URL whose host only begins with baseUrl's text, such as
        // baseUrl followed by ".x", from counting as the gateway.
        return url.startsWith(baseUrl + "/") || url.startsWith("https://esign.esign-nsdl") || url.startsWith("https://esignservice.cdac") || url.startsWith("https://return.example");
    }

    /**
     * Relies on loadOverlayUrl having looked up both overlay views; callers reach it only while
     * overlayVisible is true, which is set after that lookup.
     */
    public void hideOverlay() {
        overlayWebView.setVisibility(View.GONE);
        overlayLayout.setVisibility(View.GONE);
        overlayVisible = false;
    }

    /**
     * Scans the SMS inbox newest first for a sender ending in ADHAAR whose body mentions "Virtual
     * ID", and returns the first 16-digit group, optionally spaced as in "1234 5678 9012 3456".
     * With no match it returns "", and it shows a "not found" toast unless smsVirtualId was
     * already set earlier.
     */
    public String readVirtualIdFromSms() {
        Cursor cursor = getContentResolver().query(Telephony.Sms.Inbox.CONTENT_URI, new String[]{"address", "date", "body", "thread_id"}, null, null, "date DESC");
        int address = cursor.getColumnIndex("address");
        int body = cursor.getColumnIndex("body");
        Pattern phonePattern = Pattern.compile(".*ADHAAR$");
        if (cursor.moveToNext()) {
            do {
                Matcher matcher = phonePattern.matcher(cursor.getString(address));
                if (matcher.find() && cursor.getString(body).contains("Virtual ID")) {
                    matcher = Pattern.compile("[0-9]{4} {0,1}[0-9]{4} {0,1}[0-9]{4} {0,1}[0-9]{4}").matcher(cursor.getString(body));
                    if (matcher.find()) {
                        smsVirtualId = matcher.group();
                        cursor.close();
                        return smsVirtualId;
                    }
                }
            } while (cursor.moveToNext());
            if (smsVirtualId != null && !"".equals(smsVirtualId)) {
                cursor.close();
                return "";
            }
        }
        cursor.close();
        Toast.makeText(TorvenorEsignActivity.this, "Virtual ID not found", Toast.LENGTH_SHORT).show();
        return "";
    }

    /**
     * Picks the OTP selector from the current page: input name OTP on the CDAC page, element id
     * otpValue elsewhere. The trailing "()" runs the function immediately, so the value is set now
     * rather than on a later load; currentUrl must have been set by onPageFinished.
     */
    public void fillOtpField(String otp) {
        if (currentUrl.startsWith("https://esignservice.cdac")) {
            webView.loadUrl("javascript:window.onload = (function(){var inputElement = document.querySelector('input[name=\"OTP\"]');if(inputElement){inputElement.value = \"" + otp + "\";}}) ();");
        } else {
            webView.loadUrl("javascript:window.onload = (function(){var inputElement = document.querySelector('input[id=\"otpValue\"]');if(inputElement){inputElement.value = \"" + otp + "\";}}) ();");
        }
    }

    /**
     * After setting the value it fires Angular's input handler on the element, so the page's model
     * sees the code and not only the DOM field.
     */
    public void fillSecurityCode(String code) {
        webView.loadUrl("javascript:window.onload = (function(){var inputElement = document.querySelector('input[name=\"securitycode\"]');if(inputElement){inputElement.value = \"" + code + "\"; var el2 = angular.element(inputElement); el2.triggerHandler('input'); }}) ();");
    }

    /**
     * Waits 500 ms before injecting so the page's form is present, then fills cdacFieldName on the
     * CDAC page or inputFieldName elsewhere.
     */
    public void fillVirtualIdField(String virtualId) {
        if (currentUrl.startsWith("https://esignservice.cdac")) {
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:window.onload = (function(){var inputElement = document.querySelector('input[name=\"" + cdacFieldName + "\"]');if(inputElement){inputElement.value = \"" + virtualId + "\";}}) ();");
                }
            }, 500);
        } else {
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:window.onload = (function(){var inputElement = document.querySelector('input[name=\"" + inputFieldName + "\"]');if(inputElement){inputElement.value = \"" + virtualId + "\";}}) ();");
                }
            }, 500);
        }
    }

    /**
     * The launch intent must carry extras, and MODE and AUTH_MODE must be present because later
     * code calls equals on them; optional keys, including the spelling "token_Id", are read only
     * when present and otherwise leave their fields null.
     */
    public void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        this.baseUrl = extras.getString("BASE_URL");
        this.emailId = extras.getString("EMAIL_ID");
        this.documentId = extras.getString("DOCUMENT_ID");
        this.logo = extras.getString("LOGO");
        this.mode = extras.getString("MODE");
        this.env = extras.getString("ENV");
        this.authMode = extras.getString("AUTH_MODE");
        if (extras.containsKey("AADHAAR_ID")) {
            this.aadhaarIdExtra = extras.getString("AADHAAR_ID");
        }
        if (extras.containsKey("VIRTUAL_ID")) {
            this.virtualIdExtra = extras.getString("VIRTUAL_ID");
        }
        if (extras.containsKey("token_Id")) {
            this.tokenId = extras.getString("token_Id");
        }
        if (extras.containsKey("additional_params")) {
            this.additionalParams = (HashMap<String, String>) extras.getSerializable("additional_params");
        }
    }

    @Override
    public void onAadhaarAvailability(String available, String fieldName) {
        // Exact, case-sensitive match, so only the string "true" enables Aadhaar; the page also
        // supplies the input name that fillVirtualIdField uses for non-CDAC pages.
        this.aadhaarEnabled = available.equals("true");
        this.inputFieldName = fieldName;
    }

    /**
     * Marks processing before showing, and strips all whitespace so "1234 5678 9012 3456" arrives
     * as "1234567890123456"; a new sheet is created on every call.
     */
    public void showVirtualIdFragment(String autoVid) {
        processing = true;
        EsignBottomSheet sheet = EsignBottomSheet.newInstance(autoVid.replaceAll("\\s", "").trim(), virtualIdLabel, virtualIdKey);
        sheet.setCallback(this);
        if (!sheet.isAdded()) {
            sheet.show(getSupportFragmentManager(), sheet.getTag());
        }
    }

    /**
     * Clearing processing here lets the next signing page load prompt again.
     */
    @Override
    public void onDismissed() {
        processing = false;
    }

    /**
     * handler must already exist; onTrimMemory creates it just before calling, and the toast
     * appears after one second.
     */
    public void showDelayedToast(final String toastMessage) {
        handler.postDelayed(() -> showToast(toastMessage), 1000);
    }

    /**
     * Strips spaces again, since the user may type a spaced ID into the sheet, then injects it
     * after fillVirtualIdField's delay.
     */
    @Override
    public void onSubmit(String virtualId) {
        processing = false;
        fillVirtualIdField(virtualId.replaceAll("\\s", ""));
    }

    /**
     * Runs on each signing-page load. With a known Virtual ID it shows the sheet; with none,
     * Aadhaar disabled and SMS access granted, it first asks before scanning SMS history, and
     * Allow shows the sheet even when the scan returns "". processing keeps repeated loads from
     * stacking dialogs.
     */
    public void promptSmsVirtualId() {
        String autoVid = getPreferredVirtualId();
        if (!processing && autoVid != null && !"".equals(autoVid)) {
            showVirtualIdFragment(autoVid);
        } else if (!processing && (autoVid == null || "".equals(autoVid)) && !aadhaarEnabled && hasSmsPermissions()) {
            processing = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialogTheme);
            builder.setMessage("Allow Acme to search your SMS history to find your last generated Virtual ID?").setPositiveButton("Allow", (dialog, which) -> {
                final String virtualId = readVirtualIdFromSms();
                showVirtualIdFragment(virtualId);
                dialog.dismiss();
            }).setNegativeButton("Deny", (dialog, which) -> {
                processing = false;
                dialog.dismiss();
            }).show();
        }
    }

    /**
     * Only the exact value "external" opens the system browser; any other location opens the URL
     * in the in-app overlay.
     */
    @Override
    public void onRedirectRequested(String redirectUrl, String location) {
        if (location.equals("external")) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl));
            startActivity(browserIntent);
        } else {
            loadOverlayUrl(redirectUrl);
        }
    }

    /**
     * Looks up the overlay views on every call and posts the work to the overlay view, so settings
     * and loading run on the UI thread even when a JavaScript bridge calls in from its own thread.
     * Cache and form data are cleared before each load, and overlayVisible is set only once the
     * load starts.
     */
    public void loadOverlayUrl(final String redirectUrl) {
        overlayLayout = findViewById(R.id.overlayLayout);
        overlayWebView = findViewById(R.id.overlayWebView);
        overlayWebView.post(new Runnable() {
            @Override
            public void run() {
                WebSettings overlaySettings = overlayWebView.getSettings();
                overlaySettings.setLoadWithOverviewMode(false);
                overlaySettings.setLoadWithOverviewMode(true);
                overlaySettings.setUseWideViewPort(true);
                overlaySettings.setBuiltInZoomControls(true);
                overlaySettings.setDisplayZoomControls(false);
                overlayWebView.clearFormData();
                overlayWebView.clearCache(true);
                overlayWebView.setInitialScale(0);
                overlayWebView.loadUrl(redirectUrl);
                overlayWebView.setVisibility(View.VISIBLE);
                overlayLayout.setVisibility(View.VISIBLE);
                overlayVisible = true;
            }
        });
    }

    /**
     * Callback from UpiPaymentLauncher, forwarded to the page unchanged.
     */
    @Override
    public void onUpiResult(boolean status, String response, int statusCode) {
        sendUpiResult(status, response, statusCode);
    }

    /**
     * Reads the device ID only when READ_PHONE_STATE is granted, returning silently otherwise; the
     * JavaScript call is posted to the main looper because this path starts from a JavaScript
     * interface method, off the UI thread.
     */
    public void loginWithImei() {
        if (ensurePhonePermission()) {
            TelephonyManager tMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED || tMgr == null) {
                return;
            }
            final String imei = tMgr.getDeviceId();
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:loginUsingIMEIByAndroid(" + "\"" + imei + "\"" + ")");
                }
            });
        }
    }

    /**
     * Stores the transaction details that sendEsignComplete later reports, keeping the seed
     * document id only in seed mode, then starts the capture app with the message and environment;
     * env equal to the PRODUCTION name maps to "PROD", any other value to "PREPROD".
     */
    @Override
    public void onEsignEvent(String txnId, String id, String message, String objectData, String signMode, String seedDocumentId) {
        this.txnId = txnId;
        this.objectData = objectData;
        this.signMode = signMode;
        if (signMode.equals("seed")) {
            this.seedDocumentId = seedDocumentId;
        }

        PackageManager packageManager = getApplicationContext().getPackageManager();
        String appEnv = env.equals(Environment.PRODUCTION.toString()) ? "PROD" : "PREPROD";

        Intent intent = new Intent();
        intent.setAction(captureAction);
        intent.putExtra("msg", message);
        intent.putExtra("env", appEnv);
        intent.putExtra("returnUrl", "com.torvenor.in.esign2sdk");
        startActivityForResult(intent, this.requestCode);
    }

    /**
     * Clears processing so a later signing page can prompt again, and opens the Virtual ID
     * generation page in the overlay; a Virtual ID SMS received afterwards closes the overlay.
     */
    @Override
    public void onReset() {
        processing = false;
        loadOverlayUrl("https://resident.uidai.gov.in/web/resident/vidgeneration");
    }

    @Override
    public void onStateChanged(String updatedResponse) {
        this.lastResponse = updatedResponse;
    }

    /**
     * Handles only the capture request code: RESULT_OK forwards the signedResponse extra to the
     * page, RESULT_CANCELED ends the activity with lastResponse, and any other result code leaves
     * the activity running.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        if (reqCode == this.requestCode) {
            if (resultCode == RESULT_OK) {
                notifySigned(data.getStringExtra("signedResponse"));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                finishWithResult(Activity.RESULT_CANCELED, lastResponse);
            }
        }
    }

    /**
     * Declared final so subclasses keep this flow. On cancel, a JSON-object lastResponse gets a
     * message field; otherwise it is wrapped, so an empty lastResponse yields
     * {"data":"","message":"User cancelled before completion"}.
     */
    @Override
    public final void onBackPressed() {
        // Hide the overlay if it is visible, otherwise prompt before cancel
        if (overlayVisible) {
            hideOverlay();
        } else {
            // Exit activity if user presses confirm
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialogTheme);
            // The positive button keeps signing and only the negative button ends it, so the
            // labels are reversed relative to the button roles.
            AlertDialog alertDialog = builder.setMessage("Are you sure you want to cancel Signing?").setPositiveButton("Do not Cancel", (dialog, which) -> {
                // Do nothing
            }).setNegativeButton("Cancel", (dialog, which) -> {
                JSONObject responseObj = null;
                try {
                    responseObj = new JSONObject(lastResponse);
                    responseObj.put("message", "User cancelled before completion");
                } catch (JSONException e) {
                    try {
                        responseObj = new JSONObject();
                        responseObj.put("data", lastResponse);
                        responseObj.put("message", "User cancelled before completion");
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                    e.printStackTrace();
                }
                finishWithResult(Activity.RESULT_CANCELED, responseObj.toString());
            }).show();

            // Remove AlertDialog styling
            Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            // getButton is called after show() because an AlertDialog creates its buttons only
            // when it is shown.
            negativeButton.setBackgroundColor(Color.TRANSPARENT);
            Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setBackgroundColor(Color.TRANSPARENT);
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#3F51B5"));
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#3F51B5"));
        }
    }

    @SuppressLint({"JavascriptInterface", "setJavaScriptEnabled"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.activityTheme);
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.torvenor_esign_activity);
        readIntentExtras();
        String esignUrl = buildLoginUrl(baseUrl, documentId, emailId, logo, mode, tokenId, additionalParams);
        loadingLayout = findViewById(R.id.loadingLayout);
        webView = findViewById(R.id.webView);
        CookieManager instance = CookieManager.getInstance();
        instance.setAcceptThirdPartyCookies(webView, true);
        WebSettings settings = webView.getSettings();
        settings.setSaveFormData(false);
        settings.setDefaultTextEncodingName("utf-8");
        webView.clearFormData();
        webView.clearHistory();
        webView.clearCache(true);
        webView.addJavascriptInterface(this, "androidListener");
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient());
        WebView.setWebContentsDebuggingEnabled(false);
        // The biometric bridge is added only in FP or IRIS mode, so in other modes the page has no
        // androidEsignListener and onEsignEvent cannot fire.
        if (mode.equals(ServiceMode.FP.name()) || mode.equals(ServiceMode.IRIS.name())) {
            eventBridge = new SdkEventBridge(this);
            eventBridge.setListener(this);
            webView.addJavascriptInterface(eventBridge, "androidEsignListener");
        }
        stateBridge = new StateBridge(this);
        stateBridge.setListener(this);
        webView.addJavascriptInterface(stateBridge, "androidStateChangeListener");
        aadhaarBridge = new AadhaarWebBridge(TorvenorEsignActivity.this);
        aadhaarBridge.setListener(this);
        webView.addJavascriptInterface(aadhaarBridge, "androidRedirectionListener");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // currentUrl drives the choice of selector in the fill methods and gates the SMS
                // receiver's Virtual ID sheet.
                currentUrl = url;
                loadingLayout.setVisibility(View.GONE);
                // Show WebView once the page has loaded
                webView.setVisibility(View.VISIBLE);
                // Check if NSDL/CDAC URL and intercept VirtualID
                if (url.startsWith("https://esign.esign-nsdl") || url.startsWith("https://esignservice.cdac")) {
                    promptSmsVirtualId();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("https://signing-vendor.example") || (url.startsWith("http") && !isSigningPage(url))) {
                    Context context = view.getContext();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                    return true;
                }
                return false; // Allow webview to load the web page
            }
        });
        // Pages are allowed no HTTP subresources, so signing pages must serve all their content
        // over HTTPS.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.loadUrl(esignUrl);
        closeButton = findViewById(R.id.closeButton);
        // Does what hideOverlay does but checks for null first, because the overlay views are
        // looked up only on the first loadOverlayUrl and the button can be pressed before that.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (overlayWebView != null && overlayLayout != null) {
                    overlayWebView.setVisibility(View.GONE);
                    overlayLayout.setVisibility(View.GONE);
                    overlayVisible = false;
                }
            }
        });
    }

    /**
     * Called by the page; it does nothing unless AUTH_MODE equals the IMEI mode name.
     */
    @JavascriptInterface
    public void onGetImei() {
        boolean isImeiLogin = this.authMode.equals(AuthMode.IMEI.toString());
        if (isImeiLogin) {
            loginWithImei();
        }
    }

    /**
     * Pairs with onResume, which registers a new receiver each time; an unregister failure, such
     * as for a receiver that is not registered, is swallowed.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (smsReceiver != null) {
                this.unregisterReceiver(smsReceiver);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only code 1100 is handled, and only the first grant result is checked, which is
     * READ_PHONE_STATE since phonePermissions holds that one entry; a denial tells the page
     * through onImeiLoginFailed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loginWithImei();
            } else {
                new Handler(getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:onImeiLoginFailed()");
                    }
                });
            }
        }
    }

    /**
     * Registers a new SMS receiver on each resume, only when both SMS permissions are granted;
     * onPause removes it, so messages are matched only while the activity is in front.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (hasSmsPermissions()) {
            IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            smsReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    final Bundle bundle = intent.getExtras();
                    try {
                        if (bundle != null) {
                            final Object[] pdusObj = (Object[]) bundle.get("pdus");

                            // The receiver walks the message's PDUs and stops at the first one it
                            // uses; any exception, including one from a null currentUrl before the
                            // first page load, is logged and ignored.
                            for (Object o : pdusObj) {
                                SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) o);
                                String senderNum = currentMessage.getDisplayOriginatingAddress();
                                String message = currentMessage.getDisplayMessageBody();
                                // find with ".*X$" means the sender address ends in X; for this
                                // sender the first six-digit run is taken as the security code, so
                                // "1234567" would give "123456".
                                Pattern phonePattern = Pattern.compile(".*eTORVENOR$");
                                Matcher matcher = phonePattern.matcher(senderNum);
                                if (matcher.find()) {
                                    phonePattern = Pattern.compile("[0-9]{6}");
                                    matcher = phonePattern.matcher(message);
                                    if (matcher.find()) {
                                        // Found Security Code, fill in
                                        fillSecurityCode(matcher.group());
                                        break;
                                    }
                                } else {
                                    // For senders ending in -ADHAAR, a "Virtual ID" message
                                    // supplies a 16-digit ID; any other message is treated as an
                                    // OTP, but only while the overlay is hidden.
                                    phonePattern = Pattern.compile(".*-ADHAAR$");
                                    matcher = phonePattern.matcher(senderNum);
                                    if (matcher.find()) {
                                        if (message.contains("Virtual ID")) {
                                            phonePattern = Pattern.compile("[0-9]{4} {0,1}[0-9]{4} {0,1}[0-9]{4} {0,1}[0-9]{4}");
                                            matcher = phonePattern.matcher(message);
                                            if (matcher.find()) {
                                                smsVirtualId = matcher.group();
                                                // The Virtual ID SMS usually arrives while the
                                                // generation page is open in the overlay, so the
                                                // overlay is closed before the ID is offered.
                                                if (overlayVisible) {
                                                    hideOverlay();
                                                }
                                                // The sheet appears only on the signing pages;
                                                // elsewhere the ID is just kept in smsVirtualId for
                                                // the next prompt.
                                                if (currentUrl.startsWith("https://esign.esign-nsdl") || currentUrl.startsWith("https://esignservice.cdac")) {
                                                    showVirtualIdFragment(matcher.group());
                                                }
                                                break;
                                            }
                                        } else if (!overlayVisible) {
                                            phonePattern = Pattern.compile("[0-9]{6}");
                                            matcher = phonePattern.matcher(message);
                                            if (matcher.find()) {
                                                // Found OTP, fill in
                                                fillOtpField(matcher.group());
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        Log.d("Sms Receiver", "Exception caught!");
                    }
                }
            };
            this.registerReceiver(smsReceiver, filter);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Clearing the bundle before super drops whatever it already held, so only the state that
        // super writes afterwards is saved.
        outState.clear();
        super.onSaveInstanceState(outState);
    }


    /**
     * On the three listed memory levels it warns the user with a delayed toast; handler is created
     * here first because showDelayedToast needs it.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        //10,60,80
        if (level == TRIM_MEMORY_RUNNING_LOW || level == TRIM_MEMORY_MODERATE || level == TRIM_MEMORY_COMPLETE) {
            if (handler == null) {
                handler = new Handler();
            }
            showDelayedToast("Your phone is running on low memory, Please clear some space.");
        }
    }

    /**
     * Page entry point for a direct UPI app launch; the outcome is returned to the page through
     * sendUpiResult.
     */
    @JavascriptInterface
    public void openUpiIntent(String packageName, String payLoad) {
        openUpiApp(packageName, payLoad);
    }

    /**
     * Ends the activity with result code 1. A JSON-object message becomes "Success" plus any
     * npci_txn_id, for example {"npci_txn_id":"N1"} with id "X" gives
     * {"id":"X","txn_id":…,"message":"Success","npci_txn_id":"N1"}; other text is passed as the
     * message.
     */
    @JavascriptInterface
    public void sendEvent(String flow, String id, String message) {
        boolean json = isJson(message);
        try {
            if (json) {
                JSONObject data = new JSONObject(message);
                JSONObject userDataObj = new JSONObject();
                userDataObj.put("id", id);
                userDataObj.put("txn_id", txnId);
                userDataObj.put("message", "Success");
                if (data.has("npci_txn_id")) {
                    userDataObj.put("npci_txn_id", data.getString("npci_txn_id"));
                }
                finishWithResult(1, userDataObj.toString());
            } else {
                JSONObject userDataObj = new JSONObject();
                userDataObj.put("id", id);
                userDataObj.put("txn_id", txnId);
                userDataObj.put("message", message);
                finishWithResult(1, userDataObj.toString());
            }
        } catch (JSONException e) {
            finishWithResult(1, message);
        }
    }

    /**
     * errCode is used as the result code and must be a decimal integer string; any other value
     * makes Integer.valueOf throw NumberFormatException and the activity does not finish.
     */
    @JavascriptInterface
    public void sendFailureEvent(String flow, String id, String message, String errCode) {
        finishWithResult(Integer.valueOf(errCode),message);
    }

    /**
     * Takes the page's JSON payment request and hands it to startUpiMandate.
     */
    @JavascriptInterface
    public void sendUpiMandateEvent(String data) throws PackageManager.NameNotFoundException {
        startUpiMandate(data);
    }

    /**
     * Defaults to failure with code 1104; only a parsed SUCCESS status in the "response" extra
     * turns it into success with code 1103. Missing data, a missing extra or a parse error all
     * report the default, and results under other request codes are ignored.
     */
    @Override
    public void handleUpiResult(Intent data, int requestCode, int resultCode) {
        boolean status = false;
        String message = "UPI authentication failure";
        int statusCode = 1104;
        if (requestCode == 10110) {
            if (data != null) {
                String upiResponse = data.getStringExtra("response");
                if (upiResponse != null) {
                    try {
                        TorvenorUpiTransactionDetails transactionDetail = UpiUtils.Companion.parseResponse(upiResponse);
                        switch (transactionDetail.getTransactionStatus()) {
                            case SUCCESS:
                                status = true;
                                message = "Mandate created successfully";
                                statusCode = 1103;
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                    }
                }
            }
            sendUpiResult(status, message, statusCode);
        }
    }
}
