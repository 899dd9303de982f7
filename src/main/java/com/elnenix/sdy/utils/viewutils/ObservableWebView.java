/*
 * An X5 WebView that forwards every scroll change to one listener. After each change it also
 * reports reaching the end of the page or its top.
 */
package com.elnenix.sdy.utils.viewutils;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The X5 WebView, reporting its scrolling: every change, and also reaching the top or the end of
 * the page.
 */
public class ObservableWebView extends WebView {
    private OnScrollChangeListener onScrollChangeListener;

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener onScrollChangeListener) {
        this.onScrollChangeListener = onScrollChangeListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener there is nothing to report, so the height work is skipped.
        if (onScrollChangeListener == null) {
            return;
        }
        onScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        // getContentHeight is in page units, and multiplying by getScale gives on-screen pixels.
        float contentHeight = getContentHeight() * getScale();
        // End is tested first, within 1 px: content 2000, view 800, t 1200 gives 0, so onPageEnd.
        // A page no taller than the view reports end at t 0, never top.
        if (contentHeight - (getHeight() + t) <= 1) {
            onScrollChangeListener.onPageEnd(l, t, oldl, oldt);
        } else if (t == 0) {
            onScrollChangeListener.onPageTop(l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangeListener {
        void onPageEnd(int l, int t, int oldl, int oldt);

        void onPageTop(int l, int t, int oldl, int oldt);

        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
