/*
 * Loads a program's details and its content list from URLs built by the caller.
 * getProgramDetailData parses a 200 reply into ProgramDetailCallBack for an
 * OnGetProgramDetailListener, while getProgramDetailContentData parses one into BrowseRootCallBack
 * for an OnGetBrowseListener. Both share the model's context and Gson instance and follow one
 * rule: on a non-200 status or network failure they refresh the token through TuneInToolUtils and
 * re-issue the same URL once with isRetry true. Only a failure of that second request reaches the
 * listener.
 */
package com.zentalia.tuneIn.model.page;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.gson.Gson;
import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;
import com.zentalia.tuneIn.bean.callback.ProgramDetailCallBack;
import com.zentalia.tuneIn.model.callback.OnGetBrowseListener;
import com.zentalia.tuneIn.model.callback.OnGetProgramDetailListener;
import com.zentalia.tuneIn.utils.TuneInToolUtils;
import com.zentalia.tuneIn.utils.okhttp.HttpRequestUtils;
import com.zentalia.tuneIn.utils.okhttp.OkHttpResponseItem;
import com.zentalia.tuneIn.utils.okhttp.OkHttpUtils;

public class ProgramDetailModel {
    private Context context;
    private Gson gson;

    public ProgramDetailModel(Context context) {
        this.context = context;
        gson = new Gson();
    }

    /**
     * requestUrl is used unchanged, with no common suffix appended here, so the caller must pass a
     * complete URL.
     */
    public void getProgramDetailData(boolean isRetry, String requestUrl, final OnGetProgramDetailListener onGetProgramDetailListener) {
        OkHttpUtils.getInstance().getWithHeaders(context, requestUrl, new HttpRequestUtils.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                if (o == null) {
                    onGetProgramDetailListener.onError(new Exception("\u670d\u52a1\u5668\u5f02\u5e38"), 500);
                } else {
                    OkHttpResponseItem responseItem = (OkHttpResponseItem) o;
                    // Only 200 is success; other 2xx codes also go to the retry path.
                    if (responseItem.code == 200) {
                        Log.d("getProgramDetailData", "body=" + responseItem.body);
                        ProgramDetailCallBack programDetailCallBack = gson.fromJson(responseItem.body, ProgramDetailCallBack.class);
                        onGetProgramDetailListener.onSuccess(programDetailCallBack);
                    } else {
                        // Example: a 403 on the first try refreshes and retries. A second 403
                        // reaches onError with code 403, while a 200 on the retry reaches
                        // onSuccess.
                        if (!isRetry) {
                            TuneInToolUtils.getRefreshToken((FragmentActivity) context);
                            getProgramDetailData(true, requestUrl, onGetProgramDetailListener);
                        } else {
                            onGetProgramDetailListener.onError(new Exception("\u670d\u52a1\u5668\u5f02\u5e38"), responseItem.code);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!isRetry) {
                    TuneInToolUtils.getRefreshToken((FragmentActivity) context);
                    getProgramDetailData(true, requestUrl, onGetProgramDetailListener);
                } else {
                    // After a failed retry the listener gets a new exception with code 500, so the
                    // network exception e is not passed on.
                    onGetProgramDetailListener.onError(new Exception("\u670d\u52a1\u5668\u5f02\u5e38"), 500);
                }
            }
        });
    }

    /**
     * Follows the same flow as getProgramDetailData, but the body is parsed as a browse page. A
     * network failure on the retry passes the original exception e along with 500.
     */
    public void getProgramDetailContentData(boolean isRetry, String requestUrl, final OnGetBrowseListener onGetContentListener) {
        OkHttpUtils.getInstance().getWithHeaders(context, requestUrl, new HttpRequestUtils.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                if (o == null) {
                    onGetContentListener.onError(new Exception("\u670d\u52a1\u5668\u5f02\u5e38"), 500);
                } else {
                    OkHttpResponseItem responseItem = (OkHttpResponseItem) o;
                    if (responseItem.code == 200) {
                        Log.d("getContentData", "body=" + responseItem.body);
                        BrowseRootCallBack contentCallBack = gson.fromJson(responseItem.body, BrowseRootCallBack.class);
                        onGetContentListener.onSuccess(contentCallBack);
                    } else {
                        if (!isRetry) {
                            // The cast needs the context to be a FragmentActivity, and nothing in
                            // this method catches an exception from the cast or from the refresh.
                            TuneInToolUtils.getRefreshToken((FragmentActivity) context);
                            getProgramDetailContentData(true, requestUrl, onGetContentListener);
                        } else {
                            onGetContentListener.onError(new Exception("\u83b7\u53d6\u6570\u636e\u5f02\u5e38"), responseItem.code);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!isRetry) {
                    TuneInToolUtils.getRefreshToken((FragmentActivity) context);
                    getProgramDetailContentData(true, requestUrl, onGetContentListener);
                } else {
                    onGetContentListener.onError(e, 500);
                }
            }
        });
    }
}
