package com.galsaza.action.iotaccountcontrol

import com.galsaza.GioveKEYSOL.R
import com.galsaza.app.WAApplication
import com.galsaza.utils.http.DeviceUrlSender
import com.galsaza.view.iotaccountcontrol.model.callback.GetPDADeviceInfoCallBack
import com.google.gson.Gson
import java.net.URLEncoder

/**
 * Requests to the IoT account service (base URL from the iot_base_url setting). Each answer, a JSON
 * body with "code" ("0" is success), reaches the callback as a DeviceUrlResponse on a worker thread.
 */
class IOTAccountAction private constructor() {
    companion object {
        val instance: IOTAccountAction by lazy { IOTAccountAction() }
    }

    fun signIn(account: String, password: String, callback: DeviceUrlSender.Callback) {
        send("login", callback, "account", account, "password", password)
    }

    /** Asks the service to send a password reset code for the account. */
    fun requestResetCode(account: String, callback: DeviceUrlSender.Callback) {
        send("code", callback, "account", account)
    }

    fun resetPassword(account: String, code: String, password: String, callback: DeviceUrlSender.Callback) {
        send("reset", callback, "account", account, "code", code, "password", password)
    }

    /** Adds a device to the signed-in account; the answer carries its identity and credentials. */
    fun iotAddDeviceToServices(name: String?, type: String, uuid: String?, serialNumber: String?, hardwareId: String?,
                               category: String, macAddress: String?, deviceInfo: GetPDADeviceInfoCallBack,
                               groupName: String?, callback: DeviceUrlSender.Callback) {
        send("device/add", callback, "accessToken", IOTLocalPreference.accessToken, "name", name, "type", type,
                "uuid", uuid, "serialNumber", serialNumber, "hardwareId", hardwareId, "category", category,
                "mac", macAddress, "deviceInfo", Gson().toJson(deviceInfo), "groupName", groupName)
    }

    /** Arguments are name, value pairs; null values are left out. */
    private fun send(path: String, callback: DeviceUrlSender.Callback, vararg arguments: String?) {
        val url = StringBuilder(WAApplication.instance.getString(R.string.iot_base_url)).append(path)
        var separator = '?'
        for (i in 0 until arguments.size - 1 step 2) {
            val value = arguments[i + 1] ?: continue
            url.append(separator).append(arguments[i]).append('=').append(URLEncoder.encode(value, "UTF-8"))
            separator = '&'
        }
        DeviceUrlSender().sendRequest(url.toString(), callback)
    }
}
