package com.zentalia.tuneIn.view.page.iView;

import com.zentalia.tuneIn.bean.callback.ProgramProfileCallBack;

/**
 * The play view's follow state; it has no loading indicator.
 */
public interface ProgramProfileView {
    void getProgfileData(ProgramProfileCallBack data);

    void onGetProfileDataFail();

    void addFavoriteSuc();

    void addFavoriteEro();

    void deleteFavoriteSuc();

    void deleteFavoriteEro();
}
