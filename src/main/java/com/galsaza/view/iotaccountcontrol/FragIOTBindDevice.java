package com.galsaza.view.iotaccountcontrol;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.GioveKEYSOL.R;
import com.galsaza.app.WAApplication;
import com.galsaza.service.DlnaServiceManager;
import com.galsaza.view.iotaccountcontrol.util.IOTDeviceRegistrar;

/** Binds the handed speaker to the signed-in account; starts on its own when the screen opens. */
public class FragIOTBindDevice extends FragIOTAccountLoginBase {
    /** How often to look again for the speaker's DLNA service while its status is not read yet. */
    static final long WAIT_MILLIS = 1000;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_iot_bind_device, container, false);
        view.findViewById(R.id.iot_bind).setOnClickListener(BindDeviceClickListener.create(this));
        view.findViewById(R.id.iot_switch_account).setOnClickListener(BindDeviceSecondClickListener.create(this));
        view.findViewById(R.id.iot_cancel).setOnClickListener(BindDeviceThirdClickListener.create(this));
        if (savedInstanceState == null) {
            handler.post(BindDeviceFirstRunnable.create(this));
        }
        return view;
    }

    /** Bind button. */
    static void onBindClick(FragIOTBindDevice fragment, View view) {
        registerDevice(fragment);
    }

    /** Switch account button. */
    static void onSwitchAccountClick(FragIOTBindDevice fragment, View view) {
        fragment.loginActivity().showNext(new FragIOTSwitchAccount(), null);
    }

    /** Cancel button: leaves without binding. */
    static void onCancelClick(FragIOTBindDevice fragment, View view) {
        fragment.getActivity().finish();
    }

    /**
     * Registers the speaker; the registrar does nothing for a speaker whose DLNA service is not known
     * yet, so until then this looks again later.
     */
    static void registerDevice(final FragIOTBindDevice fragment) {
        if (!fragment.isAdded()) {
            return;
        }
        IOTRegistDeviceParam param = new IOTRegistDeviceParam();
        param.cxt = fragment.getActivity();
        param.bShowDlg = true;
        param.deviceItem = fragment.loginActivity().deviceItem;
        if (param.deviceItem == null) {
            return;
        }
        if (DlnaServiceManager.getInstance().getDlnaService(param.deviceItem.uuid) == null) {
            fragment.handler.postDelayed(BindDeviceDelayedRunnable.create(fragment), WAIT_MILLIS);
            return;
        }
        IOTDeviceRegistrar.register(param, new IOTDeviceRegistrar.RegisterCallback() {
            @Override
            public void onSuccess() {
                if (fragment.isAdded()) {
                    WAApplication.instance.showMessage(fragment.getActivity(), true,
                            fragment.getString(R.string.iot_bound));
                    fragment.loginActivity().showFirst(new FragIOTBindSuccess(), null);
                }
            }

            @Override
            public void onFailure() {
                if (fragment.isAdded()) {
                    WAApplication.instance.showMessage(fragment.getActivity(), true,
                            fragment.getString(R.string.iot_bind_failed));
                }
            }
        });
    }
}
