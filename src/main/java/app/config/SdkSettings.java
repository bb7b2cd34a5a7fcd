package app.config;

import in.torvenor.sdk.R;

/** Preference keys the SDK's camera settings are saved under. */
public final class SdkSettings {
    /** The live viewport flag (true: the preview shows the camera; false: the analysed frame is drawn). */
    public static final int PREF_KEY_CAMERA_LIVE_VIEWPORT = R.string.pref_key_camera_live_viewport;

    private SdkSettings() {
    }
}
