package app.facedetection;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.Image;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.impl.TagBundle;
import androidx.camera.core.impl.utils.ExifData;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.fragment.NavHostFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Robolectric;

import in.torvenor.sdk.R;

/**
 * What the tests supply where a camera would: frames (a face-coloured oval on a dark background,
 * or a blank frame) and a host activity with the workflow nav graph started at a capture screen.
 */
public final class CameraTestSupport {
    public static final int SKIN = 0xFFE0AC8C;
    public static final int BACKGROUND = 0xFF404850;

    private CameraTestSupport() {
    }

    public static Bitmap faceFrame(int width, int height, RectF face) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(BACKGROUND);
        Paint paint = new Paint();
        paint.setColor(SKIN);
        canvas.drawOval(face, paint);
        return bitmap;
    }

    public static Bitmap blankFrame(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** A camera frame holding a bitmap (as ImageAnalysis would hand one over), closable once. */
    public static final class Frame implements ImageProxy {
        private final Bitmap bitmap;
        private final int rotation;
        public boolean closed;

        public Frame(Bitmap bitmap, int rotation) {
            this.bitmap = bitmap;
            this.rotation = rotation;
        }

        @Override public void close() { closed = true; }
        @Override public Rect getCropRect() { return new Rect(0, 0, getWidth(), getHeight()); }
        @Override public void setCropRect(Rect rect) { }
        @Override public int getFormat() { return PixelFormat.RGBA_8888; }
        @Override public int getWidth() { return bitmap == null ? 0 : bitmap.getWidth(); }
        @Override public int getHeight() { return bitmap == null ? 0 : bitmap.getHeight(); }
        @Override public PlaneProxy[] getPlanes() { return new PlaneProxy[0]; }
        @Override public Image getImage() { return null; }

        @Override
        public Bitmap toBitmap() {
            if (bitmap == null) throw new IllegalStateException("no pixels");
            return bitmap;
        }

        @Override
        public ImageInfo getImageInfo() {
            return new ImageInfo() {
                @Override public TagBundle getTagBundle() { return TagBundle.emptyBundle(); }
                @Override public long getTimestamp() { return 0L; }
                @Override public int getRotationDegrees() { return rotation; }
                @Override public void populateExifData(ExifData.Builder exifBuilder) { }
            };
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A host app's activity with the SDK's theme. */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.TorvenorTheme);
            super.onCreate(savedInstanceState);
        }
    }

    /** A host activity with a NavHostFragment on the workflow graph, started at one destination. */
    public static NavHostFragment navHost(int startDestination, Bundle args) {
        AppCompatActivity activity = Robolectric.buildActivity(Host.class).setup().get();
        NavHostFragment host = new NavHostFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, host).setPrimaryNavigationFragment(host).commitNow();
        NavController nav = host.getNavController();
        NavGraph graph = nav.getNavInflater().inflate(R.xml.workflow_navigation);
        graph.setStartDestination(startDestination);
        nav.setGraph(graph, args);
        idle();
        return host;
    }

    public static Fragment shown(NavHostFragment host) {
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /**
     * Plays the camera for an image capture screen: a face in the analysed frame, the shutter,
     * and the photo the camera writes (a sideways 200x100 JPEG whose EXIF says "turn 90
     * degrees"), handed to the screen's CameraCapture. Returns the file the camera wrote.
     */
    public static File shootPhoto(CameraFragment screen) throws Exception {
        View root = screen.requireView();
        new FaceDetectionProcessor(screen.requireContext(), null).analyze(
                new Frame(faceFrame(200, 150, new RectF(60, 30, 140, 130)), 0), root.findViewById(R.id.camera_overlay));
        idle();
        root.findViewById(R.id.camera_shutter).performClick();
        File photo = CameraCapture.getOutputFile(screen.getCameraCapture());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            faceFrame(200, 100, new RectF(70, 10, 130, 90)).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        screen.getCameraCapture().handleSavedImage(Uri.fromFile(photo));
        idle();
        return photo;
    }

    /** BitmapFactory.decodeFile's own close needs java.io opened to Robolectric; a stream does not. */
    public static Bitmap decode(File file, BitmapFactory.Options options) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

}
