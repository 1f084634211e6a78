package com.caldaza.gui.dialog;

import com.game.sdk.comon.js.JsHandler;

/**
 * Web dialog opened by a page's link (also the bug-report form).
 */
public class CaldaZaDialogWebviewFragment extends BaseWebDialogFragment {
    public static final String TAG = "CaldaZaDialogWebviewFragment";

    public static CaldaZaDialogWebviewFragment newInstance(String url) {
        return withUrl(new CaldaZaDialogWebviewFragment(), url);
    }

    @Override
    protected JsHandler createJsHandler() {
        return new JsHandler(getActivity(), this);
    }
}
