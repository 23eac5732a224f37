/*
 * Screen shown once a speaker is bound: Done finishes the activity, Switch account moves on to the
 * account-switch screen, and Bind again replaces the flow with a fresh bind screen.
 */
package com.galsaza.view.iotaccountcontrol;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.GioveKEYSOL.R;

/** The speaker is bound to the account. */
public class FragIOTBindSuccess extends FragIOTAccountLoginBase {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_iot_bind_success, container, false);
        view.findViewById(R.id.iot_done).setOnClickListener(BindSuccessClickListener.create(this));
        view.findViewById(R.id.iot_switch_account).setOnClickListener(BindSuccessSecondClickListener.create(this));
        view.findViewById(R.id.iot_bind_again).setOnClickListener(BindSuccessThirdClickListener.create(this));
        return view;
    }

    /** Done button. */
    static void onDoneClick(FragIOTBindSuccess fragment, View view) {
        // Finishing the activity closes every account screen at once, not just this one.
        fragment.getActivity().finish();
    }

    /** Switch account button. */
    static void onSwitchAccountClick(FragIOTBindSuccess fragment, View view) {
        fragment.loginActivity().showNext(new FragIOTSwitchAccount(), null);
    }

    /** Bind again button. */
    static void onBindAgainClick(FragIOTBindSuccess fragment, View view) {
        // A new FragIOTBindDevice has no saved state, so it posts its bind attempt as soon as its
        // view is made, with no further tap.
        fragment.loginActivity().showFirst(new FragIOTBindDevice(), AccountLoginActivity.TAG_ADD_DEVICE);
    }
}
