/*
 * An ImageView shown as a circle. Its normal centre-cropped drawing goes into a private bitmap the
 * size of the view. A shader over that bitmap then fills a circle on the real canvas, so the
 * pixels line up one to one with the view.
 */
package com.elnenix.sdy.utils.viewutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView shown as a circle. The image is drawn as usual (centre-cropped) into an offscreen
 * bitmap, which then fills a circle, so any drawable works, Glide's fading ones included.
 */
public class CircleImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private Canvas bitmapCanvas;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (getDrawable() == null || width == 0 || height == 0) {
            return;
        }
        // The bitmap, its canvas and the shader are rebuilt only when the view size changes, and
        // reused otherwise.
        if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(bitmap);
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        // Cleared each frame so transparent parts of the image do not keep the previous frame's
        // pixels.
        bitmap.eraseColor(Color.TRANSPARENT);
        // The usual ImageView drawing, with its scale type and padding, goes to the offscreen
        // bitmap instead of the screen.
        super.onDraw(bitmapCanvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float innerWidth = width - left - getPaddingRight();
        float innerHeight = height - top - getPaddingBottom();
        // Centred in the padded area, with a radius of half the shorter side: 200 by 120 px with
        // 10 px padding gives 180 by 100, radius 50, centre (100, 60).
        canvas.drawCircle(left + innerWidth / 2, top + innerHeight / 2, Math.min(innerWidth, innerHeight) / 2, paint);
    }
}
