package com.elnenix.sdy.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

public class BitmapUtils {

    /**
     * Decodes the image file scaled down close to the given size, then crops it to exactly that
     * size. Returns null when the file cannot be decoded.
     */
    public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        // The smaller ratio keeps both sides at or above the target before cropping. For 4000x3000
        // into 400x400: min(10, 7) = 7. width and height must be above 0.
        int sampleSize = Math.min(options.outWidth / width, options.outHeight / height);
        // This is below 1 when the image is smaller than the target or unreadable (outWidth is
        // then -1). 1 decodes at full size.
        options.inSampleSize = Math.max(sampleSize, 1);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }
}
