/*
 * Robolectric tests for the photo capture screen, CameraFragment, which is opened directly in a
 * nav host with arguments from CameraCaptureRequest.toImageCapture. Each test calls open, which
 * registers a listener that collects every "camera_capture" fragment result into answers, so a
 * test can check whether the screen has answered yet and with what. One test shoots a photo, then
 * checks the review panel and the retake answer. The other feeds a two-face frame through
 * FaceDetectionProcessor and checks that the shutter stays hidden.
 */
package app.facedetection;

import static app.facedetection.CameraTestSupport.faceFrame;
import static app.facedetection.CameraTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.navigation.fragment.NavHostFragment;

import camera.CameraCaptureRequest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import in.torvenor.sdk.R;

/** Issue 7 job 1, the image capture screen opened with its own arguments. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCaptureTest {
    /**
     * JUnit makes a new instance for each test, so this list starts empty every time.
     */
    private final List<Bundle> answers = new ArrayList<>();

    private CameraFragment open(boolean isRetake) {
        // The first message given here is the text the second test expects on camera_message when
        // the number of faces is wrong.
        Bundle args = CameraCaptureRequest.toImageCapture("Selfie", "Take a clear photo", 0, 1, false, true, false,
                isRetake, true, "Keep your face in the frame", "Hold still", null).getArguments();
        NavHostFragment host = CameraTestSupport.navHost(R.id.cameraFragment, args);
        // The listener is registered on the host's child manager, where the capture fragment
        // lives, before the test acts, so a result sent later lands in answers.
        host.getChildFragmentManager().setFragmentResultListener("camera_capture", host.requireActivity(), (key, bundle) -> answers.add(bundle));
        return (CameraFragment) CameraTestSupport.shown(host);
    }

    @Test
    public void job1_withRetakeThePhotoIsReviewedAndRetakeAsksAgain() throws Exception {
        CameraFragment screen = open(true);
        View root = screen.requireView();
        assertEquals(View.GONE, root.findViewById(R.id.camera_back).getVisibility());
        CameraTestSupport.shootPhoto(screen);
        // With retake enabled, taking a photo shows the review panel and hides the shutter instead
        // of answering at once.
        assertTrue(answers.isEmpty());
        assertEquals(View.VISIBLE, root.findViewById(R.id.camera_review).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.camera_shutter).getVisibility());

        root.findViewById(R.id.camera_retake).performClick();
        idle();
        assertEquals(1, answers.size());
        assertTrue(answers.get(0).getBoolean("retake"));
    }

    @Test
    public void shutterWaitsForExactlyTheRequestedNumberOfFaces() {
        View root = open(false).requireView();
        // This frame is 300x150 with one skin-coloured oval on the left. The oval drawn next at
        // the right makes two faces, while the request asks for one.
        Bitmap twoFaces = faceFrame(300, 150, new RectF(20, 20, 100, 120));
        Paint skin = new Paint();
        skin.setColor(CameraTestSupport.SKIN);
        new Canvas(twoFaces).drawOval(new RectF(180, 20, 260, 120), skin);
        new FaceDetectionProcessor(root.getContext(), null)
                .analyze(new CameraTestSupport.Frame(twoFaces, 0), root.findViewById(R.id.camera_overlay));
        idle();
        // detectionNumber is 1: two faces keep the shutter hidden.
        assertEquals(View.GONE, root.findViewById(R.id.camera_shutter).getVisibility());
        assertEquals("Keep your face in the frame", ((TextView) root.findViewById(R.id.camera_message)).getText().toString());
    }
}
