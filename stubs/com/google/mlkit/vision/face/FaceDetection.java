// Stand-in for ML Kit's com.google.mlkit.vision.face.FaceDetection (ML Kit is not served by any
// registry here). Its detector is a plain skin-tone region finder, not ML Kit's model: it looks
// at the image's own pixels, groups skin-coloured pixels into connected regions and reports
// each region shaped like a face as a Face with that region's box. A blank (one-colour) frame,
// or one with no skin-coloured region, gives no face.
package com.google.mlkit.vision.face;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FaceDetection {
    /** Pixels are sampled on a grid at most this many cells across. */
    private static final int GRID = 160;

    private FaceDetection() {
    }

    public static FaceDetector getClient(FaceDetectorOptions options) {
        return new SkinToneFaceDetector(options);
    }

    private static final class SkinToneFaceDetector implements FaceDetector {
        private final FaceDetectorOptions options;
        private volatile boolean closed;

        SkinToneFaceDetector(FaceDetectorOptions options) {
            this.options = options;
        }

        @Override
        public Task<List<Face>> process(InputImage image) {
            TaskCompletionSource<List<Face>> source = new TaskCompletionSource<>();
            if (closed) {
                source.setException(new MlKitException("The detector is closed", MlKitException.INVALID_ARGUMENT));
            } else if (image == null || image.getBitmapInternal() == null || image.getWidth() <= 0 || image.getHeight() <= 0) {
                source.setException(new MlKitException("The image has no pixels", MlKitException.INVALID_ARGUMENT));
            } else {
                source.setResult(findFaces(image.getBitmapInternal(), options.getMinFaceSize()));
            }
            return source.getTask();
        }

        @Override
        public void close() {
            closed = true;
        }
    }

    /** Kovac's RGB rule for skin under daylight. */
    private static boolean isSkin(int argb) {
        int r = (argb >> 16) & 0xff;
        int g = (argb >> 8) & 0xff;
        int b = argb & 0xff;
        int max = Math.max(r, Math.max(g, b));
        int min = Math.min(r, Math.min(g, b));
        return r > 95 && g > 40 && b > 20 && max - min > 15 && Math.abs(r - g) > 15 && r > g && r > b;
    }

    static List<Face> findFaces(Bitmap bitmap, float minFaceSize) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        int step = Math.max(1, Math.max(width, height) / GRID);
        int gridWidth = (width + step - 1) / step;
        int gridHeight = (height + step - 1) / step;
        int cells = gridWidth * gridHeight;
        boolean[] skin = new boolean[cells];
        int skinCells = 0;
        for (int gy = 0; gy < gridHeight; gy++) {
            for (int gx = 0; gx < gridWidth; gx++) {
                if (isSkin(pixels[gy * step * width + gx * step])) {
                    skin[gy * gridWidth + gx] = true;
                    skinCells++;
                }
            }
        }
        List<Face> faces = new ArrayList<>();
        // No contrast: nothing skin-coloured, or the whole frame is (a blank frame of one colour).
        if (skinCells == 0 || skinCells > cells * 9 / 10) {
            return faces;
        }

        // Connected regions of skin cells (4-neighbour flood fill).
        int[] region = new int[cells];
        int[] queue = new int[cells];
        int regions = 0;
        List<int[]> found = new ArrayList<>();
        for (int start = 0; start < cells; start++) {
            if (!skin[start] || region[start] != 0) {
                continue;
            }
            regions++;
            int head = 0;
            int tail = 0;
            queue[tail++] = start;
            region[start] = regions;
            int area = 0;
            int minX = gridWidth;
            int minY = gridHeight;
            int maxX = -1;
            int maxY = -1;
            while (head < tail) {
                int cell = queue[head++];
                int x = cell % gridWidth;
                int y = cell / gridWidth;
                area++;
                minX = Math.min(minX, x);
                maxX = Math.max(maxX, x);
                minY = Math.min(minY, y);
                maxY = Math.max(maxY, y);
                int[] neighbours = {x > 0 ? cell - 1 : -1, x < gridWidth - 1 ? cell + 1 : -1,
                        y > 0 ? cell - gridWidth : -1, y < gridHeight - 1 ? cell + gridWidth : -1};
                for (int next : neighbours) {
                    if (next >= 0 && skin[next] && region[next] == 0) {
                        region[next] = regions;
                        queue[tail++] = next;
                    }
                }
            }
            int boxWidth = maxX - minX + 1;
            int boxHeight = maxY - minY + 1;
            float aspect = boxWidth / (float) boxHeight;
            float fill = area / (float) (boxWidth * boxHeight);
            boolean bigEnough = area >= Math.max(4, cells / 100) && boxWidth * step >= minFaceSize * width;
            // A face is an upright oval: between 0.4 and 1.6 times as wide as tall, and it fills
            // most of its box (an ellipse fills about 78%).
            if (bigEnough && aspect >= 0.4f && aspect <= 1.6f && fill >= 0.5f) {
                found.add(new int[]{area, minX * step, minY * step,
                        Math.min(width, (maxX + 1) * step), Math.min(height, (maxY + 1) * step)});
            }
        }
        // Largest face first.
        Collections.sort(found, (a, b) -> Integer.compare(b[0], a[0]));
        for (int[] box : found) {
            faces.add(new Face(new Rect(box[1], box[2], box[3], box[4])));
        }
        return faces;
    }
}
