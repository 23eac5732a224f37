package com.galsaza.view.iotaccountcontrol;

/**
 * Runnable that calls FragIOTResetPassword.access$3900 on the held target when run.
 */
final class ResetPasswordRunnable implements Runnable {
    private final FragIOTResetPassword target;

    private ResetPasswordRunnable(FragIOTResetPassword target) {
        this.target = target;
    }

    public static Runnable create(FragIOTResetPassword target) {
        return new ResetPasswordRunnable(target);
    }

    @Override
    public void run() {
        FragIOTResetPassword.access$3900(target);
    }
}
