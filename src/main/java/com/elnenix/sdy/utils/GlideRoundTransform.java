/*
 * Center-crops each image to the requested size, then redraws it through a bitmap shader as a
 * rounded rectangle. Each corner flagged false is painted back square. Bitmaps come from Glide's
 * pool where possible, and the crop is handed back to the pool afterwards.
 */
package com.elnenix.sdy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Glide 3 transformation: crops the image to the target size and rounds the chosen corners with
 * the given radius in dp.
 */
public class GlideRoundTransform extends BitmapTransformation {
    private final float radius;
    private final boolean leftTop;
    private final boolean rightTop;
    private final boolean leftBottom;
    private final boolean rightBottom;

    public GlideRoundTransform(Context context, boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom, int radiusDp) {
        super(context);
        // Radius is kept in pixels, for example 5 dp at density 3 gives 15 px, and the same value
        // is used for every corner.
        this.radius = radiusDp * context.getResources().getDisplayMetrics().density;
        this.leftTop = leftTop;
        this.rightTop = rightTop;
        this.leftBottom = leftBottom;
        this.rightBottom = rightBottom;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The crop is drawn into a pooled ARGB_8888 bitmap of exactly outWidth by outHeight when
        // one is free.
        Bitmap source = TransformationUtils.centerCrop(pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888), toTransform, outWidth, outHeight);
        int width = source.getWidth();
        int height = source.getHeight();
        // The result is a second bitmap, because the shader reads from source while the canvas
        // writes to result.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Since the paint draws through a CLAMP shader of the source, every rect drawn with it
        // repaints the source pixels that belong there.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // Corners that stay square are painted over the rounded ones.
        if (!leftTop) {
            canvas.drawRect(0, 0, radius, radius, paint);
        }
        if (!rightTop) {
            // For example, a 200-wide image with radius 20 repaints x 180 to 200, y 0 to 20,
            // filling the top-right curve back to a square.
            canvas.drawRect(width - radius, 0, width, radius, paint);
        }
        if (!leftBottom) {
            canvas.drawRect(0, height - radius, radius, height, paint);
        }
        if (!rightBottom) {
            canvas.drawRect(width - radius, height - radius, width, height, paint);
        }
        // The intermediate crop is returned to the pool, or recycled if the pool refuses it; the
        // input bitmap itself is never touched.
        if (source != toTransform && !pool.put(source)) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String getId() {
        // Glide 3 uses this id as part of the cache key, so the radius and all four flags are in
        // it to keep different settings from sharing cached results.
        return "GlideRoundTransform(" + radius + "," + leftTop + "," + rightTop + "," + leftBottom + "," + rightBottom + ")";
    }
}
