package com.zentalia.tuneIn.presenter;

import android.support.v4.app.FragmentActivity;

import com.zentalia.tuneIn.bean.callback.RefreshTokenCallBack;
import com.zentalia.tuneIn.model.account.AccountModel;
import com.zentalia.tuneIn.model.callback.OnRefreshTokenListener;
import com.zentalia.tuneIn.utils.TuneInToolUtils;
import com.zentalia.tuneIn.view.account.iview.TuneinLoginView;

/**
 * Exchanges the sign-in page's code for tokens, which the pages' requests then carry.
 */
public class TuneInLoginPresenter {
    private final FragmentActivity activity;
    private final TuneinLoginView view;
    private final AccountModel accountModel;

    public TuneInLoginPresenter(FragmentActivity activity, TuneinLoginView view) {
        this.activity = activity;
        this.view = view;
        accountModel = new AccountModel(activity);
    }

    /** The token endpoint takes the code where it takes a refresh token. */
    public void refreshToken(String code) {
        view.showLoading();
        accountModel.refreshToken(code, new OnRefreshTokenListener() {
            @Override
            public void onSuccess(RefreshTokenCallBack refreshTokenCallBack) {
                TuneInToolUtils.saveTokenInfo(activity, refreshTokenCallBack);
                activity.runOnUiThread(() -> {
                    view.hideLoading();
                    view.onLoginSuccess(refreshTokenCallBack);
                });
            }

            @Override
            public void onError(Exception e, int code) {
                activity.runOnUiThread(() -> {
                    view.hideLoading();
                    view.onLoginError();
                });
            }
        });
    }
}
