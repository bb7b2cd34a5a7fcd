/*
 * Robolectric tests that reach the capture screens the way a host app does. Host starts a workflow
 * session, the activity it launched is built from the recorded intent, and the web page's file
 * chooser is triggered through the WebView's chrome client. openWorkflowPage runs before each test
 * and sends the page's camera settings as JSON through the androidKycListener JavaScript
 * interface; those settings supply the titles, messages and OTP text the screens show. choose
 * fakes an input element with Params and collects every chooser answer in chooserAnswers, while
 * screen reads the nav host's primary fragment to find which screen is showing.
 */
package app.facedetection;

import static app.facedetection.CameraTestSupport.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.navigation.fragment.NavHostFragment;

import com.camera.in.mycamera.mlkit.video.TorvenorVideoFragment;

import in.torvenor.sdk.gateway.TorvenorActivity;
import in.torvenor.sdk.gateway.enums.TorvenorEnvironment;
import in.torvenor.sdk.gateway.event.model.GatewayEvent;
import in.torvenor.sdk.gateway.model.TorvenorConfig;
import in.torvenor.sdk.kyc.TorvenorWorkflowSession;
import in.torvenor.sdk.kyc.workflow.WorkflowResponseListener;
import in.torvenor.sdk.kyc.workflow.interfaces.AndroidKycListener;
import in.torvenor.sdk.kyc.workflow.model.WorkflowResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import in.torvenor.sdk.R;

/** Issue 7 job 1 from the workflow page's file chooser: the capture screens answer the chooser. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorkflowCaptureTest {
    /** A host app's activity that inits the workflow session in onCreate. */
    public static class Host extends ComponentActivity implements WorkflowResponseListener {
        /**
         * onCreate inits this session, so it is ready by the time openWorkflowPage calls start.
         */
        final TorvenorWorkflowSession session = new TorvenorWorkflowSession();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The environment is set before init is called, so init sees the sandbox value.
            TorvenorConfig config = new TorvenorConfig();
            config.setEnvironment(TorvenorEnvironment.SANDBOX);
            session.init(this, config);
        }

        /**
         * These callbacks are left empty because the tests check the page and the screens, not the
         * workflow outcome.
         */
        @Override public void onWorkflowSuccess(WorkflowResponse response) { }
        @Override public void onWorkflowFailure(WorkflowResponse response) { }
        @Override public void onGatewayEvent(GatewayEvent event) { }
    }

    /** The page's &lt;input type=file accept=...&gt;. */
    static final class Params extends WebChromeClient.FileChooserParams {
        private final String type;
        private final boolean capture;

        Params(String type, boolean capture) {
            this.type = type;
            this.capture = capture;
        }

        @Override public int getMode() { return MODE_OPEN; }
        @Override public String[] getAcceptTypes() { return new String[] {type}; }
        @Override public boolean isCaptureEnabled() { return capture; }
        @Override public CharSequence getTitle() { return null; }
        @Override public String getFilenameHint() { return null; }
        @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType(type); }
    }

    /**
     * Each chooser answer appends its Uri array. Leaving the screen with back adds one empty
     * array, while a retake adds nothing.
     */
    private final List<Uri[]> chooserAnswers = new ArrayList<>();
    private NavHostFragment nav;
    private WebView webView;

    @Before
    public void openWorkflowPage() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.session.start("DOC1", "user@mail.example");
        // start launches an activity for result. Robolectric only records that intent, so the test
        // builds the activity itself from the same intent.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        TorvenorActivity activity = Robolectric.buildActivity(TorvenorActivity.class, intent).setup().get();
        idle();
        // The permissions are granted after setup but before any capture screen opens, so the
        // camera screens see them when they start.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        nav = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.navHostFragment);
        // The first child of the nav host is the page fragment that holds the WebView.
        webView = nav.getChildFragmentManager().getFragments().get(0).requireView().findViewById(R.id.webView);
        AndroidKycListener page = (AndroidKycListener) shadowOf(webView).getJavascriptInterface("androidKycListener");
        // This is the JSON the page would send. The title, description and first message are
        // asserted on the photo screen, and otpTextMessage on the video screen.
        page.setCameraState("{\"title\":\"Selfie\",\"description\":\"Look at the camera\",\"preFaceDetectMessageOne\":\"Keep your face in the frame\","
                + "\"preFaceDetectMessageTwo\":\"Hold still\",\"userInstructionList\":[\"Blink\"],\"method\":\"otp_text\",\"otp\":\"4821\","
                + "\"otpTextMessage\":\"Read the code\",\"video_length\":8,\"type_instruction\":\"USER_INSTRUCTION\"}");
    }

    private void choose(String type, boolean capture) {
        // chooserAnswers::add is passed as the ValueCallback, so whatever a capture screen answers
        // ends up in the list.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, chooserAnswers::add, new Params(type, capture));
        idle();
    }

    private <T> T screen(Class<T> type) {
        // type.cast throws ClassCastException when a different screen is primary, so a wrong
        // navigation fails the test.
        return type.cast(nav.getChildFragmentManager().getPrimaryNavigationFragment());
    }

    private static String text(CameraFragment camera, int id) {
        return ((TextView) camera.requireView().findViewById(id)).getText().toString();
    }

    @Test
    public void job1_captureChooserGetsTheUprightCompressedPhoto() throws Exception {
        choose("image/*", true);
        CameraFragment camera = screen(CameraFragment.class);
        assertEquals("Selfie", text(camera, R.id.camera_title));
        assertEquals("Look at the camera", text(camera, R.id.camera_description));
        assertEquals("Keep your face in the frame", text(camera, R.id.camera_message));
        assertEquals(View.GONE, camera.requireView().findViewById(R.id.camera_shutter).getVisibility());

        File photo = CameraTestSupport.shootPhoto(camera);
        // The photo is written in the cache's kycsdk folder. The chooser receives a separate file
        // with the compressed_ prefix, and the original is deleted.
        assertEquals(new File(webView.getContext().getCacheDir(), "kycsdk"), photo.getParentFile());
        File sent = new File(photo.getParentFile(), "compressed_" + photo.getName());
        assertArrayEquals(new Uri[] {Uri.fromFile(sent)}, chooserAnswers.get(0));
        assertFalse(photo.exists());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the size is decoded, which is enough to check the rotation.
        bounds.inJustDecodeBounds = true;
        CameraTestSupport.decode(sent, bounds);
        // Turned upright from the camera's sideways 200x100 JPEG.
        assertEquals(100, bounds.outWidth);
        assertEquals(200, bounds.outHeight);
        // After answering, navigation returns to the workflow page.
        assertEquals(R.id.workflowFragment, nav.getNavController().getCurrentDestination().getId());
    }

    @Test
    public void job1_dialogsOpenCameraChoiceUsesTheBackLensAndBackAnswersEmpty() {
        choose("image/*", false);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        CameraFragment camera = screen(CameraFragment.class);
        assertEquals(1, CameraFragmentArgs.fromBundle(camera.requireArguments()).getCameraSide());
        camera.requireActivity().getOnBackPressedDispatcher().onBackPressed();
        idle();
        // Back answers the chooser with an empty array rather than leaving it unanswered.
        assertEquals(0, chooserAnswers.get(0).length);
        assertEquals(R.id.workflowFragment, nav.getNavController().getCurrentDestination().getId());
    }

    @Test
    public void job1_retakeReopensTheChooser() {
        choose("video/*", true);
        TorvenorVideoFragment video = screen(TorvenorVideoFragment.class);
        assertEquals("Read the code", video.getTxtCallOtp().getText().toString());
        // Recording is skipped by navigating straight to the preview with a clip URI and the same
        // OTP and type the page sent.
        nav.getNavController().navigate(action.VideoPreviewActions.Factory.create(Uri.parse("file:///clip.mp4"), "4821", "otp_text"));
        idle();
        nav.getChildFragmentManager().getPrimaryNavigationFragment().requireView().findViewById(R.id.retake_video).performClick();
        idle();
        // The chooser's retake opened a new video capture screen over the page; no answer yet.
        assertEquals(R.id.torvenorVideoFragment, nav.getNavController().getCurrentDestination().getId());
        assertNotSame(video, screen(TorvenorVideoFragment.class));
        assertEquals(R.id.workflowFragment, nav.getNavController().getPreviousBackStackEntry().getDestination().getId());
        // The chooser is still pending, because a retake reopens capture instead of answering.
        assertEquals(0, chooserAnswers.size());
    }
}
