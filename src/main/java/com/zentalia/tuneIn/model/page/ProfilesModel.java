/*
 * Fetches the profile for one id and parses it into ProgramProfileCallBack for an
 * OnGetProfileListener. The URL is PROFILES_URL formatted with the id, plus the common suffix from
 * TuneInToolUtils. A non-200 status or network failure on the first try refreshes the token and
 * repeats the request once with isRetry true. A second failure reports the HTTP status, or 500
 * with the original exception for a network failure.
 */
package com.zentalia.tuneIn.model.page;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.gson.Gson;
import com.zentalia.tuneIn.bean.callback.ProgramProfileCallBack;
import com.zentalia.tuneIn.model.callback.OnGetProfileListener;
import com.zentalia.tuneIn.utils.TuneInToolUtils;
import com.zentalia.tuneIn.utils.UrlUtils;
import com.zentalia.tuneIn.utils.okhttp.HttpRequestUtils;
import com.zentalia.tuneIn.utils.okhttp.OkHttpResponseItem;
import com.zentalia.tuneIn.utils.okhttp.OkHttpUtils;

public class ProfilesModel{
    private Gson gson;
    private Context context;

    public ProfilesModel(Context context) {
        gson = new Gson();
        this.context = context;
    }

    /**
     * One call results in at most two requests, because the retry passes isRetry true and that
     * path never re-issues. Example: 500 then 200 reaches onSuccess, while 401 twice reaches
     * onError with 401.
     */
    public void getProfilesData(boolean isRetry, String id, final OnGetProfileListener onGetProfilesListener) {
        String url = String.format(UrlUtils.PROFILES_URL, id) + TuneInToolUtils.getCommonUrl(context);
        OkHttpUtils.getInstance().getWithHeaders(context, url, new HttpRequestUtils.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                Log.d("FAVORITES_TAG", "response=" + o);
                if (o == null) {
                    onGetProfilesListener.onError(new Exception("\u670d\u52a1\u5668\u5f02\u5e38"), 500);
                } else {
                    OkHttpResponseItem responseItem = (OkHttpResponseItem) o;
                    Log.d("FAVORITES_TAG", "code=" + responseItem.code);
                    if (responseItem.code == 200) {
                        Log.d("FAVORITES_TAG", "body=" + responseItem.body);
                        ProgramProfileCallBack programProfileCallBack = gson.fromJson(responseItem.body, ProgramProfileCallBack.class);
                        onGetProfilesListener.onSuccess(programProfileCallBack);
                    } else {
                        if (!isRetry) {
                            // The cast requires the context to be a FragmentActivity. Exceptions
                            // from the cast or from the refresh are not caught in this method.
                            TuneInToolUtils.getRefreshToken((FragmentActivity) context);
                            getProfilesData(true, id, onGetProfilesListener);
                        } else {
                            onGetProfilesListener.onError(new Exception("\u83b7\u53d6\u6570\u636e\u5f02\u5e38"), responseItem.code);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {

                Log.d("FAVORITES_TAG", "e=" + e);

                if (!isRetry) {
                    TuneInToolUtils.getRefreshToken((FragmentActivity) context);
                    getProfilesData(true, id, onGetProfilesListener);
                } else {
                    onGetProfilesListener.onError(e, 500);
                }
            }
        });
    }
}
