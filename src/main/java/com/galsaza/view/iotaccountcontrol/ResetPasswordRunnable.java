package com.galsaza.view.iotaccountcontrol;

/**
 * Runnable that calls FragIOTResetPasswordTask.access$3900 on the held target when run.
 */
final class ResetPasswordRunnable implements Runnable {
    private final FragIOTResetPasswordTask target;

    private ResetPasswordRunnable(FragIOTResetPasswordTask target) {
        this.target = target;
    }

    public static Runnable create(FragIOTResetPasswordTask target) {
        return new ResetPasswordRunnable(target);
    }

    @Override
    public void run() {
        FragIOTResetPasswordTask.access$3900(target);
    }
}
