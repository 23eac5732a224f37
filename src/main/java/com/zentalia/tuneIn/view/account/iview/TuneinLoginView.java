/*
 * Callbacks for a sign-in screen: the token reply on success, a failure, and showing or hiding a
 * loading indicator.
 */
package com.zentalia.tuneIn.view.account.iview;

import com.zentalia.tuneIn.bean.callback.RefreshTokenCallBack;

public interface TuneinLoginView {
    void onLoginSuccess(RefreshTokenCallBack bean);

    void onLoginError();

    void showLoading();

    void hideLoading();
}
