// Stand-in for ML Kit's com.google.mlkit.vision.common.InputImage (ML Kit is not served by any
// registry here). It holds an upright copy of the frame's pixels for the stand-in face detector.
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class InputImage {
    private final Bitmap bitmap;
    private final int rotationDegrees;

    private InputImage(Bitmap bitmap, int rotationDegrees) {
        this.bitmap = bitmap;
        this.rotationDegrees = rotationDegrees;
    }

    /**
     * Like ML Kit, the rotation says how far the bitmap must be turned clockwise to be upright;
     * detection results are in upright coordinates.
     */
    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        if (rotationDegrees != 0 && rotationDegrees != 90 && rotationDegrees != 180 && rotationDegrees != 270) {
            throw new IllegalArgumentException("Invalid rotation. Only 0, 90, 180 or 270 is supported, got " + rotationDegrees);
        }
        Bitmap upright = bitmap;
        if (rotationDegrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotationDegrees);
            upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return new InputImage(upright, rotationDegrees);
    }

    /** Width of the upright image. */
    public int getWidth() {
        return bitmap.getWidth();
    }

    /** Height of the upright image. */
    public int getHeight() {
        return bitmap.getHeight();
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }

    /** The upright pixels (ML Kit has a hidden accessor of the same name). */
    public Bitmap getBitmapInternal() {
        return bitmap;
    }
}
