/*
 * Web dialog that differs from its base only in hasBackButton returning true, so its back control
 * steps through the page history before it dismisses the dialog.
 */
package com.caldaza.gui.dialog;

import com.game.sdk.comon.js.JsHandler;

/**
 * Modal web dialog with a back button.
 */
public class CaldaZaHaveBackButtonFragment extends BaseWebDialogFragment {
    public static final String TAG = "CaldaZaHaveBackButtonFragment";

    public static CaldaZaHaveBackButtonFragment newInstance(String url) {
        return withUrl(new CaldaZaHaveBackButtonFragment(), url);
    }

    @Override
    protected JsHandler createJsHandler() {
        return new JsHandler(getActivity(), this);
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }
}
