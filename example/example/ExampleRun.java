package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.torvenor.torvenor_plugin.TorvenorPlugin;

import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The example start, run under Robolectric as the Android host: the host activity starts each flow
 * with sample values; where the flow's screen opens, the user presses back and confirms the
 * cancel, and what comes back is printed. Then a Flutter host attaches TorvenorPlugin to the
 * stand-in engine and calls getPlatformVersion and start_torvenor.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() {
        ExampleHostActivity host = Robolectric.buildActivity(ExampleHostActivity.class).setup().get();

        System.out.println("== KYC workflow");
        host.startWorkflow();
        cancelStartedScreen(host);

        System.out.println("== Offline Aadhaar KYC");
        host.startOkyc();
        cancelStartedScreen(host);

        System.out.println("== eSign");
        host.startEsign();
        cancelStartedScreen(host);

        System.out.println("== Flutter plugin");
        BinaryMessenger messenger = new BinaryMessenger();
        TorvenorPlugin plugin = new TorvenorPlugin();
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(host.getApplicationContext(), messenger));
        host.flutterBinding = new ActivityPluginBinding(host);
        plugin.onAttachedToActivity(host.flutterBinding);
        messenger.invokeMethod("torvenor_plugin", new MethodCall("getPlatformVersion", null), printing("getPlatformVersion"));
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("doc_id", "DID-3003");
        arguments.put("identifier", "user@mail.example");
        arguments.put("tokenId", "token-3");
        arguments.put("environment", "sandbox");
        arguments.put("service_mode", "otp");
        arguments.put("sdkType", "esign");
        messenger.invokeMethod("torvenor_plugin", new MethodCall("start_torvenor", arguments), printing("start_torvenor"));
        // The plugin opened DemoTorvenorChannel, which opens the signing screen in turn.
        cancelStartedScreen(host);
    }

    /**
     * Opens the screen that caller started for a result, presses back there and confirms the
     * cancel, then hands the screen's result back to caller. A screen that only hosts another
     * (DemoTorvenorChannel hosts the signing screen) is left through the one it opened.
     */
    private static void cancelStartedScreen(Activity caller) {
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        Activity screen = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        if (shadowOf(screen).peekNextStartedActivityForResult() != null) {
            cancelStartedScreen(screen);
        } else {
            screen.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(caller).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static MethodChannel.Result printing(String method) {
        return new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                System.out.println("flutter " + method + " -> success: " + result);
            }

            @Override
            public void error(String code, String message, Object details) {
                System.out.println("flutter " + method + " -> error " + code + ": " + message + " (" + details + ")");
            }

            @Override
            public void notImplemented() {
                System.out.println("flutter " + method + " -> not implemented");
            }
        };
    }
}
