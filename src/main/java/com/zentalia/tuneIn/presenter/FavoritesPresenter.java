package com.zentalia.tuneIn.presenter;

import android.support.v4.app.FragmentActivity;

import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;
import com.zentalia.tuneIn.model.callback.OnAddorDeleteFavoritesListener;
import com.zentalia.tuneIn.model.callback.OnGetBrowseListener;
import com.zentalia.tuneIn.model.page.FavoritesModel;
import com.zentalia.tuneIn.view.page.iView.FavoritesView;

/**
 * Lists the account's favorites and removes one.
 */
public class FavoritesPresenter {
    private final FragmentActivity activity;
    private final FavoritesView view;
    private final FavoritesModel favoritesModel;

    public FavoritesPresenter(FragmentActivity activity, FavoritesView view) {
        this.activity = activity;
        this.view = view;
        favoritesModel = new FavoritesModel(activity);
    }

    public void getFavoritesData() {
        view.showLoading();
        favoritesModel.getFavoritesData(false, new OnGetBrowseListener() {
            @Override
            public void onSuccess(BrowseRootCallBack browseRootCallBack) {
                activity.runOnUiThread(() -> {
                    view.hideLoading();
                    view.getFavoritesData(browseRootCallBack);
                });
            }

            @Override
            public void onError(Exception e, int code) {
                activity.runOnUiThread(() -> {
                    view.hideLoading();
                    view.onGetDataError();
                });
            }
        });
    }

    public void deleteFavorites(String guideId) {
        view.showLoading();
        favoritesModel.deleteFavorites(false, guideId, OnAddorDeleteFavoritesListener.onUiThread(activity, () -> {
            view.hideLoading();
            view.onAddorDeleteSuccess();
        }, () -> {
            view.hideLoading();
            view.onOptionError();
        }));
    }
}
