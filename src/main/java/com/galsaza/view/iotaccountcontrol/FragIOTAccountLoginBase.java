package com.galsaza.view.iotaccountcontrol;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.galsaza.GioveKEYSOL.R;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.http.DeviceUrlResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the IoT account screens: the back button, and what the screens share when the account
 * service answers (a JSON body whose "code" is "0" on success, else "msg" tells why).
 */
public abstract class FragIOTAccountLoginBase extends Fragment {
    final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.iot_back).setOnClickListener(AccountLoginClickListener.create(this));
    }

    /** Back: the previous screen, or out of the account screens. */
    static void onBackClick(FragIOTAccountLoginBase fragment, View view) {
        if (fragment.getFragmentManager().getBackStackEntryCount() > 0) {
            fragment.getFragmentManager().popBackStack();
        } else {
            fragment.getActivity().finish();
        }
    }

    AccountLoginActivity loginActivity() {
        return (AccountLoginActivity) getActivity();
    }

    static void showPassword(EditText password, boolean show) {
        password.setTransformationMethod(show ? null : PasswordTransformationMethod.getInstance());
        password.setSelection(password.getText().length());
    }

    /** The answer's JSON, or null when the body is none. */
    static JSONObject answerOf(Object resp) {
        try {
            return new JSONObject(((DeviceUrlResponse) resp).body);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Hides the loading dialog and tells true on code "0"; otherwise shows the service's reason or
     * the given failure text. Safe on the sender's thread.
     */
    boolean answered(Activity activity, JSONObject answer, int failureText) {
        WAApplication.instance.showLoading(activity, false, null);
        if (answer != null && "0".equals(answer.optString("code"))) {
            return true;
        }
        String reason = answer == null ? "" : answer.optString("msg");
        WAApplication.instance.showMessage(activity, true,
                reason.isEmpty() ? activity.getString(failureText) : reason);
        return false;
    }
}
