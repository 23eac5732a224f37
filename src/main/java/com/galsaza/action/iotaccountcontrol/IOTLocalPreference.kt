package com.galsaza.action.iotaccountcontrol

import android.content.Context
import com.galsaza.app.WAApplication

/** The IoT account stored on this phone; an empty account means nobody is signed in. */
class IOTLocalPreference {
    companion object {
        private const val PREFS = "iot_account"

        fun getCurrentAccount(): String? =
            WAApplication.instance.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("account", null)
    }
}
