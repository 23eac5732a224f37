/*
 * Fetches a browse page from a caller-supplied URL and parses a 200 reply into BrowseRootCallBack
 * for an OnGetBrowseListener. Any other status, or a network failure, triggers one token refresh
 * through TuneInToolUtils and then a single re-issue of the same request with isRetry set. Only a
 * failure of that second attempt reaches the listener. Unlike BrowseModel, exceptions thrown while
 * refreshing or re-issuing are caught and turned into an error callback.
 */
package com.zentalia.tuneIn.model.page;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.gson.Gson;
import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;
import com.zentalia.tuneIn.model.callback.OnGetBrowseListener;
import com.zentalia.tuneIn.utils.TuneInToolUtils;
import com.zentalia.tuneIn.utils.okhttp.HttpRequestUtils;
import com.zentalia.tuneIn.utils.okhttp.OkHttpResponseItem;
import com.zentalia.tuneIn.utils.okhttp.OkHttpUtils;

public class BrowseFllowingModel {
    private Context context;
    private Gson gson;

    public BrowseFllowingModel(Context context) {
        this.context = context;
        gson = new Gson();
    }

    /**
     * isRetry is false on the first call, and the nested call passes true, so each call sends at
     * most two requests. Example: a first reply of 401 leads to a refresh and a second request,
     * and if that also returns 401, onError receives code 401.
     */
    public void getBrowseFllowingData(boolean isRetry, String url, final OnGetBrowseListener onGetBrowseListener) {
        OkHttpUtils.getInstance().getWithHeaders(context, url, new HttpRequestUtils.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                Log.d("getBrowseData", "response=" + o);
                if (o == null) {
                    onGetBrowseListener.onError(new Exception("\u670d\u52a1\u5668\u5f02\u5e38"), 500);
                } else {
                    OkHttpResponseItem responseItem = (OkHttpResponseItem) o;
                    Log.d("getBrowseData", "responseItem.body=" + responseItem.body);
                    if(responseItem.code == 200) {
                        BrowseRootCallBack browseRootCallBack = gson.fromJson(responseItem.body, BrowseRootCallBack.class);
                        onGetBrowseListener.onSuccess(browseRootCallBack);
                    } else {
                        if(!isRetry) {
                            try {
                                // The context must be a FragmentActivity for this cast. If the
                                // cast or the refresh throws, the catch below reports the original
                                // response code instead of retrying.
                                TuneInToolUtils.getRefreshToken((FragmentActivity) context);
                                getBrowseFllowingData(true, url, onGetBrowseListener);
                            } catch (Exception e) {
                                e.printStackTrace();
                                onGetBrowseListener.onError(new Exception("\u670d\u52a1\u5668\u5f02\u5e38"), responseItem.code);
                            }
                        }else {
                            onGetBrowseListener.onError(new Exception("\u670d\u52a1\u5668\u5f02\u5e38"), responseItem.code);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                Log.e("getBrowseData", "e=" + e);
                if(!isRetry) {
                    try {
                        TuneInToolUtils.getRefreshToken((FragmentActivity) context);
                        getBrowseFllowingData(true, url, onGetBrowseListener);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        // The listener receives the original network exception e, not the
                        // exception thrown while refreshing.
                        onGetBrowseListener.onError(e, 500);
                    }
                }else {
                    onGetBrowseListener.onError(e, 500);
                }
            }
        });
    }
}
