/*
 * Exchanges a refresh token for a new access token. refreshToken builds a JSON body holding client
 * identity, the device location read through TuneInToolUtils and the token, then posts it with
 * fixed headers through the OkHttpUtils singleton. The outcome reaches an OnRefreshTokenListener
 * asynchronously. One Gson instance per model both serializes the request and parses the reply
 * into RefreshTokenCallBack. Every error path reports code 500, whatever the HTTP status was.
 */
package com.zentalia.tuneIn.model.account;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zentalia.tuneIn.bean.callback.RefreshTokenCallBack;
import com.zentalia.tuneIn.bean.upload.RefreshTokenUpload;
import com.zentalia.tuneIn.model.callback.OnRefreshTokenListener;
import com.zentalia.tuneIn.utils.StringUtils;
import com.zentalia.tuneIn.utils.TuneInToolUtils;
import com.zentalia.tuneIn.utils.UrlUtils;
import com.zentalia.tuneIn.utils.okhttp.HttpRequestUtils;
import com.zentalia.tuneIn.utils.okhttp.OkHttpResponseItem;
import com.zentalia.tuneIn.utils.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class AccountModel {
    private Context context;
    private Gson gson;

    public AccountModel(Context context) {
        this.context = context;
        gson = new Gson();
    }

    /**
     * Returns before any reply arrives, so the listener is called later from the HTTP callback.
     * The HTTP status code is never checked: a non-200 reply whose body still parses to a
     * non-empty access token is treated as success.
     */
    public void refreshToken(String mRefreshToken, final OnRefreshTokenListener onRefreshTokenListener) {
        List<HttpRequestUtils.Param> headParams = new ArrayList<>();
        // These two headers go out with every refresh request, and Content-Type marks the body
        // serialized below as JSON.
        HttpRequestUtils.Param param_key = new HttpRequestUtils.Param("x-api-key", "YOUR_API_KEY");
        HttpRequestUtils.Param param_content_type = new HttpRequestUtils.Param("Content-Type", "application/json");
        headParams.add(param_key);
        headParams.add(param_content_type);
        RefreshTokenUpload uploadRefreshToken = new RefreshTokenUpload();
        RefreshTokenUpload.ClientIdBean client_id = new RefreshTokenUpload.ClientIdBean();
        client_id.setPartner_id("YOUR_PARTNER_ID");
        client_id.setSerial("LinkPlayDevice123");
        client_id.setVersion("1.0");
        uploadRefreshToken.setClient_id(client_id);

        // Latitude and longitude are read from the context on each call rather than cached in the
        // model, so each refresh sends the current values.
        RefreshTokenUpload.LocationBean location = new RefreshTokenUpload.LocationBean();
        location.setLatitude(TuneInToolUtils.getLat(context));
        location.setLongitude(TuneInToolUtils.getLon(context));
        uploadRefreshToken.setLocation(location);
        uploadRefreshToken.setRefresh_token(mRefreshToken);

        String uploadData = gson.toJson(uploadRefreshToken);
        OkHttpUtils.getInstance().post(UrlUtils.Refresh_Url, new HttpRequestUtils.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                // A missing response item is reported as error 500 without looking at anything
                // else.
                if (o == null) {
                    onRefreshTokenListener.onError(new Exception("\u670d\u52a1\u5668\u5f02\u5e38"), 500);
                } else {
                    OkHttpResponseItem responseItem = (OkHttpResponseItem) o;
                    RefreshTokenCallBack refreshToken;
                    // Malformed JSON is caught and passed on as the listener's exception. The
                    // return stops the token check below from running on an unassigned result.
                    try {
                        refreshToken = gson.fromJson(responseItem.body, RefreshTokenCallBack.class);
                    } catch (JsonSyntaxException e) {
                        onRefreshTokenListener.onError(e, 500);
                        return;
                    }
                    // A parsed reply counts as success only if its access token is non-empty. An
                    // empty reply, one without auth or an empty token is reported as an error
                    // with code 500.
                    if (refreshToken == null || refreshToken.getAuth() == null || StringUtils.isEmpty(refreshToken.getAuth().getAccess_token())) {
                        onRefreshTokenListener.onError(new Exception("\u83b7\u53d6\u5931\u8d25"), 500);
                        return;
                    }
                    onRefreshTokenListener.onSuccess(refreshToken);
                }
            }

            @Override
            public void onFailure(Exception e) {
                Log.e("LOGIN_TAG", "e=" + e);
                onRefreshTokenListener.onError(e, 500);
            }
        }, headParams, uploadData);
    }
}
