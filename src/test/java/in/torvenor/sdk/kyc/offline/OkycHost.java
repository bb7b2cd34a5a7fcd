/*
 * Host activity for offline KYC tests. It initialises the session in onCreate with the static
 * config, which must be set before the activity is built. It keeps every success and failure
 * callback in arrival order. An init exception is stored in initError instead of breaking
 * creation, so tests can check it.
 */
package in.torvenor.sdk.kyc.offline;

import android.os.Bundle;

import androidx.activity.ComponentActivity;

import in.torvenor.sdk.gateway.model.TorvenorConfig;
import in.torvenor.sdk.gateway.model.TorvenorException;
import in.torvenor.sdk.kyc.TorvenorOkycSession;
import in.torvenor.sdk.kyc.offline.model.OKycResponse;

import java.util.ArrayList;
import java.util.List;

/** A host app's activity: inits the session in onCreate with {@link #config} and keeps the results. */
public class OkycHost extends ComponentActivity implements OKycResponseListener {
    /**
     * Static so it can be set before Robolectric constructs the activity. Every host built
     * afterwards reads the last value set.
     */
    public static TorvenorConfig config;

    public final TorvenorOkycSession session = new TorvenorOkycSession();
    public TorvenorException initError;
    public final List<OKycResponse> successes = new ArrayList<>();
    public final List<OKycResponse> failures = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            session.init(this, config);
        } catch (TorvenorException e) {
            // Kept rather than thrown, so the activity still finishes onCreate and the test reads
            // the error afterwards.
            initError = e;
        }
    }

    @Override
    public void onOKycSuccess(OKycResponse response) {
        successes.add(response);
    }

    @Override
    public void onOKycFailure(OKycResponse response) {
        failures.add(response);
    }
}
