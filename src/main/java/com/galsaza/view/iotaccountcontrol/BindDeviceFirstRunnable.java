package com.galsaza.view.iotaccountcontrol;

/**
 * Runnable that calls FragIOTBindDeviceFirstTask.access$3900 on the held target each time it runs.
 */
final class BindDeviceFirstRunnable implements Runnable {
    private final FragIOTBindDeviceFirstTask target;

    private BindDeviceFirstRunnable(FragIOTBindDeviceFirstTask target) {
        this.target = target;
    }

    public static Runnable create(FragIOTBindDeviceFirstTask target) {
        return new BindDeviceFirstRunnable(target);
    }

    @Override
    public void run() {
        FragIOTBindDeviceFirstTask.access$3900(target);
    }
}
