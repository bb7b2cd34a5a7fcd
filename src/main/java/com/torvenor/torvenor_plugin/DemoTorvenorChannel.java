/*
 * Runs one signing session in its own activity and returns the outcome to the activity that
 * started it. onCreate reads the launch extras and starts either a mandate flow or a plain eSign
 * flow. Both flows build an EsignConfig, init an EsignManager and start it with this activity as
 * listener. The listener callbacks then finish with RESULT_OK carrying documentId and message, or
 * with RESULT_CANCELED that also carries an integer code.
 */
package com.torvenor.torvenor_plugin;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import esign.Environment;
import esign.EsignConfig;
import esign.EsignManager;
import esign.EsignResponseListener;
import esign.ServiceMode;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DemoTorvenorChannel extends AppCompatActivity implements EsignResponseListener {
    /**
     * The code extra is an int, and only failures set it.
     */
    private final void finishWithError(int errorCode, String documentId, String message) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("code", errorCode);
        returnIntent.putExtra("documentId", documentId);
        returnIntent.putExtra("message", message);
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }

    private final void finishWithSuccess(String documentId, String message) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("documentId", documentId);
        returnIntent.putExtra("message", message);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onSigningSuccess(String documentId, String message) {
        // A success without a document id becomes a failure with code 9890, so any RESULT_OK
        // result sent from here carries a non-null documentId.
        if (documentId == null) {
            finishWithError(9890, null, message);
        } else {
            finishWithSuccess(documentId, message);
        }
    }

    @Override
    public void onSigningFailure(String documentId, int errorCode, String message) {
        finishWithError(errorCode, documentId, message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // String.valueOf turns a missing extra into the text "null", so id, identifier, tokenId
        // and sdkType are never null, while environment, serviceMode and logo stay null when they
        // are not set.
        String id = String.valueOf(getIntent().getStringExtra("id"));
        String identifier = String.valueOf(getIntent().getStringExtra("identifier"));
        String tokenId = String.valueOf(getIntent().getStringExtra("tokenId"));
        String environment = getIntent().getStringExtra("environment");
        String serviceMode = getIntent().getStringExtra("service_mode");
        String logo = getIntent().getStringExtra("logo");
        String sdkType = String.valueOf(getIntent().getStringExtra("sdkType"));
        // Only the exact value "mandate" picks the mandate flow; anything else, including a
        // missing sdkType, runs the eSign flow.
        if (sdkType.equals("mandate")) {
            startMandateFlow(id, identifier, tokenId, environment, serviceMode, logo);
        } else {
            startEsignFlow(id, identifier, tokenId, environment, serviceMode, logo);
        }
    }

    private final void startEsignFlow(String id, String identifier, String tokenId, String environment, String serviceMode, String logo) {
        EsignManager esignManager = new EsignManager();
        EsignConfig configuration = new EsignConfig();
        // Optional configuration
        if (environment != null) {
            // An unrecognized environment name makes the parser return null, and that null goes to
            // setEnvironment.
            configuration.setEnvironment(EnvironmentParser.parseEnvironment(parser, environment));
        }
        if (serviceMode != null) {
            // Whatever its text, a present service_mode selects OTP mode.
            configuration.setServiceMode(ServiceMode.OTP);
        }
        if (logo != null) {
            configuration.setLogo(logo);
        }
        try {
            esignManager.init(this, configuration);
            // The plain eSign flow passes no additional parameters.
            esignManager.start(id, identifier, this, tokenId, null);
        } catch (Exception e) {
            e.printStackTrace();
            finishWithError(8988, null, e.getMessage());
        }
    }

    private final void startMandateFlow(String id, String identifier, String tokenId, String environment, String serviceMode, String logo) {
        EsignManager esignManager = new EsignManager();
        EsignConfig configuration = new EsignConfig();
        // Optional configuration
        if (environment != null) {
            configuration.setEnvironment(EnvironmentParser.parseEnvironment(parser, environment));
        }
        if (serviceMode != null) {
            configuration.setServiceMode(ServiceMode.OTP);
        }
        if (logo != null) {
            configuration.setLogo(logo);
        }
        // This map is the only difference from startEsignFlow, passing dg_preferred_auth_type set
        // to debit.
        HashMap<String, String> additionalParams = new HashMap<String, String>();
        additionalParams.put("dg_preferred_auth_type", "debit");
        try {
            esignManager.init(this, configuration);
            esignManager.start(id, identifier, this, tokenId, additionalParams);
        } catch (Exception e) {
            e.printStackTrace();
            finishWithError(8988, null, e.getMessage());
        }
    }

    /**
     * Shared instance handed to the static parseEnvironment.
     */
    public static final EnvironmentParser parser = new EnvironmentParser(null);

    public static final class EnvironmentParser {
        private EnvironmentParser() {
        }

        public EnvironmentParser(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }


        public static final Environment parseEnvironment(EnvironmentParser instance, String environment) {
            return instance.toEnvironment(environment);
        }


        private final Environment toEnvironment(String environment) {
            // The hash switch only narrows the candidates, and each case still checks equals, so
            // only the exact lowercase names stage, production and sandbox map to an Environment.
            // Any other text returns null.
            switch (environment.hashCode()) {
                case 109757182:
                    if (environment.equals("stage")) {
                        return Environment.STAGE;
                    }
                    break;
                case 1753018553:
                    if (environment.equals("production")) {
                        return Environment.PRODUCTION;
                    }
                    break;
                case 1865400007:
                    if (environment.equals("sandbox")) {
                        return Environment.SANDBOX;
                    }
                    break;
            }
            return null;
        }
    }
}
