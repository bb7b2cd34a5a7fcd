package util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.content.ContextCompat;

/** Small UI helpers of the capture screens. */
public final class UiUtils {
    private static final long ANIMATION_MS = 200L;

    private UiUtils() {
    }

    /** True when every one of the permissions is granted. */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Fades the view in from transparent. */
    public static void animateShow(View view) {
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(ANIMATION_MS).start();
    }

    /** Fades the view out. */
    public static void animateHide(View view) {
        view.animate().alpha(0f).setDuration(ANIMATION_MS).start();
    }
}
