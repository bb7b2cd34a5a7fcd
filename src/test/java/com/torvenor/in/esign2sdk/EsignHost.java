package com.torvenor.in.esign2sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.ComponentActivity;

import esign.EsignConfig;
import esign.EsignManager;
import esign.EsignResponseListener;

import java.util.HashMap;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * A host app's activity for the tests: inits EsignManager in onCreate, starts a signing, opens the
 * signing activity it launched and hands that activity's result back, recording what the listener
 * gets.
 */
public class EsignHost extends ComponentActivity implements EsignResponseListener {
    public EsignConfig config = new EsignConfig();
    public final EsignManager manager = new EsignManager();
    public Intent signingIntent;
    public String documentId;
    public String message;
    public Integer failureCode;
    public boolean succeeded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager.init(this, config);
    }

    @Override
    public void onSigningSuccess(String documentId, String message) {
        this.succeeded = true;
        this.documentId = documentId;
        this.message = message;
    }

    @Override
    public void onSigningFailure(String documentId, int errorCode, String message) {
        this.failureCode = errorCode;
        this.documentId = documentId;
        this.message = message;
    }

    public static EsignHost create(EsignConfig config) {
        ActivityController<EsignHost> controller = Robolectric.buildActivity(EsignHost.class);
        controller.get().config = config;
        return controller.setup().get();
    }

    /** Starts a signing and opens the TorvenorEsignActivity it launched. */
    public TorvenorEsignActivity startSigning(String documentId, String identifier, String tokenId, HashMap<String, String> params) {
        manager.start(documentId, identifier, this, tokenId, params);
        signingIntent = shadowOf(this).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(TorvenorEsignActivity.class, signingIntent).setup().get();
    }

    /** Hands the signing activity's result back to this host, as the system does when it finishes. */
    public void receive(TorvenorEsignActivity signing) {
        shadowOf(this).receiveResult(signingIntent, shadowOf(signing).getResultCode(), shadowOf(signing).getResultIntent());
    }
}
