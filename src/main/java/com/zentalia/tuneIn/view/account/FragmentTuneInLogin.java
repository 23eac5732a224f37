/*
 * Shows a login web page in a WebView and watches the URLs it navigates to, handing any "code"
 * query parameter to TuneInLoginPresenter so it can refresh a token. The presenter reports back
 * through onLoginSuccess or onLoginError, and both forward to the OnLoginListener. If islogin is
 * set before initData runs, the page is skipped and the fragment is replaced by the index
 * fragment. initValues must run before initData, because it creates the WebView reference, its
 * client and the presenter that the loading and URL interception use.
 */
package com.zentalia.tuneIn.view.account;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zentalia.c.R;
import com.zentalia.tuneIn.BaseFragment;
import com.zentalia.tuneIn.bean.callback.RefreshTokenCallBack;
import com.zentalia.tuneIn.presenter.TuneInLoginPresenter;
import com.zentalia.tuneIn.utils.LocationUtils;
import com.zentalia.tuneIn.utils.StringUtils;
import com.zentalia.tuneIn.utils.TuneInFragTabUtils;
import com.zentalia.tuneIn.utils.TuneInToolUtils;
import com.zentalia.tuneIn.utils.UrlUtils;
import com.zentalia.tuneIn.view.account.iview.TuneinLoginView;
import com.zentalia.tuneIn.view.callBack.OnLoginListener;
import com.zentalia.tuneIn.view.page.FragTuneInIndex;

import java.util.Iterator;
import java.util.Set;

/**
 * Acts as the TuneinLoginView that the presenter calls back, and owns the WebView whose redirects
 * drive the login.
 */
public class FragmentTuneInLogin extends BaseFragment implements TuneinLoginView {
    private static String TAG = "FragmentTuneInLogin";
    private WebView tunein_login_wv;
    private TuneInLoginPresenter tuneInLoginPresenter;
    /**
     * Read only in initData, so setIslogin must be called before initData to have any effect; true
     * skips the web page entirely.
     */
    private boolean islogin;
    /**
     * Container id that initData passes to the replacement index fragment and to replaceFrag.
     */
    private int fragId;
    /**
     * Must be set before the presenter reports a result, because onLoginSuccess and onLoginError
     * call it without a null check.
     */
    private OnLoginListener onLoginListener;

    public void setOnLoginListener(OnLoginListener onLoginListener) {
        this.onLoginListener = onLoginListener;
    }

    public void setIslogin(boolean islogin) {
        this.islogin = islogin;
    }

    @Override
    public void setFragId(int id) {
        fragId = id;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_tunein_login;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initValues() {
        // 获取位置信息并保存
        final Location location = LocationUtils.getInstance(getActivity()).showLocation();
        // The location is read once here and stored through TuneInToolUtils before the presenter
        // is created.
        TuneInToolUtils.saveLoaction(getActivity(),location);
        tuneInLoginPresenter = new TuneInLoginPresenter(getActivity(), this);
        tunein_login_wv = rootView.findViewById(R.id.tunein_login_wv);
        WebSettings webSettings = tunein_login_wv.getSettings();
        //启用javaScript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        //请求获取焦点
        tunein_login_wv.requestFocus();
        //WebView自适应屏幕大小
        webSettings.setLoadWithOverviewMode(true);
        // Without this client the redirect carrying the code would simply load in the WebView and
        // never reach the presenter.
        tunein_login_wv.setWebViewClient(new LoginWebViewClient());
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        // Already logged in: the index fragment takes this fragment's container instead of the web
        // page.
        if (islogin) {
            FragTuneInIndex rootFragment = new FragTuneInIndex();
            rootFragment.setFragId(fragId);
            TuneInFragTabUtils.replaceFrag(getActivity(), fragId, rootFragment, false);
        } else {
            // 加载登录页面
            Log.i(TAG, "initData url=" + UrlUtils.getLoadUrl());
            tunein_login_wv.loadUrl(UrlUtils.getLoadUrl());
        }
    }

    /**
     * 加载刷新token成功
     */
    @Override
    public void onLoginSuccess(RefreshTokenCallBack bean) {
        // Passes the presenter's token result straight to the listener, with no state kept here.
        onLoginListener.loginSuccess(bean);
    }

    /**
     * 加载刷新token错误回调
     */
    @Override
    public void onLoginError() {
        // The cached web data is cleared first, then the listener is told, then a fresh
        // LoginWebViewClient is installed on the same WebView.
        TuneInToolUtils.clearWebViewCache(getActivity());
        onLoginListener.loginFail();
        tunein_login_wv.setWebViewClient(new LoginWebViewClient());
    }

    @Override
    public void showLoading() {
        show(null);
    }

    @Override
    public void hideLoading() {
        hide();
    }

    /**
     * A code that StringUtils reports empty shows a toast and sends no request; otherwise the
     * presenter's refreshToken starts the token exchange.
     */
    private void setCode(String code) {
        if (!StringUtils.isEmpty(code)) {
            tuneInLoginPresenter.refreshToken(code);
        } else {
            toastMsg("登录出现异常");
        }
    }

    /**
     * Triggered when the page reports access_denied; it pops this fragment off the back stack
     * rather than reporting a failure to the listener.
     */
    private void userCancel() {
        TuneInFragTabUtils.popBack(getActivity());
    }

    final class LoginWebViewClient extends WebViewClient {
        /**
         * Substring whose presence in a URL is treated as the user declining.
         */
        String strError = "error=access_denied";
        /**
         * Name of the query parameter that carries the authorization code; the matching below
         * looks for both "code=" in the URL text and an exact parameter name.
         */
        String strCode = "code";

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i(TAG, "onPageStarted");
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.i(TAG, "onPageFinished");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.i(TAG, "onReceivedError：" + errorCode + ", description: " + description
                    + ", failingUrl : " + failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG, "shouldOverrideUrlLoading:" + url);
            boolean handled = false;

            // Custom-scheme URLs are consumed so the WebView never tries to load them.
            if (url.contains("tunein://")) {
                handled = true;
            } else if (url.contains(strCode + "=")) {
                Uri uri = Uri.parse(url);
                Set<String> queryParameterNames = uri.getQueryParameterNames();
                Iterator<String> iterator = queryParameterNames.iterator();
                // Only an exact "code" name counts: "?zipcode=1" contains "code=" but matches no
                // name, so handled stays false.
                while (iterator.hasNext()) {
                    String next = iterator.next();
                    if (next.equals(strCode)) {
                        handled = true;
                        String code = uri.getQueryParameter(strCode);
                        setCode(code);
                        break;
                    }
                }

            } else if (url.contains(strError)) {
                Log.i(TAG, "用户取消");
                userCancel();
                handled = true;
            }
            // Anything not recognised goes to the default WebViewClient behaviour, which lets the
            // WebView load the URL itself.
            if (!handled) {
                handled = super.shouldOverrideUrlLoading(view, url);
            }
            return handled;
        }
    }
}
