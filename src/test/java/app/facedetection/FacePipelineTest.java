/*
 * Robolectric tests of the face pipeline: a frame passes through FaceDetectionProcessor, results
 * reach FaceAnalyzer listeners, and boxes are drawn on the GraphicOverlay. setUp registers a
 * listener that logs "found n" or "none" and collects the faces. It also sizes the overlay to the
 * 200x150 image, so screen pixels can be checked at image coordinates. The tests check that the
 * box is within 2 px of the drawn oval and that each analysed frame is closed. They check that the
 * live viewport preference decides whether the frame is painted under the box. They also check
 * that rotated frames are turned upright, that mirroring flips the box, and that an unreadable
 * frame throws.
 */
package app.facedetection;

import static app.facedetection.CameraTestSupport.BACKGROUND;
import static app.facedetection.CameraTestSupport.SKIN;
import static app.facedetection.CameraTestSupport.blankFrame;
import static app.facedetection.CameraTestSupport.faceFrame;
import static app.facedetection.CameraTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import analysis.FaceAnalyzer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.test.core.app.ApplicationProvider;

import app.processing.ProcessingException;

import com.google.mlkit.vision.face.Face;

import in.torvenor.sdk.kyc.mlkit.GraphicOverlay;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import in.torvenor.sdk.R;

/** Issue 7 job 4: frames through FaceDetectionProcessor to FaceAnalyzer and the overlay. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FacePipelineTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Callbacks in arrival order, so tests can assert the exact sequence across several frames.
     */
    private final List<String> heard = new ArrayList<>();
    private final List<Face> faces = new ArrayList<>();
    private final FaceAnalyzer.Listener listener = new FaceAnalyzer.Listener() {
        @Override
        public void onFacesDetected(List<Face> found) {
            heard.add("found " + found.size());
            faces.addAll(found);
        }

        @Override
        public void onNoFacesDetected() {
            heard.add("none");
        }
    };
    private GraphicOverlay overlay;

    @Before
    public void setUp() {
        // FaceAnalyzer is a single shared instance, so each test adds its own listener to it.
        FaceAnalyzer.getInstance().addListener(listener);
        overlay = new GraphicOverlay(context, null);
        overlay.layout(0, 0, 200, 150);
        overlay.setImageSourceInfo(200, 150, false);
    }

    /**
     * The processor reads this stored flag to decide whether to draw the frame bitmap under the
     * boxes.
     */
    private void liveViewport(boolean on) {
        CameraPreferences.companion.saveBooleanPreference(context, on, R.string.pref_key_camera_live_viewport);
    }

    private Bitmap drawnOverlay() {
        Bitmap screen = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        overlay.draw(new Canvas(screen));
        return screen;
    }

    /**
     * Runs one frame and pumps the main looper so listener callbacks have arrived; returns the
     * frame so tests can check it was closed.
     */
    private CameraTestSupport.Frame analyze(FaceDetectionProcessor processor, Bitmap bitmap, int rotation) {
        CameraTestSupport.Frame frame = new CameraTestSupport.Frame(bitmap, rotation);
        processor.analyze(frame, overlay);
        idle();
        return frame;
    }

    @Test
    public void job4_faceReachesListenersAndIsBoxedOverTheDrawnFrame() {
        liveViewport(false);
        FaceDetectionProcessor processor = new FaceDetectionProcessor(context, null);
        CameraTestSupport.Frame frame = analyze(processor, faceFrame(200, 150, new RectF(60, 30, 140, 130)), 0);

        assertEquals(List.of("found 1"), heard);
        Rect box = faces.get(0).getBoundingBox();
        // A 2 px tolerance on each edge of the drawn (60,30)-(140,130) oval.
        assertTrue(box.toShortString(), Math.abs(box.left - 60) <= 2 && Math.abs(box.top - 30) <= 2
                && Math.abs(box.right - 140) <= 2 && Math.abs(box.bottom - 130) <= 2);
        assertTrue(frame.closed);
        Bitmap screen = drawnOverlay();
        // The box's left edge at row 80, inside the face's rows 30 to 130, is painted in the box
        // colour.
        assertEquals(FaceGraphic.BOX_COLOR, screen.getPixel(box.left, 80));
        // Live viewport off: the frame itself is drawn under the box.
        assertEquals(SKIN, screen.getPixel(100, 80));
        // (10,10) lies outside the oval, so this background colour proves the whole frame was
        // drawn.
        assertEquals(BACKGROUND, screen.getPixel(10, 10));
    }

    @Test
    public void job4_blankFrameHasNoFaceAndLiveViewportDrawsNoFrame() {
        liveViewport(true);
        FaceDetectionProcessor processor = new FaceDetectionProcessor(context, null);
        // A plain white frame and a plain skin-coloured frame both give "none"; colour alone is
        // not a face.
        CameraTestSupport.Frame blank = analyze(processor, blankFrame(200, 150, Color.WHITE), 0);
        CameraTestSupport.Frame allSkin = analyze(processor, blankFrame(200, 150, SKIN), 0);
        analyze(processor, faceFrame(200, 150, new RectF(60, 30, 140, 130)), 0);

        assertEquals(List.of("none", "none", "found 1"), heard);
        assertTrue(blank.closed && allSkin.closed);
        Bitmap screen = drawnOverlay();
        // With live viewport on, the centre of the face shows nothing, because no frame bitmap was
        // drawn.
        assertEquals(Color.TRANSPARENT, screen.getPixel(100, 80));
        assertEquals(FaceGraphic.BOX_COLOR, screen.getPixel(faces.get(0).getBoundingBox().left, 80));
    }

    @Test
    public void rotatedFrameIsTurnedUprightBeforeDetection() {
        // A sideways frame (the sensor's 90-degree turn) of a 100x200 upright scene.
        Bitmap upright = faceFrame(100, 200, new RectF(20, 40, 80, 120));
        // Rotating the 100x200 scene by -90 gives a 200x100 bitmap. The reported 90 degrees tells
        // the processor to turn it back to 100x200.
        Bitmap sideways = Bitmap.createBitmap(upright, 0, 0, 100, 200, rotation(-90), true);
        analyze(new FaceDetectionProcessor(context, null), sideways, 90);
        Rect box = faces.get(0).getBoundingBox();
        // Only left and top are checked, against the upright oval's (20,40).
        assertTrue(box.toShortString(), Math.abs(box.left - 20) <= 2 && Math.abs(box.top - 40) <= 2);
    }

    @Test
    public void mirroredOverlayFlipsTheBoxForTheFrontLens() {
        // Mirrored for the front lens: the view x is 200 minus the image x.
        overlay.setImageSourceInfo(200, 150, true);
        analyze(new FaceDetectionProcessor(context, null), faceFrame(200, 150, new RectF(10, 30, 70, 110)), 0);
        Bitmap screen = drawnOverlay();
        // Image x 10..70 shows at view x 130..190.
        assertEquals(FaceGraphic.BOX_COLOR, screen.getPixel(190, 70));
        // Both pixels lie outside an unmirrored 10..70 box, so this passes only if the box was
        // flipped; row 70 lies within the oval's 30..110.
        assertEquals(FaceGraphic.BOX_COLOR, screen.getPixel(130, 70));
    }

    @Test
    public void unreadableFrameThrowsProcessingExceptionAndIsClosed() {
        // A null bitmap makes toBitmap() throw IllegalStateException("no pixels").
        CameraTestSupport.Frame frame = new CameraTestSupport.Frame(null, 0);
        try {
            // The exception comes out of analyze() directly, before anything is posted to the
            // looper.
            new FaceDetectionProcessor(context, null).analyze(frame, overlay);
            fail();
        } catch (ProcessingException expected) {
            // The ProcessingException message carries the text of the underlying error.
            assertTrue(expected.getMessage().contains("no pixels"));
        }
        // The frame is closed even though analyze() threw.
        assertTrue(frame.closed);
    }

    private static android.graphics.Matrix rotation(int degrees) {
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.postRotate(degrees);
        return matrix;
    }
}
