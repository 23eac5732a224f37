/*
 * Fetches a page from a given URL and parses a 200 reply into BrowseRootCallBack for an
 * OnGetBrowseListener. A non-200 status or a network failure on the first attempt refreshes the
 * token through TuneInToolUtils and re-issues the same URL once with isRetry true. Errors on that
 * second attempt go to the listener, carrying the HTTP status, or 500 for a network failure.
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

public class BrowseModel {
    private Context context;
    private Gson gson;

    public BrowseModel(Context context) {
        this.context = context;
        gson = new Gson();
    }

    public void getBrowseData(boolean isRetry, String url, final OnGetBrowseListener onGetBrowseListener) {

        Log.d("getBrowseData","url="+url);
        OkHttpUtils.getInstance().getWithHeaders(context, url, new HttpRequestUtils.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                Log.d("getBrowseData","response="+o);
                if (o == null) {
                    onGetBrowseListener.onError(new Exception("\u670d\u52a1\u5668\u5f02\u5e38"), 500);
                } else {
                    OkHttpResponseItem responseItem = (OkHttpResponseItem) o;
                    Log.d("getBrowseData","responseItem.body="+responseItem.body);
                    // Only status 200 is parsed; any other code, including other 2xx codes, takes
                    // the refresh-and-retry path.
                    if(responseItem.code == 200) {
                        BrowseRootCallBack browseRootCallBack = gson.fromJson(responseItem.body, BrowseRootCallBack.class);
                        onGetBrowseListener.onSuccess(browseRootCallBack);
                    } else {
                        if(!isRetry) {
                            // Nothing here catches an exception from the FragmentActivity cast or
                            // from the refresh. The context given to the constructor must
                            // therefore be a FragmentActivity whenever a retry can happen.
                            TuneInToolUtils.getRefreshToken((FragmentActivity) context);
                            getBrowseData(true, url, onGetBrowseListener);
                        }else {
                            onGetBrowseListener.onError(new Exception("\u670d\u52a1\u5668\u5f02\u5e38"), responseItem.code);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                Log.e("getBrowseData","e="+e);
                if(!isRetry) {
                    TuneInToolUtils.getRefreshToken((FragmentActivity) context);
                    getBrowseData(true, url, onGetBrowseListener);
                }else {
                    onGetBrowseListener.onError(e, 500);
                }
            }
        });
    }
}
