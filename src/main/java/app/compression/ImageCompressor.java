package app.compression;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/** Shrinks captured photos before they are handed to the page. */
public final class ImageCompressor {
    /** Longest side, in pixels, a compressed photo keeps. */
    static final int MAX_SIDE = 1280;
    static final int JPEG_QUALITY = 80;

    private final Context context;

    public ImageCompressor(Context context) {
        this.context = context;
    }

    /**
     * Writes the photo as a JPEG at quality 80, scaled down (never up) so its longer side is at
     * most 1280 px, to "compressed_<name>" beside it, deletes the original and returns the new
     * file. Throws IOException when the file is not a readable image; the original then stays.
     */
    public File compress(File file) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(file, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("Not an image: " + file);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(Math.max(bounds.outWidth, bounds.outHeight));
        Bitmap bitmap = decode(file, options);
        if (bitmap == null) {
            throw new IOException("Not an image: " + file);
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer > MAX_SIDE) {
            float scale = MAX_SIDE / (float) longer;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        File dir = file.getParentFile() != null ? file.getParentFile() : context.getCacheDir();
        File compressed = new File(dir, "compressed_" + file.getName());
        try (FileOutputStream out = new FileOutputStream(compressed)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                throw new IOException("JPEG encoding failed for " + file);
            }
        }
        file.delete();
        return compressed;
    }

    private static Bitmap decode(File file, BitmapFactory.Options options) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /** The largest power of two that still decodes the longer side at MAX_SIDE or more. */
    static int sampleSize(int longerSide) {
        int sample = 1;
        while (longerSide / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        return sample;
    }
}
