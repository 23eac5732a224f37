/*
 * Sends the reset code and the new password for the account that the forgot-password screen passed
 * in, then returns to sign-in with those credentials filled in. The reset handler checks both
 * fields, shows the loading dialog and leaves it to answered() to close it and judge the reply. On
 * code "0" it shows a confirmation and posts onPasswordReset to the main thread. That step reuses
 * the tagged sign-in screen by popping the back stack, or shows a new one, then posts a
 * FragIOTInputPasswordTask to fill its fields.
 */
package com.galsaza.view.iotaccountcontrol;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.galsaza.GioveKEYSOL.R;
import com.galsaza.action.iotaccountcontrol.IOTAccountAction;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.http.DeviceUrlSender;

/** Reset password: the code the service sent and the new password; then back to sign in with it. */
public class FragIOTResetPassword extends FragIOTAccountLoginBase {
    EditText code;
    EditText password;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_iot_reset_password, container, false);
        code = (EditText) view.findViewById(R.id.iot_code);
        password = (EditText) view.findViewById(R.id.iot_password);
        ((CompoundButton) view.findViewById(R.id.iot_show_password))
                .setOnCheckedChangeListener(ResetPasswordCheckedListener.create(this));
        view.findViewById(R.id.iot_reset).setOnClickListener(ResetPasswordClickListener.create(this));
        return view;
    }

    String account() {
        // Returns "" when no arguments were set or they lack "account", so the request is never
        // sent with a null account.
        return getArguments() == null ? "" : getArguments().getString("account", "");
    }

    /** Reset button. */
    static void onResetClick(final FragIOTResetPassword fragment, View view) {
        // The code is trimmed but the password is not, so spaces typed into a password are kept; a
        // code typed as " 1234 " is sent as "1234".
        String secret = fragment.code.getText().toString().trim();
        String newPassword = fragment.password.getText().toString();
        final Activity activity = fragment.getActivity();
        if (secret.isEmpty() || newPassword.isEmpty()) {
            WAApplication.instance.showMessage(activity, true, activity.getString(R.string.iot_enter_code_and_password));
            return;
        }
        WAApplication.instance.showLoading(activity, true, null);
        IOTAccountAction.Companion.getInstance().resetPassword(fragment.account(), secret, newPassword,
                new DeviceUrlSender.Callback() {
                    @Override
                    public void onSuccess(Object resp) {
                        if (fragment.answered(activity, answerOf(resp), R.string.iot_reset_failed)) {
                            WAApplication.instance.showMessage(activity, true, activity.getString(R.string.iot_password_reset));
                            fragment.handler.post(ResetPasswordRunnable.create(fragment));
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        fragment.answered(activity, null, R.string.iot_reset_failed);
                    }
                });
    }

    /** Show password toggle. */
    static void onShowPasswordChanged(FragIOTResetPassword fragment, CompoundButton button, boolean isChecked) {
        showPassword(fragment.password, isChecked);
    }

    /** The password is reset: back to the sign-in screen, which then gets the account and new password. */
    static void onPasswordReset(FragIOTResetPassword fragment) {
        if (!fragment.isAdded()) {
            return;
        }
        FragmentManager manager = fragment.getFragmentManager();
        // The sign-in screen is found by TAG_SIGN_IN, the tag that the before-login and
        // switch-account screens open it under.
        FragIOTSignIn signIn = (FragIOTSignIn) manager.findFragmentByTag(AccountLoginActivity.TAG_SIGN_IN);
        if (signIn == null) {
            signIn = new FragIOTSignIn();
            fragment.loginActivity().showFirst(signIn, AccountLoginActivity.TAG_SIGN_IN);
        } else {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry; the pop runs
            // asynchronously, so the fields are filled by a posted task and not here.
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // The account and password are read now, while this screen's views still exist, and the
        // task carries them.
        fragment.handler.post(InputPasswordRunnable.create(
                new FragIOTInputPasswordTask(signIn, fragment.account(), fragment.password.getText().toString())));
    }
}
