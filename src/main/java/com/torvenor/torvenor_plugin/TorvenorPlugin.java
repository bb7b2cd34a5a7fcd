package com.torvenor.torvenor_plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.internal.DefaultConstructorMarker;

/** TorvenorPlugin */
public final class TorvenorPlugin extends Activity implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private MethodChannel channel;

  /**
   * appContext is set when the plugin attaches to the engine. activity is set when it attaches to
   * an activity, and it must be set before start_torvenor can launch anything.
   */
  private Context appContext;
  private Activity activity;
  /**
   * Holds the reply for the latest start_torvenor. A second call replaces it, leaving the earlier
   * reply unanswered.
   */
  private MethodChannel.Result pendingResult;

  private void startTorvenorActivity(String id, String identifier, String tokenId, String environment, String serviceMode, String logo, String sdkType) {
     Intent torvenorIntent = new Intent(activity, DemoTorvenorChannel.class);
     torvenorIntent.putExtra("id", id);
     torvenorIntent.putExtra("identifier", identifier);
     torvenorIntent.putExtra("tokenId", tokenId);
     torvenorIntent.putExtra("environment", environment);
     torvenorIntent.putExtra("service_mode", serviceMode);
     torvenorIntent.putExtra("logo", logo);
     torvenorIntent.putExtra("sdkType", sdkType);
     // Request code 101 must match the check in onActivityResult.
     activity.startActivityForResult(torvenorIntent, 101);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Results without data are dropped, so the pending reply is not answered.
    if (requestCode != 101) return;
    if (data == null) return;

    final String documentId = data.getStringExtra("documentId");
    final String message = data.getStringExtra("message");

    // Only RESULT_OK (-1) and RESULT_CANCELED (0) are answered; other codes are ignored.
    switch (resultCode) {
      case RESULT_OK:
        if (pendingResult != null) {
          pendingResult.success(message);
        }
        break;
      case RESULT_CANCELED:
        // A missing "code" reads as 0. Flutter gets the code as a string, then the message, then
        // the document id as error details.
        final String code = String.valueOf(data.getIntExtra("code", 0));
        if (pendingResult != null) {
          pendingResult.error(code, message, documentId);
        }
        break;
    }

    super.onActivityResult(requestCode, resultCode, data);
  }

  /** Plugin registration. */
  @Override
  public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "torvenor_plugin");
    appContext = flutterPluginBinding.getApplicationContext();
    channel.setMethodCallHandler(this);
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    if ("getPlatformVersion".equals(call.method)) {
      result.success("Android " + Build.VERSION.RELEASE);
    } else if ("start_torvenor".equals(call.method)) {
      // Stored before launching so that the activity result can answer it.
      pendingResult = result;
      // A missing doc_id, identifier or tokenId arrives as the text "null", while the other four
      // may be null. doc_id is sent under the extra name "id".
      startTorvenorActivity(
              String.valueOf((Object) call.argument("doc_id")),
              String.valueOf((Object) call.argument("identifier")),
              String.valueOf((Object) call.argument("tokenId")),
              (String) call.argument("environment"),
              (String) call.argument("service_mode"),
              (String) call.argument("logo"),
              (String) call.argument("sdkType")
      );
    } else {
      result.notImplemented();
    }
  }

  @Override
  public void onAttachedToActivity(ActivityPluginBinding binding) {
    this.activity = binding.getActivity();
    // A Flutter host passes activity results only to the listeners registered here.
    binding.addActivityResultListener((requestCode, resultCode, data) -> { onActivityResult(requestCode, resultCode, data); return requestCode == 101; });
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {
  }

  @Override
  public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
    // The host activity was recreated: launch from it and hear its results.
    onAttachedToActivity(binding);
  }

  @Override
  public void onDetachedFromActivity() {
  }

  @Override
  public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    // Only the handler is cleared; channel, activity and pendingResult keep their values.
    channel.setMethodCallHandler(null);
  }

  public static final Companion companion = new Companion(null);


  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker defaultConstructorMarker) {
      this();
    }

  }
}
