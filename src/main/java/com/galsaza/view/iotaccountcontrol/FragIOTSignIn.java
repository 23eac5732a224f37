/*
 * Signs the user in to the account service and decides what follows. The handler checks the
 * fields, shows the loading dialog and, on a code "0" reply, stores the account with its access
 * and refresh tokens. If the activity was handed a speaker, the next step is posted at once;
 * otherwise a signed-in message shows first and the step is delayed. onSignedIn then opens the
 * bind screen or finishes the activity. The screen also opens password recovery with the typed
 * account prefilled, and can clear the account field.
 */
package com.galsaza.view.iotaccountcontrol;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.galsaza.GioveKEYSOL.R;
import com.galsaza.action.iotaccountcontrol.IOTAccountAction;
import com.galsaza.action.iotaccountcontrol.IOTLocalPreference;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.http.DeviceUrlSender;

import org.json.JSONObject;

/** Sign in to the IoT account service; then on to binding the handed speaker, if any. */
public class FragIOTSignIn extends FragIOTAccountLoginBase {
    /** How long "signed in" shows before the screens close when there is nothing to bind. */
    static final long MESSAGE_MILLIS = 1500;

    EditText account;
    EditText password;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_iot_sign_in, container, false);
        account = (EditText) view.findViewById(R.id.iot_account);
        password = (EditText) view.findViewById(R.id.iot_password);
        ((CompoundButton) view.findViewById(R.id.iot_show_password))
                .setOnCheckedChangeListener(SignInCheckedListener.create(this));
        view.findViewById(R.id.iot_sign_in).setOnClickListener(SignInClickListener.create(this));
        view.findViewById(R.id.iot_forget_password).setOnClickListener(SignInSecondClickListener.create(this));
        view.findViewById(R.id.iot_clear_account).setOnClickListener(SignInThirdClickListener.create(this));
        return view;
    }

    /** Show password toggle. */
    static void onShowPasswordChanged(FragIOTSignIn fragment, CompoundButton button, boolean isChecked) {
        showPassword(fragment.password, isChecked);
    }

    /** Sign in button: on success the tokens are stored and the next step is posted. */
    static void onSignInClick(final FragIOTSignIn fragment, View view) {
        // The account is trimmed but the password is kept as typed; if either is empty, nothing is
        // sent.
        final String name = fragment.account.getText().toString().trim();
        String secret = fragment.password.getText().toString();
        final Activity activity = fragment.getActivity();
        if (name.isEmpty() || secret.isEmpty()) {
            WAApplication.instance.showMessage(activity, true, activity.getString(R.string.iot_enter_account_and_password));
            return;
        }
        WAApplication.instance.showLoading(activity, true, null);
        IOTAccountAction.Companion.getInstance().signIn(name, secret, new DeviceUrlSender.Callback() {
            @Override
            public void onSuccess(Object resp) {
                JSONObject answer = answerOf(resp);
                // By the time this returns false, answered() has already hidden the loading dialog
                // and shown the reason.
                if (!fragment.answered(activity, answer, R.string.iot_sign_in_failed)) {
                    return;
                }
                JSONObject result = answer.optJSONObject("result");
                IOTLocalPreference.Companion.saveAccount(name, result.optString("accessToken"),
                        result.optString("refreshToken"));
                // Example: with no speaker handed in, "signed in" shows and the next step runs
                // 1500 ms later, so the message can be read before the screens close.
                if (fragment.loginActivity().deviceItem != null) {
                    // Posted to the main-looper handler, so the screen change runs on the main
                    // thread.
                    fragment.handler.post(SignInRunnable.create(fragment));
                } else {
                    WAApplication.instance.showMessage(activity, true, activity.getString(R.string.iot_signed_in));
                    fragment.handler.postDelayed(SignInDelayedRunnable.create(fragment), MESSAGE_MILLIS);
                }
            }

            @Override
            public void onFailure(Exception error) {
                // A transport failure shows the generic sign-in failure text and still closes the
                // loading dialog.
                fragment.answered(activity, null, R.string.iot_sign_in_failed);
            }
        });
    }

    /** Forgot password link. */
    static void onForgetPasswordClick(FragIOTSignIn fragment, View view) {
        FragIOTForgetPassword next = new FragIOTForgetPassword();
        Bundle arguments = new Bundle();
        // The trimmed account goes on as the "account" argument, which the forgot-password screen
        // puts into its field.
        arguments.putString("account", fragment.account.getText().toString().trim());
        next.setArguments(arguments);
        fragment.loginActivity().showNext(next, null);
    }

    /** Clear button of the account field. */
    static void onClearAccountClick(FragIOTSignIn fragment, View view) {
        fragment.account.setText("");
    }

    /** Signed in: bind the handed speaker, or leave. */
    static void onSignedIn(FragIOTSignIn fragment) {
        // Skipped when the fragment left the activity during the post or the delay.
        if (!fragment.isAdded()) {
            return;
        }
        // deviceItem is read again when the step runs, not carried over from the sign-in reply.
        if (fragment.loginActivity().deviceItem != null) {
            // A fresh bind screen under TAG_ADD_DEVICE posts its bind attempt as soon as its view
            // is made.
            fragment.loginActivity().showFirst(new FragIOTBindDevice(), AccountLoginActivity.TAG_ADD_DEVICE);
        } else {
            fragment.getActivity().finish();
        }
    }
}
