// Stand-in for Flutter's embedding (io.flutter.plugin.common.PluginRegistry), which no registry
// here serves: only the activity result listener type.
package io.flutter.plugin.common;

import android.content.Intent;

public interface PluginRegistry {
    interface ActivityResultListener {
        /** Returns true when the listener handled the result. */
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
