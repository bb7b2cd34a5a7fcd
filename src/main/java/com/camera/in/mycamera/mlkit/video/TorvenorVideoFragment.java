/*
 * Runs a camera screen that waits for a face, then records a short clip with audio and hands it to
 * a preview screen. The preview's answer goes back to the caller as a "camera_capture" fragment
 * result. onCreateView reads the navigation arguments, binds the views and observes a shared
 * camera provider. Each provider emission builds preview and video use cases, then starts face
 * analysis and binds all three to the view's lifecycle. Frames pass through processImageProxy to a
 * FrameProcessor that draws on the overlay, and the FaceAnalyzer's first face report reveals the
 * record button. A recording stops on the timer at maxDuration seconds or by the stop button; its
 * finalize event either opens the preview or, after a pause or a confirmed stop, only releases the
 * camera, and onResume rebuilds what onPause tore down.
 */
package com.camera.in.mycamera.mlkit.video;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.Range;
import android.util.Size;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.core.AspectRatio;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.video.FileOutputOptions;
import androidx.camera.video.Quality;
import androidx.camera.video.QualitySelector;
import androidx.camera.video.Recorder;
import androidx.camera.video.Recording;
import androidx.camera.video.VideoCapture;
import androidx.camera.video.VideoRecordEvent;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.core.os.BundleKt;
import androidx.fragment.app.FragmentKt;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavArgsLazy;
import androidx.navigation.NavDirections;
import androidx.navigation.fragment.NavHostFragment;

import app.facedetection.CameraPreferences;
import app.facedetection.CameraProviderViewModel;
import app.facedetection.FaceDetectionProcessor;
import app.facedetection.FrameProcessor;
import app.processing.ProcessingException;

import action.TorvenorVideoFragmentArgs;
import action.VideoPreviewActions;

import analysis.FaceAnalyzer;

import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetectorOptions;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

import executor.MainExecutor;

import in.torvenor.sdk.gateway.ui.BaseFragment;
import in.torvenor.sdk.kyc.mlkit.GraphicOverlay;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import in.torvenor.sdk.R;

import util.UiUtils;

/**
 * Implements FaceAnalyzer.Listener so bindViews can register it; onFacesDetected is then the hook
 * that leaves the waiting layout for the recording controls.
 */
public final class TorvenorVideoFragment extends BaseFragment implements FaceAnalyzer.Listener {
    static {
        new Companion(null);
    }

    // permission variables
    private final String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
    };
    /**
     * Set anew by every captureVideo call through setOutputFile; getOutputFile throws until the
     * first such call.
     */
    public File outputFile;
    // declare view
    public Chronometer chronometer;
    public ImageView torvenorInstructionImg;
    public ImageView torvenorInstructionImgUp;
    public LinearLayout torvenorLnrError;
    public LinearLayout torvenorLnrOtp;
    public RelativeLayout torvenorToastLayout;
    public TextView torvenorTxtSmallInstruction;
    public TextView torvenorTxtToast;
    public TextView torvenorTxtUserInstruction;
    public TextView torvenorTxtUserInstructionMore;
    public ImageView fabRecordVideo;
    public ImageView fabStopVideo;
    public TextView txtButtonMsg;
    public TextView txtCallOtp;
    public TextView txtChronometerTotal;
    public TextView txtInstruction;
    public TextView txtOtpTorvenor;
    public TextView txtPoweredTorvenor;
    // lens camera facing mode
    private int lensFacing = -1;
    // use case variable
    private ImageAnalysis imageAnalysis;
    /**
     * Built by configureUseCases and set to null by resetCaptureState. While it is null the record
     * button does nothing, so after a stop the use cases must be rebuilt before another clip can
     * start.
     */
    private VideoCapture<Recorder> videoCapture;
    // The recording in progress (camera-video's handle; legacy VideoCapture kept it itself).
    private Recording activeRecording;
    /**
     * Clip length cap in seconds. It is 10 until readArguments replaces it with the navigation
     * argument, and both the chronometer label and the tick check read it.
     */
    private int maxDuration = 10;
    private GraphicOverlay graphicOverlay;
    private PreviewView previewView;
    private AppCompatActivity activity;
    private ProcessCameraProvider cameraProvider;
    private FrameProcessor imageProcessor;
    private Preview preview;
    private CameraSelector cameraSelector;
    /**
     * Flipped at the end of every captureVideo call, so it selects start or stop for the next
     * call; onPause forces it to false.
     */
    private boolean recording;
    /**
     * Set by startAnalysis and cleared by the first analysed frame, so the overlay's source size
     * is set once per analysis start.
     */
    private boolean needsOverlayUpdate;
    /**
     * Latches the first non-empty face list; onPause clears it so that the waiting layout and a
     * fresh detection come back after resume.
     */
    private boolean faceDetected;
    /**
     * True for 3 seconds after the first stop-button tap. A finalize event that arrives while it
     * holds skips navigation to the preview.
     */
    private boolean confirmStop;
    /**
     * Set by onPause when it tears down bound use cases. onResume rebuilds them once and clears
     * it, and onVideoSaved skips navigation while it is set.
     */
    private boolean wasPaused;

    private String torvenorText;
    private String otpMode;
    private String modelName;
    private String instructionText;
    private String instructionKey;
    private String otpText;
    private String otpAudio;
    private String smallInstruction;
    private OnBackPressedCallback backPressedCallback;

    /**
     * Passed to CameraPreferences when building detector options; with no classification, ML Kit
     * computes no smile or eye-open probabilities.
     */
    private final int classificationMode = FaceDetectorOptions.CLASSIFICATION_MODE_NONE;
    private List<String> userInstructions;
    private String buttonMessage;
    /**
     * Read through getArgs; NavArgsLazy builds the TorvenorVideoFragmentArgs on first access from
     * the Bundle that the ArgumentsSupplier returns.
     */
    private final NavArgsLazy navArgs = new NavArgsLazy(Reflection.getOrCreateKotlinClass(TorvenorVideoFragmentArgs.class), new ArgumentsSupplier(this));

    public TorvenorVideoFragment() {
        super(R.layout.fragment_torvenor_video);
    }

    public final TorvenorVideoFragmentArgs getArgs() {
        return (TorvenorVideoFragmentArgs) this.navArgs.getValue();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * The provider must be stored before configureUseCases and startAnalysis, because both unbind
     * through it. configureUseCases runs first because startAnalysis ends in bindUseCases, which
     * needs cameraSelector and videoCapture.
     */
    private static final void onCameraProviderReady(TorvenorVideoFragment torvenorVideoFragment, ProcessCameraProvider provider) {
        Intrinsics.checkNotNullParameter(torvenorVideoFragment, "this$0");
        Intrinsics.checkNotNullParameter(provider, "provider");
        torvenorVideoFragment.cameraProvider = provider;
        torvenorVideoFragment.configureUseCases();
        torvenorVideoFragment.startAnalysis();
    }


    /**
     * Only "otp_none" hides the OTP views. "otp_text" and "otp_audio" show txtOtpTorvenor and put the
     * matching string into txtCallOtp. A null or unknown mode leaves the views as bindViews set
     * them.
     */
    private final void updateOtpView() {
        TextView textView;
        String str;
        String currentOtpMode = this.otpMode;
        if (currentOtpMode == null) {
            return;
        }
        // The hash picks a candidate branch and equals confirms it, so a different string that
        // shares a hash falls through to return without touching the views.
        switch (currentOtpMode.hashCode()) {
            case -947749940:
                if (currentOtpMode.equals("otp_none")) {
                    // Throughout this class 8 is View.GONE and 0 is View.VISIBLE.
                    getTxtCallOtp().setVisibility(8);
                    getTorvenorLnrOtp().setVisibility(8);
                    getTxtOtpTorvenor().setVisibility(8);
                }
                return;
            case -947580479:
                if (!currentOtpMode.equals("otp_text")) {
                    return;
                }
                getTxtOtpTorvenor().setVisibility(0);
                textView = getTxtCallOtp();
                str = this.otpText;
                break;
            case 672686530:
                if (!currentOtpMode.equals("otp_audio")) {
                    return;
                }
                getTxtOtpTorvenor().setVisibility(0);
                textView = getTxtCallOtp();
                str = this.otpAudio;
                break;
            default:
                return;
        }

        // Fills txtCallOtp with the OTP text or the audio string; if that argument was null, the
        // view ends up empty.
        textView.setText(str);
    }


    /**
     * Toggles a recording. With none running, it starts one into a fresh output file; otherwise it
     * stops the current one, and the recording flag flips after either branch. The record button,
     * the confirmed stop button and the timer all call it.
     */
    private final void captureVideo(VideoCapture<Recorder> capture) {
        File file = createOutputFile();

        // createOutputFile returns null when the directory or temp file cannot be created; this
        // check then throws before any recording state changes.
        Intrinsics.checkNotNull(file);
        setOutputFile(file);

        if (!this.recording) {
            // The record button is dimmed and disabled while a clip records so another tap cannot
            // start a second one; stopRecording restores it.
            getFabRecordVideo().setEnabled(false);
            getFabRecordVideo().setAlpha(0.5f);
            File videoFile = new File(getOutputFile().getPath());
            FileOutputOptions outputOptions = new FileOutputOptions.Builder(videoFile).build();
            Intrinsics.checkNotNullExpressionValue(outputOptions, "Builder(videoFile).build()");
            // The chronometer's count begins before start is called on the recorder, so
            // maxDuration is measured from this point.
            startRecordingTimer();
            Context context = requireContext();
            Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
            Executor executor = MainExecutor.get(context);
            // With audio: onCreateView gets this far only with RECORD_AUDIO granted. The events
            // arrive on the main thread; the finalize event says saved or failed.
            this.activeRecording = capture.getOutput().prepareRecording(context, outputOptions)
                    .withAudioEnabled()
                    .start(executor, this::onVideoRecordEvent);
        } else {
            stopRecording(capture);
        }
        this.recording = !this.recording;
    }

    /**
     * The recording's events. Only the finalize event, sent once the file is closed, matters: an
     * error goes to onVideoError, otherwise the saved file to onVideoSaved.
     */
    public final void onVideoRecordEvent(VideoRecordEvent event) {
        if (!(event instanceof VideoRecordEvent.Finalize)) {
            return;
        }
        VideoRecordEvent.Finalize finalizeEvent = (VideoRecordEvent.Finalize) event;
        if (finalizeEvent.hasError()) {
            Throwable cause = finalizeEvent.getCause();
            // Uses the cause's message when there is one, else "error " followed by the integer
            // error code.
            String message = cause != null && cause.getMessage() != null ? cause.getMessage() : "error " + finalizeEvent.getError();
            onVideoError(finalizeEvent.getError(), message, cause);
        } else {
            // For a file output, this Uri points at the same file that captureVideo created.
            onVideoSaved(finalizeEvent.getOutputResults().getOutputUri());
        }
    }

    /**
     * Shows a short toast with the message and prints the stack trace; the listener call runs only
     * if getListener returns one.
     */
    private void onVideoError(int videoCaptureError, String message, Throwable cause) {
        Intrinsics.checkNotNullParameter(message, "message");
        String text = "Video capture failed: " + message;
        Toast.makeText(TorvenorVideoFragment.this.requireContext(), text, Toast.LENGTH_SHORT).show();
        ErrorListener listener = TorvenorVideoFragment.getListener(TorvenorVideoFragment.this);
        if (listener != null) {
            listener.onError(message);
        }
        if (cause != null) {
            cause.printStackTrace();
        }
    }

    /**
     * Releases every bound use case, then opens the preview screen with the clip's Uri, the
     * torvenor text and the OTP mode. The preview's answer arrives in the "video_preview" listener
     * set in onCreate.
     */
    private void onVideoSaved(Uri fileUri) {
        Intrinsics.checkNotNullParameter(fileUri, "fileUri");
        ProcessCameraProvider provider = cameraProvider;
        if (provider != null) {
            provider.unbindAll();
        }
        // After a stop confirmed by the second tap, or a stop forced by onPause, the camera is
        // released but no preview opens and the screen stays put.
        if (!confirmStop && !wasPaused) {

            VideoPreviewActions.Factory factory = VideoPreviewActions.Factory;

            NavDirections args = factory.create(
                    fileUri,
                    TorvenorVideoFragment.this.getTorvenorText(),
                    TorvenorVideoFragment.this.getOtpMode()
            );

            NavHostFragment.findNavController(TorvenorVideoFragment.this).navigate(args);

        }
    }

    // The error listener is never assigned, so it is always missing.
    public static final ErrorListener getListener(TorvenorVideoFragment torvenorVideoFragment) {
        return null;
    }


    public final void setOutputFile(File file) {
        Intrinsics.checkNotNullParameter(file, "<set-?>");
        this.outputFile = file;
    }

    /**
     * Called on the main thread for each analysis frame. The overlay source size is refreshed only
     * on the first frame after startAnalysis, then the frame goes to the FrameProcessor together
     * with the overlay.
     */
    private static final void processImageProxy(TorvenorVideoFragment torvenorVideoFragment, ImageProxy imageProxy) {
        GraphicOverlay overlay;
        int imageWidth;
        int imageHeight;
        Intrinsics.checkNotNullParameter(torvenorVideoFragment, "this$0");
        Intrinsics.checkNotNullParameter(imageProxy, "imageProxy");
        if (torvenorVideoFragment.needsOverlayUpdate) {
            // Front-camera frames are mirrored, so the overlay flips its drawing to match the
            // preview.
            boolean isImageFlipped = torvenorVideoFragment.lensFacing == CameraSelector.LENS_FACING_FRONT;
            int rotation = imageProxy.getImageInfo().getRotationDegrees();
            // At 90 or 270 degrees the buffer lies sideways to the screen, so width and height
            // swap: a 640x480 frame at 90 becomes 480x640 for the overlay.
            if (rotation != 0 && rotation != 180) {
                overlay = torvenorVideoFragment.graphicOverlay;
                if (overlay == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("graphicOverlay");
                    overlay = null;
                }
                imageWidth = imageProxy.getHeight();
                imageHeight = imageProxy.getWidth();
            } else {
                overlay = torvenorVideoFragment.graphicOverlay;
                if (overlay == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("graphicOverlay");
                    overlay = null;
                }
                imageWidth = imageProxy.getWidth();
                imageHeight = imageProxy.getHeight();
            }
            overlay.setImageSourceInfo(imageWidth, imageHeight, isImageFlipped);
            torvenorVideoFragment.needsOverlayUpdate = false;
        }
        try {
            FrameProcessor frameProcessor = torvenorVideoFragment.imageProcessor;
            // startAnalysis sets imageProcessor before it attaches the analyzer, so the processor
            // exists whenever frames arrive.
            Intrinsics.checkNotNull(frameProcessor);
            GraphicOverlay graphicOverlay2 = torvenorVideoFragment.graphicOverlay;
            if (graphicOverlay2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("graphicOverlay");
                graphicOverlay2 = null;
            }
            frameProcessor.analyze(imageProxy, graphicOverlay2);
        } catch (ProcessingException e2) {
            // The frame is already closed; the message is shown, as the photo screen does.
            Toast.makeText(torvenorVideoFragment.requireContext(), e2.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs through post so the TextView has been laid out and getLineCount is real. With four or
     * more lines the expand arrow appears; with three or fewer it stays hidden as bindViews left
     * it.
     */
    private static final void showMoreInstructions(TorvenorVideoFragment torvenorVideoFragment) {
        Intrinsics.checkNotNullParameter(torvenorVideoFragment, "this$0");
        if (torvenorVideoFragment.getTorvenorTxtUserInstruction().getLineCount() > 3) {
            torvenorVideoFragment.getTorvenorInstructionImg().setVisibility(0);
        }
    }

    /**
     * Must run before bindViews, which reads torvenorText, instructionText, otpMode and
     * smallInstruction to fill the views.
     */
    private void readArguments() {

        //read args from nav component
        TorvenorVideoFragmentArgs args = this.getArgs();

        this.lensFacing = args.getLensFacing();
        this.modelName = args.getModelName();
        this.instructionText = args.getInstructionText();
        this.torvenorText = args.getTorvenorText();
        this.otpMode = args.getOtpMode();
        args.getInstructionKeyDescription();
        this.instructionKey = args.getInstructionKey();
        this.otpText = args.getOtpText();
        this.otpAudio = args.getOtpAudio();
        this.buttonMessage = args.getButtonMessage();
        this.smallInstruction = args.getSmallInstruction();
        this.maxDuration = args.getMaxDuration();

        String[] instructions = args.getUserInstructions();
        // A null array leaves userInstructions null, which showUserInstructions treats like an
        // empty list.
        this.userInstructions = instructions != null ? ArraysKt.toList(instructions) : null;
    }

    /**
     * Writes to <cacheDir>/torvenor. The name is a yyyyMMdd_HHmmss prefix plus "_", a random part
     * from createTempFile, and ".mp4". mkdir creates only that one level.
     */
    private File createOutputFile() {
        File file = null;
        try {
            // SimpleDateFormat uses the default locale and time zone. createTempFile then inserts
            // its own random part, so two clips started in the same second still get distinct
            // names.
            String prefix = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
            AppCompatActivity hostActivity = this.activity;
            if (hostActivity == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mActivity");
                hostActivity = null;
            }
            // The directory lives under the activity's cache directory, which the system may clear
            // when storage runs low.
            File directory = new File(hostActivity.getCacheDir().getPath() + File.separator + "torvenor");
            if (!directory.exists()) {
                // mkdir's result is not checked; if the directory still does not exist,
                // createTempFile throws IOException and the method returns null.
                directory.mkdir();
            }
            file = File.createTempFile(prefix, ".mp4", directory);
        } catch (IOException e2) {
        }
        return file;
    }

    /**
     * Expands the instructions: it hides the short text and the down arrow, then shows the full
     * text and an animated up arrow.
     */
    private static final void onInstructionImgClick(TorvenorVideoFragment torvenorVideoFragment, View view) {
        Intrinsics.checkNotNullParameter(torvenorVideoFragment, "this$0");
        torvenorVideoFragment.getTorvenorInstructionImg().setVisibility(8);
        torvenorVideoFragment.getTorvenorInstructionImgUp().setVisibility(0);
        UiUtils.animateShow(torvenorVideoFragment.getTorvenorInstructionImgUp());
        torvenorVideoFragment.getTorvenorTxtUserInstruction().setVisibility(8);
        torvenorVideoFragment.getTorvenorTxtUserInstructionMore().setVisibility(0);
    }

    /**
     * Collapses the instructions, the reverse of onInstructionImgClick: the full text and up arrow
     * go, and the short text and down arrow return.
     */
    private static final void onInstructionImgUpClick(TorvenorVideoFragment torvenorVideoFragment, View view) {
        Intrinsics.checkNotNullParameter(torvenorVideoFragment, "this$0");
        torvenorVideoFragment.getTorvenorTxtUserInstructionMore().setVisibility(8);
        torvenorVideoFragment.getTorvenorInstructionImgUp().setVisibility(8);
        UiUtils.animateHide(torvenorVideoFragment.getTorvenorInstructionImgUp());
        torvenorVideoFragment.getTorvenorTxtUserInstruction().setVisibility(0);
        torvenorVideoFragment.getTorvenorInstructionImg().setVisibility(0);
    }


    /**
     * Does nothing once resetCaptureState has cleared videoCapture, which happens on every stop,
     * until configureUseCases runs again.
     */
    private static final void onRecordButtonClick(TorvenorVideoFragment torvenorVideoFragment, View view) {
        Intrinsics.checkNotNullParameter(torvenorVideoFragment, "this$0");
        VideoCapture<Recorder> capture = torvenorVideoFragment.videoCapture;
        if (capture != null) {
            torvenorVideoFragment.captureVideo(capture);
        }
    }

    /**
     * A two-tap stop. The first tap only shows the toast layout and arms confirmStop for 3
     * seconds; a second tap inside that window calls captureVideo, which stops the recording while
     * one runs.
     */
    private static final void onStopButtonClick(TorvenorVideoFragment torvenorVideoFragment, View view) {
        Intrinsics.checkNotNullParameter(torvenorVideoFragment, "this$0");
        if (torvenorVideoFragment.confirmStop) {
            VideoCapture<Recorder> capture = torvenorVideoFragment.videoCapture;
            Intrinsics.checkNotNull(capture);

            torvenorVideoFragment.captureVideo(capture);
        } else {
            torvenorVideoFragment.getTorvenorTxtToast().setText("Click again to restart recording");
            torvenorVideoFragment.getTorvenorToastLayout().setVisibility(0);
            torvenorVideoFragment.confirmStop = true;
            // The delayed reset runs on the main looper whether or not a second tap came, so
            // confirmStop is false 3000 ms after the first tap. Whether onVideoSaved skips
            // navigation therefore depends on the finalize event arriving before this reset.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                TorvenorVideoFragment.clearConfirmStop(torvenorVideoFragment);
            }, 3000L);
        }
    }

    /**
     * Hides the toast layout together with clearing the flag, so the prompt lasts exactly as long
     * as the armed window.
     */
    private static final void clearConfirmStop(TorvenorVideoFragment torvenorVideoFragment) {
        Intrinsics.checkNotNullParameter(torvenorVideoFragment, "this$0");
        torvenorVideoFragment.confirmStop = false;
        torvenorVideoFragment.getTorvenorToastLayout().setVisibility(8);
    }

    /**
     * Looks up every view by id, then puts the screen in its waiting state: the button message and
     * error row are shown, while the record and stop buttons, OTP row, powered-by text and
     * instruction views are hidden. It must follow readArguments. It also registers this fragment
     * with the shared FaceAnalyzer so onFacesDetected can leave that state.
     */
    private void bindViews(View view) {

        final View viewFinder = view.findViewById(R.id.viewFinder);
        Intrinsics.checkNotNullExpressionValue(viewFinder, "view.findViewById(R.id.viewFinder)");
        this.previewView = (PreviewView) viewFinder;
        final View chronometer2 = view.findViewById(R.id.chronometer);
        Intrinsics.checkNotNullExpressionValue(chronometer2, "view.findViewById(R.id.chronometer)");
        setChronometer((Chronometer) chronometer2);
        final View txtChronometerTotal = view.findViewById(R.id.txt_chronometer_total);
        Intrinsics.checkNotNullExpressionValue(txtChronometerTotal, "view.findViewById(R.id.txt_chronometer_total)");
        setTxtChronometerTotal((TextView) txtChronometerTotal);
        final View fabRecordVideo = view.findViewById(R.id.fabRecordVideo);
        Intrinsics.checkNotNullExpressionValue(fabRecordVideo, "view.findViewById(R.id.fabRecordVideo)");
        setFabRecordVideo((ImageView) fabRecordVideo);
        final View fabstopVideo = view.findViewById(R.id.fabstopVideo);
        Intrinsics.checkNotNullExpressionValue(fabstopVideo, "view.findViewById(R.id.fabstopVideo)");
        setFabStopVideo((ImageView) fabstopVideo);
        final View txtPoweredTorvenor = view.findViewById(R.id.txt_powered_torvenor);
        Intrinsics.checkNotNullExpressionValue(txtPoweredTorvenor, "view.findViewById(R.id.txt_powered_torvenor)");
        setTxtPoweredTorvenor((TextView) txtPoweredTorvenor);
        final View txtOtpTorvenor = view.findViewById(R.id.txt_otp_torvenor);
        Intrinsics.checkNotNullExpressionValue(txtOtpTorvenor, "view.findViewById(R.id.txt_otp_torvenor)");
        setTxtOtpTorvenor((TextView) txtOtpTorvenor);
        final View txtInstruction = view.findViewById(R.id.txt_instruction);
        Intrinsics.checkNotNullExpressionValue(txtInstruction, "view.findViewById(R.id.txt_instruction)");
        setTxtInstruction((TextView) txtInstruction);
        final View txtButtonMsg = view.findViewById(R.id.txt_button_msg);
        Intrinsics.checkNotNullExpressionValue(txtButtonMsg, "view.findViewById(R.id.txt_button_msg)");
        setTxtButtonMsg((TextView) txtButtonMsg);
        final View txtCallOtp = view.findViewById(R.id.txt_call_otp);
        Intrinsics.checkNotNullExpressionValue(txtCallOtp, "view.findViewById(R.id.txt_call_otp)");
        setTxtCallOtp((TextView) txtCallOtp);
        final View torvenorInstructionImg = view.findViewById(R.id.torvenor_instruction_img);
        Intrinsics.checkNotNullExpressionValue(torvenorInstructionImg, "view.findViewById(R.id.torvenor_instruction_img)");
        setInstructionImg((ImageView) torvenorInstructionImg);
        final View torvenorInstructionImgUp = view.findViewById(R.id.torvenor_instruction_img_up);
        Intrinsics.checkNotNullExpressionValue(torvenorInstructionImgUp, "view.findViewById(R.id.torvenor_instruction_img_up)");
        setInstructionImgUp((ImageView) torvenorInstructionImgUp);
        final View torvenorTxtUserInstruction = view.findViewById(R.id.torvenor_txt_user_instruction);
        Intrinsics.checkNotNullExpressionValue(torvenorTxtUserInstruction, "view.findViewById(R.id.torvenor_txt_user_instruction)");
        setTorvenorTxtUserInstruction((TextView) torvenorTxtUserInstruction);
        final View torvenorTxtUserInstructionMore = view.findViewById(R.id.torvenor_txt_user_instruction_more);
        Intrinsics.checkNotNullExpressionValue(torvenorTxtUserInstructionMore, "view.findViewById(R.id.d\u2026xt_user_instruction_more)");
        setTorvenorTxtUserInstructionMore((TextView) torvenorTxtUserInstructionMore);
        final View torvenorTxtSmallInstruction = view.findViewById(R.id.torvenor_txt_small_instruction);
        Intrinsics.checkNotNullExpressionValue(torvenorTxtSmallInstruction, "view.findViewById(R.id.d\u2026io_txt_small_instruction)");
        setTorvenorTxtSmallInstruction((TextView) torvenorTxtSmallInstruction);
        final View graphicOverlay2 = view.findViewById(R.id.graphic_overlay_video);
        Intrinsics.checkNotNullExpressionValue(graphicOverlay2, "view.findViewById(R.id.graphic_overlay_video)");
        // graphicOverlay and previewView are plain fields without setters; processImageProxy and
        // configureUseCases read them later.
        this.graphicOverlay = (GraphicOverlay) graphicOverlay2;

        final View torvenorToastLayout = view.findViewById(R.id.torvenor_toast_layout);
        Intrinsics.checkNotNullExpressionValue(torvenorToastLayout, "view.findViewById(R.id.torvenor_toast_layout)");
        setTorvenorToastLayout((RelativeLayout) torvenorToastLayout);
        final View torvenorTxtToast = view.findViewById(R.id.torvenor_txt_toast);
        Intrinsics.checkNotNullExpressionValue(torvenorTxtToast, "view.findViewById(R.id.torvenor_txt_toast)");
        setTorvenorTxtToast((TextView) torvenorTxtToast);
        final View torvenorLnrOtp = view.findViewById(R.id.torvenor_lnr_otp);
        Intrinsics.checkNotNullExpressionValue(torvenorLnrOtp, "view.findViewById(R.id.torvenor_lnr_otp)");
        setTorvenorLnrOtp((LinearLayout) torvenorLnrOtp);
        final View torvenorLnrError = view.findViewById(R.id.torvenor_lnr_error);
        Intrinsics.checkNotNullExpressionValue(torvenorLnrError, "view.findViewById(R.id.torvenor_lnr_error)");
        setTorvenorLnrError((LinearLayout) torvenorLnrError);
        // txtOtpTorvenor shows torvenorText; updateOtpView decides its visibility.
        getTxtOtpTorvenor().setText(this.torvenorText);
        getTxtInstruction().setText(this.instructionText);
        getTxtInstruction().setVisibility(8);
        getTxtButtonMsg().setVisibility(0);
        getTorvenorLnrError().setVisibility(0);
        getTorvenorLnrOtp().setVisibility(8);
        getFabRecordVideo().setVisibility(8);
        getFabStopVideo().setVisibility(8);
        getTorvenorToastLayout().setVisibility(8);
        getTxtPoweredTorvenor().setVisibility(8);
        getTorvenorInstructionImg().setVisibility(8);
        getTorvenorInstructionImgUp().setVisibility(8);
        getTorvenorTxtUserInstruction().setVisibility(8);
        getTorvenorTxtUserInstructionMore().setVisibility(8);
        FaceAnalyzer.getInstance().addListener(this);
        // Runs while the OTP row is hidden; for otp_text and otp_audio it still makes
        // txtOtpTorvenor visible and fills txtCallOtp.
        updateOtpView();
        setClickListeners();
        formatSmallInstruction();
    }

    public interface ErrorListener {
        void onError(String str);
    }

    /**
     * All view getters in this class share this shape: the field is returned when set, otherwise a
     * Kotlin UninitializedPropertyAccessException is thrown, so the trailing return null is never
     * reached. Calling any of them before bindViews therefore throws.
     */
    public final File getOutputFile() {
        File file = this.outputFile;
        if (file != null) {
            return file;
        }
        Intrinsics.throwUninitializedPropertyAccessException("outputFile");
        return null;
    }

    public final TextView getTxtButtonMsg() {
        TextView textView = this.txtButtonMsg;
        if (textView != null) {
            return textView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("txt_button_msg");
        return null;
    }

    public final void setTxtButtonMsg(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "<set-?>");
        this.txtButtonMsg = textView;
    }

    public final Chronometer getChronometer() {
        Chronometer chronometer2 = this.chronometer;
        if (chronometer2 != null) {
            return chronometer2;
        }
        Intrinsics.throwUninitializedPropertyAccessException("chronometer");
        return null;
    }

    public final void setChronometer(Chronometer chronometer2) {
        Intrinsics.checkNotNullParameter(chronometer2, "<set-?>");
        this.chronometer = chronometer2;
    }

    public final TextView getTxtCallOtp() {
        TextView textView = this.txtCallOtp;
        if (textView != null) {
            return textView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("txt_call_otp");
        return null;
    }

    public final void setTxtCallOtp(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "<set-?>");
        this.txtCallOtp = textView;
    }

    public final ImageView getTorvenorInstructionImg() {
        ImageView imageView = this.torvenorInstructionImg;
        if (imageView != null) {
            return imageView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("torvenor_instruction_img");
        return null;
    }

    public final void setInstructionImg(ImageView imageView) {
        Intrinsics.checkNotNullParameter(imageView, "<set-?>");
        this.torvenorInstructionImg = imageView;
    }

    public final TextView getTxtChronometerTotal() {
        TextView textView = this.txtChronometerTotal;
        if (textView != null) {
            return textView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("txt_chronometer_total");
        return null;
    }

    public final void setTxtChronometerTotal(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "<set-?>");
        this.txtChronometerTotal = textView;
    }

    public final ImageView getTorvenorInstructionImgUp() {
        ImageView imageView = this.torvenorInstructionImgUp;
        if (imageView != null) {
            return imageView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("torvenor_instruction_img_up");
        return null;
    }

    public final void setInstructionImgUp(ImageView imageView) {
        Intrinsics.checkNotNullParameter(imageView, "<set-?>");
        this.torvenorInstructionImgUp = imageView;
    }

    public final TextView getTxtInstruction() {
        TextView textView = this.txtInstruction;
        if (textView != null) {
            return textView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("txt_instruction");
        return null;
    }

    public final void setTxtInstruction(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "<set-?>");
        this.txtInstruction = textView;
    }

    public final LinearLayout getTorvenorLnrError() {
        LinearLayout linearLayout = this.torvenorLnrError;
        if (linearLayout != null) {
            return linearLayout;
        }
        Intrinsics.throwUninitializedPropertyAccessException("torvenor_lnr_error");
        return null;
    }

    public final void setTorvenorLnrError(LinearLayout linearLayout) {
        Intrinsics.checkNotNullParameter(linearLayout, "<set-?>");
        this.torvenorLnrError = linearLayout;
    }

    public final TextView getTxtOtpTorvenor() {
        TextView textView = this.txtOtpTorvenor;
        if (textView != null) {
            return textView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("txt_otp_torvenor");
        return null;
    }

    public final void setTxtOtpTorvenor(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "<set-?>");
        this.txtOtpTorvenor = textView;
    }

    public final LinearLayout getTorvenorLnrOtp() {
        LinearLayout linearLayout = this.torvenorLnrOtp;
        if (linearLayout != null) {
            return linearLayout;
        }
        Intrinsics.throwUninitializedPropertyAccessException("torvenor_lnr_otp");
        return null;
    }

    public final void setTorvenorLnrOtp(LinearLayout linearLayout) {
        Intrinsics.checkNotNullParameter(linearLayout, "<set-?>");
        this.torvenorLnrOtp = linearLayout;
    }

    public final TextView getTxtPoweredTorvenor() {
        TextView textView = this.txtPoweredTorvenor;
        if (textView != null) {
            return textView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("txt_powered_torvenor");
        return null;
    }

    public final void setTxtPoweredTorvenor(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "<set-?>");
        this.txtPoweredTorvenor = textView;
    }

    public final RelativeLayout getTorvenorToastLayout() {
        RelativeLayout relativeLayout = this.torvenorToastLayout;
        if (relativeLayout != null) {
            return relativeLayout;
        }
        Intrinsics.throwUninitializedPropertyAccessException("torvenor_toast_layout");
        return null;
    }

    public final void setTorvenorToastLayout(RelativeLayout relativeLayout) {
        Intrinsics.checkNotNullParameter(relativeLayout, "<set-?>");
        this.torvenorToastLayout = relativeLayout;
    }

    /**
     * Shows the chronometer counting from zero next to a "/00:" total built from maxDuration (10
     * gives "/00:10"). It installs a tick listener that stops the recording once maxDuration
     * seconds have passed.
     */
    public final void startRecordingTimer() {
        getChronometer().setVisibility(0);
        getTxtChronometerTotal().setVisibility(0);
        TextView txtChronometerTotal2 = getTxtChronometerTotal();
        StringBuilder sbAppend = new StringBuilder().append("/00:");
        int duration = maxDuration;
        txtChronometerTotal2.setText(sbAppend.append(duration).toString());
        // The base is now, so the displayed time and the elapsed value in the listener both start
        // at zero.
        getChronometer().setBase(SystemClock.elapsedRealtime());

        getChronometer().start();
        getChronometer().setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

            @Override
            public void onChronometerTick(Chronometer chronometer) {
                Intrinsics.checkNotNullParameter(chronometer, "chronometer");
                long elapsed = SystemClock.elapsedRealtime() - chronometer.getBase();
                int hours = (int) (elapsed / 3600000);
                int minutes = (int) (elapsed - hours * 3600000) / 60000;
                // toSeconds truncates. With maxDuration 10, 9999 ms gives 9 and recording
                // continues; 10000 ms gives 10 and captureVideo is called, which stops because the
                // recording flag is true.
                if (TimeUnit.MILLISECONDS.toSeconds(elapsed) >= maxDuration) {
                    TorvenorVideoFragment torvenorVideoFragment = TorvenorVideoFragment.this;
                    VideoCapture<Recorder> currentCapture = torvenorVideoFragment.getVideoCapture();
                    Intrinsics.checkNotNull(currentCapture);
                    torvenorVideoFragment.captureVideo(currentCapture);
                }
            }
        });
    }

    public final TextView getTorvenorTxtSmallInstruction() {
        TextView textView = this.torvenorTxtSmallInstruction;
        if (textView != null) {
            return textView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("torvenor_txt_small_instruction");
        return null;
    }

    public final void setTorvenorTxtSmallInstruction(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "<set-?>");
        this.torvenorTxtSmallInstruction = textView;
    }

    /**
     * Hides the chronometer and its total and stops ticking, which also ends the maxDuration
     * check.
     */
    public final void stopRecordingTimer() {
        getChronometer().setVisibility(8);
        getTxtChronometerTotal().setVisibility(8);
        getChronometer().stop();
    }

    public final TextView getTorvenorTxtToast() {
        TextView textView = this.torvenorTxtToast;
        if (textView != null) {
            return textView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("torvenor_txt_toast");
        return null;
    }

    public final void setTorvenorTxtToast(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "<set-?>");
        this.torvenorTxtToast = textView;
    }

    public final TextView getTorvenorTxtUserInstruction() {
        TextView textView = this.torvenorTxtUserInstruction;
        if (textView != null) {
            return textView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("torvenor_txt_user_instruction");
        return null;
    }

    /**
     * Stops the running recording, releases the capture state and restores the record button.
     * Recording.stop returns before the file is finalized, so the outcome arrives later through
     * onVideoRecordEvent.
     */
    public final void stopRecording(VideoCapture<Recorder> videoCaptureLocal) {
        Intrinsics.checkNotNullParameter(videoCaptureLocal, "videoCapture");
        try {
            Recording current = this.activeRecording;
            // The field is cleared before stop, so a repeated call finds null and does not stop
            // the same recording twice.
            this.activeRecording = null;
            if (current != null) {
                current.stop();
            }
            resetCaptureState();
            stopRecordingTimer();
            getFabRecordVideo().setEnabled(true);
            getFabRecordVideo().setAlpha(1.0f);
        } catch (Exception e4) {
            e4.printStackTrace();
        }
    }

    /**
     * Stops the frame processor and drops the use-case references without unbinding them. The
     * camera stays bound until onVideoSaved calls unbindAll or the view's lifecycle ends, while
     * onPause's guard and the record button both see the nulls.
     */
    public final void resetCaptureState() {
        FrameProcessor frameProcessor = this.imageProcessor;
        if (frameProcessor != null) {
            frameProcessor.stop();
        }

        // Clear references to use cases
        this.imageAnalysis = null;
        this.preview = null;
        this.videoCapture = null;
    }

    public final TextView getTorvenorTxtUserInstructionMore() {
        TextView textView = this.torvenorTxtUserInstructionMore;
        if (textView != null) {
            return textView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("torvenor_txt_user_instruction_more");
        return null;
    }

    public final void setTorvenorTxtUserInstruction(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "<set-?>");
        this.torvenorTxtUserInstruction = textView;
    }

    public final ImageView getFabRecordVideo() {
        ImageView imageView = this.fabRecordVideo;
        if (imageView != null) {
            return imageView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("fabRecordVideo");
        return null;
    }

    public final void setFabRecordVideo(ImageView imageView) {
        Intrinsics.checkNotNullParameter(imageView, "<set-?>");
        this.fabRecordVideo = imageView;
    }

    public final ImageView getFabStopVideo() {
        ImageView imageView = this.fabStopVideo;
        if (imageView != null) {
            return imageView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("fabstopVideo");
        return null;
    }

    public final void setFabStopVideo(ImageView imageView) {
        Intrinsics.checkNotNullParameter(imageView, "<set-?>");
        this.fabStopVideo = imageView;
    }

    public final String getTorvenorText() {
        return this.torvenorText;
    }

    public final void setTorvenorTxtUserInstructionMore(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "<set-?>");
        this.torvenorTxtUserInstructionMore = textView;
    }

    public final String getOtpMode() {
        return this.otpMode;
    }

    public final VideoCapture<Recorder> getVideoCapture() {
        return this.videoCapture;
    }

    /**
     * Registers a back handler and a listener for the preview screen's result; both answer the
     * caller with a "camera_capture" result and pop this screen.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Disabling first keeps this callback from catching a later back press again.
                setEnabled(false);
                // A null fileUri tells the caller that no clip was taken.
                FragmentKt.setFragmentResult(TorvenorVideoFragment.this, "camera_capture", BundleKt.bundleOf(TuplesKt.to("fileUri", null)));
                NavHostFragment.findNavController(TorvenorVideoFragment.this).popBackStack();
            }
        };
        OnBackPressedDispatcher onBackPressedDispatcher = requireActivity().getOnBackPressedDispatcher();
        OnBackPressedCallback callback = this.backPressedCallback;
        Intrinsics.checkNotNull(callback);
        // Bound to this fragment's lifecycle, so the dispatcher drops the callback when the
        // fragment is destroyed.
        onBackPressedDispatcher.addCallback(this, callback);
        FragmentKt.setFragmentResultListener(this, "video_preview", new Function2() {

            public final void onResult(String key, Bundle videoPreviewResult) {
                Intrinsics.checkNotNullParameter(key, "key");
                Intrinsics.checkNotNullParameter(videoPreviewResult, "videoPreviewResult");
                // A missing "retake" key reads as false.
                boolean retake = videoPreviewResult.getBoolean("retake");
                // API 33 added the typed getParcelable; older versions use the untyped call and
                // the cast.
                Uri uri = (Uri) (Build.VERSION.SDK_INT >= 33
                        ? videoPreviewResult.getParcelable("fileUri", Uri.class)
                        : videoPreviewResult.getParcelable("fileUri"));
                // Forwards the preview's Uri and retake flag unchanged under "camera_capture".
                FragmentKt.setFragmentResult(TorvenorVideoFragment.this, "camera_capture",
                        BundleKt.bundleOf(TuplesKt.to("fileUri", uri), TuplesKt.to("retake", retake)));

                NavHostFragment.findNavController(TorvenorVideoFragment.this).popBackStack();
            }

            @Override
            public Object invoke(Object key, Object result) {
                onResult((String) key, (Bundle) result);
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Order matters here. The activity is stored first because the permission check, file paths
     * and camera setup read it. readArguments fills the strings bindViews shows, and bindViews
     * sets previewView, which configureUseCases reads when the provider arrives.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");

        AppCompatActivity activity2 = (AppCompatActivity) getActivity();
        Intrinsics.checkNotNull(activity2);
        this.activity = activity2;

        View persistentView = getPersistentView(layoutInflater, viewGroup, R.layout.fragment_torvenor_video);

        AppCompatActivity hostActivity = this.activity;
        if (hostActivity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mActivity");
            hostActivity = null;
        }
        if (!UiUtils.hasPermissions(hostActivity, this.permissions)) {
            // Nothing can be recorded without the camera and microphone: the screen answers as back
            // does, with no clip.
            this.backPressedCallback.handleOnBackPressed();
            // On this path the arguments, views and camera are all left unset.
            return persistentView;
        }
        this.readArguments();
        if (persistentView != null) {
            this.bindViews(persistentView);
        }
        this.setupCameraProvider();
        return persistentView;
    }

    /**
     * Observed with the view as owner, so every provider emission reconfigures the use cases and
     * restarts analysis, and the observer goes with the view; the next view observes again.
     */
    private void setupCameraProvider() {
        ViewModelProvider.AndroidViewModelFactory.Companion factoryCompanion = ViewModelProvider.AndroidViewModelFactory.Companion;
        AppCompatActivity hostActivity = this.activity;
        if (hostActivity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mActivity");
            hostActivity = null;
        }
        Application application = hostActivity.getApplication();
        Intrinsics.checkNotNullExpressionValue(application, "mActivity.application");
        ViewModelProvider.AndroidViewModelFactory factory = factoryCompanion.getInstance(application);

        // The factory builds CameraProviderViewModel with the Application, and the
        // ViewModelProvider is keyed to this fragment rather than to its view.
        LiveData liveData = new ViewModelProvider(this, factory).get(CameraProviderViewModel.class).getCameraProvider();
        TorvenorVideoFragment torvenorVideoFragment = this;
        liveData.observe(getViewLifecycleOwner(), (Observer<ProcessCameraProvider>) provider -> {
            TorvenorVideoFragment.onCameraProviderReady(torvenorVideoFragment, provider);
        });
    }


    /**
     * Acts only on the first non-empty list after start or resume. It swaps the waiting layout for
     * the record button, OTP row and powered-by text, then shows instructions; null or empty lists
     * and later detections change nothing.
     */
    @Override
    public void onFacesDetected(List<Face> list) {
        if (list != null && list.size() > 0 && !this.faceDetected) {
            this.faceDetected = true;
            getTxtButtonMsg().setVisibility(8);
            getFabRecordVideo().setVisibility(0);
            getTorvenorLnrOtp().setVisibility(0);
            getTxtPoweredTorvenor().setVisibility(0);
            getTorvenorLnrError().setVisibility(8);
            getFabStopVideo().setVisibility(8);
            // "otp_none" keeps the OTP row hidden.
            updateOtpView();
            showUserInstructions();
        }
    }

    @Override
    public void onNoFacesDetected() {
    }

    /**
     * Tears down only while both preview and videoCapture are set, that is, after
     * configureUseCases and before any stop has reset them.
     */
    @Override
    public void onPause() {

        super.onPause();

        if (this.videoCapture != null && this.preview != null) {
            ProcessCameraProvider provider = this.cameraProvider;
            ProcessCameraProvider secondProvider = null;
            if (provider == null) {
                Intrinsics.throwUninitializedPropertyAccessException("cameraProvider");
                provider = null;
            }
            // Two unbind calls together cover preview, video and analysis; the second call adds
            // imageAnalysis.
            provider.unbind(this.preview, this.videoCapture);
            ProcessCameraProvider currentProvider = this.cameraProvider;
            if (currentProvider == null) {
                Intrinsics.throwUninitializedPropertyAccessException("cameraProvider");
            } else {
                secondProvider = currentProvider;
            }
            secondProvider.unbind(this.preview, this.imageAnalysis);
            // recording goes false and wasPaused true before stopRecording, so the finalize event
            // from that stop skips navigation and onResume knows to rebuild.
            this.recording = false;
            this.wasPaused = true;

            // Reset UI
            this.faceDetected = false;
            getTxtButtonMsg().setVisibility(0);
            getTorvenorLnrError().setVisibility(0);
            getFabRecordVideo().setVisibility(8);
            getTorvenorLnrOtp().setVisibility(8);
            getFabStopVideo().setVisibility(8);
            getTxtPoweredTorvenor().setVisibility(8);

            // Stop recording and reset states
            VideoCapture<Recorder> currentCapture = this.videoCapture;
            Intrinsics.checkNotNull(currentCapture);
            stopRecording(currentCapture);
            // Repeats the timer stop that stopRecording performs; it still runs if stopRecording
            // threw before reaching it.
            stopRecordingTimer();
        }
    }

    /**
     * Rebuilds only after a paused teardown: new use cases first, then analysis, which binds them
     * all. The first start comes from the provider observer, not from here.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.wasPaused) {
            this.wasPaused = false;
            configureUseCases();
            this.startAnalysis();
        }
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    /**
     * Wires the two instruction arrows and the record and stop buttons to the static handlers;
     * bindViews calls it once per view.
     */
    public void setClickListeners() {

        getTorvenorInstructionImg().setOnClickListener(view -> {
            TorvenorVideoFragment.onInstructionImgClick(TorvenorVideoFragment.this, view);
        });

        getTorvenorInstructionImgUp().setOnClickListener(view -> {
            TorvenorVideoFragment.onInstructionImgUpClick(TorvenorVideoFragment.this, view);
        });

        getFabRecordVideo().setOnClickListener(view -> {
            TorvenorVideoFragment.onRecordButtonClick(TorvenorVideoFragment.this, view);
        });

        getFabStopVideo().setOnClickListener(view -> {
            TorvenorVideoFragment.onStopButtonClick(TorvenorVideoFragment.this, view);
        });
    }

    /**
     * Builds the selector, a preview on previewView and a video capture use case without binding
     * them; startAnalysis binds them afterwards. cameraProvider and previewView must already be
     * set, so it can run only after the provider arrives and bindViews has run.
     */
    public void configureUseCases() {

        // lensFacing is -1 until readArguments sets it from the navigation arguments.
        this.cameraSelector = new CameraSelector.Builder().requireLensFacing(this.lensFacing).build();

        // This is only a check; the provider is used below when an old preview must be unbound.
        if (this.cameraProvider == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cameraProvider");
        }
        if (this.preview != null) {
            ProcessCameraProvider provider = this.cameraProvider;
            if (provider == null) {
                Intrinsics.throwUninitializedPropertyAccessException("cameraProvider");
                provider = null;
            }
            // Only the old preview is unbound here; an old videoCapture is simply replaced by the
            // new one.
            provider.unbind(this.preview);
        }
        this.preview = new Preview.Builder().build();
        Preview currentPreview = this.preview;

        Intrinsics.checkNotNull(currentPreview);
        PreviewView previewView2 = this.previewView;
        if (previewView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("previewView");
            previewView2 = null;
        }
        currentPreview.setSurfaceProvider(previewView2.getSurfaceProvider());
        // The recorder writes the camera's lowest video quality at 4:3, the nearest to the legacy
        // capture's 426x240 cap; the lens comes from the selector at binding.
        Recorder recorder = new Recorder.Builder()
                .setQualitySelector(QualitySelector.from(Quality.LOWEST))
                .setAspectRatio(AspectRatio.RATIO_4_3)
                .build();
        VideoCapture.Builder<Recorder> builder = new VideoCapture.Builder<>(recorder);

        // A range from 24 to 24 asks for a fixed 24 frames per second.
        builder.setTargetFrameRate(new Range<>(24, 24));
        PreviewView displayView = this.previewView;
        if (displayView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("previewView");
            displayView = null;
        }
        Display display = displayView.getDisplay();
        // getDisplay is null while the view is detached, and the rotation then stays at the
        // builder's default.
        if (display != null) {
            builder.setTargetRotation(display.getRotation());
        }


        this.videoCapture = builder.build();
    }

    /**
     * Removes every "(" and ")" from smallInstruction and stores the result back, so "(Hold
     * still)" becomes "Hold still"; a null value stays null. It also puts buttonMessage on the
     * button message view.
     */
    public void formatSmallInstruction() {
        String str = this.smallInstruction;
        String str2 = null;
        String withoutOpening = str != null ? StringsKt.replace(str, "(", "", false) : null;
        this.smallInstruction = withoutOpening;
        if (withoutOpening != null) {
            str2 = StringsKt.replace(withoutOpening, ")", "", false);
        }
        this.smallInstruction = str2;
        getTorvenorTxtSmallInstruction().setText(this.smallInstruction);
        getTxtButtonMsg().setText(this.buttonMessage);
    }

    /**
     * Replaces the analysis use case and its face processor, then binds preview, video and
     * analysis together. Only the model name "Face_Detection" is accepted. Any other name, or a
     * failure building the processor, logs and returns before anything is bound, so preview and
     * recording stay unbound too.
     */
    public void startAnalysis() {
        if (this.cameraProvider == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cameraProvider");
        }
        if (this.imageAnalysis != null) {
            ProcessCameraProvider provider = this.cameraProvider;
            if (provider == null) {
                Intrinsics.throwUninitializedPropertyAccessException("cameraProvider");
                provider = null;
            }
            provider.unbind(this.imageAnalysis);
        }
        if (this.imageProcessor != null) {
            FrameProcessor frameProcessor = this.imageProcessor;
            Intrinsics.checkNotNull(frameProcessor);
            frameProcessor.stop();
        }
        CameraPreferences.Companion preferences;
        FaceDetectionProcessor faceDetectionProcessor;
        try {
            if (!Intrinsics.areEqual(this.modelName, "Face_Detection")) {
                throw new IllegalStateException("Invalid model name");
            }
            preferences = CameraPreferences.companion;
            AppCompatActivity hostActivity = this.activity;
            if (hostActivity == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mActivity");
                hostActivity = null;
            }

            FaceDetectorOptions detectorOptions = preferences.createFaceDetectorOptions(hostActivity, this.classificationMode);

            AppCompatActivity hostActivity2 = this.activity;
            if (hostActivity2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mActivity");
                hostActivity2 = null;
            }
            faceDetectionProcessor = new FaceDetectionProcessor(hostActivity2, detectorOptions);
        } catch (Exception e4) {
            Log.e("Torvenor", "Can not create image processor: " + this.modelName, e4);
            return;
        }
        this.imageProcessor = faceDetectionProcessor;
        ImageAnalysis.Builder builder = new ImageAnalysis.Builder();
        AppCompatActivity hostActivity3 = this.activity;
        if (hostActivity3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mActivity");
            hostActivity3 = null;
        }

        // A null size leaves the analysis resolution to CameraX.
        Size targetResolution = preferences.getAnalysisSize(hostActivity3);
        if (targetResolution != null) {
            builder.setTargetResolution(targetResolution);
        }
        ImageAnalysis analysis = builder.build();
        this.imageAnalysis = analysis;
        // Makes the next frame refresh the overlay's source size for this new analysis.
        this.needsOverlayUpdate = true;

        if (analysis != null) {
            AppCompatActivity hostActivity4 = this.activity;
            if (hostActivity4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mActivity");
                hostActivity4 = null;
            }
            // Frames are analysed on the main thread, so processImageProxy can touch views and
            // show toasts directly.
            analysis.setAnalyzer(ContextCompat.getMainExecutor(hostActivity4), imageProxy -> processImageProxy(this, imageProxy));
        }
        bindUseCases();
    }

    /**
     * Binds all three use cases to the view lifecycle in one call. If the camera cannot run that
     * combination on the chosen lens, or the provider or selector is missing, the exception is
     * caught and its message is shown as a long toast.
     */
    public void bindUseCases() {
        try {
            ProcessCameraProvider provider = this.cameraProvider;
            if (provider == null) {
                Intrinsics.throwUninitializedPropertyAccessException("cameraProvider");
                provider = null;
            }
            LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
            CameraSelector selector = this.cameraSelector;
            Intrinsics.checkNotNull(selector);
            provider.bindToLifecycle(viewLifecycleOwner, selector, this.preview, this.videoCapture, this.imageAnalysis);
        } catch (Exception e) {
            Toast.makeText(requireContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the bullet list from the arguments when instructionKey asks for it; onFacesDetected
     * calls it on the first face.
     */
    public void showUserInstructions() {
        String key = this.instructionKey;
        if (key == null) {
            return;
        }
        Intrinsics.checkNotNull(key);
        // Instructions are shown only when instructionKey is exactly "USER_INSTRUCTION" (case
        // matters).
        if (key.length() <= 0 || !this.instructionKey.equals("USER_INSTRUCTION")) {
            return;
        }
        // The short view becomes visible even when the list is null or empty, in which case it
        // gets no new text.
        getTorvenorTxtUserInstruction().setVisibility(0);
        List<String> instructions = this.userInstructions;
        if (instructions != null) {
            Intrinsics.checkNotNull(instructions);
            if (instructions.size() > 0) {
                StringBuilder sbAppend = new StringBuilder();
                List<String> list = this.userInstructions;
                Intrinsics.checkNotNull(list);
                for (String str2 : list) {
                    sbAppend.append("* " + str2 + "\n");
                }
                // Drops the final newline, so ["Look up", "Smile"] gives "* Look up\n* Smile".
                sbAppend.setLength(sbAppend.length() - 1);
                getTorvenorTxtUserInstructionMore().setText(sbAppend);
                // Both views get the same text; the arrow handlers switch which one is visible.
                getTorvenorTxtUserInstruction().setText(sbAppend);
                TorvenorVideoFragment torvenorVideoFragment = this;
                getTorvenorTxtUserInstruction().post(() -> {
                    TorvenorVideoFragment.showMoreInstructions(torvenorVideoFragment);
                });
            }
        }
    }

}
