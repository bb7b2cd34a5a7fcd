/*
 * Reads the video capture screen's arguments from a navigation Bundle. fromBundle checks only that
 * every key is present, then keeps its own copy of the bundle, and each getter reads from that
 * copy. Values are not type-checked up front. A key holding the wrong type reads as 0 from getInt
 * and as null from getString or getStringArray.
 */
package action;

import android.os.Bundle;

import androidx.navigation.NavArgs;

/**
 * The video capture screen's navigation arguments (written by camera.CameraCaptureRequest's
 * toVideoCapture). Every key must be present; the string values may be null.
 */
public final class TorvenorVideoFragmentArgs implements NavArgs {
    /**
     * Thirteen keys, checked in this order. The first missing one is named in the exception.
     */
    private static final String[] KEYS = {"lensFacing", "modelName", "otpMode", "torvenorText", "otpText", "otpAudio",
            "maxDuration", "buttonMessage", "smallInstruction", "userInstructions", "instructionText", "instructionKey",
            "instructionKeyDescription"};

    private final Bundle args;

    private TorvenorVideoFragmentArgs(Bundle args) {
        this.args = args;
    }

    public static TorvenorVideoFragmentArgs fromBundle(Bundle bundle) {
        // Set before containsKey, which is the first call that unpacks the bundle's contents.
        bundle.setClassLoader(TorvenorVideoFragmentArgs.class.getClassLoader());
        for (String key : KEYS) {
            if (!bundle.containsKey(key)) {
                throw new IllegalArgumentException("Required argument \"" + key + "\" is missing and does not have an android:defaultValue");
            }
        }
        // A copy, so later changes to the caller's bundle do not alter these arguments. The copy
        // is shallow, so the string array is shared.
        return new TorvenorVideoFragmentArgs(new Bundle(bundle));
    }

    /** A CameraSelector.LENS_FACING_* value. */
    public int getLensFacing() {
        // Returns 0 when the stored value is not an int.
        return args.getInt("lensFacing");
    }

    public String getModelName() {
        return args.getString("modelName");
    }

    public String getOtpMode() {
        return args.getString("otpMode");
    }

    /** The OTP itself. */
    public String getTorvenorText() {
        return args.getString("torvenorText");
    }

    public String getOtpText() {
        return args.getString("otpText");
    }

    public String getOtpAudio() {
        return args.getString("otpAudio");
    }

    /** Seconds. */
    public int getMaxDuration() {
        // Returns 0 when the stored value is not an int.
        return args.getInt("maxDuration");
    }

    public String getButtonMessage() {
        return args.getString("buttonMessage");
    }

    public String getSmallInstruction() {
        return args.getString("smallInstruction");
    }

    public String[] getUserInstructions() {
        // May be null, because only the key's presence is required.
        return args.getStringArray("userInstructions");
    }

    public String getInstructionText() {
        return args.getString("instructionText");
    }

    public String getInstructionKey() {
        return args.getString("instructionKey");
    }

    /** The page sends it; the screen reads and does not use it. */
    public String getInstructionKeyDescription() {
        return args.getString("instructionKeyDescription");
    }
}
