/*
 * Handles both ends of an in-game payment. verifyPayment sends a Google Play purchase and the
 * stored character ids to the server, then gives the verified data to the listener or toasts the
 * server's message. mobPaymentSuccess takes a receipt reported by the web payment page. It records
 * a purchase tracking event, closes the payment dialog if one is showing, and shows a success
 * toast.
 */
package com.game.sdk.comon.cmd;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;

import com.caldaza.R;
import com.game.sdk.comon.api.ApiCallback;
import com.game.sdk.comon.api.RetrofitClient;
import com.game.sdk.comon.listener.IPaymentListener;
import com.game.sdk.comon.object.BaseObj;
import com.game.sdk.comon.object.PurchaseHistoryObj;
import com.game.sdk.comon.object.VerifyPurchaseObj;
import com.game.sdk.comon.object.response.VerifyPurchaseResponseObj;
import com.game.sdk.comon.sharePref.PrefManager;
import com.game.sdk.comon.tracking.TrackingUtil;
import com.game.sdk.comon.utils.ToastUtils;
import com.game.sdk.ui.payment.PaymentFragment;
import com.google.gson.Gson;

import java.util.HashMap;

public class CmdPaymentV3 {
    private static CmdPaymentV3 instance;

    /**
     * Lazily created on first use; the object holds no other state.
     */
    public static CmdPaymentV3 getInstance() {
        if (instance == null) instance = new CmdPaymentV3();
        return instance;
    }

    /** Posts a Google Play purchase with the saved character; the server's receipt goes to the listener. */
    public void verifyPayment(final Activity activity, PurchaseHistoryObj purchase, final IPaymentListener listener) {
        // The role and area ids come from the same settings ApiUtils uses. They are empty strings
        // when no character was saved.
        RetrofitClient.getApi().verifyPayment(purchase.getOrderId(), purchase.getProductId(),
                purchase.getPurchaseToken(), purchase.getPayload(),
                PrefManager.getString(activity, "MOB_ROLE_ID", ""),
                PrefManager.getString(activity, "MOB_AREA_ID", ""))
                .enqueue(new ApiCallback<VerifyPurchaseResponseObj>() {
                    @Override
                    public void onSuccess(VerifyPurchaseResponseObj body) {
                        // With a null listener the verified receipt is dropped, but errors still
                        // toast.
                        if (listener != null) listener.onPaymentSuccess(body.getData());
                    }

                    @Override
                    public void onError(BaseObj error) {
                        ToastUtils.showErrToast(activity, error.getMessage());
                    }
                });
    }

    /** The page reports a receipt (JSON of VerifyPurchaseObj): track it, close the payment dialog, tell the user. */
    public void mobPaymentSuccess(final Activity activity, String params) {
        // Gson returns null for empty params, which ends the command here. Malformed JSON throws
        // instead.
        final VerifyPurchaseObj receipt = new Gson().fromJson(params, VerifyPurchaseObj.class);
        if (receipt == null) return;
        // Runs on the UI thread because the fragment lookup, the dismiss and the toast all touch
        // views.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> values = new HashMap<>();
                values.put("order_no", receipt.order_no);
                values.put("user_id", receipt.user_id);
                values.put("item_value", receipt.item_value);
                values.put("character_id", receipt.character_id);
                values.put("area_id", receipt.area_id);
                values.put("platform_price", receipt.platform_price);
                TrackingUtil.getInstance().trackEvent("purchase", values);
                // The dialog is found by PaymentFragment's simple class name, so it must have been
                // shown with that tag. Allowing state loss lets the dismiss run even after the
                // activity has saved its state.
                Fragment payment = activity.getFragmentManager().findFragmentByTag(PaymentFragment.class.getSimpleName());
                if (payment instanceof DialogFragment) ((DialogFragment) payment).dismissAllowingStateLoss();
                ToastUtils.showErrToast(activity, activity.getString(R.string.payment_success));
            }
        });
    }
}
