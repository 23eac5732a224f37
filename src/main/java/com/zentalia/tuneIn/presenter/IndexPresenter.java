package com.zentalia.tuneIn.presenter;

import android.support.v4.app.FragmentActivity;

import com.zentalia.tuneIn.utils.TuneInToolUtils;
import com.zentalia.tuneIn.utils.UrlUtils;
import com.zentalia.tuneIn.view.page.iView.TuneInBrowseView;

/**
 * Loads the home feed, which answers like the browse list.
 */
public class IndexPresenter extends TuneInBrowsePresenter {
    private final FragmentActivity activity;

    public IndexPresenter(FragmentActivity activity, TuneInBrowseView view) {
        super(activity, view);
        this.activity = activity;
    }

    public void getIndexData() {
        getBrowseData(UrlUtils.Home_Url + TuneInToolUtils.getCommonUrl(activity));
    }
}
