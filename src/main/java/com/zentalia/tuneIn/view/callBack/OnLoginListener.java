package com.zentalia.tuneIn.view.callBack;

import com.zentalia.tuneIn.bean.callback.RefreshTokenCallBack;

/**
 * Sign-in result, handed to the host app.
 */
public interface OnLoginListener {
    void loginSuccess(RefreshTokenCallBack refreshTokenCallBack);

    void loginFail();
}
