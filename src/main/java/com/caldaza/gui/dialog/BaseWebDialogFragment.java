/*
 * Subclasses supply only the JsHandler and whether the back control shows; this class builds the
 * dialog and its WebView and loads the url from the arguments.
 */
package com.caldaza.gui.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.caldaza.R;
import com.game.sdk.comon.js.JsHandler;

/**
 * Full-screen dialog with a WebView on the url argument; the page reaches the SDK through "AppSDK".
 */
public abstract class BaseWebDialogFragment extends DialogFragment {
    private WebView webView;

    /**
     * Keeping the url in the arguments bundle lets the framework restore it when it recreates the
     * fragment, which a constructor field would not survive.
     */
    static <T extends BaseWebDialogFragment> T withUrl(T fragment, String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    protected abstract JsHandler createJsHandler();

    protected boolean hasBackButton() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is set in onCreate because a DialogFragment's style has to be fixed before its
        // dialog is created.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_web, container, false);
        webView = root.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(createJsHandler(), "AppSDK");
        View back = root.findViewById(R.id.web_back);
        if (hasBackButton()) {
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Steps back through the page history first; on the first page, a tap closes
                    // the dialog.
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        dismiss();
                    }
                }
            });
        }
        // This needs the arguments set by withUrl, since getArguments() is null on an instance
        // built without them.
        webView.loadUrl(getArguments().getString("url"));
        return root;
    }

    public WebView getWebView() {
        return webView;
    }

    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }
}
