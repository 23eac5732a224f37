package com.zentalia.tuneIn;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zentalia.tuneIn.utils.UrlUtils;

/**
 * A TuneIn page: inflates getLayoutId() into rootView, then runs initValues, initListener and
 * initData in that order. fragId is the container the page and the pages it opens live in.
 */
public abstract class BaseFragment extends Fragment {
    protected View rootView;
    protected int fragId;
    private ProgressDialog loadingDialog;

    protected abstract int getLayoutId();

    protected abstract void initValues();

    protected abstract void initListener();

    protected abstract void initData();

    public void setFragId(int id) {
        fragId = id;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        UrlUtils.init(getActivity());
        rootView = inflater.inflate(getLayoutId(), container, false);
        initValues();
        initListener();
        initData();
        return rootView;
    }

    /** Shows the loading indicator, with the message when one is given. */
    public void show(String msg) {
        if (getActivity() == null) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(getActivity());
            loadingDialog.setCancelable(true);
        }
        loadingDialog.setMessage(msg);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hide() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void toastMsg(String msg) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        hide();
        super.onDestroyView();
    }
}
