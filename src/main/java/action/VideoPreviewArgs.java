/*
 * Parses the video preview screen's arguments once, into final fields. All three keys must be
 * present. filePath must hold a non-null Uri, while otp and otpType are read as strings that may
 * be null. The getters only return the stored values.
 */
package action;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.navigation.NavArgs;

/** The video preview screen's arguments, as VideoPreviewActions writes them. */
public final class VideoPreviewArgs implements NavArgs {
    private final Uri fileUri;
    private final String otp;
    private final String otpType;

    private VideoPreviewArgs(Uri fileUri, String otp, String otpType) {
        this.fileUri = fileUri;
        this.otp = otp;
        this.otpType = otpType;
    }

    /** filePath is required and must not be null; otp and otpType must be present but may be null. */
    @SuppressWarnings("deprecation")
    public static VideoPreviewArgs fromBundle(Bundle bundle) {
        bundle.setClassLoader(VideoPreviewArgs.class.getClassLoader());
        // Checking presence first means a missing key and a present-but-null filePath end in
        // different messages.
        for (String key : new String[]{"filePath", "otp", "otpType"}) {
            if (!bundle.containsKey(key)) {
                throw new IllegalArgumentException("Required argument \"" + key + "\" is missing and does not have an android:defaultValue");
            }
        }
        // On API 33 and later, the typed getParcelable is used. Older versions fall back to the
        // deprecated untyped call with a cast, which is why the deprecation warning is suppressed.
        Uri fileUri = Build.VERSION.SDK_INT >= 33 ? bundle.getParcelable("filePath", Uri.class) : (Uri) bundle.getParcelable("filePath");
        if (fileUri == null) {
            throw new IllegalArgumentException("Argument \"filePath\" is marked as non-null but was passed a null value.");
        }
        return new VideoPreviewArgs(fileUri, bundle.getString("otp"), bundle.getString("otpType"));
    }

    public Uri getFileUri() {
        return fileUri;
    }

    public String getOtp() {
        return otp;
    }

    public String getOtpType() {
        return otpType;
    }
}
