/*
 * Runs each camera frame through an ML Kit face detector for the base processor's pipeline. The
 * constructor creates one detector client and detectInImage hands frames to it. onSuccess gives
 * the faces to the shared FaceAnalyzer and adds one FaceGraphic per face to the overlay. onFailure
 * logs the error and calls clear on FaceAnalyzer, and stop closes the detector after the base
 * class's stop.
 */
package app.facedetection;

import android.content.Context;
import android.util.Log;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import in.torvenor.sdk.kyc.mlkit.GraphicOverlay;

import java.util.List;

import com.google.android.gms.tasks.Task;

import com.google.mlkit.vision.common.InputImage;

import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;

import analysis.FaceAnalyzer;

public final class FaceDetectionProcessor extends VisionProcessorBase<List<? extends Face>> {
    private final FaceDetector detector;

    static {
        new Companion(null);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public FaceDetectionProcessor(Context context, FaceDetectorOptions faceDetectorOptions) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        // When no options are given, falls back to classifying all faces with tracking enabled,
        // leaving the other settings at ML Kit defaults.
        if (faceDetectorOptions == null) {
            FaceDetectorOptions build = new FaceDetectorOptions.Builder().setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL).enableTracking().build();
            Intrinsics.checkNotNullExpressionValue(build, "Builder()\n              \u2026                 .build()");
            faceDetectorOptions = build;
        }
        // One client is created per processor and reused for every frame until stop closes it.
        FaceDetector client = FaceDetection.getClient(faceDetectorOptions);
        Intrinsics.checkNotNullExpressionValue(client, "getClient(options)");
        this.detector = client;
    }

    @Override
    public Task<List<Face>> detectInImage(InputImage image) {
        Intrinsics.checkNotNullParameter(image, "image");
        // Returns the pending Task without waiting, so results arrive asynchronously.
        Task<List<Face>> task = this.detector.process(image);
        Intrinsics.checkNotNullExpressionValue(task, "detector.process(image)");
        return task;
    }

    @Override
    public void onFailure(Exception exc) {
        Intrinsics.checkNotNullParameter(exc, "e");
        Log.e("Acme", "Face detection failed " + exc);
        FaceAnalyzer.getInstance().clear();
    }

    @Override
    public void onSuccess(List<? extends Face> list, GraphicOverlay graphicOverlay) {
        Intrinsics.checkNotNullParameter(list, "faces");
        Intrinsics.checkNotNullParameter(graphicOverlay, "graphicOverlay");
        // An empty list is still handed to FaceAnalyzer; the loop then simply adds no graphics.
        FaceAnalyzer.getInstance().setFaces((List) list);
        for (Face face : list) {
            graphicOverlay.add(new FaceGraphic(graphicOverlay, face));
        }
    }

    @Override
    public void stop() {
        // Base cleanup runs first and the detector is closed last; it should not be given frames
        // after this.
        super.stop();
        this.detector.close();
    }
}
