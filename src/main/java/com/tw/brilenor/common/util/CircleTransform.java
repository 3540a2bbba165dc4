/*
 * Crops a bitmap to its centered square and draws that square as an anti-aliased circle, for use
 * as a Picasso transformation. transform takes the square's side from the shorter edge and shifts
 * a clamped shader so the square's middle lands on the new bitmap. It then paints an oval and
 * recycles the source. key returns one fixed string.
 */
package com.tw.brilenor.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

public class CircleTransform implements Transformation
{
    private static final String KEY = "circleImageTransformation";

    @Override
    public Bitmap transform(Bitmap source)
    {
        // Example: a 200x120 source gives size 120, x 40 and y 0, so the shader is moved left by
        // 40 and draws only the middle 120 columns.
        int size = Math.min(source.getWidth(), source.getHeight());

        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        BitmapShader shader = new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setTranslate(-x, -y);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);

        Bitmap bitmap = Bitmap.createBitmap(size, size, source.getConfig());
        Canvas canvas = new Canvas(bitmap);
        canvas.drawOval(new RectF(0, 0, size, size), paint);
        // The source is recycled once its pixels are drawn into the new bitmap, so nothing may use
        // it after transform returns.
        source.recycle();

        return bitmap;
    }

    @Override
    public String key()
    {
        // Every instance returns the same key, so they all count as the same transformation.
        return KEY;
    }
}
