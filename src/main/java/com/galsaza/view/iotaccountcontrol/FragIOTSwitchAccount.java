/*
 * Shows which account is signed in and, when asked, forgets it and restarts the flow at sign-in.
 * The label is formatted with the stored current account, and that same label acts as the button.
 */
package com.galsaza.view.iotaccountcontrol;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsaza.GioveKEYSOL.R;
import com.galsaza.action.iotaccountcontrol.IOTLocalPreference;

/** Switch account: forgets the signed-in account and asks for another. */
public class FragIOTSwitchAccount extends FragIOTAccountLoginBase {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_iot_switch_account, container, false);
        TextView switchAccount = (TextView) view.findViewById(R.id.iot_switch_account);
        switchAccount.setText(getString(R.string.iot_switch_account_of, IOTLocalPreference.Companion.getCurrentAccount()));
        switchAccount.setOnClickListener(SwitchAccountClickListener.create(this));
        return view;
    }

    /** Switch account button. */
    static void onSwitchAccountClick(FragIOTSwitchAccount fragment, View view) {
        // The stored account is cleared before the sign-in screen opens under TAG_SIGN_IN, the tag
        // the reset screen looks it up by.
        IOTLocalPreference.Companion.clearAccount();
        fragment.loginActivity().showFirst(new FragIOTSignIn(), AccountLoginActivity.TAG_SIGN_IN);
    }
}
