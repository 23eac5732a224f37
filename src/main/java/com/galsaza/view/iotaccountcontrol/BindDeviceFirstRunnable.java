package com.galsaza.view.iotaccountcontrol;

/**
 * Runnable that calls FragIOTBindDevice.registerDevice on the held target each time it runs.
 */
final class BindDeviceFirstRunnable implements Runnable {
    private final FragIOTBindDevice target;

    private BindDeviceFirstRunnable(FragIOTBindDevice target) {
        this.target = target;
    }

    public static Runnable create(FragIOTBindDevice target) {
        return new BindDeviceFirstRunnable(target);
    }

    @Override
    public void run() {
        FragIOTBindDevice.registerDevice(target);
    }
}
