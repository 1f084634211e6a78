/*
 * Builds one WebView per page, gives the page a JsHandler named AppSDK, and forwards progress,
 * page start and finish, scroll and size events to one optional EventListener. With lazy set,
 * creating the view loads nothing, and loadUrlToLoadIfHave later performs the single load. Values
 * set before the view exists, the tag and the listener, are kept in fields and are applied or read
 * once the WebView is created.
 */
package com.caldaza.gui;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.sdk.comon.js.JsHandler;

/** One dashboard page: a WebView on the sub-menu's url, loaded at once or when its tab is first shown. */
public class CaldaZaWebFragment extends Fragment {
    private String url;
    private boolean lazy;
    private String webViewTag;
    /**
     * Read on every event, so a listener set or replaced at any time applies from the next event
     * on; null silences them.
     */
    private EventListener eventListener;
    private WebView webView;

    public CaldaZaWebFragment() {
    }

    public CaldaZaWebFragment(String url, int key) {
        this(url, false, key);
    }

    /** key: the sub-menu id (the pager adapter keys its pages by it). */
    public CaldaZaWebFragment(String url, boolean lazy, int key) {
        this.url = url;
        this.lazy = lazy;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new MobWebView(getActivity());
        // A tag set earlier through setWebViewTag is applied here; later calls set it on the live
        // view directly.
        webView.setTag(webViewTag);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(new JsHandler(getActivity(), this), "AppSDK");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (eventListener != null) eventListener.onProgressChanged(view, newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (eventListener != null) eventListener.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (eventListener != null) eventListener.onPageFinished(view, url);
            }
        });
        // Eager pages load as soon as their view is built.
        if (!lazy) webView.loadUrl(url);
        return webView;
    }

    public void loadUrlToLoadIfHave() {
        if (!lazy) return;
        // Clearing the flag first makes the load happen only once. Repeat calls return above, and
        // if the view is not built yet, onCreateView sees lazy as false and loads the page then.
        lazy = false;
        if (webView != null) webView.loadUrl(url);
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setWebViewTag(String tag) {
        webViewTag = tag;
        if (webView != null) webView.setTag(tag);
    }

    public void stopLoading() {
        if (webView != null) webView.stopLoading();
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * The scroll offsets read 0 until the view is created, and canGoBack is false until then as
     * well.
     */
    public int getScrollX() {
        return webView != null ? webView.getScrollX() : 0;
    }

    public int getScrollY() {
        return webView != null ? webView.getScrollY() : 0;
    }

    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    private class MobWebView extends WebView {
        MobWebView(Context context) {
            super(context);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            // The super call runs first so the view has updated its state before the listener sees
            // the new offsets.
            if (eventListener != null) eventListener.onScrollChanged(this, l, t, oldl, oldt);
        }

        @Override
        protected void onSizeChanged(int w, int h, int ow, int oh) {
            super.onSizeChanged(w, h, ow, oh);
            if (eventListener != null) eventListener.onSizeChanged(this, w, h, ow, oh);
        }
    }

    public interface EventListener {
        void onProgressChanged(WebView webView, int progress);

        void onPageStarted(WebView webView, String url, Bitmap favicon);

        void onPageFinished(WebView webView, String url);

        void onScrollChanged(WebView webView, int l, int t, int oldl, int oldt);

        void onSizeChanged(WebView webView, int w, int h, int ow, int oh);
    }
}
