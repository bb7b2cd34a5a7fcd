/*
 * Contract for analyzing a camera frame against a graphic overlay, with a stop hook.
 */
package app.facedetection;

import androidx.camera.core.ImageProxy;

import in.torvenor.sdk.kyc.mlkit.GraphicOverlay;

public interface FrameProcessor {

    public void analyze(ImageProxy image, GraphicOverlay graphicOverlay);

    public void stop();
}
