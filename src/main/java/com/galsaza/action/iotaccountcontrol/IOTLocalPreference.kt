/*
 * Keeps the signed-in IoT account and its two tokens in one private SharedPreferences file.
 * saveAccount writes all three keys in a single edit. The getters read the file again on every
 * access and give null for a missing key. clearAccount empties the whole file.
 */
package com.galsaza.action.iotaccountcontrol

import android.content.Context
import android.content.SharedPreferences
import com.galsaza.app.WAApplication

/**
 * The signed-in IoT account and its tokens. An empty access token means nobody is signed in.
 */
class IOTLocalPreference {
    companion object {
        private const val PREFERENCES = "iot_account"
        private const val KEY_ACCOUNT = "account"
        private const val KEY_ACCESS_TOKEN = "access_token"
        private const val KEY_REFRESH_TOKEN = "refresh_token"

        private fun preferences(): SharedPreferences =
                WAApplication.instance.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

        val currentAccount: String?
            get() = preferences().getString(KEY_ACCOUNT, null)

        val accessToken: String?
            get() = preferences().getString(KEY_ACCESS_TOKEN, null)

        val refreshToken: String?
            get() = preferences().getString(KEY_REFRESH_TOKEN, null)

        fun saveAccount(account: String, accessToken: String, refreshToken: String) {
            preferences().edit()
                    .putString(KEY_ACCOUNT, account)
                    .putString(KEY_ACCESS_TOKEN, accessToken)
                    .putString(KEY_REFRESH_TOKEN, refreshToken)
                    .apply()
        }

        fun clearAccount() {
            // clear() removes every key in this preferences file, not only the three above, and
            // apply() updates the in-memory copy at once while writing to disk in the background,
            // so an immediate getter already sees null.
            preferences().edit().clear().apply()
        }
    }
}
