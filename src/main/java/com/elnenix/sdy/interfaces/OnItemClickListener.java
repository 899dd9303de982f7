/*
 * Callback for a list item click, given the clicked view and its position.
 */
package com.elnenix.sdy.interfaces;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
