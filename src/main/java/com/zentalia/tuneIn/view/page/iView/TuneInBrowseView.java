/*
 * Callbacks for a browse list: its data, a failure with exception and status code, and a loading
 * indicator.
 */
package com.zentalia.tuneIn.view.page.iView;

import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;

public interface TuneInBrowseView {
    void getBrowseData(BrowseRootCallBack browseRootCallBack);

    void getBrowseFail(Exception e, int code);

    void showLoading();

    void hideLoading();
}
