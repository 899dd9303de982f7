// Stand-in for huxq17 SwipeCardsView's adapter (not served here): card count, layout and binding.
package com.huxq17.swipecardsview;

import android.view.View;

public abstract class BaseCardAdapter {
    public abstract int getCount();

    public abstract int getCardLayoutId();

    public abstract void onBindData(int position, View cardview);
}
