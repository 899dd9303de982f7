/*
 * Tab-tap callbacks: a newly selected tab, or the current one again.
 */
package com.elnenix.sdy.utils.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
