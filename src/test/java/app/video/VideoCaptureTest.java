/*
 * Robolectric tests for the video capture fragment, opened in a nav host with arguments from
 * CameraCaptureRequest.toVideoCapture. showFace runs a one-face frame through
 * FaceDetectionProcessor into the screen's overlay, and that is what reveals the record button and
 * the OTP row. Recording is not run: clipInCache writes a small file, savedClip builds CameraX's
 * Finalize event for it by reflection, and tests hand that event to onVideoRecordEvent to check
 * what the screen does next. Camera and microphone are granted before each test, and one test
 * denies the microphone again. VideoPreviewTest reuses videoArgs and clipInCache.
 */
package app.video;

import static app.facedetection.CameraTestSupport.faceFrame;
import static app.facedetection.CameraTestSupport.idle;
import static app.facedetection.CameraTestSupport.navHost;
import static app.facedetection.CameraTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import action.VideoPreviewArgs;

import android.Manifest;
import android.app.Application;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.camera.video.AudioStats;
import androidx.camera.video.FileOutputOptions;
import androidx.camera.video.OutputOptions;
import androidx.camera.video.OutputResults;
import androidx.camera.video.RecordingStats;
import androidx.camera.video.VideoRecordEvent;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.test.core.app.ApplicationProvider;

import app.facedetection.CameraTestSupport;
import app.facedetection.FaceDetectionProcessor;

import camera.CameraCaptureRequest;

import com.camera.in.mycamera.mlkit.video.TorvenorVideoFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import in.torvenor.sdk.R;

/** Issue 7 job 2: the video capture screen, from its arguments to the preview of the saved clip. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoCaptureTest {
    /**
     * This is Robolectric's application. Permissions are granted on it, and clipInCache writes
     * under its cache directory.
     */
    private final Application app = ApplicationProvider.getApplicationContext();
    private NavHostFragment host;

    @Before
    public void grantCameraAndMicrophone() {
        // The permissions are granted before any screen opens. The microphone test denies
        // RECORD_AUDIO again after this has run.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    static Bundle videoArgs(String otpMode) {
        // otpMode decides the OTP row, as the tests assert: otp_text shows the first message,
        // otp_audio shows the second, and otp_none keeps the row hidden. The two instructions come
        // back as a bulleted list.
        return CameraCaptureRequest.toVideoCapture(0, "Face_Detection", otpMode, "4821", "Read out the code on screen",
                "Say the code you hear", 10, "Keep your face in the frame", "(Look at the camera)",
                new String[]{"Blink once", "Smile"}, "Read the OTP aloud", "USER_INSTRUCTION", "Instructions").getArguments();
    }

    private TorvenorVideoFragment open(String otpMode) {
        // host is kept so tests can read its NavController after the screen navigates.
        host = navHost(R.id.torvenorVideoFragment, videoArgs(otpMode));
        return (TorvenorVideoFragment) shown(host);
    }

    private void showFace(TorvenorVideoFragment screen) {
        // This is a 200x150 frame with one oval face. The video screen needs a face before it
        // shows the record button.
        new FaceDetectionProcessor(app, null).analyze(new CameraTestSupport.Frame(faceFrame(200, 150, new RectF(60, 30, 140, 130)), 0),
                screen.requireView().findViewById(R.id.graphic_overlay_video));
        idle();
    }

    /** The event CameraX's Recorder sends once the clip's file is closed (its factories are package-private). */
    static VideoRecordEvent.Finalize savedClip(File file) throws Exception {
        // These factories are not public, so each one is looked up by its exact parameter types
        // and made accessible. If CameraX changes a signature, getDeclaredMethod throws
        // NoSuchMethodException.
        Method audioOf = AudioStats.class.getDeclaredMethod("of", int.class, Throwable.class, double.class, long.class);
        Method statsOf = RecordingStats.class.getDeclaredMethod("of", long.class, long.class, AudioStats.class);
        Method resultsOf = OutputResults.class.getDeclaredMethod("of", Uri.class);
        Method finalizeOf = VideoRecordEvent.class.getDeclaredMethod("finalize", OutputOptions.class, RecordingStats.class, OutputResults.class);
        for (Method m : new Method[]{audioOf, statsOf, resultsOf, finalizeOf}) m.setAccessible(true);
        Object audio = audioOf.invoke(null, AudioStats.AUDIO_STATE_ACTIVE, null, AudioStats.AUDIO_AMPLITUDE_NONE, 0L);
        // 4_000_000_000 nanoseconds gives a four-second recording, and the byte count is the real
        // size of the file.
        Object stats = statsOf.invoke(null, 4_000_000_000L, file.length(), audio);
        Object results = resultsOf.invoke(null, Uri.fromFile(file));
        // The output options point at the same file, so the event describes the clip that
        // clipInCache wrote.
        return (VideoRecordEvent.Finalize) finalizeOf.invoke(null, new FileOutputOptions.Builder(file).build(), stats, results);
    }

    static File clipInCache(Application app) throws Exception {
        File dir = new File(app.getCacheDir(), "torvenor");
        // The result of mkdirs is ignored, because the folder already exists when a second test
        // calls this.
        dir.mkdirs();
        File clip = new File(dir, "20250101_120000_1.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            // Twelve bytes are written so the file exists with a non-zero length for the recording
            // stats.
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        }
        return clip;
    }

    @Test
    public void job2_waitsForAFaceThenOffersRecordingAndPreviewsTheSavedClip() throws Exception {
        TorvenorVideoFragment screen = open("otp_text");
        assertEquals(View.VISIBLE, screen.getTxtButtonMsg().getVisibility());
        assertEquals("Keep your face in the frame", screen.getTxtButtonMsg().getText().toString());
        // The argument's parentheses are removed for display, so "(Look at the camera)" appears as
        // "Look at the camera".
        assertEquals("Look at the camera", screen.getTorvenorTxtSmallInstruction().getText().toString());
        assertEquals(View.GONE, screen.getFabRecordVideo().getVisibility());
        assertEquals(View.GONE, screen.getTorvenorLnrOtp().getVisibility());

        showFace(screen);
        // Once a face is found, the waiting message hides and the record button and OTP row
        // appear.
        assertEquals(View.GONE, screen.getTxtButtonMsg().getVisibility());
        assertEquals(View.VISIBLE, screen.getFabRecordVideo().getVisibility());
        assertEquals(View.VISIBLE, screen.getTorvenorLnrOtp().getVisibility());
        assertEquals(View.VISIBLE, screen.getTxtOtpTorvenor().getVisibility());
        assertEquals("4821", screen.getTxtOtpTorvenor().getText().toString());
        assertEquals("Read out the code on screen", screen.getTxtCallOtp().getText().toString());
        assertEquals(View.VISIBLE, screen.getTorvenorTxtUserInstruction().getVisibility());
        // Each instruction is prefixed with "* ", and the lines are joined by newlines.
        assertEquals("* Blink once\n* Smile", screen.getTorvenorTxtUserInstruction().getText().toString());

        File clip = clipInCache(app);
        // A Finalize event without an error makes the screen navigate to the preview, carrying the
        // clip's URI, the OTP and the OTP type.
        screen.onVideoRecordEvent(savedClip(clip));
        idle();
        NavController nav = host.getNavController();
        assertEquals(R.id.torvenorVideoPreviewFragment, nav.getCurrentDestination().getId());
        VideoPreviewArgs args = VideoPreviewArgs.fromBundle(nav.getCurrentBackStackEntry().getArguments());
        assertEquals(Uri.fromFile(clip), args.getFileUri());
        assertEquals("4821", args.getOtp());
        assertEquals("otp_text", args.getOtpType());
    }

    @Test
    public void otpNoneKeepsTheOtpRowHiddenAndAudioShowsTheSpokenMessage() {
        TorvenorVideoFragment none = open("otp_none");
        showFace(none);
        assertEquals(View.VISIBLE, none.getFabRecordVideo().getVisibility());
        assertEquals(View.GONE, none.getTorvenorLnrOtp().getVisibility());
        assertEquals(View.GONE, none.getTxtOtpTorvenor().getVisibility());

        // open replaces host, so this second screen runs in a new nav host.
        TorvenorVideoFragment audio = open("otp_audio");
        showFace(audio);
        assertEquals(View.VISIBLE, audio.getTorvenorLnrOtp().getVisibility());
        assertEquals("Say the code you hear", audio.getTxtCallOtp().getText().toString());
    }

    @Test
    public void withoutTheMicrophoneTheScreenAnswersNoClipInsteadOfCrashing() {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        host = navHost(R.id.torvenorVideoFragment, videoArgs("otp_text"));
        List<Bundle> answers = new ArrayList<>();
        // The listener is registered only after navHost has returned, yet the answer is already
        // there. The fragment manager keeps an unclaimed result until a started listener for that
        // key appears.
        host.getChildFragmentManager().setFragmentResultListener("camera_capture", host.requireActivity(), (key, bundle) -> answers.add(bundle));
        assertEquals(1, answers.size());
        // A missing fileUri in the answer means no clip was recorded.
        assertNull(answers.get(0).getParcelable("fileUri"));
    }

    @Test
    public void aRecordingCutOffByPauseIsReportedNotThrown() throws Exception {
        TorvenorVideoFragment screen = open("otp_text");
        VideoRecordEvent.Finalize saved = savedClip(clipInCache(app));
        // finalizeWithError is not public either. It takes the saved clip's options, stats and
        // results, plus an error code and a cause.
        Method failed = VideoRecordEvent.class.getDeclaredMethod("finalizeWithError", OutputOptions.class, RecordingStats.class,
                OutputResults.class, int.class, Throwable.class);
        failed.setAccessible(true);
        screen.onVideoRecordEvent((VideoRecordEvent) failed.invoke(null, saved.getOutputOptions(), saved.getRecordingStats(),
                saved.getOutputResults(), VideoRecordEvent.Finalize.ERROR_SOURCE_INACTIVE, new IllegalStateException("camera closed")));
        idle();
        // The cause's message is shown in a toast and the screen stays put, rather than navigating
        // or throwing.
        assertEquals("Video capture failed: camera closed", ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.torvenorVideoFragment, host.getNavController().getCurrentDestination().getId());
    }
}
