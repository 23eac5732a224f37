/*
 * Runs a text search and parses a 200 reply into BrowseRootCallBack for an OnGetBrowseListener.
 * The URL fills Search_Url with the literal string "true" and the search text, then appends the
 * common suffix from TuneInToolUtils. A non-200 status or network failure first refreshes the
 * token and repeats the search once with isRetry true. Only a failure of that repeat reaches the
 * listener.
 */
package com.zentalia.tuneIn.model.page;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.gson.Gson;
import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;
import com.zentalia.tuneIn.model.callback.OnGetBrowseListener;
import com.zentalia.tuneIn.utils.TuneInToolUtils;
import com.zentalia.tuneIn.utils.UrlUtils;
import com.zentalia.tuneIn.utils.okhttp.HttpRequestUtils;
import com.zentalia.tuneIn.utils.okhttp.OkHttpResponseItem;
import com.zentalia.tuneIn.utils.okhttp.OkHttpUtils;

public class SearchModel {

    private final String TAG = "SearchModel";

    private Context context;
    private Gson gson;

    public SearchModel(Context context) {
        this.context = context;
        gson = new Gson();
    }

    public void getSearchData(boolean isRetry, String searchText, final OnGetBrowseListener onGetSearchDataListener) {

        // searchText goes into the format as given, and this method does not encode it. The URL is
        // built again on the retry call.
        String url = String.format(UrlUtils.Search_Url, "true", searchText) + TuneInToolUtils.getCommonUrl(context);

        Log.d(TAG, "url=" + url);

        OkHttpUtils.getInstance().getWithHeaders(context, url, new HttpRequestUtils.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                if (o == null) {
                    onGetSearchDataListener.onError(new Exception("\u670d\u52a1\u5668\u5f02\u5e38"), 500);
                } else {
                    OkHttpResponseItem responseItem = (OkHttpResponseItem) o;
                    if (responseItem.code == 200) {
                        Log.d(TAG, "body" + responseItem.body);
                        BrowseRootCallBack searchCallBack = gson.fromJson(responseItem.body, BrowseRootCallBack.class);
                        onGetSearchDataListener.onSuccess(searchCallBack);
                    } else {
                        // Example: a 401 refreshes and repeats the search. A second 401 then
                        // reaches onError with 401, and a 200 reaches onSuccess.
                        if (!isRetry) {
                            TuneInToolUtils.getRefreshToken((FragmentActivity) context);
                            getSearchData(true, searchText, onGetSearchDataListener);
                        } else {
                            onGetSearchDataListener.onError(new Exception("\u83b7\u53d6\u6570\u636e\u5931\u8d25"), responseItem.code);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!isRetry) {
                    TuneInToolUtils.getRefreshToken((FragmentActivity) context);
                    getSearchData(true, searchText, onGetSearchDataListener);
                } else {
                    // A network failure on the repeat reports a new exception with 500, so the
                    // original e is not passed to the listener.
                    onGetSearchDataListener.onError(new Exception("\u670d\u52a1\u5668\u5f02\u5e38"), 500);
                }
            }
        });
    }
}
