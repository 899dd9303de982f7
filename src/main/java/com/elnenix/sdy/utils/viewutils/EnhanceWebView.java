package com.elnenix.sdy.utils.viewutils;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The system WebView of the web page screen.
 */
public class EnhanceWebView extends WebView {

    /**
     * Adds nothing to WebView. Only the constructor used for XML inflation exists.
     */
    public EnhanceWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
