/*
 * Loads remote images into ImageView widgets through the xUtils image loader; the public methods
 * differ only in which placeholder drawables they set. One shared instance is created on the first
 * getInstance call and reused. Each method builds a fresh ImageOptions with a center-crop scale
 * type, then binds the view to the image source string with those options.
 */
package com.elnenix.sdy.http;

import android.widget.ImageView;

import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseController;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ImageController extends BaseController {
    /**
     * Set lazily by getInstance and never cleared here, so every caller shares one controller.
     */
    private static ImageController instance;
    private final String LOGHTTPTAG = "ImageController";

    private ImageController() {
    }

    public static ImageController getInstance() {
        if (instance == null)
            instance = new ImageController();
        return instance;
    }

    /**
     * Shows icon_user3 both while loading and when loading fails, and crops the image to fill the
     * view.
     */
    public void Icon(ImageView netImage, String imgSrc) {
        ImageOptions options = new ImageOptions.Builder()
                .setLoadingDrawableId(R.mipmap.icon_user3)
                .setFailureDrawableId(R.mipmap.icon_user3)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();

        x.image().bind(netImage, imgSrc, options);
    }

    public void Img(ImageView netImage, String imgSrc) {
        // Img and ImgCC build identical options, both using moren2 for the loading and failure
        // drawables.
        ImageOptions options = new ImageOptions.Builder()
                .setLoadingDrawableId(R.mipmap.moren2)
                .setFailureDrawableId(R.mipmap.moren2)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();

        x.image().bind(netImage, imgSrc, options);
    }

    public void ImgZF(ImageView netImage, String imgSrc) {
        ImageOptions options = new ImageOptions.Builder()
                .setLoadingDrawableId(R.mipmap.moren3)
                .setFailureDrawableId(R.mipmap.moren3)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();

        x.image().bind(netImage, imgSrc, options);
    }

    public void ImgCC(ImageView netImage, String imgSrc) {

        ImageOptions options = new ImageOptions.Builder()
                .setLoadingDrawableId(R.mipmap.moren2)
                .setFailureDrawableId(R.mipmap.moren2)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();

        x.image().bind(netImage, imgSrc, options);
    }

    /**
     * Sets only a loading drawable (moren1) and no failure drawable.
     */
    public void ImgCF(ImageView netImage, String imgSrc) {
        ImageOptions options = new ImageOptions.Builder()
                .setLoadingDrawableId(R.mipmap.moren1)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();

        x.image().bind(netImage, imgSrc, options);

    }
}
