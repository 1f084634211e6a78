/*
 * Login dialog with an account/password form and Google and Facebook buttons. Every path ends in
 * LoginPresenterImpl, whose BaseView callbacks here drive the loading dialog, show errors on the
 * inline error line, or finish the login in onLoggedIn. onLoggedIn stores the user and token in
 * GameConfigs, AuthenConfigs and PrefManager, tells GameSdk, closes the dialog and then notifies
 * the ILoginListener. The social buttons are shown or hidden from the AuthenConfigs flags, and
 * both show when no config is loaded.
 */
package com.game.sdk.ui.login;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.caldaza.R;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.game.sdk.comon.config.AuthenConfigs;
import com.game.sdk.comon.config.GameConfigs;
import com.game.sdk.comon.game.GameSdk;
import com.game.sdk.comon.listener.ILoginListener;
import com.game.sdk.comon.login.FacebookManager;
import com.game.sdk.comon.login.GoogleManager;
import com.game.sdk.comon.object.AuthenConfigObj;
import com.game.sdk.comon.object.BaseObj;
import com.game.sdk.comon.object.response.LoginResponseObj;
import com.game.sdk.comon.presenter.BaseView;
import com.game.sdk.comon.sharePref.PrefManager;
import com.game.sdk.comon.utils.Utils;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

/** Login form: account and password, Google, Facebook. */
public class AccountFragment extends DialogFragment {
    /**
     * May be null; onLoggedIn checks it before calling.
     */
    private ILoginListener listener;
    private LoginPresenterImpl presenter;
    /**
     * Inline error line: hidden when a request starts, made visible by showError.
     */
    private TextView tvError;

    public static AccountFragment newInstance(ILoginListener listener) {
        AccountFragment fragment = new AccountFragment();
        fragment.listener = listener;
        // keeps the listener across a configuration change
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the dialog's title bar; theme 0 keeps the default dialog theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        final Activity activity = getActivity();
        final EditText edtAccount = view.findViewById(R.id.login_account);
        final EditText edtPassword = view.findViewById(R.id.login_password);
        tvError = view.findViewById(R.id.login_error);
        // The casts in success and error require a LoginResponseObj and a BaseObj; any other type
        // throws ClassCastException.
        presenter = new LoginPresenterImpl(new BaseView() {
            @Override
            public void showProgress(String message) {
                // Hiding the old error first keeps a stale message from standing beside a new
                // attempt.
                tvError.setVisibility(View.GONE);
                Utils.showLoading(activity, true);
            }

            @Override
            public void hideProgress() {
                // Dismisses the dialog that Utils keeps for this same activity.
                Utils.showLoading(activity, false);
            }

            @Override
            public void success(Object result) {
                onLoggedIn(activity, ((LoginResponseObj) result).getData());
            }

            @Override
            public void error(Object error) {
                showError(((BaseObj) error).getMessage());
            }
        });

        view.findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is trimmed but the password is not, so spaces around the password
                // are sent as typed.
                String account = edtAccount.getText().toString().trim();
                String password = edtPassword.getText().toString();
                // Empty fields fail here without a request, e.g. an account of only spaces trims
                // to empty and shows login_err_empty.
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    showError(getString(R.string.login_err_empty));
                    return;
                }
                presenter.login(account, password);
            }
        });

        // A null config, e.g. before the authen config has been fetched, leaves both social
        // buttons visible.
        AuthenConfigObj config = AuthenConfigs.getInstance().getAuthenConfigObj();
        View btnGoogle = view.findViewById(R.id.login_google);
        View btnFacebook = view.findViewById(R.id.login_facebook);
        btnGoogle.setVisibility(config == null || config.isGoogleLogin() ? View.VISIBLE : View.GONE);
        btnFacebook.setVisibility(config == null || config.isFacebookLogin() ? View.VISIBLE : View.GONE);
        btnGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleManager.getInstance(activity.getApplication()).login(activity, new OnSuccessListener<GoogleSignInAccount>() {
                    @Override
                    public void onSuccess(GoogleSignInAccount account) {
                        // Only the id token of the Google account is passed on to the presenter.
                        presenter.loginGoogle(account.getIdToken());
                    }
                }, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // The failure message is shown inline; a null message leaves the error
                        // line blank but visible.
                        showError(e.getMessage());
                    }
                });
            }
        });
        btnFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FacebookManager.getInstance(activity.getApplication()).login(activity, new FacebookCallback<AccessToken>() {
                    @Override
                    public void onSuccess(AccessToken token) {
                        // Only the Facebook access token string is passed on to the presenter.
                        presenter.loginFacebook(token.getToken());
                    }

                    // Cancelling does nothing: no error is shown and the form stays open.
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(String message) {
                        showError(message);
                    }
                });
            }
        });
        return view;
    }

    private void showError(String message) {
        tvError.setText(message);
        tvError.setVisibility(View.VISIBLE);
    }

    /**
     * User and token are stored before GameSdk.onLoginSuccess and the listener run, so both calls
     * happen with the new login already in place. dismissAllowingStateLoss avoids a crash when the
     * result arrives after the activity has saved its state.
     */
    private void onLoggedIn(Activity activity, LoginResponseObj.LoginData data) {
        GameConfigs.getInstance().setUser(data.getUser());
        AuthenConfigs.getInstance().setAccessToken(data.getAccessToken());
        // AuthenConfigs keeps the token in memory; PrefManager also writes it to preferences under
        // access_token.
        PrefManager.saveAccessToken(activity, data.getAccessToken());
        GameSdk.getInstance().onLoginSuccess(activity, "");
        dismissAllowingStateLoss();
        // The listener is told last, after the dialog has been dismissed.
        if (listener != null) listener.onLoginSuccess();
    }
}
