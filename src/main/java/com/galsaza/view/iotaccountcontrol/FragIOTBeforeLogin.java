/*
 * Starting screen for a user who is not signed in: Sign in moves on to the sign-in screen and Not
 * now finishes the whole activity. Each listener is built from this fragment, and the click
 * handlers are static methods that take the fragment.
 */
package com.galsaza.view.iotaccountcontrol;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.GioveKEYSOL.R;

/** Before login: sign in, or not now. */
public class FragIOTBeforeLogin extends FragIOTAccountLoginBase {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_iot_before_login, container, false);
        view.findViewById(R.id.iot_sign_in).setOnClickListener(BeforeLoginClickListener.create(this));
        view.findViewById(R.id.iot_not_now).setOnClickListener(BeforeLoginSecondClickListener.create(this));
        return view;
    }

    /** Sign in button. */
    static void onSignInClick(FragIOTBeforeLogin fragment, View view) {
        // TAG_SIGN_IN is the tag under which the reset-password screen later looks this sign-in
        // screen up.
        fragment.loginActivity().showNext(new FragIOTSignIn(), AccountLoginActivity.TAG_SIGN_IN);
    }

    /** Not now button. */
    static void onNotNowClick(FragIOTBeforeLogin fragment, View view) {
        fragment.getActivity().finish();
    }
}
