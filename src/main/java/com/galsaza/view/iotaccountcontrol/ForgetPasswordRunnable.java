package com.galsaza.view.iotaccountcontrol;

/**
 * Runnable that calls FragIOTForgetPasswordTask.access$3900 on the held target when run.
 */
final class ForgetPasswordRunnable implements Runnable {
    private final FragIOTForgetPasswordTask target;

    private ForgetPasswordRunnable(FragIOTForgetPasswordTask target) {
        this.target = target;
    }

    public static Runnable create(FragIOTForgetPasswordTask target) {
        return new ForgetPasswordRunnable(target);
    }

    @Override
    public void run() {
        FragIOTForgetPasswordTask.access$3900(target);
    }
}
