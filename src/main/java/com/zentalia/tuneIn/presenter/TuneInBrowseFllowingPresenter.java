package com.zentalia.tuneIn.presenter;

import android.support.v4.app.FragmentActivity;

import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;
import com.zentalia.tuneIn.model.callback.OnGetBrowseListener;
import com.zentalia.tuneIn.model.page.BrowseFllowingModel;
import com.zentalia.tuneIn.view.page.iView.TuneInBrowseFllowingView;

/**
 * Loads a sub-list.
 */
public class TuneInBrowseFllowingPresenter {
    private final FragmentActivity activity;
    private final TuneInBrowseFllowingView view;
    private final BrowseFllowingModel browseFllowingModel;

    public TuneInBrowseFllowingPresenter(FragmentActivity activity, TuneInBrowseFllowingView view) {
        this.activity = activity;
        this.view = view;
        browseFllowingModel = new BrowseFllowingModel(activity);
    }

    public void getBrowseFllowingData(String url) {
        view.showLoading();
        browseFllowingModel.getBrowseFllowingData(false, url, new OnGetBrowseListener() {
            @Override
            public void onSuccess(BrowseRootCallBack browseRootCallBack) {
                activity.runOnUiThread(() -> {
                    view.hideLoading();
                    view.getFllowingData(browseRootCallBack);
                });
            }

            @Override
            public void onError(Exception e, int code) {
                activity.runOnUiThread(() -> {
                    view.hideLoading();
                    view.getFllowingError(e, code);
                });
            }
        });
    }
}
