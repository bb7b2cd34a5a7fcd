/*
 * Robolectric tests, with native graphics, of the rules behind the capture screens.
 * CameraPreferences must keep the live viewport flag, parse a stored analysis size, and pass a
 * stored minimum face size into the detector options. VisionProcessorBase must route a failed
 * detection to onFailure, leave the overlay drawing nothing and close the frame. ImageCompressor
 * must shrink a large JPEG and delete its input, and must reject a non-image and keep it. Frames
 * come from CameraTestSupport, and results reach listeners only after idle() runs the main looper.
 */
package app.facedetection;

import static app.facedetection.CameraTestSupport.faceFrame;
import static app.facedetection.CameraTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import analysis.FaceAnalyzer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.preference.PreferenceManager;
import android.util.Size;

import androidx.test.core.app.ApplicationProvider;

import app.compression.ImageCompressor;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;

import in.torvenor.sdk.kyc.mlkit.GraphicOverlay;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import in.torvenor.sdk.R;

/** Issue 7 job 5 (CameraPreferences) and the rules behind the capture screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraRulesTest {
    /**
     * The application context from Robolectric; the preferences and cache files these tests write
     * live under it.
     */
    private final Context context = ApplicationProvider.getApplicationContext();

    /**
     * Runs one 200x150 frame, with an 80x100 face oval at (60,30)-(140,130), through the processor
     * and returns what a new FaceAnalyzer listener heard, in order.
     */
    private static String[] heardFor(Context context, FaceDetectionProcessor processor) {
        List<String> heard = new ArrayList<>();
        FaceAnalyzer.Listener listener = new FaceAnalyzer.Listener() {
            @Override public void onFacesDetected(List<Face> faces) { heard.add("found"); }
            @Override public void onNoFacesDetected() { heard.add("none"); }
        };
        // The listener is added and never removed, but the list is local, so the result holds only
        // this call's callbacks.
        FaceAnalyzer.getInstance().addListener(listener);
        GraphicOverlay overlay = new GraphicOverlay(context, null);
        processor.analyze(new CameraTestSupport.Frame(faceFrame(200, 150, new RectF(60, 30, 140, 130)), 0), overlay);
        // Detection results are posted to the main looper; without this the array is empty and the
        // callers' [0] throws.
        idle();
        return heard.toArray(new String[0]);
    }

    @Test
    public void job5_preferencesKeepLiveViewportAnalysisSizeAndDetectorOptions() {
        CameraPreferences.Companion prefs = CameraPreferences.companion;
        // Each CameraCapture build stores its live viewport flag for the frames that follow.
        new CameraCapture.Builder().context(context).detectionType("NOT_REQUIRED").cameraId(0)
                .graphicOverlay(new GraphicOverlay(context, null)).cameraLive(true).build();
        // The cameraLive(true) build above stored true.
        assertTrue(prefs.isLiveViewportEnabled(context));
        // Saving null does not turn the flag off; it still reads true.
        prefs.saveBooleanPreference(context, null, R.string.pref_key_camera_live_viewport);
        assertTrue(prefs.isLiveViewportEnabled(context));
        prefs.saveBooleanPreference(context, false, R.string.pref_key_camera_live_viewport);
        assertFalse(prefs.isLiveViewportEnabled(context));

        // With no stored size, the size is null.
        assertNull(prefs.getAnalysisSize(context));
        // commit() writes synchronously, so the next read sees the value.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.pref_key_camerax_target_analysis_size), "640x480").commit();
        // The "WxH" text is read as width then height.
        assertEquals(new Size(640, 480), prefs.getAnalysisSize(context));
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.pref_key_camerax_target_analysis_size), "big").commit();
        // Text that does not parse gives null rather than an exception.
        assertNull(prefs.getAnalysisSize(context));

        // The stored minimum face size reaches the detector: an 80 px face in a 200 px frame is
        // found at the default 0.1 and dropped at 0.5.
        assertEquals("found", heardFor(context, new FaceDetectionProcessor(context, prefs.createFaceDetectorOptions(context, 1)))[0]);
        // The minimum face size is stored as a string. The face is 80/200 = 0.4 of the frame
        // width: above 0.1, below 0.5.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.pref_key_face_min_face_size), "0.5").commit();
        assertEquals("none", heardFor(context, new FaceDetectionProcessor(context, prefs.createFaceDetectorOptions(context, 1)))[0]);
    }

    @Test
    public void failedDetectionGoesToOnFailureClearsTheOverlayAndClosesTheFrame() {
        // The client is closed before use, so its process() task fails with an MlKitException.
        FaceDetector closed = FaceDetection.getClient(new FaceDetectorOptions.Builder().build());
        closed.close();
        List<Exception> failures = new ArrayList<>();
        VisionProcessorBase<List<Face>> processor = new VisionProcessorBase<List<Face>>(context) {
            @Override protected Task<List<Face>> detectInImage(InputImage image) { return closed.process(image); }
            // fail() here proves the success path is never taken.
            @Override protected void onSuccess(List<Face> faces, GraphicOverlay overlay) { fail(); }
            @Override protected void onFailure(Exception e) { failures.add(e); }
        };
        GraphicOverlay overlay = new GraphicOverlay(context, null);
        // Laid out at the image's 200x150 and not mirrored, so image pixels map one to one onto
        // view pixels.
        overlay.layout(0, 0, 200, 150);
        overlay.setImageSourceInfo(200, 150, false);
        // A red graphic covering the whole overlay; a transparent pixel afterwards shows it was
        // removed.
        overlay.add(new BitmapGraphic(overlay, CameraTestSupport.blankFrame(200, 150, Color.RED)));
        CameraTestSupport.Frame frame = new CameraTestSupport.Frame(faceFrame(200, 150, new RectF(60, 30, 140, 130)), 0);
        processor.analyze(frame, overlay);
        idle();

        assertEquals(1, failures.size());
        assertTrue(failures.get(0) instanceof MlKitException);
        // The frame is closed on the failure path too.
        assertTrue(frame.closed);
        Bitmap screen = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        overlay.draw(new Canvas(screen));
        assertEquals(Color.TRANSPARENT, screen.getPixel(100, 75));
    }

    @Test
    public void compressorScalesLargePhotosDownAndRejectsNonImages() throws Exception {
        // The photo is 3000x1500, so its longest side is 3000.
        File big = new File(context.getCacheDir(), "big.jpg");
        try (FileOutputStream out = new FileOutputStream(big)) {
            Bitmap.createBitmap(3000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        File small = new ImageCompressor(context).compress(big);
        Bitmap result = CameraTestSupport.decode(small, new BitmapFactory.Options());
        // The longest side becomes 1280 and the 2:1 shape is kept: 1500 × 1280 / 3000 = 640.
        assertEquals(1280, result.getWidth());
        assertEquals(640, result.getHeight());
        // The input file is deleted once the smaller copy is written.
        assertFalse(big.exists());

        // The name ends in .jpg, so only the content can mark the file as not a photo.
        File text = new File(context.getCacheDir(), "notes.jpg");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not a photo".getBytes());
        }
        try {
            new ImageCompressor(context).compress(text);
            fail();
        } catch (IOException expected) {
            // On failure the input is left in place.
            assertTrue(text.exists());
        }
    }
}
