// Stand-in for ML Kit's com.google.mlkit.vision.face.FaceDetector (ML Kit is not served by any
// registry here). Instances come from FaceDetection.getClient.
package com.google.mlkit.vision.face;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;

import java.io.Closeable;
import java.util.List;

public interface FaceDetector extends Closeable {
    /** Finds the faces in the image; the Task fails with an MlKitException after close(). */
    Task<List<Face>> process(InputImage image);

    @Override
    void close();
}
