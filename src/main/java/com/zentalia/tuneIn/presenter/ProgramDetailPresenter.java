package com.zentalia.tuneIn.presenter;

import android.support.v4.app.FragmentActivity;

import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;
import com.zentalia.tuneIn.bean.callback.ProgramDetailCallBack;
import com.zentalia.tuneIn.model.callback.OnAddorDeleteFavoritesListener;
import com.zentalia.tuneIn.model.callback.OnGetBrowseListener;
import com.zentalia.tuneIn.model.callback.OnGetProgramDetailListener;
import com.zentalia.tuneIn.model.page.FavoritesModel;
import com.zentalia.tuneIn.model.page.ProgramDetailModel;
import com.zentalia.tuneIn.view.page.iView.ProgramDetailView;

/**
 * Loads a program's profile and contents, and follows or unfollows it.
 */
public class ProgramDetailPresenter {
    private final FragmentActivity activity;
    private final ProgramDetailView view;
    private final ProgramDetailModel programDetailModel;
    private final FavoritesModel favoritesModel;

    public ProgramDetailPresenter(FragmentActivity activity, ProgramDetailView view) {
        this.activity = activity;
        this.view = view;
        programDetailModel = new ProgramDetailModel(activity);
        favoritesModel = new FavoritesModel(activity);
    }

    public void getProgramData(String url) {
        view.showLoading();
        programDetailModel.getProgramDetailData(false, url, new OnGetProgramDetailListener() {
            @Override
            public void onSuccess(ProgramDetailCallBack programDetailCallBack) {
                activity.runOnUiThread(() -> {
                    view.hideLoading();
                    view.getProgramDetailData(programDetailCallBack);
                });
            }

            @Override
            public void onError(Exception e, int code) {
                activity.runOnUiThread(() -> {
                    view.hideLoading();
                    view.getDataFail(e, code);
                });
            }
        });
    }

    public void getProgramContentData(String url) {
        programDetailModel.getProgramDetailContentData(false, url, new OnGetBrowseListener() {
            @Override
            public void onSuccess(BrowseRootCallBack browseRootCallBack) {
                activity.runOnUiThread(() -> view.getProgramDetailContentData(browseRootCallBack));
            }

            @Override
            public void onError(Exception e, int code) {
                activity.runOnUiThread(() -> view.getContentDataFail(e, code));
            }
        });
    }

    public void addFavorites(String guideId) {
        favoritesModel.addFavorites(false, guideId, 
                OnAddorDeleteFavoritesListener.onUiThread(activity, view::addFavoritesSuc, view::addFavoritesEro));
    }

    public void deleteFavorites(String guideId) {
        favoritesModel.deleteFavorites(false, guideId, 
                OnAddorDeleteFavoritesListener.onUiThread(activity, view::deleteFavoriteSuc, view::deleteFavoriteEro));
    }
}
