/*
 * Reads camera and face-detection settings from the default SharedPreferences and writes boolean
 * settings back. Each key is a string resource resolved through the supplied Context, so writers
 * and readers must use the same resource id. All methods live on the companion and share no state
 * beyond the preferences store.
 */
package app.facedetection;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Size;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.google.mlkit.vision.face.FaceDetectorOptions;

import in.torvenor.sdk.R;

public final class CameraPreferences {
    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Numbers are stored as strings, so the default is turned into text and the result parsed
         * back. A stored value that is not an integer throws NumberFormatException. Example: with
         * nothing stored and default 2, the text "2" is read and 2 is returned.
         */
        private final int readIntPreference(Context context, int prefKeyResId, int defaultValue) {
            String value = android.preference.PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(prefKeyResId), String.valueOf(defaultValue));
            Intrinsics.checkNotNull(value);
            return Integer.parseInt(value);
        }

        /**
         * Expects text such as "640x480". A missing key passes null to Size.parseSize and a
         * malformed string makes it throw; both are caught, so the caller gets null rather than an
         * exception.
         */
        public final Size getAnalysisSize(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            String key = context.getString(R.string.pref_key_camerax_target_analysis_size);
            Intrinsics.checkNotNullExpressionValue(key, "context.getString(R.stri\u2026rax_target_analysis_size)");
            SharedPreferences preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
            try {
                return Size.parseSize(preferences.getString(key, null));
            } catch (Exception unused) {
                return null;
            }
        }

        /**
         * Builds options with all contours, fast performance mode, the caller's classification
         * mode and the stored minimum face size. Tracking is turned on only when its preference is
         * true.
         */
        public final FaceDetectorOptions createFaceDetectorOptions(Context context, Integer classificationMode) {
            Intrinsics.checkNotNullParameter(context, "context");
            // These values are read but not applied to the options.
            readIntPreference(context, R.string.pref_key_face_landmark_mode, 1);
            readIntPreference(context, R.string.pref_key_face_contour_mode, 2);
            readIntPreference(context, R.string.pref_key_face_classification_mode, 1);
            SharedPreferences preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
            boolean trackingEnabled = preferences.getBoolean(context.getString(R.string.pref_key_face_tracking), false);
            // The minimum face size is stored as text, defaulting to "0.1"; a non-numeric value
            // makes Float.parseFloat throw, and nothing here catches it.
            String minFaceSizeText = preferences.getString(context.getString(R.string.pref_key_face_min_face_size), "0.1");
            Intrinsics.checkNotNull(minFaceSizeText);
            float minFaceSize = Float.parseFloat(minFaceSizeText);
            // classificationMode is unboxed here, so a null argument throws NullPointerException.
            FaceDetectorOptions.Builder builder = new FaceDetectorOptions.Builder().setContourMode(FaceDetectorOptions.CONTOUR_MODE_ALL).setClassificationMode(classificationMode.intValue()).setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST).setMinFaceSize(minFaceSize);
            Intrinsics.checkNotNullExpressionValue(builder, "Builder()\n//            \u2026tMinFaceSize(minFaceSize)");
            if (trackingEnabled) {
                builder.enableTracking();
            }
            return builder.build();
        }

        public final boolean isLiveViewportEnabled(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            return android.preference.PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.pref_key_camera_live_viewport), false);
        }

        /**
         * A null bool writes nothing and leaves any stored value as it was. apply() updates the
         * in-memory preferences at once and writes to disk in the background.
         */
        public final void saveBooleanPreference(Context context, Boolean bool, int prefKeyResId) {
            Intrinsics.checkNotNullParameter(context, "context");
            if (bool != null) {
                android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(context.getString(prefKeyResId), bool.booleanValue()).apply();
            }
        }
    }
}
