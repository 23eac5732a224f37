package com.galsaza.service;

import android.content.Context;

import com.galsaza.model.DeviceItem;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The DlnaService of each known speaker, by uuid. */
public class DlnaServiceManager {
    private static final DlnaServiceManager instance = new DlnaServiceManager();
    private final Map<String, DlnaService> services = new ConcurrentHashMap<String, DlnaService>();

    public static DlnaServiceManager getInstance() {
        return instance;
    }

    /** Registers a speaker; the same item again gets the same service, a new item for its uuid a new one. */
    public synchronized DlnaService addDevice(Context context, DeviceItem device) {
        DlnaService service = services.get(device.uuid);
        if (service == null || service.getDeviceItem() != device) {
            if (service != null) {
                service.stopRefresh();
            }
            service = new DlnaService(context, device);
            services.put(device.uuid, service);
        }
        return service;
    }

    /** The speaker's service, or null when the uuid is unknown. */
    public DlnaService getDlnaService(String uuid) {
        return uuid == null ? null : services.get(uuid);
    }
}
