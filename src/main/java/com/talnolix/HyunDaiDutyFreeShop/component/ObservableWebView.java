/*
 * A WebView subclass that forwards scroll and over-scroll events to optional listeners. Each
 * override first lets WebView handle the event, then calls its callback if one is set. Each setter
 * replaces the single listener of its kind, and passing null stops those notifications.
 */
package com.talnolix.HyunDaiDutyFreeShop.component;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.talnolix.HyunDaiDutyFreeShop.callback.OnOverScrolledCallback;
import com.talnolix.HyunDaiDutyFreeShop.callback.OnScrollChangedCallback;

/**
 * A WebView that reports its scroll changes and over-scrolls to the callbacks set on it.
 */
public class ObservableWebView extends WebView {
    private OnScrollChangedCallback onScrollChangedCallback;
    private OnOverScrolledCallback onOverScrolledCallback;

    /**
     * Only the XML-inflation constructor exists, so this view is created from a layout.
     */
    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base call runs first, so the WebView's own scroll handling is done before the
        // listener sees the new offsets.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedCallback != null) {
            onScrollChangedCallback.onScroll(l, t, oldl, oldt);
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (onOverScrolledCallback != null) {
            onOverScrolledCallback.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
        onScrollChangedCallback = callback;
    }

    public void setOnOverScrolledCallback(OnOverScrolledCallback callback) {
        onOverScrolledCallback = callback;
    }
}
