/*
 * An EditText that paints its own bordered row of six boxes and one dot for each character typed.
 * It never calls super.onDraw, so the typed text and the hint are never drawn. The length filter
 * keeps the number of dots from ever exceeding the number of boxes.
 */
package com.elnenix.sdy.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A six-character code field drawn as six boxes, with a dot in each box that holds a character.
 */
public class PassWordInputView extends EditText {
    private static final int LENGTH = 6;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public PassWordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        borderPaint.setColor(0xFFCCCCCC);
        dotPaint.setColor(0xFF333333);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        // The cursor is hidden because its position would not match the boxes drawn by onDraw.
        setCursorVisible(false);
        setBackgroundColor(0xFFFFFFFF);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the stroke is inset on each side so the outer border is not clipped at the view
        // edge; at density 2 the stroke is 2 px and the inset 1 px.
        float half = borderPaint.getStrokeWidth() / 2;
        // For example, a 600 px wide view at density 2 gives (600 - 2) / 6 ≈ 99.7 px per box.
        float boxWidth = (getWidth() - 2 * half) / LENGTH;
        float height = getHeight();
        canvas.drawRect(new RectF(half, half, getWidth() - half, height - half), borderPaint);
        // Five lines, drawn from i = 1 to 5, split the outer rect into six boxes.
        for (int i = 1; i < LENGTH; i++) {
            float x = half + boxWidth * i;
            canvas.drawLine(x, 0, x, height, borderPaint);
        }
        int count = getText().length();
        // The dot radius is one eighth of the box's smaller side, so the dot fits inside the box
        // whatever its shape.
        float radius = Math.min(boxWidth, height) / 8;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(half + boxWidth * i + boxWidth / 2, height / 2, radius, dotPaint);
        }
    }
}
