/*
 * Callback for a click on an item's image, given that ImageView and the item position.
 */
package com.elnenix.sdy.interfaces;

import android.widget.ImageView;

public interface OnRlItemClickListener {
    void onItemImageClick(ImageView view, int position);
}
