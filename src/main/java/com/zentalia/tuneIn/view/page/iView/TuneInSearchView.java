package com.zentalia.tuneIn.view.page.iView;

import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;

public interface TuneInSearchView {
    void getSearchData(BrowseRootCallBack searchCallBack);

    /** No match: the first item's title is the message. */
    void getSearchNoMsg(BrowseRootCallBack browseRootCallBack);

    void getSearchDataFail(Exception exception, int code);

    void showLoading();

    void hideLoading();
}
