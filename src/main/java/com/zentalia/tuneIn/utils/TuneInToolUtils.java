/*
 * Keeps the service's tokens, the username and the last location in one private preferences file,
 * and builds on them. getCommonUrl reads the stored coordinates into the query that requests
 * carry. getRefreshToken swaps the stored refresh token for a new access token and blocks until
 * saveTokenInfo has written it, so OkHttpUtils reads the new token on the next request.
 * childItemclick routes a tapped list entry to a sub-list page, a program page or the host's
 * player, through TuneInFragTabUtils and the listener in TuneInConfig. The rest formats follower
 * counts and start times, tints drawables, clears WebView cookies and converts text to and from
 * AES ciphertext in Base64.
 */
package com.zentalia.tuneIn.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.support.v4.app.FragmentActivity;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.Base64;
import android.util.Log;
import android.webkit.CookieManager;
import android.widget.ImageView;

import com.zentalia.tuneIn.bean.PageType;
import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;
import com.zentalia.tuneIn.bean.callback.RefreshTokenCallBack;
import com.zentalia.tuneIn.model.account.AccountModel;
import com.zentalia.tuneIn.model.callback.OnRefreshTokenListener;
import com.zentalia.tuneIn.view.page.FragProgramDetail;
import com.zentalia.tuneIn.view.page.FragTuneInBrowseFllowing;
import com.zentalia.tuneIn.view.page.FragTuneInCenter;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Shared helpers of the TuneIn pages: stored tokens and location, item taps, the menu, formatting.
 */
public class TuneInToolUtils {
    private static final String TAG = "TuneInToolUtils";
    /**
     * One preferences file holds every key used here: access and refresh token, expiry, username,
     * latitude and longitude.
     */
    private static final String PREFS = "tunein";

    /**
     * Going through the application context means every caller, whatever activity it passes, reads
     * and writes the same file.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveTokenInfo(Context context, RefreshTokenCallBack refreshTokenCallBack) {
        RefreshTokenCallBack.AuthBean auth = refreshTokenCallBack.getAuth();
        // The access token and expiry are overwritten on every save, whether the reply came from
        // sign-in or from a refresh.
        SharedPreferences.Editor editor = prefs(context).edit()
                .putString("access_token", auth.getAccess_token())
                .putInt("expires", auth.getExpires());
        // a refresh reply may leave the refresh token out; the old one stays valid then
        if (!StringUtils.isEmpty(auth.getRefresh_token())) {
            editor.putString("refresh_token", auth.getRefresh_token());
        }
        // commit writes synchronously, unlike apply, so once getRefreshToken's latch opens, a
        // request built next already reads the new access token.
        editor.commit();
    }

    public static String getAccessToken(Context context) {
        // Null when nothing has been saved; withToken in OkHttpUtils then sends the request with
        // no Authorization header.
        return prefs(context).getString("access_token", null);
    }

    public static void saveLoginUername(Context context, String username) {
        prefs(context).edit().putString("username", username).commit();
    }

    /**
     * Exchanges the stored refresh token for a new access token and waits for the answer, so the
     * request repeated after it carries the new token. Called on a network thread.
     */
    public static void getRefreshToken(FragmentActivity activity) {
        String refreshToken = prefs(activity).getString("refresh_token", null);
        // With no refresh token stored the method returns at once, sends nothing, and leaves the
        // current access token in place.
        if (StringUtils.isEmpty(refreshToken)) {
            Log.d(TAG, "no refresh token stored");
            return;
        }
        // A latch of one is released by either callback, so the wait ends on success as well as on
        // error.
        final CountDownLatch done = new CountDownLatch(1);
        new AccountModel(activity).refreshToken(refreshToken, new OnRefreshTokenListener() {
            @Override
            public void onSuccess(RefreshTokenCallBack refreshTokenCallBack) {
                saveTokenInfo(activity, refreshTokenCallBack);
                done.countDown();
            }

            @Override
            public void onError(Exception e, int code) {
                Log.d(TAG, "refresh failed code=" + code + " e=" + e);
                done.countDown();
            }
        });
        try {
            // Blocks the calling thread for up to 20 seconds, so it must not run on the main
            // thread; the result of await is ignored, and on a timeout the method returns with
            // whatever token is stored.
            done.await(20, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared, so the caller can
            // still see it.
            Thread.currentThread().interrupt();
        }
    }

    /** Asks the host for the tokens the speaker holds. */
    public static void getRefreshTokenInfo(FragmentActivity activity) {
        // The host must have set TuneInConfig.monOPtionDeviceListener before this is called.
        TuneInConfig.monOPtionDeviceListener.refreshTokenFormDevice(activity);
    }

    public static void saveLoaction(Context context, Location location) {
        // A null location, such as LocationUtils.showLocation returns without permission, keeps
        // the coordinates saved earlier.
        if (location == null) {
            return;
        }
        // SharedPreferences has no double type, so the coordinates are stored as text and parsed
        // back by getLat and getLon.
        prefs(context).edit()
                .putString("latitude", String.valueOf(location.getLatitude()))
                .putString("longitude", String.valueOf(location.getLongitude()))
                .commit();
    }

    public static double getLat(Context context) {
        // With nothing saved the default "0" parses to 0.0.
        return Double.parseDouble(prefs(context).getString("latitude", "0"));
    }

    public static double getLon(Context context) {
        return Double.parseDouble(prefs(context).getString("longitude", "0"));
    }

    /** Query parameters every request carries; the addresses of UrlUtils already hold a query. */
    public static String getCommonUrl(Context context) {
        // With 52.5 and 13.4 saved this gives "&latlon=52.5,13.4"; with nothing saved,
        // "&latlon=0.0,0.0". The leading & appends to an address that already holds a query.
        return "&latlon=" + getLat(context) + "," + getLon(context);
    }

    /** A Browse entry opens its sub-list, a Profile entry its program page; anything else plays. */
    public static void childItemclick(FragmentActivity activity, int fragId, BrowseRootCallBack.ItemsBean.ChildrenBean childrenBean) {
        if (childrenBean == null) {
            return;
        }
        BrowseRootCallBack.ItemsBean.ChildrenBean.ActionsBean actions = childrenBean.getActions();
        // Each level of the chain is null-checked; any missing level gives a null action name,
        // which falls through to the play branch.
        String actionName = childrenBean.getBehaviors() != null && childrenBean.getBehaviors().getDefault() != null
                ? childrenBean.getBehaviors().getDefault().getActionName() : null;
        // A Browse entry opens a page only when it also has a browse address; without one it is
        // played like any other entry.
        if ("Browse".equals(actionName) && actions != null && actions.getBrowse() != null) {
            FragTuneInBrowseFllowing fragTuneInBrowseFllowing = new FragTuneInBrowseFllowing();
            fragTuneInBrowseFllowing.setFragId(fragId);
            fragTuneInBrowseFllowing.setUrl(actions.getBrowse().getUrl());
            // The page goes on the back stack, so back removes it and shows the list that was
            // hidden under it.
            TuneInFragTabUtils.addFrag(activity, fragId, fragTuneInBrowseFllowing, true);
        } else if ("Profile".equals(actionName) && actions != null && actions.getProfile() != null) {
            FragProgramDetail fragProgramDetail = new FragProgramDetail();
            fragProgramDetail.setFragId(fragId);
            fragProgramDetail.setUrl(actions.getProfile().getUrl());
            TuneInFragTabUtils.addFrag(activity, fragId, fragProgramDetail, true);
        } else {
            // The play action's guide id is preferred; without one the entry's own guide id is
            // used.
            String guideId = actions != null && actions.getPlay() != null && actions.getPlay().getGuideId() != null
                    ? actions.getPlay().getGuideId() : childrenBean.getGuideId();
            // The guide id fills the %s of Media_Url.
            String playUrl = String.format(UrlUtils.Media_Url, guideId) + "?" + getCommonUrl(activity);
            // The host gets the address to play and the entry's subtitle.
            TuneInConfig.monOPtionDeviceListener.gotoPlay(activity, playUrl, childrenBean.getSubtitle());
        }
    }

    /** Opens the TuneIn menu page above the current page. */
    public static void showMenuList(FragmentActivity activity, ImageView anchor, int fragId, PageType pageType) {
        // Each call creates a new menu page and adds it over the current page with a back-stack
        // entry.
        FragTuneInCenter fragTuneInCenter = new FragTuneInCenter();
        fragTuneInCenter.setFragId(fragId);
        TuneInFragTabUtils.addFrag(activity, fragId, fragTuneInCenter, true);
    }

    public static void clearWebViewCache(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        // With a null callback the outcome of the removal is not reported.
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    public static CharSequence ConvertFavorite(int followerCount) {
        // Below 1000 the count is shown as it is: 999 gives "999", 1500 gives "1.5K", 2500000
        // gives "2.5M".
        if (followerCount < 1000) {
            return String.valueOf(followerCount);
        } else if (followerCount < 1000000) {
            // Locale.US keeps the dot as the decimal separator whatever the device's language.
            return String.format(Locale.US, "%.1fK", followerCount / 1000f);
        }
        return String.format(Locale.US, "%.1fM", followerCount / 1000000f);
    }

    public static Drawable getWrapDrawable(Drawable drawable) {
        // Wrapping lets the tint work on older API levels; mutate gives this drawable its own
        // state, so tinting it leaves other drawables from the same resource unchanged.
        return DrawableCompat.wrap(drawable).mutate();
    }

    public static Drawable getTintListDrawable(Drawable drawable, ColorStateList colors) {
        // Tints the drawable it is given and returns that same object, so pass in the result of
        // getWrapDrawable.
        DrawableCompat.setTintList(drawable, colors);
        return drawable;
    }

    /** Date part of a start time such as 2024-05-01T08:00:00. */
    public static CharSequence getData(String startTime) {
        Date date = parseTime(startTime);
        // An unparsable start time gives an empty text; otherwise the month abbreviation and day,
        // in the device's language.
        return date == null ? "" : new SimpleDateFormat("MMM d", Locale.getDefault()).format(date);
    }

    public static CharSequence getTime(String startTime) {
        Date date = parseTime(startTime);
        // 24-hour hours and minutes; the start time in the comment above gives "08:00".
        return date == null ? "" : new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
    }

    private static Date parseTime(String startTime) {
        try {
            // Parsing and formatting both use the default time zone, so the time shows as written;
            // parse reads from the start of the text and ignores anything after the seconds. Each
            // call makes its own SimpleDateFormat because the class keeps state while it parses.
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(startTime);
        } catch (ParseException e) {
            return null;
        }
    }

    /** AES with the 16-character key; Base64 text out. */
    public static String encrypt(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key's UTF-8 bytes form the AES key; AES accepts only 16, 24 or 32 bytes, and any
            // other length throws here and yields null.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            // NO_WRAP gives the Base64 text on one line, with no line breaks.
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure is logged and gives null, which callers have to handle.
            Log.e(TAG, "encrypt e=" + e);
            return null;
        }
    }

    public static String decrypt(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            // Reverses encrypt: Base64 decode, decrypt, then UTF-8. A wrong key or altered text
            // usually fails the padding check and gives null.
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e(TAG, "decrypt e=" + e);
            return null;
        }
    }
}
