/*
 * Shows a payment web page full screen in a dialog and lets that page start Google Play purchases.
 * The page calls the "AppSDK" JavaScript object. For a "mobPaymentStartIAP" command, the product
 * id is read from the JSON params and a billing flow is started on the main thread; its purchases
 * are reported through the PaymentGGSuccess passed to newInstance. Every other command is
 * forwarded to a new JsHandler.
 */
package com.game.sdk.ui.payment;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.caldaza.R;
import com.game.sdk.comon.js.JsHandler;
import com.game.sdk.comon.js.command.JsParams;
import com.game.sdk.comon.object.PurchaseHistoryObj;
import com.game.sdk.comon.utils.ToastUtils;

import org.json.JSONObject;

import java.util.List;

/**
 * The payment page in a WebView. Its "mobPaymentStartIAP" starts a Google Play purchase, which is
 * handed to PaymentGGSuccess; the page's other commands go to JsHandler.
 */
public class PaymentFragment extends DialogFragment {
    /**
     * The arguments key under which newInstance stores the page address that onCreateView loads.
     */
    private static final String KEY_URL = "url";
    /**
     * Held only in memory, not in the arguments. Only the url is restored if the dialog is
     * re-created.
     */
    private PaymentGGSuccess paymentGGSuccess;

    public interface PaymentGGSuccess {
        void onPaymentGGSuccess(PurchaseHistoryObj purchaseHistoryObj);
    }

    public static PaymentFragment newInstance(String url, PaymentGGSuccess paymentGGSuccess) {
        PaymentFragment fragment = new PaymentFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        fragment.setArguments(args);
        fragment.paymentGGSuccess = paymentGGSuccess;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A full-screen, device-default light theme with no title bar.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment, container, false);
        view.findViewById(R.id.payment_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        WebView webView = view.findViewById(R.id.payment_webview);
        // JavaScript must be on for the page to reach the AppSDK interface.
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link loads inside this WebView instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        // The interface is bound to the activity present when the view is created.
        webView.addJavascriptInterface(new PaymentJs(getActivity()), "AppSDK");
        webView.loadUrl(getArguments().getString(KEY_URL));
        return view;
    }

    private void startPurchase(final Activity activity, String productId) {
        new BillingClient(new BillingClient.PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
                // A non-OK response code, a null list or an empty list shows the cancelled toast
                // and reports nothing.
                if (responseCode != BillingClient.OK || purchases == null || purchases.isEmpty()) {
                    ToastUtils.showErrToast(activity, activity.getString(R.string.payment_cancelled));
                    return;
                }
                // Each purchase is reported separately. The fourth PurchaseHistoryObj value is
                // left as an empty string.
                for (Purchase purchase : purchases) {
                    if (paymentGGSuccess != null) {
                        paymentGGSuccess.onPaymentGGSuccess(new PurchaseHistoryObj(purchase.getOrderId(),
                                purchase.getProductId(), purchase.getPurchaseToken(), ""));
                    }
                }
            }
        }).launchBillingFlow(activity, productId);
    }

    /** The page's "AppSDK" object; pages call it off the main thread. */
    private class PaymentJs {
        private final Activity activity;

        PaymentJs(Activity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void mobAppSDKexecute(String command, final String params) {
            // Other commands run on the calling JavaScript thread, with a fresh JsHandler each
            // time.
            if (!"mobPaymentStartIAP".equals(command)) {
                new JsHandler(activity).mobAppSDKexecute(command, params);
                return;
            }
            // The purchase is started on the UI thread because the billing flow is launched from
            // the activity.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // params must be a JSON object holding the product id under
                        // JsParams.PRODUCT_ID. Malformed JSON or a missing key is printed, and no
                        // purchase starts.
                        startPurchase(activity, new JSONObject(params).getString(JsParams.PRODUCT_ID));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
