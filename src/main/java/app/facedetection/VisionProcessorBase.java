package app.facedetection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.camera.core.ImageProxy;

import app.processing.ProcessingException;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;

import executor.MainExecutor;

import in.torvenor.sdk.kyc.mlkit.GraphicOverlay;

import java.util.concurrent.Executor;

import kotlin.Unit;

/**
 * Runs each camera frame through a detector: the frame becomes an upright InputImage, the
 * detector's Task is awaited, and on the main thread (through a GuardedExecutor, so nothing is
 * drawn after stop()) the overlay is cleared, the frame itself drawn when the live viewport is
 * off, onSuccess adds the results and the overlay is redrawn; a failed detection goes to
 * onFailure. The frame is always closed once detection ends.
 */
public abstract class VisionProcessorBase<T> implements FrameProcessor {
    private final Context context;
    private final Executor mainExecutor;
    private final GuardedExecutor executor;
    private volatile boolean isShutdown;

    protected VisionProcessorBase(Context context) {
        this.context = context;
        this.mainExecutor = MainExecutor.get(context);
        this.executor = new GuardedExecutor(mainExecutor);
    }

    protected abstract Task<? extends T> detectInImage(InputImage image);

    protected abstract void onSuccess(T results, GraphicOverlay graphicOverlay);

    protected abstract void onFailure(Exception e);

    /** Throws ProcessingException, and closes the frame, when the frame cannot be read. */
    @Override
    public void analyze(ImageProxy image, GraphicOverlay graphicOverlay) {
        if (isShutdown) {
            image.close();
            return;
        }
        Bitmap frame;
        try {
            frame = uprightBitmap(image);
        } catch (RuntimeException e) {
            image.close();
            throw new ProcessingException("The camera frame could not be read: " + e.getMessage(), e);
        }
        if (frame == null) {
            image.close();
            throw new ProcessingException("The camera frame could not be converted", null);
        }
        Bitmap drawnFrame = CameraPreferences.companion.isLiveViewportEnabled(context) ? null : frame;
        Task<? extends T> task = requestDetectInImage(detectInImage(InputImage.fromBitmap(frame, 0)), graphicOverlay, drawnFrame);
        // Not through the guarded executor: the camera gets its frame back even after stop().
        task.addOnCompleteListener(mainExecutor, done -> image.close());
    }

    private <R extends T> Task<R> requestDetectInImage(Task<R> task, GraphicOverlay graphicOverlay, Bitmap originalFrame) {
        TaskExtensionsKt.addOnSuccessListener(task, executor, results -> {
            graphicOverlay.clear();
            if (originalFrame != null) {
                graphicOverlay.add(new BitmapGraphic(graphicOverlay, originalFrame));
            }
            onSuccess(results, graphicOverlay);
            graphicOverlay.postInvalidate();
            return Unit.INSTANCE;
        });
        TaskExtensionsKt.addOnFailureListener(task, executor, e -> {
            graphicOverlay.clear();
            graphicOverlay.postInvalidate();
            onFailure(e);
            return Unit.INSTANCE;
        });
        return task;
    }

    /**
     * Camera frames (YUV, with a media image) go through ImageConverter, which turns them
     * upright; other frames through ImageProxy.toBitmap, turned by the frame's rotation.
     */
    private static Bitmap uprightBitmap(ImageProxy image) {
        if (image.getImage() != null) {
            return ImageConverter.companion.imageProxyToBitmap(image);
        }
        Bitmap bitmap = image.toBitmap();
        int rotation = image.getImageInfo().getRotationDegrees();
        if (rotation == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** No frame is processed or drawn after this. */
    @Override
    public void stop() {
        isShutdown = true;
        executor.shutdown();
    }
}
