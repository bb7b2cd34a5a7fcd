/*
 * Holds the twelve navigation arguments handed to a camera screen and rebuilds them from an
 * Android Bundle. The static fromBundle forwards to the Companion. The Companion checks that each
 * key is present, reads it with the matching typed getter and passes the values to the
 * constructor, throwing IllegalArgumentException that names the first missing key. Every field is
 * final once constructed, so an instance is a read-only snapshot. equals and hashCode both take
 * all twelve fields into account.
 */
package app.facedetection;

import android.os.Bundle;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

import androidx.navigation.NavArgs;

public final class CameraFragmentArgs implements NavArgs {
    /**
     * Shared instance through which the static fromBundle runs; the Companion holds no state of
     * its own.
     */
    public static final Companion companion = new Companion(null);
    private final String description;
    private final int detectionNumber;
    private final boolean isBackRequired;
    private final boolean isFaceDetection;
    private final boolean isRetake;
    private final boolean isSelfie;
    private final boolean liveness;
    private final int cameraSide;
    private final String title;
    private final String preFaceDetectMessageOne;
    private final String preFaceDetectMessageTwo;
    /**
     * The constructor keeps the array reference it is given; hashCode hashes the elements with
     * Arrays.hashCode, and toString prints them with Arrays.toString.
     */
    private final String[] subActionDescriptionList;

    public static final class Companion {
        private Companion() {
        }

        /**
         * Public entry that ignores the marker argument and delegates to the private no-argument
         * constructor; the static companion field above is created through it, passing null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Reads title, description and cameraSide with flat checks, then the other nine keys
         * through nested checks. In both styles a missing key throws before any later key is read,
         * so only the first absent key is reported. Only presence is checked: a key stored with a
         * null String or array still passes and yields null.
         */
        public final CameraFragmentArgs fromBundle(Bundle bundle) {
            String title;
            String description;
            int cameraSide;
            int detectionNumber;
            boolean liveness;
            boolean isSelfie;
            boolean isbackRequired;
            boolean isRetake;
            boolean isFaceDetection;
            String preFaceDetectMessageOne;
            String preFaceDetectMessageTwo;
            String[] subActionDescriptionList;
            // Fails at once with a Kotlin null-check exception if bundle is null, before any key
            // is touched.
            Intrinsics.checkNotNullParameter(bundle, "bundle");
            // Sets the class loader the bundle uses when it unparcels its stored values.
            bundle.setClassLoader(CameraFragmentArgs.class.getClassLoader());
            if (!bundle.containsKey("title")) {
                throw new IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue");
            }
            title = bundle.getString("title");
            if (!bundle.containsKey("description")) {
                throw new IllegalArgumentException("Required argument \"description\" is missing and does not have an android:defaultValue");
            }
            description = bundle.getString("description");
            if (!bundle.containsKey("cameraSide")) {
                throw new IllegalArgumentException("Required argument \"cameraSide\" is missing and does not have an android:defaultValue");
            }
            // Bundle.getInt returns 0 when the key holds a value of another type, so a present key
            // can still yield 0.
            cameraSide = bundle.getInt("cameraSide");
            // From here each present key opens the check for the next one. The throw for a key
            // sits after the block that reads it, so the throws below run from the innermost key,
            // subActionDescriptionList, outward to detectionNumber.
            if (bundle.containsKey("detectionNumber")) {
                detectionNumber = bundle.getInt("detectionNumber");
                if (bundle.containsKey("liveness")) {
                    liveness = bundle.getBoolean("liveness");
                    if (bundle.containsKey("isSelfie")) {
                        isSelfie = bundle.getBoolean("isSelfie");
                        // The bundle key is spelled isbackRequired with a lowercase b, while the
                        // field and getter use isBackRequired; whoever fills the bundle must use
                        // this exact key.
                        if (bundle.containsKey("isbackRequired")) {
                            isbackRequired = bundle.getBoolean("isbackRequired");
                            if (bundle.containsKey("isRetake")) {
                                isRetake = bundle.getBoolean("isRetake");
                                if (bundle.containsKey("isFaceDetection")) {
                                    isFaceDetection = bundle.getBoolean("isFaceDetection");
                                    if (bundle.containsKey("preFaceDetectMessageOne")) {
                                        preFaceDetectMessageOne = bundle.getString("preFaceDetectMessageOne");
                                        if (bundle.containsKey("preFaceDetectMessageTwo")) {
                                            preFaceDetectMessageTwo = bundle.getString("preFaceDetectMessageTwo");
                                            if (bundle.containsKey("subActionDescriptionList")) {
                                                subActionDescriptionList = bundle.getStringArray("subActionDescriptionList");
                                                // Reached only when all twelve keys are present. The
                                                // argument order must match the constructor's
                                                // parameter order, because several neighbours share
                                                // a type and a swap would still compile.
                                                return new CameraFragmentArgs(title, description, cameraSide, detectionNumber, liveness, isSelfie, isbackRequired, isRetake, isFaceDetection, preFaceDetectMessageOne, preFaceDetectMessageTwo, subActionDescriptionList);
                                            }
                                            throw new IllegalArgumentException("Required argument \"subActionDescriptionList\" is missing and does not have an android:defaultValue");
                                        }
                                        throw new IllegalArgumentException("Required argument \"preFaceDetectMessageTwo\" is missing and does not have an android:defaultValue");
                                    }
                                    throw new IllegalArgumentException("Required argument \"preFaceDetectMessageOne\" is missing and does not have an android:defaultValue");
                                }
                                throw new IllegalArgumentException("Required argument \"isFaceDetection\" is missing and does not have an android:defaultValue");
                            }
                            throw new IllegalArgumentException("Required argument \"isRetake\" is missing and does not have an android:defaultValue");
                        }
                        throw new IllegalArgumentException("Required argument \"isbackRequired\" is missing and does not have an android:defaultValue");
                    }
                    throw new IllegalArgumentException("Required argument \"isSelfie\" is missing and does not have an android:defaultValue");
                }
                throw new IllegalArgumentException("Required argument \"liveness\" is missing and does not have an android:defaultValue");
            }
            throw new IllegalArgumentException("Required argument \"detectionNumber\" is missing and does not have an android:defaultValue");
        }
    }

    /**
     * Stores each argument as given, with no checks; null Strings and a null array are accepted.
     */
    public CameraFragmentArgs(String title, String description, int cameraSide, int detectionNumber, boolean liveness, boolean isSelfie, boolean isBackRequired, boolean isRetake, boolean isFaceDetection, String preFaceDetectMessageOne, String preFaceDetectMessageTwo, String[] subActionDescriptionList) {
        this.title = title;
        this.description = description;
        this.cameraSide = cameraSide;
        this.detectionNumber = detectionNumber;
        this.liveness = liveness;
        this.isSelfie = isSelfie;
        this.isBackRequired = isBackRequired;
        this.isRetake = isRetake;
        this.isFaceDetection = isFaceDetection;
        this.preFaceDetectMessageOne = preFaceDetectMessageOne;
        this.preFaceDetectMessageTwo = preFaceDetectMessageTwo;
        this.subActionDescriptionList = subActionDescriptionList;
    }

    /**
     * Static shortcut so callers can write CameraFragmentArgs.fromBundle(bundle) without naming
     * the companion.
     */
    public static final CameraFragmentArgs fromBundle(Bundle bundle) {
        return companion.fromBundle(bundle);
    }

    public final String getTitle() {
        return this.title;
    }

    public final int getCameraSide() {
        return this.cameraSide;
    }

    public final String getDescription() {
        return this.description;
    }

    public final int getDetectionNumber() {
        return this.detectionNumber;
    }

    public final boolean isBackRequired() {
        return this.isBackRequired;
    }

    public final boolean isLiveness() {
        return this.liveness;
    }

    /**
     * Returns false on the first differing field. ints and booleans are compared with ==, while
     * the Strings and the array go through Intrinsics.areEqual, which treats two nulls as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CameraFragmentArgs)) {
            return false;
        }
        CameraFragmentArgs cameraFragmentArgs = (CameraFragmentArgs) obj;
        if (!Intrinsics.areEqual((Object) this.title, (Object) cameraFragmentArgs.title) || !Intrinsics.areEqual((Object) this.description, (Object) cameraFragmentArgs.description) || this.cameraSide != cameraFragmentArgs.cameraSide || this.detectionNumber != cameraFragmentArgs.detectionNumber || this.liveness != cameraFragmentArgs.liveness || this.isSelfie != cameraFragmentArgs.isSelfie || this.isBackRequired != cameraFragmentArgs.isBackRequired || this.isRetake != cameraFragmentArgs.isRetake || this.isFaceDetection != cameraFragmentArgs.isFaceDetection || !Intrinsics.areEqual((Object) this.preFaceDetectMessageOne, (Object) cameraFragmentArgs.preFaceDetectMessageOne) || !Intrinsics.areEqual((Object) this.preFaceDetectMessageTwo, (Object) cameraFragmentArgs.preFaceDetectMessageTwo) || !Intrinsics.areEqual(this.subActionDescriptionList, cameraFragmentArgs.subActionDescriptionList)) {
            return false;
        }
        return true;
    }

    public final String getPreFaceDetectMessageOne() {
        return this.preFaceDetectMessageOne;
    }

    public final String getPreFaceDetectMessageTwo() {
        return this.preFaceDetectMessageTwo;
    }

    public final boolean isFaceDetection() {
        return this.isFaceDetection;
    }

    /**
     * Folds the fields in constructor order with the multiply-by-31 pattern: null Strings count as
     * 0, booleans as 1 or 0, and the array as its Arrays.hashCode. Example: with title "a" (hash
     * 97), the first step gives 97*31 = 3007. Each later field then adds its value and multiplies
     * by 31, and int overflow wraps silently.
     */
    @Override
    public int hashCode() {
        String titleValue = this.title;
        int hashCode = (titleValue != null ? titleValue.hashCode() : 0) * 31;
        String descriptionValue = this.description;
        int hashCode2 = (((((hashCode + (descriptionValue != null ? descriptionValue.hashCode() : 0)) * 31) + this.cameraSide) * 31) + this.detectionNumber) * 31;
        int livenessHash = (hashCode2 + (this.liveness ? 1 : 0)) * 31;
        int selfieHash = (livenessHash + (this.isSelfie ? 1 : 0)) * 31;
        int backRequiredHash = (selfieHash + (this.isBackRequired ? 1 : 0)) * 31;
        int retakeHash = (backRequiredHash + (this.isRetake ? 1 : 0)) * 31;
        int faceDetectionHash = (retakeHash + (this.isFaceDetection ? 1 : 0)) * 31;
        String messageOne = this.preFaceDetectMessageOne;
        int hashCode3 = (faceDetectionHash + (messageOne != null ? messageOne.hashCode() : 0)) * 31;
        String messageTwo = this.preFaceDetectMessageTwo;
        int hashCode4 = (hashCode3 + (messageTwo != null ? messageTwo.hashCode() : 0)) * 31;
        String[] actions = this.subActionDescriptionList;
        int actionsHash = 0;
        if (actions != null) {
            actionsHash = Arrays.hashCode(actions);
        }
        // The array term is added after the last multiply, so it carries the lowest weight in the
        // result.
        return hashCode4 + actionsHash;
    }

    public final boolean isRetake() {
        return this.isRetake;
    }

    public final boolean isSelfie() {
        return this.isSelfie;
    }

    /**
     * Prints the back-camera flag under the label isbackRequired, matching the bundle key rather
     * than the field name, and prints the array by its contents.
     */
    public String toString() {
        return "TorvenorMLCameraFragmentArgs(title=" + this.title + ", description=" + this.description + ", cameraSide=" + this.cameraSide + ", detectionNumber=" + this.detectionNumber + ", liveness=" + this.liveness + ", isSelfie=" + this.isSelfie + ", isbackRequired=" + this.isBackRequired + ", isRetake=" + this.isRetake + ", isFaceDetection=" + this.isFaceDetection + ", preFaceDetectMessageOne=" + this.preFaceDetectMessageOne + ", preFaceDetectMessageTwo=" + this.preFaceDetectMessageTwo + ", subActionDescriptionList=" + Arrays.toString(this.subActionDescriptionList) + ")";
    }
}
