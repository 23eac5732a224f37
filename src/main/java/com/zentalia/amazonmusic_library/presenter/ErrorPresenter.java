/*
 * Renews the cached OAuth token by sending the stored refresh token with the client credentials
 * through a Retrofit token service. The request runs on the io scheduler and its results arrive on
 * the main thread. On success the new token replaces the stored one and is handed to the listener.
 * When no cached token exists, or when the request fails, null is saved as the token and the
 * listener gets an error.
 */
package com.zentalia.amazonmusic_library.presenter;

import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.zentalia.amazonmusic_library.bean.AMTokenBean;
import com.zentalia.amazonmusic_library.model.OnGetDataListener;
import com.zentalia.amazonmusic_library.model.account.AMTokenModel;
import com.zentalia.amazonmusic_library.utils.Constants;
import com.zentalia.amazonmusic_library.utils.RetrofitServiceManager;
import com.zentalia.amazonmusic_library.utils.ToolUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 功能描述  刷新Token
 */

public class ErrorPresenter extends BasePresenter {
    public void refreshToken(final FragmentActivity activity, final OnGetDataListener onGetDataListener) {

        // Headers for a form-encoded token request; the service is built fresh for each call.
        Map<String, String> headers = new HashMap<>();
        headers.put("Host", "api.amazon.com");
        headers.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        final AMTokenModel amTokenModel  = RetrofitServiceManager.getInstance(headers, "https://api.amazon.com/auth/o2/token/").create(AMTokenModel.class);
        // 获取最新缓存的Token信息
        AMTokenBean tokenInfoFromLocal= ToolUtils.ReadTokenInfoFromLocal(activity);
        if(tokenInfoFromLocal == null){
            // Null is stored before the error is reported, the same as in the request-failure
            // branch.
            ToolUtils.SaveTokenInfo2Local(activity, null);
            //本地Token为null却抛Error,需要重新登录
            onGetDataListener.onError(new Exception("刷新失败了"));
        }else{
            // 使用从本地获取到的Token来刷新
            String refresh_token =  tokenInfoFromLocal.getRefresh_token();
            String client_id = Constants.AMAZON_MUSIC_CLIENT_ID;
            String client_secret = Constants.AMAZON_MUSIC_SECRET;

            // Fields of the OAuth 2.0 refresh_token grant; only client_id is logged.
            Map<String, String> params = new HashMap<>();
            params.put("grant_type", "refresh_token");
            params.put("refresh_token", refresh_token);
            params.put("client_id", client_id);
            params.put("client_secret", client_secret);
            Log.d("REFRESH_TOKEN","client_id="+client_id);
            // subscribeOn puts the network call on the io scheduler and observeOn moves the
            // callbacks to the main thread, so the storage and listener calls below run on the UI
            // thread.
            amTokenModel.refreshAmazonToken(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<AMTokenBean>() {

                @Override
                public void onNext(AMTokenBean amTokenBean) {
                    // 刷新完成
                    // 将新的token信息保存到本地
                    ToolUtils.SaveTokenInfo2Local(activity, amTokenBean);
                    onGetDataListener.onSuccess(amTokenBean);
                }

                @Override
                public void onError(Throwable e) {
                    // 刷新Token本身时抛Error，需要重新登录
                    Log.d("REFRESH_TOKEN",e+"");
                    // Clears the stored token, the same as when no cached token was found.
                    ToolUtils.SaveTokenInfo2Local(activity, null);
                    onGetDataListener.onError(new Exception("刷新失败了"));
                }

                // Completion needs no handling, because success is already reported from onNext.
                @Override
                public void onComplete() {

                }
            });
        }
    }
}
