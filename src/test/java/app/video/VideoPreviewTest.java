/*
 * Robolectric tests for the preview fragment that plays a recorded clip and answers the capture
 * request. openPreview opens the video capture screen, registers a listener for "camera_capture"
 * results, then navigates to the preview with the clip from VideoCaptureTest.clipInCache, so back
 * lands on the capture screen. Playback runs on Robolectric's ShadowVideoView, so tests set the
 * duration and fire the prepared listener themselves. Submit answers with the clip's URI and
 * retake false, while retake answers with retake true and no URI.
 */
package app.video;

import static app.facedetection.CameraTestSupport.idle;
import static app.facedetection.CameraTestSupport.navHost;
import static app.facedetection.CameraTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import action.VideoPreviewActions;

import android.Manifest;
import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.navigation.fragment.NavHostFragment;
import androidx.test.core.app.ApplicationProvider;

import com.camera.in.mycamera.mlkit.video.TorvenorVideoPreviewFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowVideoView;

import in.torvenor.sdk.R;

/** Issue 7 job 3: the recorded clip's preview, reached from the video capture screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class VideoPreviewTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    private final List<Bundle> answers = new ArrayList<>();
    private Uri clip;
    private NavHostFragment host;

    @Before
    public void setUp() throws Exception {
        // The permissions are granted before openPreview opens the capture screen, which needs
        // both.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        clip = Uri.fromFile(VideoCaptureTest.clipInCache(app));
    }

    private View openPreview(String otpType) {
        host = navHost(R.id.torvenorVideoFragment, VideoCaptureTest.videoArgs(otpType));
        // The listener is registered before navigating, so answers from submit or retake are
        // collected.
        host.getChildFragmentManager().setFragmentResultListener("camera_capture", host.requireActivity(), (key, bundle) -> answers.add(bundle));
        host.getNavController().navigate(VideoPreviewActions.Factory.create(clip, "4821", otpType));
        idle();
        return shown(host).requireView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int icon(View root) {
        // This reads which drawable resource the play button was last set from, which tells play
        // apart from pause.
        return shadowOf(((ImageView) root.findViewById(R.id.imagePlay)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void job3_playsPausesSeeksAndSubmitsTheClip() {
        View root = openPreview("otp_text");
        VideoView video = root.findViewById(R.id.video_view);
        ShadowVideoView player = shadowOf(video);
        assertEquals(clip.toString(), player.getVideoURIString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.lnr_prev_otp).getVisibility());
        assertEquals("OTP 4821", text(root, R.id.txt_prev_otp));

        // 12000 ms is shown as 00:12 once the prepared listener has run.
        player.setDuration(12000);
        player.getOnPreparedListener().onPrepared(null);
        assertEquals("00:12", text(root, R.id.txt_total_time));
        assertEquals("00:00", text(root, R.id.txt_current_time));

        root.findViewById(R.id.imagePlay).performClick();
        assertTrue(video.isPlaying());
        assertEquals(R.drawable.ic_pause, icon(root));
        root.findViewById(R.id.imagePlay).performClick();
        assertFalse(video.isPlaying());
        assertEquals(R.drawable.ic_play, icon(root));

        SeekBar seekBar = root.findViewById(R.id.player_seekbar);
        seekBar.setProgress(5000);
        // setProgress alone does not seek. The stop-tracking callback moves the video to 5000 ms.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(5000, video.getCurrentPosition());
        // Advancing the main looper one second lets the progress tick refresh the current time to
        // 00:05.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:05", text(root, R.id.txt_current_time));

        root.findViewById(R.id.submit_video).performClick();
        idle();
        assertEquals(1, answers.size());
        assertEquals(clip, answers.get(0).getParcelable("fileUri"));
        assertFalse(answers.get(0).getBoolean("retake"));
    }

    @Test
    public void job3_retakeAsksForANewRecording() {
        View root = openPreview("otp_text");
        root.findViewById(R.id.retake_video).performClick();
        idle();
        assertEquals(1, answers.size());
        assertTrue(answers.get(0).getBoolean("retake"));
        assertNull(answers.get(0).getParcelable("fileUri"));
    }

    @Test
    public void otpIsNotShownForOtpNone() {
        View root = openPreview("otp_none");
        // For otp_none, the OTP row stays hidden on the preview as well.
        assertEquals(View.GONE, root.findViewById(R.id.lnr_prev_otp).getVisibility());
    }

    @Test
    public void leavingWithBackStopsTheProgressTicks() {
        View root = openPreview("otp_text");
        TorvenorVideoPreviewFragment preview = (TorvenorVideoPreviewFragment) shown(host);
        shadowOf((VideoView) root.findViewById(R.id.video_view)).getOnPreparedListener().onPrepared(null);
        host.requireActivity().getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertEquals(R.id.torvenorVideoFragment, host.getNavController().getCurrentDestination().getId());
        // Going back must remove the pending progress runnable from the fragment's handler.
        assertFalse(preview.getHandler().hasCallbacks(preview.getRunnable()));
    }
}
