/*
 * Draws one bitmap onto an overlay canvas, mapped through the transformation matrix inherited from
 * GraphicOverlay.Graphic.
 */
package app.facedetection;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import in.torvenor.sdk.kyc.mlkit.GraphicOverlay;

import java.util.Objects;

public final class BitmapGraphic extends GraphicOverlay.Graphic {
    private Bitmap bitmap;

    public BitmapGraphic(GraphicOverlay overlay, Bitmap bitmap) {
        super(overlay);
        this.bitmap = bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        // Fails fast on a null canvas; the bitmap field itself is not checked before drawing.
        Objects.requireNonNull(canvas);
        canvas.drawBitmap(this.bitmap, this.getTransformationMatrix(), null);
    }
}
