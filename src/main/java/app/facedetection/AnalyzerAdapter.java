/*
 * Passes every frame CameraX delivers straight to the held CameraCapture's analyzeFrame, adding no
 * logic of its own.
 */
package app.facedetection;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

public final class AnalyzerAdapter implements ImageAnalysis.Analyzer {
    public final CameraCapture capture;

    public AnalyzerAdapter(CameraCapture capture) {
        this.capture = capture;
    }

    @Override
    public final void analyze(ImageProxy image) {
        this.capture.analyzeFrame(image);
    }
}
