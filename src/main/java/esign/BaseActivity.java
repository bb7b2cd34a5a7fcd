package esign;

import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Activity base that starts other apps (UPI apps) for a result: a subclass makes its launcher with
 * createResultLauncher() in a field initializer, starts with launchForResult, and gets each answer
 * in handleUpiResult with the request code it launched with.
 */
public class BaseActivity extends AppCompatActivity {
    private int pendingRequestCode;

    protected final ActivityResultLauncher<Intent> createResultLauncher() {
        return registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> handleUpiResult(result.getData(), pendingRequestCode, result.getResultCode()));
    }

    protected final void launchForResult(int requestCode, Intent intent, ActivityResultLauncher<Intent> launcher) {
        pendingRequestCode = requestCode;
        launcher.launch(intent);
    }

    /** Receives the answer to launchForResult; does nothing unless overridden. */
    public void handleUpiResult(Intent data, int requestCode, int resultCode) {
    }
}
