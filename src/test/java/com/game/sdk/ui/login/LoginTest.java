/*
 * Checks sign-in and sign-out through the public DalmeLor entry points and through the login form
 * dialog. Callbacks the game activity receives are read back as strings from activity.received.
 * Server request counts show whether a call reached the server. The form helpers wait for the
 * dialog showing "Sign in", fill its two text fields and tap Login.
 */
package com.game.sdk.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.caldaza.R;
import com.dalmelor.DalmeLor;

import org.junit.Test;

import java.util.List;

import vn.garbefen.tuyetthevolam.GameTestBase;

public class LoginTest extends GameTestBase {

    private View form() {
        // Polls until a showing dialog contains the Sign in text, so the form is on screen before
        // its fields are looked up.
        waitFor(() -> latestDialog() != null && latestDialog().isShowing() && texts(latestDialog().getWindow().getDecorView()).contains("Sign in"));
        return latestDialog().getWindow().getDecorView();
    }

    private void type(View form, String account, String password) {
        // The form's first EditText is taken as the account and the second as the password, so
        // this relies on the layout order.
        List<EditText> fields = find(form, EditText.class);
        fields.get(0).setText(account);
        fields.get(1).setText(password);
        tap(form, "Login");
    }

    @Test
    public void loginWithAccountReportsServerValues() {
        login();
        // The callback string is the event name, user id, account name and session token,
        // separated by spaces.
        assertEquals("onLoginSuccessful 1001 acc-1001 tok-1001-1", lastReceived());
        assertEquals("player1", server.requests("api/auth/login").get(0).form.get("username"));
    }

    @Test
    public void loginWhileLoggedInAnswersAtOnce() {
        login();
        DalmeLor.login(activity);
        // A second login while signed in repeats the same callback without asking the server
        // again.
        assertEquals(2, activity.received.size());
        assertEquals(activity.received.get(0), activity.received.get(1));
        assertEquals(1, server.requests("api/auth/login").size());
    }

    @Test
    public void logoutEndsSessionAndPaymentIsRefused() {
        login();
        DalmeLor.logout();
        // Logout reports the id of the user who left; a payment afterwards is refused with the
        // not-logged-in toast.
        assertEquals("onLogoutSucessful 1001", lastReceived());
        DalmeLor.payment();
        String notLogin = activity.getString(R.string.lbl_not_login);
        assertTrue(waitFor(() -> notLogin.equals(latestToast())));
    }

    @Test
    public void logoutWhileLoggedOutDoesNothing() {
        DalmeLor.logout();
        idle();
        assertTrue(activity.received.isEmpty());
        assertEquals(null, latestToast());
    }

    @Test
    public void formRefusesEmptyFieldAndShowsServerRefusal() {
        View form = form();
        type(form, "player1", "");
        // An empty password is caught before any request: the error shows and no login call
        // reaches the server.
        assertTrue(texts(form).contains(activity.getString(R.string.login_err_empty)));
        assertTrue(server.requests("api/auth/login").isEmpty());
        type(form, "player1", "wrong");
        // A wrong password does reach the server, its refusal text appears in the form, and no
        // callback is sent.
        assertTrue(waitFor(() -> texts(form).contains("Wrong account or password")));
        assertTrue(activity.received.isEmpty());
    }

    @Test
    public void googleAndFacebookButtonsLogIn() {
        tap(form(), "Sign in with Google");
        assertTrue(waitFor(() -> lastReceived().startsWith("onLoginSuccessful 1001 acc-1001")));
        DalmeLor.logout();
        DalmeLor.login(activity);
        tap(form(), "Sign in with Facebook");
        // Three callbacks are expected by now: the Google login, the logout and the Facebook
        // login.
        assertTrue(waitFor(() -> activity.received.size() == 3 && lastReceived().startsWith("onLoginSuccessful 1001 acc-1001")));
        assertEquals(1, server.requests("api/auth/google").size());
        assertEquals(1, server.requests("api/auth/facebook").size());
    }
}
