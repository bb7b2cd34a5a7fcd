package app.facedetection;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Size;

import eb.DefaultConstructorMarker;
import eb.Intrinsics;

import p8.FaceDetectorOptions;

public final class CameraPreferences {
    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Integers are kept as strings in the preferences, so the default is written as text and
         * the stored value is parsed back. A non-numeric stored value throws NumberFormatException
         * to the caller.
         */
        private final int readIntPreference(Context context, int prefKeyResId, int defaultValue) {
            String string = o1.PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(prefKeyResId), String.valueOf(defaultValue));
            Intrinsics.b(string);
            return Integer.parseInt(string);
        }

        public final Size getAnalysisSize(Context context) {
            Intrinsics.e(context, "context");
            String string = context.getString(resources.Strings.prefKeyTargetAnalysisSize);
            Intrinsics.d(string, "context.getString(R.stri\u2026rax_target_analysis_size)");
            SharedPreferences preferences = o1.PreferenceManager.getDefaultSharedPreferences(context);
            // An unset key hands null to parseSize. That case and any malformed text both return
            // null instead of throwing.
            try {
                return Size.parseSize(preferences.getString(string, null));
            } catch (Exception unused) {
                return null;
            }
        }

        public final FaceDetectorOptions createFaceDetectorOptions(Context context, Integer num) {
            Intrinsics.e(context, "context");
            Companion companion = this;
            // These values are read but not applied to the options.
            companion.readIntPreference(context, resources.Strings.prefKeyLandmarkMode, 1);
            companion.readIntPreference(context, resources.Strings.prefKeyContourMode, 2);
            companion.readIntPreference(context, resources.Strings.prefKeyClassificationMode, 1);
            SharedPreferences preferences = o1.PreferenceManager.getDefaultSharedPreferences(context);
            boolean trackingEnabled = preferences.getBoolean(context.getString(resources.Strings.prefKeyFaceTracking), false);
            // Kept as a string. The default "0.1" applies when the key is unset, and unparsable
            // text throws NumberFormatException.
            String string = preferences.getString(context.getString(resources.Strings.prefKeyMinFaceSize), "0.1");
            Intrinsics.b(string);
            float parseFloat = Float.parseFloat(string);
            // num is unboxed here, so a null argument throws NullPointerException.
            FaceDetectorOptions.Builder minFaceSize = new FaceDetectorOptions.Builder().d(2).c(num.intValue()).f(1).setMinFaceSize(parseFloat);
            Intrinsics.d(minFaceSize, "Builder()\n//            \u2026tMinFaceSize(minFaceSize)");
            // Tracking is added only when the preference is on, and it is off by default.
            if (trackingEnabled) {
                minFaceSize.b();
            }
            return minFaceSize.a();
        }

        public final boolean isLiveViewportEnabled(Context context) {
            Intrinsics.e(context, "context");
            return o1.PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(resources.Strings.prefKeyCameraLiveViewport), false);
        }

        public final void saveBooleanPreference(Context context, Boolean bool, int prefKeyResId) {
            Intrinsics.e(context, "context");
            // A null value leaves the stored preference untouched. apply() writes asynchronously.
            if (bool != null) {
                o1.PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(context.getString(prefKeyResId), bool.booleanValue()).apply();
            }
        }
    }
}
