/*
 * Reads the favorites list and adds or removes a single favorite by guide id, sending each request
 * through OkHttpUtils. Each URL is an endpoint from UrlUtils followed by the common query suffix
 * from TuneInToolUtils.getCommonUrl. All three methods share one pattern: HTTP 200 is success,
 * while any other status or a network failure on the first attempt refreshes the token and repeats
 * the same call once with isRetry true. Only the second failure reaches the listener.
 */
package com.zentalia.tuneIn.model.page;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.gson.Gson;
import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;
import com.zentalia.tuneIn.model.callback.OnAddorDeleteFavoritesListener;
import com.zentalia.tuneIn.model.callback.OnGetBrowseListener;
import com.zentalia.tuneIn.utils.TuneInToolUtils;
import com.zentalia.tuneIn.utils.UrlUtils;
import com.zentalia.tuneIn.utils.okhttp.HttpRequestUtils;
import com.zentalia.tuneIn.utils.okhttp.OkHttpResponseItem;
import com.zentalia.tuneIn.utils.okhttp.OkHttpUtils;

public class FavoritesModel {
    private Gson gson;
    private Context context;

    public FavoritesModel(Context context) {
        gson = new Gson();
        this.context = context;
    }

    /**
     * The list reply is parsed into the same BrowseRootCallBack type used for browse pages and
     * handed to an OnGetBrowseListener.
     */
    public void getFavoritesData(boolean isRetry, final OnGetBrowseListener onGetBrowseListener) {
        // The URL is built inside the method, so the retry call builds it again rather than
        // reusing this string.
        String url = UrlUtils.Favorites_List_Url + TuneInToolUtils.getCommonUrl(context);
        OkHttpUtils.getInstance().getWithHeaders(context, url, new HttpRequestUtils.ResultCallback() {

            @Override
            public void onSuccess(Object o) {
                if (o == null) {
                    onGetBrowseListener.onError(new Exception("\u83b7\u53d6\u5931\u8d25"), 500);
                } else {
                    OkHttpResponseItem responseItem = (OkHttpResponseItem) o;
                    if (responseItem.code == 200) {
                        Log.d("FAVORITES_TAG", "body=" + responseItem.body);
                        BrowseRootCallBack browseRootCallBack = gson.fromJson(responseItem.body, BrowseRootCallBack.class);
                        onGetBrowseListener.onSuccess(browseRootCallBack);
                    } else {
                        // Example: a first reply of 401 refreshes the token and calls
                        // getFavoritesData(true, ...). A second non-200 reply then ends with
                        // onError carrying that status code.
                        if (!isRetry) {
                            TuneInToolUtils.getRefreshToken((FragmentActivity) context);
                            getFavoritesData(true, onGetBrowseListener);
                        } else {
                            onGetBrowseListener.onError(new Exception("\u83b7\u53d6\u5931\u8d25"), responseItem.code);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!isRetry) {
                    TuneInToolUtils.getRefreshToken((FragmentActivity) context);
                    getFavoritesData(true, onGetBrowseListener);
                } else {
                    onGetBrowseListener.onError(e, 500);
                }
            }
        });
    }

    /**
     * Adds guideId by POSTing a null body to the formatted URL. Success means status 200, and the
     * response body is only logged.
     */
    public void addFavorites(boolean isRetry, String guideId, final OnAddorDeleteFavoritesListener onAddorDeleteFavoritesListener) {
        // guideId fills the format placeholder. addFavorites and deleteFavorites build the
        // identical URL and differ only in HTTP method.
        String url = String.format(UrlUtils.Favorites_Add_Or_Delete_Url, guideId) + TuneInToolUtils.getCommonUrl(context);
        Log.d("FAVORITES_TAG", "url=" + url);
        OkHttpUtils.getInstance().postWithHeaders(context, url, null, new HttpRequestUtils.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                Log.d("FAVORITES_TAG", "reponse=" + o);
                if (o == null) {
                    // OnAddorDeleteFavoritesListener.onError takes no arguments, so neither an
                    // exception nor the status code reaches the caller.
                    onAddorDeleteFavoritesListener.onError();
                } else {
                    OkHttpResponseItem responseItem = (OkHttpResponseItem) o;
                    Log.d("FAVORITES_TAG", "responseItem=" + responseItem.body);
                    // Any status other than 200, even another 2xx code, is treated as failure.
                    if (responseItem.code == 200) {
                        onAddorDeleteFavoritesListener.onSuccess();

                    } else {
                        if (!isRetry) {
                            TuneInToolUtils.getRefreshToken((FragmentActivity) context);
                            addFavorites(true, guideId, onAddorDeleteFavoritesListener);
                        } else {
                            onAddorDeleteFavoritesListener.onError();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                // The retry or error callback runs before the log line below, so the exception is
                // logged after the follow-up request has been started.
                if (!isRetry) {
                    TuneInToolUtils.getRefreshToken((FragmentActivity) context);
                    addFavorites(true, guideId, onAddorDeleteFavoritesListener);
                } else {
                    onAddorDeleteFavoritesListener.onError();
                }
                Log.d("FAVORITES_TAG", "e=" + e);
            }
        });
    }

    /**
     * Removes guideId with a DELETE to the same URL addFavorites uses, following the same
     * single-retry rule.
     */
    public void deleteFavorites(boolean isRetry, String guideId, final OnAddorDeleteFavoritesListener onAddorDeleteFavoritesListener) {
        String url = String.format(UrlUtils.Favorites_Add_Or_Delete_Url, guideId) + TuneInToolUtils.getCommonUrl(context);
        Log.d("FAVORITES_TAG", "url=" + url);
        OkHttpUtils.getInstance().deleteWithHeaders(context, url, new HttpRequestUtils.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                Log.d("FAVORITES_TAG", "reponse=" + o);
                if (o == null) {
                    onAddorDeleteFavoritesListener.onError();
                } else {
                    OkHttpResponseItem responseItem = (OkHttpResponseItem) o;
                    Log.d("FAVORITES_TAG", "responseItem=" + responseItem.body);
                    if (responseItem.code == 200) {
                        onAddorDeleteFavoritesListener.onSuccess();
                    } else {
                        if (!isRetry) {
                            TuneInToolUtils.getRefreshToken((FragmentActivity) context);
                            deleteFavorites(true, guideId, onAddorDeleteFavoritesListener);
                        } else {
                            onAddorDeleteFavoritesListener.onError();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!isRetry) {
                    TuneInToolUtils.getRefreshToken((FragmentActivity) context);
                    deleteFavorites(true, guideId, onAddorDeleteFavoritesListener);
                } else {
                    onAddorDeleteFavoritesListener.onError();
                }
                Log.d("FAVORITES_TAG", "e=" + e);
            }
        });
    }
}
