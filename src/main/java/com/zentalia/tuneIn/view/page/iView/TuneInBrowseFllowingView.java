/*
 * Callbacks for a browse sub-list: its data, a failure with exception and status code, and a
 * loading indicator.
 */
package com.zentalia.tuneIn.view.page.iView;

import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;

public interface TuneInBrowseFllowingView {
    void getFllowingData(BrowseRootCallBack browseRootCallBack);

    void getFllowingError(Exception e, int code);

    void showLoading();

    void hideLoading();
}
