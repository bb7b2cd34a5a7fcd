/*
 * Runs a photo capture screen. onCreate parses the arguments and hooks system back, and
 * onViewCreated wires the buttons and chooses between a free shutter and one gated on faces. A
 * CameraCapture is started at once without a camera provider and rebuilt each time the
 * CameraProviderViewModel delivers one. The capture calls back here to bind its use cases to the
 * view's lifecycle, to report errors and to hand over the saved photo. FaceAnalyzer frames show or
 * hide the shutter. Every exit (back, retake or submit) goes through answer, which posts the
 * fragment result and pops this destination.
 */
package app.facedetection;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.Preview;
import androidx.camera.core.UseCase;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import analysis.FaceAnalyzer;

import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetectorOptions;

import in.torvenor.sdk.kyc.mlkit.GraphicOverlay;

import java.util.List;

import in.torvenor.sdk.R;

/**
 * The image capture screen (destination R.id.cameraFragment, reached through
 * CameraCaptureRequest.toImageCapture). It shows the page's title, description and messages over
 * the camera preview, drives a CameraCapture and answers the fragment result "camera_capture":
 * {fileUri} with the photo, {fileUri: null} on back, or {retake: true}.
 */
public final class CameraFragment extends Fragment implements CameraCapture.CameraListener, FaceAnalyzer.Listener {
    /**
     * The key the listener for this screen's answer must register under.
     */
    static final String RESULT_KEY = "camera_capture";

    private CameraFragmentArgs args;
    private TextView messageText;
    private PreviewView previewView;
    private GraphicOverlay graphicOverlay;
    private ImageView shutterButton;
    private View reviewLayout;
    private ImageView capturedImage;
    private CameraCapture cameraCapture;
    /**
     * Set by onImageSaved. Once it is non-null, showFace stops toggling the shutter, so later face
     * frames cannot bring it back over the review.
     */
    private Uri capturedUri;

    public CameraFragment() {
        super(R.layout.fragment_camera_capture);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parsed once here, before any view exists, so onViewCreated and every callback can read
        // it.
        args = CameraFragmentArgs.fromBundle(requireArguments());
        // Back answers with no file, which the page's chooser takes as an empty answer.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Disabled first, so a second back press goes to the dispatcher's next handler
                // rather than answering twice.
                setEnabled(false);
                answer(null, false);
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.camera_title)).setText(args.getTitle());
        ((TextView) view.findViewById(R.id.camera_description)).setText(args.getDescription());
        messageText = view.findViewById(R.id.camera_message);
        previewView = view.findViewById(R.id.camera_preview);
        graphicOverlay = view.findViewById(R.id.camera_overlay);
        shutterButton = view.findViewById(R.id.camera_shutter);
        reviewLayout = view.findViewById(R.id.camera_review);
        capturedImage = view.findViewById(R.id.camera_captured_image);
        View backButton = view.findViewById(R.id.camera_back);
        // The on-screen back button appears only with isBackRequired. System back always answers
        // through the callback registered in onCreate.
        backButton.setVisibility(args.isBackRequired() ? View.VISIBLE : View.GONE);
        backButton.setOnClickListener(v -> answer(null, false));
        // Safe to click, because startCamera(null) below sets cameraCapture in this same method,
        // before any click can arrive.
        shutterButton.setOnClickListener(v -> cameraCapture.takePhoto());
        // A retake answer carries only the retake flag and no fileUri.
        view.findViewById(R.id.camera_retake).setOnClickListener(v -> answer(null, true));
        // capturedUri is set only once a photo is saved. This button sits in the review layout,
        // which appears only then.
        view.findViewById(R.id.camera_submit).setOnClickListener(v -> answer(capturedUri, false));
        reviewLayout.setVisibility(View.GONE);
        if (args.isFaceDetection()) {
            // The shutter waits for a face; FaceAnalyzer reports each analysed frame.
            showFace(false);
            FaceAnalyzer.getInstance().addListener(this);
        } else {
            messageText.setText(args.getPreFaceDetectMessageTwo());
            shutterButton.setVisibility(View.VISIBLE);
        }
        // Until (or without) a camera provider the capture binds nothing; it is rebuilt with the
        // provider once CameraX has one.
        startCamera(null);
        // The application-backed factory is what lets an AndroidViewModel be created. The view
        // model is scoped to this fragment.
        ViewModelProvider.AndroidViewModelFactory factory = ViewModelProvider.AndroidViewModelFactory.Companion.getInstance(requireActivity().getApplication());
        // Observed with the view's lifecycle, so each provider value, including one already held,
        // rebuilds the capture only while the view exists.
        new ViewModelProvider(this, factory).get(CameraProviderViewModel.class).getCameraProvider()
                .observe(getViewLifecycleOwner(), this::startCamera);
    }

    private void startCamera(ProcessCameraProvider provider) {
        // The previous capture is stopped before it is replaced, so only one capture runs at a
        // time.
        if (cameraCapture != null) {
            cameraCapture.stop();
        }
        CameraCapture.Builder builder = new CameraCapture.Builder()
                .context(requireContext())
                .detectionType(args.isFaceDetection() ? "Face_Detection" : "NOT_REQUIRED")
                .cameraId(args.getCameraSide())
                .graphicOverlay(graphicOverlay)
                .previewView(previewView)
                .cameraListener(this)
                .cameraLive(true)
                // Liveness needs the eye and smile classification.
                .classificationMode(args.isLiveness() ? FaceDetectorOptions.CLASSIFICATION_MODE_ALL : FaceDetectorOptions.CLASSIFICATION_MODE_NONE);
        if (provider != null) {
            builder.cameraProvider(provider);
        }
        cameraCapture = builder.build();
        cameraCapture.start();
    }

    /** The capture this screen drives (rebuilt when the camera provider arrives). */
    public CameraCapture getCameraCapture() {
        return cameraCapture;
    }

    @Override
    public void onDestroyView() {
        // Stops frame processing with the view. The bound use cases end with the view lifecycle
        // owner they were bound to.
        if (cameraCapture != null) {
            cameraCapture.stop();
        }
        super.onDestroyView();
    }

    @Override
    public void onPreviewBound(ProcessCameraProvider cameraProvider, CameraSelector cameraSelector, Preview preview) {
        // Both bound callbacks go through bind, so the preview and the capture-plus-analysis use
        // cases share the same error handling.
        bind(cameraProvider, cameraSelector, preview);
    }

    @Override
    public void onAnalysisBound(ProcessCameraProvider cameraProvider, CameraSelector cameraSelector, ImageCapture imageCapture, ImageAnalysis imageAnalysis) {
        bind(cameraProvider, cameraSelector, imageCapture, imageAnalysis);
    }

    /** The use cases live as long as this screen's view. */
    private void bind(ProcessCameraProvider cameraProvider, CameraSelector cameraSelector, UseCase... useCases) {
        try {
            // A bind failure becomes a toast through onError instead of an exception escaping the
            // callback.
            cameraProvider.bindToLifecycle(getViewLifecycleOwner(), cameraSelector, useCases);
        } catch (RuntimeException e) {
            onError(e.getMessage());
        }
    }

    @Override
    public void onError(String message) {
        // Falls back to a fixed text when the exception had no message.
        Toast.makeText(requireContext(), message != null ? message : "Camera error", Toast.LENGTH_SHORT).show();
    }

    /** With isRetake the photo is shown with Retake and Submit; otherwise it goes back at once. */
    @Override
    public void onImageSaved(Uri savedUri) {
        // Stored even when answering at once, which also stops showFace from changing the shutter.
        capturedUri = savedUri;
        if (!args.isRetake()) {
            answer(savedUri, false);
            return;
        }
        capturedImage.setImageURI(savedUri);
        reviewLayout.setVisibility(View.VISIBLE);
        shutterButton.setVisibility(View.GONE);
    }

    /**
     * The shutter shows while the frame holds a face: exactly detectionNumber of them when that is
     * above 0.
     */
    @Override
    public void onFacesDetected(List<Face> faces) {
        int wanted = args.getDetectionNumber();
        // Example: with detectionNumber 1, a frame with two faces hides the shutter. With 0, any
        // frame that has a face shows it.
        showFace(wanted <= 0 || faces.size() == wanted);
    }

    @Override
    public void onNoFacesDetected() {
        showFace(false);
    }

    private void showFace(boolean found) {
        // A frame arriving after the view is gone, or after a photo is saved, changes nothing.
        if (getView() == null || capturedUri != null) {
            return;
        }
        messageText.setText(found ? args.getPreFaceDetectMessageTwo() : args.getPreFaceDetectMessageOne());
        shutterButton.setVisibility(found ? View.VISIBLE : View.GONE);
    }

    private void answer(Uri fileUri, boolean retake) {
        Bundle result = new Bundle();
        if (retake) {
            result.putBoolean("retake", true);
        } else {
            // On back, fileUri is null, so the key is present with a null value.
            result.putParcelable("fileUri", fileUri);
        }
        // Set on the parent fragment manager, which is where a listener for RESULT_KEY on a
        // sibling or the parent receives it.
        getParentFragmentManager().setFragmentResult(RESULT_KEY, result);
        // Popped right after the result is set, so the listener gets it as its destination
        // returns.
        NavHostFragment.findNavController(this).popBackStack();
    }
}
