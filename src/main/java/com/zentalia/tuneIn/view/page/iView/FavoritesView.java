/*
 * Callbacks for a favorites list: the loaded list, add or delete results, separate errors for
 * changes and for loading, and a loading indicator.
 */
package com.zentalia.tuneIn.view.page.iView;

import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;

public interface FavoritesView {
    void getFavoritesData(BrowseRootCallBack browseRootCallBack);

    void onAddorDeleteSuccess();

    void onOptionError();

    void onGetDataError();

    void showLoading();

    void hideLoading();
}
