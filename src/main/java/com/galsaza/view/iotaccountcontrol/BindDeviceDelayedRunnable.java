package com.galsaza.view.iotaccountcontrol;

/**
 * Runnable that calls FragIOTBindDevice.registerDevice on the held target each time it
 * runs.
 */
final class BindDeviceDelayedRunnable implements Runnable {
    private final FragIOTBindDevice target;

    private BindDeviceDelayedRunnable(FragIOTBindDevice target) {
        this.target = target;
    }

    public static Runnable create(FragIOTBindDevice target) {
        return new BindDeviceDelayedRunnable(target);
    }

    @Override
    public void run() {
        FragIOTBindDevice.registerDevice(target);
    }
}
