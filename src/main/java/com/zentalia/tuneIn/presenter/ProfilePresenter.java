package com.zentalia.tuneIn.presenter;

import android.support.v4.app.FragmentActivity;

import com.zentalia.tuneIn.model.callback.OnAddorDeleteFavoritesListener;
import com.zentalia.tuneIn.model.page.FavoritesModel;
import com.zentalia.tuneIn.view.page.iView.ProgramProfileView;

/**
 * Follows or unfollows what the play view shows.
 */
public class ProfilePresenter {
    private final FragmentActivity activity;
    private final ProgramProfileView view;
    private final FavoritesModel favoritesModel;

    public ProfilePresenter(FragmentActivity activity, ProgramProfileView view) {
        this.activity = activity;
        this.view = view;
        favoritesModel = new FavoritesModel(activity);
    }

    public void addFavorite(String guideId) {
        favoritesModel.addFavorites(false, guideId, 
                OnAddorDeleteFavoritesListener.onUiThread(activity, view::addFavoriteSuc, view::addFavoriteEro));
    }

    public void deleteFavorite(String guideId) {
        favoritesModel.deleteFavorites(false, guideId, 
                OnAddorDeleteFavoritesListener.onUiThread(activity, view::deleteFavoriteSuc, view::deleteFavoriteEro));
    }
}
