/*
 * Builds a JSON description of a PresetModeItem and sends it, URL-encoded, in a setPreset command
 * to the current speaker. The speaker's plain-text answer becomes the preset number in the
 * preset_saved message; a failure is logged and shown as preset_failed. Both messages appear only
 * on the item's activity.
 */
package com.galsaza.view.pagesmsccontent.preset;

import com.galsaza.GioveKEYSOL.R;
import com.galsaza.action.log.logger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.utils.http.DeviceUrlResponse;
import com.galsaza.utils.http.DeviceUrlSender;
import com.google.gson.JsonObject;

import java.net.URLEncoder;

/** Saves content as a preset on the current speaker, which answers the preset's number. */
public class PubPresetFuc {
    private static final String TAG = "PubPresetFuc";

    /** Stores the item as the speaker's next preset, without first backing up the current queue. */
    public void doPresetAlbumsNoBackup(final PresetModeItem item) {
        DeviceItem device = WAApplication.instance.currentDevice;
        // With no current speaker nothing is sent and no message appears.
        if (device == null) {
            return;
        }
        JsonObject preset = new JsonObject();
        preset.addProperty("name", item.queueName);
        preset.addProperty("title", item.title);
        preset.addProperty("source", item.sourceType);
        preset.addProperty("picUrl", item.strImgUrl);
        preset.addProperty("url", item.searchUrl);
        preset.addProperty("isRadio", item.isRadio);
        String url;
        try {
            // The JSON is URL-encoded so its quotes, spaces and braces survive inside the command
            // path; UTF-8 is a charset every Java runtime must support.
            url = DeviceUrlSender.getBaseUrl(device) + "setPreset:" + URLEncoder.encode(preset.toString(), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return;
        }
        DeviceUrlSender.forDevice(device).sendRequest(url, new DeviceUrlSender.Callback() {
            @Override
            public void onSuccess(Object resp) {
                // The body is trimmed before formatting, so an answer of "3\n" reads as preset 3.
                String number = ((DeviceUrlResponse) resp).body.trim();
                // With no activity the result is not shown; failures are still logged below.
                if (item.activity != null) {
                    WAApplication.instance.showMessage(item.activity, true,
                            item.activity.getString(R.string.preset_saved, number));
                }
            }

            @Override
            public void onFailure(Exception error) {
                AppLog.error(TAG, "setPreset: " + error);
                if (item.activity != null) {
                    WAApplication.instance.showMessage(item.activity, true,
                            item.activity.getString(R.string.preset_failed));
                }
            }
        });
    }
}
