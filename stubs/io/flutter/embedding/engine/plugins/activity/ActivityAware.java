// Stand-in for Flutter's embedding (io.flutter.embedding.engine.plugins.activity.ActivityAware),
// which no registry here serves: the calls a host engine makes when it attaches a plugin to its
// activity.
package io.flutter.embedding.engine.plugins.activity;

public interface ActivityAware {
    void onAttachedToActivity(ActivityPluginBinding binding);

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding);

    void onDetachedFromActivity();
}
