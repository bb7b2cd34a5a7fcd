package app.facedetection;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.google.mlkit.vision.face.Face;

import in.torvenor.sdk.kyc.mlkit.GraphicOverlay;

/** One detected face drawn as a box on the overlay. */
public final class FaceGraphic extends GraphicOverlay.Graphic {
    static final int BOX_COLOR = Color.GREEN;
    static final float BOX_STROKE_WIDTH = 5.0f;

    private final Face face;
    private final Paint boxPaint = new Paint();

    public FaceGraphic(GraphicOverlay overlay, Face face) {
        super(overlay);
        this.face = face;
        boxPaint.setColor(BOX_COLOR);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(BOX_STROKE_WIDTH);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect box = face.getBoundingBox();
        // translateX mirrors for the front lens, which swaps the box's left and right edges.
        float x1 = translateX(box.left);
        float x2 = translateX(box.right);
        canvas.drawRect(Math.min(x1, x2), translateY(box.top), Math.max(x1, x2), translateY(box.bottom), boxPaint);
    }
}
