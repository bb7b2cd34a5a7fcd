package camera;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import in.torvenor.sdk.R;

/**
 * The workflow page's capture requests: each returns the navigation to its capture screen with
 * the arguments that screen reads (image: CameraFragmentArgs' keys; video: TorvenorVideoFragmentArgs').
 */
public final class CameraCaptureRequest {
    private CameraCaptureRequest() {
    }

    /** Arguments in CameraFragmentArgs' order; note the key "isbackRequired". */
    public static NavDirections toImageCapture(String title, String description, int cameraSide, int detectionNumber,
            boolean liveness, boolean isSelfie, boolean isbackRequired, boolean isRetake, boolean isFaceDetection,
            String preFaceDetectMessageOne, String preFaceDetectMessageTwo, String[] subActionDescriptionList) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("description", description);
        args.putInt("cameraSide", cameraSide);
        args.putInt("detectionNumber", detectionNumber);
        args.putBoolean("liveness", liveness);
        args.putBoolean("isSelfie", isSelfie);
        args.putBoolean("isbackRequired", isbackRequired);
        args.putBoolean("isRetake", isRetake);
        args.putBoolean("isFaceDetection", isFaceDetection);
        args.putString("preFaceDetectMessageOne", preFaceDetectMessageOne);
        args.putString("preFaceDetectMessageTwo", preFaceDetectMessageTwo);
        args.putStringArray("subActionDescriptionList", subActionDescriptionList);
        return new Directions(R.id.cameraFragment, args);
    }

    /**
     * otpMode is "otp_none", "otp_text" or "otp_audio"; otp is the code the user reads out;
     * maxDuration is in seconds; buttonMessage and smallInstruction are shown while no face is
     * seen; instructionKey "USER_INSTRUCTION" shows userInstructions.
     */
    public static NavDirections toVideoCapture(int lensFacing, String modelName, String otpMode, String otp,
            String otpText, String otpAudio, int maxDuration, String buttonMessage, String smallInstruction,
            String[] userInstructions, String instructionText, String instructionKey, String instructionKeyDescription) {
        Bundle args = new Bundle();
        args.putInt("lensFacing", lensFacing);
        args.putString("modelName", modelName);
        args.putString("otpMode", otpMode);
        args.putString("torvenorText", otp);
        args.putString("otpText", otpText);
        args.putString("otpAudio", otpAudio);
        args.putInt("maxDuration", maxDuration);
        args.putString("buttonMessage", buttonMessage);
        args.putString("smallInstruction", smallInstruction);
        args.putStringArray("userInstructions", userInstructions);
        args.putString("instructionText", instructionText);
        args.putString("instructionKey", instructionKey);
        args.putString("instructionKeyDescription", instructionKeyDescription);
        return new Directions(R.id.torvenorVideoFragment, args);
    }

    /** The destination id serves as the action id: NavController finds the destination by it. */
    private static final class Directions implements NavDirections {
        private final int actionId;
        private final Bundle arguments;

        Directions(int actionId, Bundle arguments) {
            this.actionId = actionId;
            this.arguments = arguments;
        }

        @Override
        public int getActionId() {
            return actionId;
        }

        @Override
        public Bundle getArguments() {
            return arguments;
        }
    }
}
