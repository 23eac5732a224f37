/*
 * Asks the account service for a reset code, then opens the reset screen for the same account. The
 * account field is prefilled from the "account" argument that the sign-in screen passes. The send
 * handler checks the field, shows the loading dialog and leaves it to answered() to close the
 * dialog and judge the reply. Only a code "0" reply posts onCodeSent, which passes the trimmed
 * account on as the reset screen's "account" argument.
 */
package com.galsaza.view.iotaccountcontrol;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galsaza.GioveKEYSOL.R;
import com.galsaza.action.iotaccountcontrol.IOTAccountAction;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.http.DeviceUrlSender;

/** Forgotten password: asks the service to send a reset code for the account. */
public class FragIOTForgetPassword extends FragIOTAccountLoginBase {
    EditText account;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_iot_forget_password, container, false);
        account = (EditText) view.findViewById(R.id.iot_account);
        if (getArguments() != null) {
            account.setText(getArguments().getString("account"));
        }
        view.findViewById(R.id.iot_send_code).setOnClickListener(ForgetPasswordClickListener.create(this));
        return view;
    }

    /** Send code button. */
    static void onSendCodeClick(final FragIOTForgetPassword fragment, View view) {
        String name = fragment.account.getText().toString().trim();
        final Activity activity = fragment.getActivity();
        // The account is trimmed first, so one made only of spaces counts as empty and no request
        // is sent.
        if (name.isEmpty()) {
            WAApplication.instance.showMessage(activity, true, activity.getString(R.string.iot_enter_account));
            return;
        }
        WAApplication.instance.showLoading(activity, true, null);
        IOTAccountAction.Companion.getInstance().requestResetCode(name, new DeviceUrlSender.Callback() {
            @Override
            public void onSuccess(Object resp) {
                if (fragment.answered(activity, answerOf(resp), R.string.iot_send_code_failed)) {
                    // Posted to the main-looper handler, so the screen change runs on the main
                    // thread whatever thread the callback arrives on.
                    fragment.handler.post(ForgetPasswordRunnable.create(fragment));
                }
            }

            @Override
            public void onFailure(Exception error) {
                // A transport failure goes through answered() with no reply, so the loading dialog
                // still closes and the generic failure text shows.
                fragment.answered(activity, null, R.string.iot_send_code_failed);
            }
        });
    }

    /** The code is on its way: on to entering it with the new password. */
    static void onCodeSent(FragIOTForgetPassword fragment) {
        // The fragment may have left the activity between the post and the run, and getActivity()
        // would then be null.
        if (!fragment.isAdded()) {
            return;
        }
        FragIOTResetPassword next = new FragIOTResetPassword();
        Bundle arguments = new Bundle();
        arguments.putString("account", fragment.account.getText().toString().trim());
        next.setArguments(arguments);
        fragment.loginActivity().showNext(next, null);
    }
}
