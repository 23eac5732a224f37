package com.zentalia.tuneIn.presenter;

import android.support.v4.app.FragmentActivity;

import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;
import com.zentalia.tuneIn.model.callback.OnGetBrowseListener;
import com.zentalia.tuneIn.model.page.SearchModel;
import com.zentalia.tuneIn.view.page.iView.TuneInSearchView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Runs a search. A reply whose first section has no entries is the no-result message.
 */
public class SearchPresenter {
    private final FragmentActivity activity;
    private final TuneInSearchView view;
    private final SearchModel searchModel;

    public SearchPresenter(FragmentActivity activity, TuneInSearchView view) {
        this.activity = activity;
        this.view = view;
        searchModel = new SearchModel(activity);
    }

    public void getSearchData(String text) {
        String query;
        try {
            // the model puts the text into the address as it is
            query = URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            query = text;
        }
        view.showLoading();
        searchModel.getSearchData(false, query, new OnGetBrowseListener() {
            @Override
            public void onSuccess(BrowseRootCallBack browseRootCallBack) {
                activity.runOnUiThread(() -> {
                    view.hideLoading();
                    if (browseRootCallBack.getItems() != null && !browseRootCallBack.getItems().isEmpty()
                            && browseRootCallBack.getItems().get(0).getChildren() == null) {
                        view.getSearchNoMsg(browseRootCallBack);
                    } else {
                        view.getSearchData(browseRootCallBack);
                    }
                });
            }

            @Override
            public void onError(Exception e, int code) {
                activity.runOnUiThread(() -> {
                    view.hideLoading();
                    view.getSearchDataFail(e, code);
                });
            }
        });
    }
}
