/*
 * Callbacks for a program page with two loads, the program's details and its content list, each
 * with its own failure carrying the exception and status code, plus favorite add and delete
 * results and a loading indicator.
 */
package com.zentalia.tuneIn.view.page.iView;

import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;
import com.zentalia.tuneIn.bean.callback.ProgramDetailCallBack;

public interface ProgramDetailView {
    void getProgramDetailData(ProgramDetailCallBack programDetailCallBack);

    void getProgramDetailContentData(BrowseRootCallBack browseRootCallBack);

    void getContentDataFail(Exception e, int code);

    void getDataFail(Exception e, int code);

    void addFavoritesSuc();

    void addFavoritesEro();

    void deleteFavoriteSuc();

    void deleteFavoriteEro();

    void showLoading();

    void hideLoading();
}
