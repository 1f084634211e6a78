/*
 * Start-up web popup on BaseWebDialogFragment: newInstance puts the url in the arguments, and
 * createJsHandler gives the page a JsHandler bound to this dialog.
 */
package com.caldaza.gui.dialog;

import com.game.sdk.comon.js.JsHandler;

/**
 * Web popup shown at start; the page's closePopupStart closes it.
 */
public class CaldaZaDialogStartWebFragment extends BaseWebDialogFragment {
    public static final String TAG = "CaldaZaDialogStartWebFragment";

    public static CaldaZaDialogStartWebFragment newInstance(String url) {
        return withUrl(new CaldaZaDialogStartWebFragment(), url);
    }

    @Override
    protected JsHandler createJsHandler() {
        return new JsHandler(getActivity(), this);
    }
}
