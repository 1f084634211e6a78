/*
 * Drives the payment dialog. openPayment() signs in, saves a character and opens the dialog, in
 * that order, because payment is refused without either. Page commands reach the dialog's WebView
 * bridge by reflection. Results are read from the game callback, the toasts, the server requests
 * and whether the dialog fragment is still present.
 */
package com.game.sdk.ui.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.dalmelor.DalmeLor;

import org.junit.Test;

import java.lang.reflect.Method;

import vn.garbefen.tuyetthevolam.GameTestBase;
import vn.garbefen.tuyetthevolam.R;

public class PaymentTest extends GameTestBase {
    /**
     * The payment dialog fragment is looked up with the simple name of PaymentFragment as its tag.
     */
    private static final String TAG = PaymentFragment.class.getSimpleName();

    private DialogFragment payment() {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(TAG);
    }

    /** Logs in, saves a character, opens the payment dialog and gives its WebView. */
    private WebView openPayment() {
        login();
        DalmeLor.saveCharactor(activity, "role-1", "area-1");
        // Payment needs a saved character, so the save must land on the server before payment
        // starts.
        waitFor(() -> !server.characters(1001).isEmpty());
        DalmeLor.payment();
        waitFor(() -> payment() != null && payment().getDialog() != null && payment().getDialog().isShowing());
        return payment().getDialog().findViewById(R.id.payment_webview);
    }

    private void page(WebView web, String command, String params) throws Exception {
        // The bridge is reached by its registered name and its method through reflection, so its
        // class need not be visible here.
        Object bridge = shadowOf(web).getJavascriptInterface("AppSDK");
        Method m = bridge.getClass().getMethod("mobAppSDKexecute", String.class, String.class);
        // setAccessible lets the call through even if the bridge's class is not public.
        m.setAccessible(true);
        m.invoke(bridge, command, params);
        idle();
    }

    @Test
    public void paymentOpensThePageWithTheUserAndCharacter() {
        WebView web = openPayment();
        // The login callback reads "onLoginSuccessful id account token", so the fourth word is the
        // session token.
        String token = lastReceived().split(" ")[3];
        assertEquals(activity.getString(R.string.web_url) + "payment?token=" + token
                + "&role_id=role-1&area_id=area-1&app_key=tvl-app-key-47", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void purchaseIsVerifiedAndTheGameGetsTheReceipt() throws Exception {
        WebView web = openPayment();
        // Arms the billing client so that the next purchase of gem_500 completes.
        BillingClient.setNextPurchase("gem_500");
        page(web, "mobPaymentStartIAP", "{\"product_id\":\"gem_500\"}");
        assertTrue(waitFor(() -> lastReceived().startsWith("onPaySuccessful")));
        String order = server.requests("api/payment/verify").get(0).form.get("order_id");
        // The receipt callback carries the order id the server verified, the user id, the amount
        // 500, and the saved role and area.
        assertEquals("onPaySuccessful " + order + " 1001 500 role-1 area-1", lastReceived());
    }

    @Test
    public void unpaidPurchaseVerifiesNothing() throws Exception {
        WebView web = openPayment();
        // With no purchase armed for gem_100, the purchase ends as cancelled.
        page(web, "mobPaymentStartIAP", "{\"product_id\":\"gem_100\"}");
        assertEquals("Payment cancelled", latestToast());
        // The wait and the second idle give any late verify call time to show up before the server
        // is checked.
        Thread.sleep(500);
        idle();
        assertTrue(server.requests("api/payment").isEmpty());
    }

    @Test
    public void receiptReportedByThePageClosesTheDialog() throws Exception {
        WebView web = openPayment();
        page(web, "mobPaymentSuccess", "{\"order_no\":\"web-1\",\"user_id\":1001,\"item_value\":100}");
        // A receipt reported by the page closes the dialog and shows the success toast, with no
        // billing flow involved.
        assertNull(payment());
        assertEquals("Payment successful", latestToast());
    }

    @Test
    public void paymentIsRefusedWhenLoggedOutOrWithoutCharacter() {
        // Payment is first tried only once the account fragment is present; while signed out, it
        // must answer with the not-logged-in toast.
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("AccountFragment") != null);
        DalmeLor.payment();
        waitFor(() -> latestToast() != null);
        assertEquals(activity.getString(R.string.lbl_not_login), latestToast());
        login();
        // Signed in but with no saved character, payment is refused with the empty-character
        // toast, and no dialog opens.
        DalmeLor.payment();
        waitFor(() -> activity.getString(R.string.err_empty_charactor).equals(latestToast()));
        assertEquals(activity.getString(R.string.err_empty_charactor), latestToast());
        assertNull(payment());
    }
}
