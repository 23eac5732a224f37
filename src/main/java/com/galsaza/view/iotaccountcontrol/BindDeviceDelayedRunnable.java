package com.galsaza.view.iotaccountcontrol;

/**
 * Runnable that calls FragIOTBindDeviceDelayedTask.access$3900 on the held target each time it
 * runs.
 */
final class BindDeviceDelayedRunnable implements Runnable {
    private final FragIOTBindDeviceDelayedTask target;

    private BindDeviceDelayedRunnable(FragIOTBindDeviceDelayedTask target) {
        this.target = target;
    }

    public static Runnable create(FragIOTBindDeviceDelayedTask target) {
        return new BindDeviceDelayedRunnable(target);
    }

    @Override
    public void run() {
        FragIOTBindDeviceDelayedTask.access$3900(target);
    }
}
