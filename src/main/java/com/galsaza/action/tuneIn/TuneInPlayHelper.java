/*
 * Connects the phone-side login with the playback device. Tokens from the login fragment are
 * encrypted with a key cut from the device uuid and sent to the device as a setTuneinToken
 * command. Tokens read back from the device are decrypted with the same key and stored locally. It
 * also sends the phone's location to the device, runs logout, swaps the login and index fragments
 * inside the R.id.vfrag container, and shows one shared message dialog at a time. Device commands
 * go through DeviceUrlSender as the device base URL, a command name and colon-separated fields.
 */
package com.galsaza.action.tuneIn;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import com.zentalia.tuneIn.bean.callback.RefreshTokenCallBack;
import com.zentalia.tuneIn.utils.LocationUtils;
import com.zentalia.tuneIn.utils.TuneInFragTabUtils;
import com.zentalia.tuneIn.utils.TuneInToolUtils;
import com.zentalia.tuneIn.view.account.FragmentTuneInLogin;
import com.zentalia.tuneIn.view.callBack.OnLoginListener;
import com.zentalia.tuneIn.view.page.FragTuneInIndex;
import com.skin.SkinResources;
import com.galsaza.GioveKEYSOL.R;
import com.galsaza.action.log.logger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.DeviceUrlSender;
import com.galsaza.view.dlg.MessageDialog;
import com.galsaza.view.pagesmsccontent.FragMenuContentCT;
import config.AppConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TuneInPlayHelper {
    /**
     * Pass-through to the content page's mini bar, so classes in this package can toggle it
     * without reaching into FragMenuContentCT.
     */
    static void hideMiniBar(boolean isHide) {
        FragMenuContentCT.setMiniBarHidden(isHide);
    }

    private static String TAG = "TuneInPlayHelper";

    /**
     * One dialog shared by every ShowMsgDlg call. It is read and replaced only inside that
     * method's UI-thread Runnable, so a new message takes the place of any dialog still showing.
     */
    @SuppressLint("StaticFieldLeak")
    static MessageDialog messageDialog = null;


    /**
     * Sends param, as built by SendToken2Device, as the setTuneinToken command; the callback gets
     * the device's reply or failure.
     */
    public static void tuneInLogin(DeviceItem deviceItem, String param, DeviceUrlSender.Callback deviceCallback) {
        DeviceUrlSender.forDevice(deviceItem).sendRequest(getLoginUrl(deviceItem, param), deviceCallback);
    }

    private static String getLoginUrl(DeviceItem deviceItem, String param) {
        // The result is the device base URL followed by setTuneinToken: and then the parameter
        // unchanged.
        String uri = DeviceUrlSender.getBaseUrl(deviceItem) + "setTuneinToken" + ":" + param;
        return uri;
    }

    //发送位置给设备
    public static void tuneInLoaction(DeviceItem deviceItem, FragmentActivity fragmentActivity, DeviceUrlSender.Callback deviceCallback) {

        // A null location means none could be read; then nothing is sent and deviceCallback is
        // never called, so callers must not wait on it.
        Location location = LocationUtils.getInstance(fragmentActivity).showLocation();
        if (location == null) {
            AppLog.debug(TAG, "获取经纬度失败");
        } else {

            DeviceUrlSender.forDevice(deviceItem).sendRequest(getLocationUrl(deviceItem,location.getLatitude()+"",location.getLongitude()+""), deviceCallback);
        }
    }

    private static String getLocationUrl(DeviceItem deviceItem, String latitude, String longitude) {
        // For latitude 31.2 and longitude 121.5 this gives base +
        // setTuneinLocation:latitude=31.2:longitude=121.5; the numbers are joined as their plain
        // string form without encoding.
        String uri = DeviceUrlSender.getBaseUrl(deviceItem) + "setTuneinLocation" + ":" + "latitude=" + latitude +":longitude="+longitude;
        return uri;
    }


    /* 登出 */
    public static void onLogout(final FragmentActivity fragmentActivity, final int fragId) {
        // The loading overlay is shown before the request and hidden first in both callbacks, so
        // every reply path clears it.
        WAApplication.instance.showLoading(fragmentActivity, true, null);
        TuneInRequestAction.getUserLogout( "newTuneIn", new TuneInRequestAction.ITuneInLogoutCallback() {
            @Override
            public void onSuccess() {
                WAApplication.instance.showLoading(fragmentActivity, false, null);
                try {
                    // After a successful logout the web view cache is cleared and the login page
                    // is shown again with islogin false; exceptions here are only printed, so the
                    // callback still returns normally.
                    TuneInToolUtils.clearWebViewCache(fragmentActivity);
                    GotoTuneInindex(fragmentActivity,false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Exception error) {
                WAApplication.instance.showLoading(fragmentActivity, false, null);
                // On failure only a message is shown and the current page stays as it is.
                WAApplication.instance.showMessage(fragmentActivity, true, SkinResources.getString("prime_Fail"));
            }
        });
    }


    public static void SendLoactionToDevice(FragmentActivity fragmentActivity) {
        // Uses the app's current device, and both callbacks only log the outcome.
        tuneInLoaction(WAApplication.instance.currentDevice, fragmentActivity, new DeviceUrlSender.Callback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                AppLog.info("LOGIN_TAG", "经纬度发送成功");

            }

            @Override
            public void onFailure(Exception error) {
                super.onFailure(error);
                AppLog.info("LOGIN_TAG", "经纬度发送失败 e=" + error);

            }
        });
    }

    public static void GotoTuneInindex(final FragmentActivity fragmentActivity, boolean islogin) {
        // Each call builds a new login fragment. Its listener chains a successful login to
        // SendToken2Device and opens the index page only after the device accepts the token.
        FragmentTuneInLogin fragmentTuneInLogin = new FragmentTuneInLogin();
        fragmentTuneInLogin.setFragId(R.id.vfrag);
        fragmentTuneInLogin.setIslogin(islogin);
        fragmentTuneInLogin.setOnLoginListener(new OnLoginListener() {
            @Override
            public void loginSuccess(RefreshTokenCallBack refreshTokenCallBack) {
                try {
                    AppLog.info("LOGIN_TAG", "登录成功往固件发信息 refreshTokenCallBack=***");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //保存tunin的token
                String uuid = WAApplication.instance.currentDevice == null ? null : WAApplication.instance.currentDevice.devStatus.uuid;

                // A null current device gives a null uuid, which SendToken2Device turns into a
                // failure toast without calling this listener, so the login page stays.
                SendToken2Device(fragmentActivity, refreshTokenCallBack, uuid, new OnSendTokenListener() {
                    @Override
                    public void onSuccess() {
                        FragTuneInIndex fragTuneInIndex = new FragTuneInIndex();
                        fragTuneInIndex.setFragId(R.id.vfrag);
                        TuneInFragTabUtils.addFrag(fragmentActivity, R.id.vfrag, fragTuneInIndex, false);
                    }

                    @Override
                    public void onError() {
                        // A rejected token is only logged; no page change follows.
                        AppLog.info("LOGIN_TAG", "发送token到固件信息失败");
                    }
                });


            }

            @Override
            public void loginFail() {
                // A failed login rebuilds and re-adds a fresh login page with islogin false, then
                // logs.
                GotoTuneInindex(fragmentActivity,false);
                AppLog.info("LOGIN_TAG", "登录失败");
            }
        });

        // The fragment is added only while the activity exists and holds the R.id.vfrag container;
        // otherwise the new page is dropped and nothing is shown.
        if (fragmentActivity != null && fragmentActivity.findViewById(R.id.vfrag) != null) {
            TuneInFragTabUtils.addFrag(fragmentActivity, R.id.vfrag, fragmentTuneInLogin, false);
        }


    }


    /**
     * Both tokens are read first, so refreshTokenCallBack and its auth must be non-null. A short
     * uuid or a missing current device ends the method without calling onSendTokenListener.
     */
    public static void SendToken2Device(final FragmentActivity fragmentActivity, RefreshTokenCallBack refreshTokenCallBack, String uuid, OnSendTokenListener onSendTokenListener) {

        String accessToken = refreshTokenCallBack.getAuth().getAccess_token();
        AppLog.info("LOGIN_TAG", "setAccessToken;accessToken= ***");
        String refreshToken = refreshTokenCallBack.getAuth().getRefresh_token();
        AppLog.info("LOGIN_TAG", "setAccessToken;refreshToken= ***");

        // uuid needs at least 16 characters because the key below is its first 16; a null or
        // shorter id shows the tunein_fail toast instead.
        if (uuid == null || uuid.length() < 16) {
            Toast.makeText(fragmentActivity, fragmentActivity.getResources().getString(R.string.tunein_fail), Toast.LENGTH_SHORT).show();

        } else {
            // the first 16 characters of the device uuid are the encryption key
            String key = uuid.substring(0, 16);
            AppLog.info("LOGIN_TAG", "key=***");

            String secrect_token = TuneInToolUtils.encrypt(accessToken, key);
            String secrect_refresh_token = TuneInToolUtils.encrypt(refreshToken, key);
            // Math.random() * 0xFFFF + 1 lies between 1 and just under 65536, so the hex suffix
            // runs from 1 to ffff. For example, 0.5 gives 32768.5, which truncates to 32768 and
            // yields tunein8000. The name is saved locally before the request and sent in the same
            // string.
            String uanme = "tunein" + Integer.toHexString((int) (Math.random() * 0xFFFF + 1));
            TuneInToolUtils.saveLoginUername(fragmentActivity, uanme);
            // Fields are name=value pairs joined by ':', e.g.
            // username=tunein8000:token=X:refreshToken=Y:expires_in=3600, with X and Y the
            // encrypted tokens.
            String strToken = "username=" + uanme
                    + ":" + "token=" + secrect_token
                    + ":" + "refreshToken=" + secrect_refresh_token
                    + ":" + "expires_in=" + refreshTokenCallBack.getAuth().getExpires();
            AppLog.info("LOGIN_TAG", "setAccessToken;secrect_token= ***");
            AppLog.info("LOGIN_TAG", "setAccessToken;secrect_refresh_token= ***");
            // The request goes to the app's current device; when it is null, only a log line is
            // written and the listener is not called.
            DeviceItem deviceItem = WAApplication.instance.currentDevice;
            if (deviceItem == null) {
                AppLog.info("LOGIN_TAG", "无法获取当前设备");
            } else {
                try {
                    // URL-encoding turns each ':' into %3A and '=' into %3D, so the whole token
                    // string follows setTuneinToken: as a single segment. Java always supports
                    // UTF-8, so the catch is not reached in practice.
                    strToken = URLEncoder.encode(strToken, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                AppLog.info("LOGIN_TAG", "muparam=***");

                // The device reply maps straight onto the listener: success goes to onSuccess and
                // any failure goes to onError.
                tuneInLogin(deviceItem, strToken, new DeviceUrlSender.Callback() {
                    @Override
                    public void onSuccess(Object data) {
                        super.onSuccess(data);
                        onSendTokenListener.onSuccess();
                    }

                    @Override
                    public void onFailure(Exception error) {
                        super.onFailure(error);
                        onSendTokenListener.onError();

                    }
                });

            }
        }
    }

    /**
     * Reverses SendToken2Device for tokens read from the device. Both tokens are decrypted with
     * the first 16 characters of the device uuid, wrapped in a RefreshTokenCallBack and stored
     * along with the device's user name. A null argument makes it return without storing anything.
     */
    public static void UpdateTokenInfo(final FragmentActivity fragmentActivity, DeviceItem deviceItem, DeviceTokenInfo deviceTokenInfo) {
        if (fragmentActivity == null || deviceItem == null || deviceTokenInfo == null) {
            return;
        }
        String uuid = deviceItem.devStatus.uuid;
        TuneInToolUtils.saveLoginUername(fragmentActivity, deviceTokenInfo.getUsername());

        String key = uuid.substring(0, 16);
        String refresh_token = TuneInToolUtils.decrypt(deviceTokenInfo.getRefresh_token(), key);
        String access_token = TuneInToolUtils.decrypt(deviceTokenInfo.getToken(), key);

        RefreshTokenCallBack refreshTokenCallBack = new RefreshTokenCallBack();
        RefreshTokenCallBack.AuthBean authBean = new RefreshTokenCallBack.AuthBean();
        // Expiry is copied as given; only the two tokens are decrypted.
        authBean.setExpires(deviceTokenInfo.getExpires_in());
        authBean.setRefresh_token(refresh_token);
        authBean.setAccess_token(access_token);
        refreshTokenCallBack.setAuth(authBean);
        AppLog.debug(TuneInRequestAction.TAG, "getUserInfo  access_token: ***");
        TuneInToolUtils.saveTokenInfo(fragmentActivity, refreshTokenCallBack);


    }


    public static void ShowMsgDlg(final FragmentActivity fragmentActivity, final TuneInDlgMsgInfo info, final TuneInRequestAction.OnDlgBtnClickListener listener) {

        // Dialog work is posted to the UI thread, so this may be called from callback threads;
        // fragmentActivity must be non-null.
        fragmentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A dialog still showing is dismissed before the new one replaces it in the shared
                // field.
                if (messageDialog != null) {
                    if (messageDialog.isShowing()) {
                        messageDialog.dismiss();
                        messageDialog = null;
                    }
                }
                Log.d("Prime", String.valueOf(fragmentActivity) + "   fragmentActivity");
                messageDialog = new MessageDialog(fragmentActivity, R.style.CustomDialog);
                messageDialog.show();
                messageDialog.setTitleText(info.getTitle());
                messageDialog.setMessageText(info.getMsg());

                // A null cancel text gives a single-button dialog whose button only dismisses, and
                // listener is not called on this path. Otherwise both buttons dismiss and then
                // report to listener when one is given.
                if (info.getCancel() == null) {
                    messageDialog.setCancelVisible(false);
                    messageDialog.setOptionButton(info.getOption(), AppConfig.textColor);
                    messageDialog.setOnOptionClickListener(v -> messageDialog.dismiss());
                } else {
                    messageDialog.setCancelVisible(true);
                    messageDialog.setCancelText(info.getCancel(), R.dimen.font_16);
                    messageDialog.setOnDialogClickListener(new MessageDialog.DialogClickListener() {
                        @Override
                        public void clickCancel() {
                            messageDialog.dismiss();
                            if (listener != null)
                                listener.onCancel();
                        }

                        @Override
                        public void clickOption() {
                            messageDialog.dismiss();
                            if (listener != null)
                                listener.onOption();
                        }
                    });
                    messageDialog.setOptionTextWithSize(info.getOption(), AppConfig.textColor, R.dimen.font_16);
                }
                // Touches outside the dialog leave it open.
                messageDialog.setCanceledOnTouchOutside(false);
            }
        });
    }

    /**
     * Does the same decrypt-and-store step as UpdateTokenInfo, but from raw strings. The uuid
     * parameter is cut to its first 16 characters to form the key, so it must hold at least 16; no
     * user name is saved here.
     */
    public static void SaveTokenInfo(Context context, String uuid, String accessToken, String refreshToken, int expires_in) {
        uuid = uuid.substring(0, 16);
        String refresh_token = TuneInToolUtils.decrypt(refreshToken, uuid);
        String access_token = TuneInToolUtils.decrypt(accessToken, uuid);

        RefreshTokenCallBack refreshTokenCallBack = new RefreshTokenCallBack();
        RefreshTokenCallBack.AuthBean authBean = new RefreshTokenCallBack.AuthBean();
        authBean.setExpires(expires_in);
        authBean.setRefresh_token(refresh_token);
        authBean.setAccess_token(access_token);
        refreshTokenCallBack.setAuth(authBean);

        AppLog.debug(TuneInRequestAction.TAG, "getUserInfo  access_token: ***");
        TuneInToolUtils.saveTokenInfo(context, refreshTokenCallBack);
    }


}
