/*
 * Sets up CameraX use cases for a camera screen and turns a captured photo into an upright,
 * compressed JPEG file. A Builder collects the context, lens, preview view, overlay, detection
 * type and listener. start() first builds a Preview, then an ImageCapture and an ImageAnalysis,
 * and hands each set to the CameraListener; this class never binds them to a lifecycle itself.
 * Analysed frames size the GraphicOverlay once per binding and then go to a face detection
 * processor. takePhoto() writes into a fresh cache file; the saved image is then decoded upright,
 * re-encoded, compressed and reported to the listener as a file Uri, and the preview and analysis
 * are unbound.
 */
package app.facedetection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;

import app.compression.ImageCompressor;
import app.config.SdkSettings;
import app.processing.ProcessingException;

import com.google.mlkit.vision.face.FaceDetectorOptions;

import in.torvenor.sdk.kyc.mlkit.GraphicOverlay;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Binds the camera preview, frame analysis and photo capture use cases.
 */
public final class CameraCapture {

    /**
     * Classification setting from the builder; it is read only when the detection type selects
     * face detection, to build the detector options.
     */
    private Integer classificationMode;

    /**
     * Lens-facing value: it is passed to requireLensFacing and compared with LENS_FACING_FRONT to
     * decide mirroring, both for the overlay and for the saved photo.
     */
    private int cameraId;

    /**
     * Target of the current photo. takePhoto sets it, the re-encode overwrites it in place, and
     * the compressor's result replaces it before its Uri is reported.
     */
    private File outputFile;
    /**
     * Detection type from the builder. FACE_DETECTION and NOT_REQUIRED are the only values that
     * pick an analyzer; any other value makes bindImageAnalysis stop early.
     */
    private String modelName;
    /**
     * Created in bindImageAnalysis; takePhoto returns without capturing while this is null.
     */
    private ImageCapture imageCapture;
    private Context context;
    /**
     * Processor that receives each analysed frame; null when the detection type is NOT_REQUIRED.
     */
    private FrameProcessor analyzer;
    private ImageAnalysis imageAnalysis;
    /**
     * True until the first frame after a rebind has given the overlay the image size and
     * mirroring.
     */
    private boolean overlaySizePending;
    private GraphicOverlay graphicOverlay;
    private PreviewView previewView;
    private Preview preview;
    private CameraSelector cameraSelector;
    /**
     * Comes from the builder. This class only unbinds use cases through it; the listener receives
     * it along with the use cases.
     */
    private ProcessCameraProvider cameraProvider;

    /**
     * Copies the builder values and throws at once if the context or the overlay is missing.
     * cameraId is unboxed into an int, so the builder must have had cameraId set before build().
     * The live viewport flag is written to preferences here, at build time, not when the camera
     * starts.
     */
    private CameraCapture(Builder builder) {
        this.context = builder.getContext();
        Intrinsics.checkNotNull(this.context);
        this.modelName = builder.getDetectionType();
        this.cameraId = builder.getCameraId();
        this.graphicOverlay = builder.getGraphicOverlay();
        Intrinsics.checkNotNull(this.graphicOverlay);
        this.previewView = builder.getPreviewView();
        this.classificationMode = builder.getClassificationMode();
        this.cameraProvider = builder.getCameraProvider();
        cameraListener = builder.getCameraListener();

        CameraPreferences.companion.saveBooleanPreference(context, builder.isCameraLivePort(), SdkSettings.PREF_KEY_CAMERA_LIVE_VIEWPORT);
    }

    /**
     * Used by Builder.build(). The marker argument is ignored; it only tells this constructor
     * apart from the private one.
     */
    public CameraCapture(Builder builder, DefaultConstructorMarker marker) {
        this(builder);
    }

    private static final String TAG = "TAG";

    static {
        new Companion((DefaultConstructorMarker) null);
    }

    /**
     * Detection type values compared in bindImageAnalysis and analyzeFrame; the match uses equals,
     * so it is exact and case-sensitive.
     */
    private static final String FACE_DETECTION = "Face_Detection";
    private static final String NOT_REQUIRED = "NOT_REQUIRED";
    private CameraListener cameraListener;

    public final ProcessCameraProvider getCameraProvider() {
        return this.cameraProvider;
    }

    public final CameraListener getCameraListener() {
        return this.cameraListener;
    }

    public final Context getContext() {
        return this.context;
    }

    /**
     * Callback for bound use cases and errors
     */
    public interface CameraListener {

        /**
         * Called at the end of bindImageAnalysis with the new capture and analysis use cases and
         * the selector built in bindPreview. It is not called when no analyzer could be chosen.
         */
        void onAnalysisBound(ProcessCameraProvider cameraProvider, CameraSelector cameraSelector,
                             ImageCapture imageCapture, ImageAnalysis imageAnalysis);

        /**
         * Receives capture failures and ProcessingException errors from frame analysis, as the
         * exception's message, which may be null.
         */
        void onError(String message);

        /**
         * Called by bindPreview with a new Preview already attached to the PreviewView's surface
         * provider.
         */
        void onPreviewBound(@NotNull ProcessCameraProvider cameraProvider, @NotNull CameraSelector cameraSelector, @NotNull Preview preview);

        /**
         * Called once the photo has been re-encoded and compressed, with a file Uri for the final
         * file.
         */
        void onImageSaved(@NotNull Uri savedUri);
    }


    /**
     * Mutable holder of every constructor input; all fields start as null and the fluent setters
     * fill them. landmark, contourMode, performanceMode and mActivity can only be set through the
     * full constructor, because no setter exists for them.
     */
    public static final class Builder {
        @Nullable
        private Context context;
        @Nullable
        private String detectionType;
        private Integer cameraId;
        @Nullable
        private GraphicOverlay graphicOverlay;
        @Nullable
        private PreviewView previewView;
        @Nullable
        private Integer landmark;
        @Nullable
        private Integer contourMode;
        private Integer classificationMode;
        @Nullable
        private Integer performanceMode;
        @Nullable
        private ProcessCameraProvider cameraProvider;
        @Nullable
        private CameraListener cameraListener;
        @Nullable
        private Boolean cameraLive;
        @Nullable
        private AppCompatActivity mActivity;

        @Nullable
        public final Context getContext() {
            return this.context;
        }

        @Nullable
        public final String getDetectionType() {
            return this.detectionType;
        }

        @Nullable
        public final Integer getCameraId() {
            return this.cameraId;
        }

        @Nullable
        public final GraphicOverlay getGraphicOverlay() {
            return this.graphicOverlay;
        }

        @Nullable
        public final PreviewView getPreviewView() {
            return this.previewView;
        }

        @Nullable
        public final Integer getLandmark() {
            return this.landmark;
        }

        @Nullable
        public final Integer getContourMode() {
            return this.contourMode;
        }

        @Nullable
        public final Integer getClassificationMode() {
            return this.classificationMode;
        }

        @Nullable
        public final Integer getPerformanceMode() {
            return this.performanceMode;
        }

        @Nullable
        public final ProcessCameraProvider getCameraProvider() {
            return this.cameraProvider;
        }

        @Nullable
        public final CameraListener getCameraListener() {
            return this.cameraListener;
        }

        @Nullable
        public final Boolean isCameraLivePort() {
            return this.cameraLive;
        }

        @Nullable
        public final AppCompatActivity getActivity() {
            return this.mActivity;
        }

        @Override
        public String toString() {
            return "Builder(context=" + this.context + ", detectiotypen=" + this.detectionType + ", cameraId=" + this.cameraId + ", graphicOverlay=" + this.graphicOverlay + ", previewView=" + this.previewView + ", landmark=" + this.landmark + ", contourMode=" + this.contourMode + ", classificationMode=" + this.classificationMode + ", performanceMode=" + this.performanceMode + ", cameraProvider=" + this.cameraProvider + ", mActivity=" + this.mActivity + ", cameraListener=" + this.cameraListener + ", isCameraLivePort=" + this.cameraLive + ")";
        }



        /**
         * Folds the thirteen fields in a fixed order: each field's hash (0 for null) is added and
         * the sum multiplied by 31 before the next field, so every field affects the result. A
         * builder with all fields null hashes to 0.
         */
        @Override
        public int hashCode() {
            int result = (this.context == null ? 0 : this.context.hashCode()) * 31;
            result =  (result + (this.detectionType == null ? 0 : this.detectionType.hashCode())) * 31;
            result =  (result + (this.cameraId == null ? 0 : this.cameraId.hashCode())) * 31;
            result =  (result + (this.graphicOverlay == null ? 0 : this.graphicOverlay.hashCode())) * 31;
            result =  (result + (this.previewView == null ? 0 : this.previewView.hashCode())) * 31;
            result =  (result + (this.landmark == null ? 0 : this.landmark.hashCode())) * 31;
            result =  (result + (this.contourMode == null ? 0 : this.contourMode.hashCode())) * 31;
            result =  (result + (this.classificationMode == null ? 0 : this.classificationMode.hashCode())) * 31;
            result =  (result + (this.performanceMode == null ? 0 : this.performanceMode.hashCode())) * 31;
            result =   (result + (this.cameraProvider == null ? 0 : this.cameraProvider.hashCode())) * 31;

            // One reused local covers the last three fields, each with the same null check.
            Object value = this.mActivity;

            result =  (result + (value == null ? 0 : value.hashCode())) * 31;
            value =  this.cameraListener;
            result =  (result + (value == null ? 0 : value.hashCode())) * 31;
            value =  this.cameraLive;
            return result + (value == null ? 0 : value.hashCode());
        }

        /**
         * Two builders are equal when all thirteen fields match under Intrinsics.areEqual, which
         * treats two nulls as equal and otherwise uses equals. The first difference ends the
         * comparison, and this agrees with hashCode.
         */
        @Override
        public boolean equals(@Nullable Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof Builder)) {
                return false;
            } else {
                Builder that = (Builder) other;
                if (!Intrinsics.areEqual(this.context, that.context)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.detectionType, that.detectionType)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.cameraId, that.cameraId)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.graphicOverlay, that.graphicOverlay)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.previewView, that.previewView)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.landmark, that.landmark)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.contourMode, that.contourMode)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.classificationMode, that.classificationMode)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.performanceMode, that.performanceMode)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.cameraProvider, that.cameraProvider)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.mActivity, that.mActivity)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.cameraListener, that.cameraListener)) {
                    return false;
                } else {
                    return Intrinsics.areEqual(this.cameraLive, that.cameraLive);
                }
            }
        }

        /**
         * Full constructor; it stores every argument as given, nulls included, with no checks.
         */
        public Builder(@Nullable Context context, @Nullable String detectionType, @Nullable Integer cameraId, @Nullable GraphicOverlay graphicOverlay, @Nullable PreviewView previewView, @Nullable Integer landmark, @Nullable Integer contourMode, @Nullable Integer classificationMode, @Nullable Integer performanceMode, @Nullable ProcessCameraProvider cameraProvider, @Nullable AppCompatActivity mActivity, @Nullable CameraListener cameraListener, @Nullable Boolean cameraLive) {
            this.context = context;
            this.detectionType = detectionType;
            this.cameraId = cameraId;
            this.graphicOverlay = graphicOverlay;
            this.previewView = previewView;
            this.landmark = landmark;
            this.contourMode = contourMode;
            this.classificationMode = classificationMode;
            this.performanceMode = performanceMode;
            this.cameraProvider = cameraProvider;
            this.mActivity = mActivity;
            this.cameraListener = cameraListener;
            this.cameraLive = cameraLive;
        }

        // Each set bit in the mask replaces the matching argument with its default (null).
        public Builder(Context context, String detectiontype, Integer cameraId, GraphicOverlay graphicOverlay, PreviewView previewView, Integer landmark, Integer contourMode, Integer classificationMode, Integer performanceMode, ProcessCameraProvider cameraProvider, AppCompatActivity mActivity, CameraListener cameraListener, Boolean cameraLive, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? (Context) null : context, (mask & 2) != 0 ? (String) null : detectiontype, (mask & 4) != 0 ? (Integer) null : cameraId, (mask & 8) != 0 ? (GraphicOverlay) null : graphicOverlay, (mask & 16) != 0 ? (PreviewView) null : previewView, (mask & 32) != 0 ? (Integer) null : landmark, (mask & 64) != 0 ? (Integer) null : contourMode, (mask & 128) != 0 ? (Integer) null : classificationMode, (mask & 256) != 0 ? (Integer) null : performanceMode, (mask & 512) != 0 ? (ProcessCameraProvider) null : cameraProvider, (mask & 1024) != 0 ? (AppCompatActivity) null : mActivity, (mask & 2048) != 0 ? (CameraListener) null : cameraListener, (mask & 4096) != 0 ? (Boolean) null : cameraLive);
        }

        public Builder() {

            // 8191 is 2^13 - 1, so all thirteen mask bits are set and every field starts null,
            // whatever values are passed.
            this((Context) null, (String) null, (Integer) null, (GraphicOverlay) null, (PreviewView) null, (Integer) null, (Integer) null, (Integer) null, (Integer) null, (ProcessCameraProvider) null, (AppCompatActivity) null, (CameraListener) null, (Boolean) null, 8191, (DefaultConstructorMarker) null);
        }

        public Builder context(@NotNull Context context) {
            this.context = context;
            return this;
        }

        public Builder detectionType(@NotNull String detectionType) {
            this.detectionType = detectionType;
            return this;
        }

        /**
         * Stored boxed, and it has to be set, because the CameraCapture constructor unboxes it.
         */
        public Builder cameraId(int cameraId) {
            this.cameraId = cameraId;
            return this;
        }

        public Builder graphicOverlay(@NotNull GraphicOverlay graphicOverlay) {
            this.graphicOverlay = graphicOverlay;
            return this;
        }

        public Builder previewView(@NotNull PreviewView previewView) {
            this.previewView = previewView;
            return this;
        }

        public Builder cameraProvider(@NotNull ProcessCameraProvider cameraProvider) {
            this.cameraProvider = cameraProvider;
            return this;
        }

        public Builder cameraListener(@NotNull CameraListener cameraListener) {
            this.cameraListener = cameraListener;
            return this;
        }

        /**
         * This flag is written to preferences when build() runs; the capture does not keep it.
         */
        public Builder cameraLive(boolean cameraLive) {
            this.cameraLive = cameraLive;
            return this;
        }

        public Builder classificationMode(int classificationMode) {
            this.classificationMode = classificationMode;
            return this;
        }


        /**
         * Does no validation itself; a missing context or overlay only fails inside the
         * constructor.
         */
        public CameraCapture build() {
            return new CameraCapture(this, (DefaultConstructorMarker) null);
        }
    }

    public static class Companion {
        private Companion() {

        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Order matters: bindPreview sets cameraSelector, which bindImageAnalysis then passes to the
     * listener. Calling start again unbinds the previous preview, analysis and capture use cases
     * before replacing them.
     */
    public final void start() {
        this.bindPreview();
        this.bindImageAnalysis();
    }

    /**
     * Only stops the frame processor; it neither unbinds any use case nor clears the analyzer
     * reference.
     */
    public final void stop() {
        if (this.analyzer != null) {
            this.analyzer.stop();

        }
    }

    public final void takePhoto() {
        // Each call creates a fresh empty file in the cache folder. It becomes the target for the
        // save and re-encode steps that follow.
        outputFile = createOutputFile();

        ImageCapture imageCapture = this.imageCapture;
        if (imageCapture == null) {
            return;
        }

        ImageCapture.OutputFileOptions outputOptions;
        ImageCapture.Metadata metadata = new ImageCapture.Metadata();
        // For the front lens a horizontal flip is recorded in the saved file's metadata, and
        // loadBitmap applies it when decoding.
        metadata.setReversedHorizontal(cameraId == CameraSelector.LENS_FACING_FRONT);

        if(outputFile != null) {
            outputOptions = new ImageCapture.OutputFileOptions
                    .Builder(outputFile)
                    .setMetadata(metadata)
                    .build();
        } else{
            outputOptions = null;
        }
        // If createOutputFile returned null, this throws before any capture starts.
        Intrinsics.checkNotNull(outputOptions);

        // The callbacks run on the main thread through the main executor, so handleSavedImage and
        // the listener calls happen there.
        imageCapture.takePicture(outputOptions, ContextCompat.getMainExecutor(context),
                new ImageCapture.OnImageSavedCallback() {
                    @Override
                    public void onImageSaved(@NonNull ImageCapture.OutputFileResults output) {
                        // getSavedUri can be null. handleSavedImage then skips the re-encode but
                        // still compresses and reports outputFile.
                        handleSavedImage(output.getSavedUri());
                    }

                    @Override
                    public void onError(@NotNull ImageCaptureException exc) {
                        Log.e("KycSdk", "Photo capture failed: " + exc.getMessage(), exc);
                        if (cameraListener != null) {
                            cameraListener.onError(exc.getMessage());
                        }
                    }
                });
    }

    /**
     * What follows a saved photo (the camera's file at savedUri is outputFile): re-encoded
     * upright, compressed, and handed to the listener as a file Uri.
     */
    public final void handleSavedImage(@Nullable Uri savedUri) {
                        // The re-encode overwrites outputFile, the same file the camera just
                        // wrote, with an upright JPEG.
                        if(savedUri != null) {
                            saveImageFromUri(savedUri);
                        }else {
                            Log.v("TAG", "onImageSaved: Failed to get image");
                        }
                        // A compression failure is only logged. outputFile then keeps the
                        // uncompressed re-encoded file and the flow continues.
                        try {
                            outputFile = new ImageCompressor(context).compress(outputFile);
                        }catch (Exception e){
                            Log.e("Image_error","compression not done");
                        }

                        // Uri.fromFile gives a file-scheme Uri for whatever outputFile now points
                        // to, which can be a different file returned by the compressor.
                        Uri uri = Uri.fromFile(outputFile);
                        // Preview and analysis are unbound once a photo is done, but imageCapture
                        // is not. start() is needed before frames show again.
                        if (cameraProvider != null) {
                            cameraProvider.unbind(preview, imageAnalysis);
                        }
                        if (cameraListener != null) {
                            cameraListener.onImageSaved(uri);
                        }
    }

    /**
     * Builds the selector and a fresh Preview but does not bind them; the listener receives
     * provider, selector and preview. The catch rethrows unchanged, so any failure here reaches
     * the caller of start().
     */
    private void bindPreview() {
        try {

            Log.d(TAG, "bindPreviewUseCase: " + cameraProvider + " " + preview);


            cameraSelector = new CameraSelector.Builder()
                    .requireLensFacing(cameraId)
                    .build();

            if (cameraProvider == null) {
                return;
            }


            // A Preview from an earlier start() is unbound first, so the provider holds only one
            // preview from this class.
            if (preview != null) {
                cameraProvider.unbind(preview);
            }

            preview = new Preview.Builder()
                    .build();

            // previewView has to be set on the builder, because it is read here without a check.
            preview.setSurfaceProvider(previewView.getSurfaceProvider());
            // cameraListener is required as well, because it is called without a null check.
            cameraListener.onPreviewBound(cameraProvider, cameraSelector, preview);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Binds the Image Analysis
     */
    private void bindImageAnalysis() {
        // Without a provider nothing is unbound or built, and the listener is not called.
        if (cameraProvider == null) {
            return;
        }
        // The earlier analysis, processor and capture are released, in that order, before new ones
        // are made.
        if (imageAnalysis != null) {
            cameraProvider.unbind(imageAnalysis);

        }if (analyzer != null) {
            analyzer.stop();

        }

        if (imageCapture != null) {
            cameraProvider.unbind(imageCapture);

        }

        try {
            String type = modelName;
            // The face processor's options come from stored preferences combined with the
            // classification mode.
            if (Intrinsics.areEqual(type, FACE_DETECTION)) {
                FaceDetectorOptions detectorOptions = CameraPreferences.companion.createFaceDetectorOptions(context, classificationMode);
                analyzer = new FaceDetectionProcessor(context, detectorOptions);
            } else if (Intrinsics.areEqual(type, NOT_REQUIRED)) {
                Log.e("KycSdk","Not_Required");
                analyzer = null;
            } else {
                // Thrown only to reach the catch below. An unknown type therefore just logs and
                // returns, no new capture or analysis is built, and onAnalysisBound is not called.
                throw new IllegalStateException("Invalid model name");
            }
        } catch (Exception e) {
            Log.e("KycSdk", "Can not create image processor: " + modelName, e);
            return;
        }

        // Latency-first capture mode favours a short delay between takePicture and the saved file
        // over image quality.
        imageCapture = new ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                .build();

        ImageAnalysis.Builder builder = new ImageAnalysis.Builder();
        Size targetResolution = CameraPreferences.companion.getAnalysisSize(context);
        // Falls back to 360x480 when preferences return no analysis size.
        builder.setTargetResolution(targetResolution != null ? targetResolution : new Size(360, 480));
        imageAnalysis = builder.build();

        // Set before the analyzer is attached, so the first frame of this binding updates the
        // overlay's image size.
        overlaySizePending = true;
        if (imageAnalysis != null) {
            // Frames are delivered on the main thread to analyzeFrame.
            imageAnalysis.setAnalyzer(ContextCompat.getMainExecutor(context), imageProxy -> analyzeFrame(imageProxy));
        }

        cameraListener.onAnalysisBound(cameraProvider, cameraSelector, imageCapture, imageAnalysis);
    }

    /**
     * Runs for each frame. The overlay gets its size from the first frame of a binding; after that
     * each frame goes to the processor together with the overlay it draws on.
     */
    final void analyzeFrame(ImageProxy imageProxy) {
        if (overlaySizePending) {
            boolean isFlipped = cameraId == CameraSelector.LENS_FACING_FRONT;
            int rotationDegrees = imageProxy.getImageInfo().getRotationDegrees();
            // At 90 or 270 degrees the frame is sideways to the display, so width and height are
            // swapped: a 640x480 frame at 90 degrees gives the overlay 480x640.
            if (rotationDegrees != 0 && rotationDegrees != 180) {
                graphicOverlay.setImageSourceInfo(imageProxy.getHeight(), imageProxy.getWidth(), isFlipped);
            } else {
                graphicOverlay.setImageSourceInfo(imageProxy.getWidth(), imageProxy.getHeight(), isFlipped);
            }

            overlaySizePending = false;
        }
        try {
            // Only ProcessingException is caught and forwarded; any other exception from the
            // processor is not caught here.
            if (!Intrinsics.areEqual(modelName, NOT_REQUIRED)) {
                analyzer.analyze(imageProxy, graphicOverlay);
            } else {
                // Nothing analyses it: the frame goes straight back, or the camera stops sending.
                imageProxy.close();
            }
        } catch (ProcessingException e) {
            cameraListener.onError(e.getLocalizedMessage());
        }
    }

    /**
     * Makes an empty JPEG file in a subfolder of the app's cache directory. The name comes from
     * the current time to the second plus the random part createTempFile adds, so two calls in the
     * same second still get different files. Returns null on IOException.
     */
    private final File createOutputFile() {
        File file;
        try {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_";
            File dir = new File(context.getCacheDir().getPath() + File.separator + "kycsdk");
            if (!dir.exists()) {
                // mkdir creates only this one level, which is enough because the cache directory
                // itself already exists.
                dir.mkdir();
            }
            file = File.createTempFile(
                    imageFileName,   /* prefix */
                    ".JPEG",         /* suffix */
                    dir              /* directory */
            );

        } catch (IOException e) {
            file = null;
        }

        return file;
    }

    /**
     * Decodes the photo at the Uri with orientation applied and writes it back into outputFile as
     * a JPEG at quality 100, which drops the original EXIF. IOExceptions are printed and
     * swallowed, so the caller carries on with the file as it stands.
     */
    public final void saveImageFromUri(Uri selectedPhotoUri) {
        FileOutputStream fos = null;
        try {
            Bitmap bitmap = loadBitmap(selectedPhotoUri);
            fos = new FileOutputStream(outputFile);
            if (bitmap != null) {
                // Quality 100 keeps the re-encode as close to the decoded pixels as JPEG allows;
                // ImageCompressor reduces the size afterwards.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closed in finally, so the stream is released even when decoding or writing throws.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    private Bitmap loadBitmap(Uri selectedPhotoUri) throws IOException {
        Bitmap image;

        // ImageDecoder exists only from API 28. Older devices use the MediaStore decoder, which
        // ignores the EXIF orientation and mirroring that ImageDecoder applies; they are applied
        // here, since the re-encoded file keeps no EXIF.
        if (Build.VERSION.SDK_INT < 28) {
            image = MediaStore.Images.Media.getBitmap(context.getContentResolver(), selectedPhotoUri);
            if (image != null) {
                // The EXIF is read from a separate stream, which try-with-resources closes.
                try (InputStream in = context.getContentResolver().openInputStream(selectedPhotoUri)) {
                    ExifInterface exif = new ExifInterface(in);
                    Matrix matrix = new Matrix();
                    // Rotation comes first, then the mirror: for a file marked 270 degrees and
                    // flipped, the bitmap is turned 270 degrees and then mirrored left to right.
                    matrix.postRotate(exif.getRotationDegrees());
                    if (exif.isFlipped()) {
                        matrix.postScale(-1f, 1f);
                    }
                    // A new bitmap is drawn through the matrix. With rotation 0 and no flip the
                    // matrix is the identity and the pixels stay as decoded.
                    image = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
                }
            }
        } else {
            ImageDecoder.Source source = ImageDecoder.createSource(context.getContentResolver(), selectedPhotoUri);

            // The header listener asks for full resolution (sample size 1) and a mutable bitmap,
            // which keeps the result in software memory rather than a hardware bitmap.
            image = ImageDecoder.decodeBitmap(source, (ImageDecoder.OnHeaderDecodedListener) (decoder, info, source2) -> {

                decoder.setTargetSampleSize(1);
                decoder.setMutableRequired(true);
            });
        }

        return image;
    }


    /**
     * Static accessors let outside code read private state of a given capture.
     */
    public static final ImageAnalysis getImageAnalysis(CameraCapture capture) {
        return capture.imageAnalysis;
    }

    public static final File getOutputFile(CameraCapture capture) {
        return capture.outputFile;
    }



    public static final Preview getPreview(CameraCapture capture) {
        return capture.preview;
    }

    /**
     * Replaces the file that the re-encode, compression and reported Uri of a pending save will
     * use.
     */
    public static final void setOutputFile(CameraCapture capture, File outputFile) {
        capture.outputFile = outputFile;
    }


}
