package com.galsaza.view.iotaccountcontrol;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.galsaza.GioveKEYSOL.R;
import com.galsaza.model.DeviceItem;

/**
 * The IoT account screens. Extras: "FRAGMENT_TAG" names the first screen ("SIGN IN" or
 * "to add device for IOT"; anything else opens the before-login screen), "IOT_CURRENT_DEVICE" is the
 * speaker to bind once signed in.
 */
public class AccountLoginActivity extends FragmentActivity {
    static final String TAG_SIGN_IN = "SIGN IN";
    static final String TAG_ADD_DEVICE = "to add device for IOT";

    DeviceItem deviceItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_login);
        deviceItem = (DeviceItem) getIntent().getSerializableExtra("IOT_CURRENT_DEVICE");
        if (savedInstanceState == null) {
            String tag = getIntent().getStringExtra("FRAGMENT_TAG");
            if (TAG_SIGN_IN.equals(tag)) {
                showFirst(new FragIOTSignIn(), tag);
            } else if (TAG_ADD_DEVICE.equals(tag)) {
                showFirst(new FragIOTBindDevice(), tag);
            } else {
                showFirst(new FragIOTBeforeLogin(), null);
            }
        }
    }

    /** Shows the screen in place of all the others; back then leaves the activity. */
    void showFirst(Fragment fragment, String tag) {
        FragmentManager manager = getSupportFragmentManager();
        manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        manager.beginTransaction().replace(R.id.iot_container, fragment, tag).commit();
    }

    /** Shows the screen over the current one; back returns to it. */
    void showNext(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().replace(R.id.iot_container, fragment, tag)
                .addToBackStack(tag).commit();
    }
}
