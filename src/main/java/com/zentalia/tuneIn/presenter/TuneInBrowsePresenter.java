package com.zentalia.tuneIn.presenter;

import android.support.v4.app.FragmentActivity;

import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;
import com.zentalia.tuneIn.model.callback.OnGetBrowseListener;
import com.zentalia.tuneIn.model.page.BrowseModel;
import com.zentalia.tuneIn.view.page.iView.TuneInBrowseView;

/**
 * Loads the browse root list.
 */
public class TuneInBrowsePresenter {
    private final FragmentActivity activity;
    private final TuneInBrowseView view;
    private final BrowseModel browseModel;

    public TuneInBrowsePresenter(FragmentActivity activity, TuneInBrowseView view) {
        this.activity = activity;
        this.view = view;
        browseModel = new BrowseModel(activity);
    }

    public void getBrowseData(String url) {
        view.showLoading();
        browseModel.getBrowseData(false, url, new OnGetBrowseListener() {
            @Override
            public void onSuccess(BrowseRootCallBack browseRootCallBack) {
                activity.runOnUiThread(() -> {
                    view.hideLoading();
                    view.getBrowseData(browseRootCallBack);
                });
            }

            @Override
            public void onError(Exception e, int code) {
                activity.runOnUiThread(() -> {
                    view.hideLoading();
                    view.getBrowseFail(e, code);
                });
            }
        });
    }
}
