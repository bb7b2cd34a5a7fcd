/*
 * Converts a three-plane YUV camera frame into a Bitmap: the planes are packed into an NV21 byte
 * array, compressed to JPEG at quality 80, decoded back, then rotated by the frame's rotation
 * degrees. All work lives in the static Companion instance. A fast path bulk-copies chroma when
 * the U and V planes already interleave in memory; otherwise each plane is copied element by
 * element using its pixel and row strides.
 */
package app.facedetection;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.Image;
import android.util.Log;

import androidx.camera.core.ImageProxy;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

public final class ImageConverter {

    public static final ImageConverter.Companion companion = new ImageConverter.Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * Detects U and V planes that are two views of one interleaved VU buffer: with V shifted
         * one byte forward and U trimmed by one, both views must cover identical bytes. For
         * 640x480 the shifted V must hold 640*480*2/4 - 2 = 153598 bytes. Position and limit are
         * restored so later reads start from the original state.
         */
        private boolean isSemiPlanar(Image.Plane[] planes, int width, int height) {
            ByteBuffer uBuffer = planes[1].getBuffer();
            ByteBuffer vBuffer = planes[2].getBuffer();
            int vBufferPosition = vBuffer.position();
            int uBufferLimit = uBuffer.limit();
            // Shift V by one byte and trim U by one: interleaved planes then hold the same bytes
            vBuffer.position(vBufferPosition + 1);
            uBuffer.limit(uBufferLimit - 1);
            boolean result = vBuffer.remaining() == width * height * 2 / 4 - 2 && vBuffer.compareTo(uBuffer) == 0;
            vBuffer.position(vBufferPosition);
            uBuffer.limit(uBufferLimit);
            return result;
        }

        /**
         * Rotates, then mirrors, into a filtered copy; the input is recycled whenever a new bitmap
         * is produced, so callers must not reuse it.
         */
        private Bitmap rotateAndFlip(Bitmap bitmap, int rotation, boolean flipHorizontal, boolean flipVertical) {
            float scaleX = 1.0F;
            float scaleY = 1.0F;
            Matrix matrix = new Matrix();
            matrix.postRotate((float) rotation);
            if (flipHorizontal) {
                scaleX = -1.0F;
            }

            if (flipVertical) {
                scaleY = -1.0F;
            }

            matrix.postScale(scaleX, scaleY);
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap may hand back the source itself, for example at rotation 0 with no
            // flips, and recycling it then would destroy the result.
            if (!rotatedBitmap.equals(bitmap)) {
                bitmap.recycle();
                bitmap = rotatedBitmap;
            }

            return bitmap;
        }

        /**
         * Copies a plane row by row into out, advancing pixelStride in out and the plane's own
         * pixel stride in its buffer, restarting each row at the next row stride.
         */
        private void copyPlane(Image.Plane plane, int width, int height, byte[] out, int offset, int pixelStride) {
            ByteBuffer buffer = plane.getBuffer();
            buffer.rewind();
            int bufferSize = buffer.limit();
            // Row count, rounded up because the last row may be shorter than the row stride
            int rowCount = (plane.getRowStride() + bufferSize - 1) / plane.getRowStride();
            // An empty buffer yields zero rows; returning here also avoids dividing by zero below.
            if (rowCount == 0) {
                return;
            }

            // height / rowCount is the plane's vertical subsampling: for 640x480, luma has 480
            // rows giving 640 samples per row, chroma has 240 rows giving 640 / 2 = 320.
            int rowLength = width / (height / rowCount);
            int rowOffset = 0;

            for (int row = 0; row < rowCount; ++row) {
                int planeOffset = rowOffset;

                for (int i = 0; i < rowLength; ++i) {
                    out[offset] = buffer.get(planeOffset);
                    offset += pixelStride;
                    planeOffset += plane.getPixelStride();
                }

                rowOffset += plane.getRowStride();
            }

        }

        /**
         * NV21 layout is width*height luma bytes followed by width*height/4 interleaved pairs with
         * V first.
         */
        private ByteBuffer toNv21Buffer(Image.Plane[] planes, int width, int height) {
            int nv21Size = width * height;
            // Example: 640x480 needs 307200 luma bytes plus 2 * 76800 chroma bytes, 460800 in
            // total.
            byte[] out = new byte[2 * (nv21Size / 4) + nv21Size];
            if (isSemiPlanar(planes, width, height)) {
                int uBufferSize = nv21Size * 2 / 4;
                planes[0].getBuffer().get(out, 0, nv21Size);
                ByteBuffer uBuffer = planes[1].getBuffer();
                // Fast path: the first V byte comes from the V buffer, then the remaining
                // interleaved bytes are read through U, which starts one byte later in the shared
                // memory.
                planes[2].getBuffer().get(out, nv21Size, 1);
                uBuffer.get(out, nv21Size + 1, uBufferSize - 1);
            } else {
                copyPlane(planes[0], width, height, out, 0, 1);
                // U fills the odd positions after the luma block and V the even ones, giving
                // NV21's V-first order.
                copyPlane(planes[1], width, height, out, nv21Size + 1, 2);
                copyPlane(planes[2], width, height, out, nv21Size, 2);
            }

            ByteBuffer result = ByteBuffer.wrap(out);
            return result;
        }

        /**
         * Requires the proxy to wrap a media Image, otherwise requireNonNull throws; width, height
         * and rotation travel to the decode step in an ImageConfig.
         */
        public Bitmap imageProxyToBitmap(ImageProxy image) {
            ImageConfig metadata = (new ImageConfig.Builder())
                    .setWidth(image.getWidth()).setHeight(image.getHeight()).setRotation(image.getImageInfo().getRotationDegrees()).build();
            Image mediaImage = Objects.requireNonNull(image.getImage());
            Image.Plane[] planes = mediaImage.getPlanes();
            ByteBuffer nv21Buffer = this.toNv21Buffer(planes, image.getWidth(), image.getHeight());
            return this.nv21ToBitmap(nv21Buffer, metadata);
        }

        /**
         * Copies the whole buffer from its start, so data must hold exactly one width x height
         * NV21 frame; any exception during decoding is logged and yields null.
         */
        public Bitmap nv21ToBitmap(ByteBuffer data, ImageConfig metadata) {
            Bitmap result;
            data.rewind();
            int size = data.limit();
            byte[] blob = new byte[size];
            data.get(blob, 0, size);

            try {
                YuvImage raw = new YuvImage(blob, ImageFormat.NV21, metadata.getWidth(), metadata.getHeight(), null);
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                // The lossy JPEG round trip turns the NV21 bytes into data BitmapFactory can
                // decode.
                raw.compressToJpeg(new Rect(0, 0, metadata.getWidth(), metadata.getHeight()), 80, os);
                Bitmap bmp = BitmapFactory.decodeByteArray(os.toByteArray(), 0, os.size());
                os.close();
                int rotation = metadata.getRotation();
                result = rotateAndFlip(bmp, rotation, false, false);
            } catch (Exception e) {
                Log.e("VisionProcessorBase", "Error: " + e.getMessage());
                result = null;
            }

            return result;
        }
    }
}
