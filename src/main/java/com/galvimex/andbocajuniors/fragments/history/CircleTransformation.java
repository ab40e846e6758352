/*
 * Crops a bitmap to its centered square and masks it into an anti-aliased circle, as a Picasso
 * transformation for the history list rows. A white oval drawn with the mask paint marks where
 * pixels may appear. The source square is then drawn in a layer that is composited back over that
 * oval.
 */
package com.galvimex.andbocajuniors.fragments.history;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

public class CircleTransformation implements Transformation {
    private static final Paint XFER_PAINT;

    private static final Paint MASK_PAINT;

    static {
        XFER_PAINT = new Paint();
        // SRC_ATOP keeps the layer's pixels only where the oval already drew, so the corners
        // outside the circle stay transparent.
        XFER_PAINT.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        MASK_PAINT = new Paint();
        MASK_PAINT.setColor(Color.WHITE);
        MASK_PAINT.setStyle(Paint.Style.FILL);
        MASK_PAINT.setAntiAlias(true);
    }

    @Override
    public Bitmap transform(final Bitmap src) {
        final int srcWidth = src.getWidth();
        final int srcHeight = src.getHeight();
        // The shorter side sets the square: 300x200 gives size 200 and a source rect of
        // (50,0,250,200), trimming 50 pixels from each end of the longer side.
        final int size = Math.min(srcWidth, srcHeight);

        final Bitmap output = Bitmap.createBitmap(size, size,
                Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(output);
        final RectF out = new RectF(0, 0, size, size);
        canvas.drawOval(out, MASK_PAINT);

        final Rect src2Use = new Rect((srcWidth - size) / 2, (srcHeight - size)
                / 2, (srcWidth - size) / 2 + size, (srcHeight - size) / 2 + size);
        final RectF dst2Use = new RectF(0, 0, size, size);
        canvas.saveLayer(dst2Use, XFER_PAINT, Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(src, src2Use, dst2Use, null);
        canvas.restore();
        // Picasso expects the input bitmap to be recycled when a different bitmap is returned.
        src.recycle();

        return output;
    }

    @Override
    public String key() {
        // The key carries no parameters, so every instance maps to the same cache entry for a
        // given image.
        return CircleTransformation.class.getSimpleName();
    }

}
