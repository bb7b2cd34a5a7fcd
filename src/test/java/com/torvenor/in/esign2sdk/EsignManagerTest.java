/*
 * Robolectric tests for EsignManager, driven through EsignHost, which inits the manager in
 * onCreate, records the intent that start launches and builds the signing activity from it. The
 * tests check the extras put on that intent and the login URL the signing activity loads into its
 * WebView. They also cover how the base URL and modes fall back for STAGE, null and default
 * configs, that init and start fail without an environment or without init, and how a result code
 * becomes a listener failure.
 */
package com.torvenor.in.esign2sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import esign.EsignConfig;
import esign.EsignManager;
import esign.Environment;
import esign.ServiceMode;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import in.torvenor.sdk.R;
import urls.GatewayUrls;

@RunWith(RobolectricTestRunner.class)
public class EsignManagerTest {

    // Job 3: init + start open TorvenorEsignActivity with its extras, and it loads the login URL.
    @Test
    public void startOpensSigningPageWithExtrasAndLoginUrl() {
        EsignConfig config = new EsignConfig();
        config.setEnvironment(Environment.SANDBOX);
        // IRIS mode is expected to appear in the URL as method=biometric and bioMode=iris.
        config.setServiceMode(ServiceMode.IRIS);
        config.setLogo("https://logo.example/l.png");
        config.setVirtualId("1234 5678 9012 3456");
        EsignHost host = EsignHost.create(config);
        HashMap<String, String> params = new HashMap<>();
        // Keys with the dg_ prefix lose it in the URL, so dg_theme becomes theme=dark, while lang
        // passes through as given.
        params.put("dg_theme", "dark");
        params.put("lang", "en");

        TorvenorEsignActivity signing = host.startSigning("DID1", "signer@mail.example", "TOK1", params);

        Intent intent = host.signingIntent;
        assertEquals(TorvenorEsignActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(GatewayUrls.getSandboxUrl(), intent.getStringExtra("BASE_URL"));
        assertEquals("signer@mail.example", intent.getStringExtra("EMAIL_ID"));
        assertEquals("DID1", intent.getStringExtra("DOCUMENT_ID"));
        assertEquals("IRIS", intent.getStringExtra("MODE"));
        assertEquals("SANDBOX", intent.getStringExtra("ENV"));
        // No auth mode was set, so DEFAULT is expected.
        assertEquals("DEFAULT", intent.getStringExtra("AUTH_MODE"));
        assertEquals("TOK1", intent.getStringExtra("token_Id"));
        assertEquals("1234 5678 9012 3456", intent.getStringExtra("VIRTUAL_ID"));
        // The config sets no AADHAAR_ID value, so the extra must be absent.
        assertFalse(intent.hasExtra("AADHAAR_ID"));
        assertEquals(params, intent.getSerializableExtra("additional_params"));

        String url = shadowOf((WebView) signing.findViewById(R.id.webView)).getLastLoadedUrl();
        // The login path is the base URL, then /#/gateway/login/, the document id and the
        // identifier, followed by the query.
        assertTrue(url, url.startsWith(GatewayUrls.getSandboxUrl() + "/#/gateway/login/DID1/"));
        assertTrue(url, url.contains("/signer@mail.example?"));
        for (String part : new String[]{"logo=https://logo.example/l.png", "method=biometric", "bioMode=iris",
                "token_id=TOK1", "android_sdk_version=2.8.9", "theme=dark", "lang=en", "redirect_url="}) {
            assertTrue(part + " in " + url, url.contains(part));
        }
        assertFalse(url, url.contains("dg_") || url.contains("IMEILogin"));
    }

    @Test
    public void baseUrlFollowsEnvironmentAndModesDefault() {
        EsignConfig config = new EsignConfig();
        // STAGE maps to the development URL, and a null service mode falls back to OTP.
        config.setEnvironment(Environment.STAGE);
        config.setServiceMode(null);
        config.setAuthMode(null);
        EsignHost host = EsignHost.create(config);
        TorvenorEsignActivity signing = host.startSigning("D", "id", null, null);

        assertEquals(GatewayUrls.getDevelopmentUrl(), host.signingIntent.getStringExtra("BASE_URL"));
        assertEquals("OTP", host.signingIntent.getStringExtra("MODE"));
        String url = shadowOf((WebView) signing.findViewById(R.id.webView)).getLastLoadedUrl();
        // With OTP mode and no token, neither method= nor token_id= appears in the URL.
        assertFalse(url, url.contains("method=") || url.contains("token_id="));

        // A config left at its defaults yields the production URL.
        assertEquals(GatewayUrls.getProductionUrl(),
                startIntent(new EsignConfig()).getStringExtra("BASE_URL"));
    }

    private static Intent startIntent(EsignConfig config) {
        EsignHost host = EsignHost.create(config);
        host.startSigning("D", "id", null, null);
        return host.signingIntent;
    }

    @Test
    public void nullEnvironmentFailsInitAndStartNeedsInit() {
        EsignConfig config = new EsignConfig();
        config.setEnvironment(null);
        // The activity is built without setup, so onCreate never runs and init is called only
        // inside assertThrows.
        EsignHost host = Robolectric.buildActivity(EsignHost.class).get();
        host.config = config;
        assertThrows(IllegalArgumentException.class, () -> host.manager.init(host, config));
        // A manager that was never inited rejects start with IllegalStateException.
        assertThrows(IllegalStateException.class, () -> new EsignManager().start("D", "id", host, null, null));
    }

    // Any result code other than 1 is a failure with that code; no data means no message.
    @Test
    public void unknownResultWithoutDataIsFailureWithItsCode() {
        EsignHost host = EsignHost.create(new EsignConfig());
        host.startSigning("DID2", "id", null, null);
        // The result is delivered straight to the host with code 4321 and no data intent, without
        // building the signing activity.
        shadowOf(host).receiveResult(host.signingIntent, 4321, null);
        // The listener receives the code and the document id given to start.
        assertEquals(Integer.valueOf(4321), host.failureCode);
        assertEquals("DID2", host.documentId);
        assertNull(host.message);
        assertFalse(host.succeeded);
    }
}
