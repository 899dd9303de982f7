// Stand-in for ShadowDrawable (com.sxu, not served here): sets a view's background to a rounded
// fill over a shadow layer, both GradientDrawables; the shadow is the fill's shape in the shadow
// colour, spread by the shadow radius and moved by the offsets.
package com.sxu.shadowdrawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

public class ShadowDrawable {

    public static void setShadowDrawable(View view, int bgColor, int shapeRadius, int shadowColor,
                                         int shadowRadius, int offsetX, int offsetY) {
        GradientDrawable shadow = new GradientDrawable();
        shadow.setColor(shadowColor);
        shadow.setCornerRadius(shapeRadius + shadowRadius);
        GradientDrawable fill = new GradientDrawable();
        fill.setColor(bgColor);
        fill.setCornerRadius(shapeRadius);
        LayerDrawable background = new LayerDrawable(new Drawable[]{shadow, fill});
        background.setLayerInset(0, Math.max(0, offsetX), Math.max(0, offsetY),
                Math.max(0, -offsetX), Math.max(0, -offsetY));
        background.setLayerInset(1, shadowRadius, shadowRadius, shadowRadius, shadowRadius);
        view.setBackground(background);
    }
}
