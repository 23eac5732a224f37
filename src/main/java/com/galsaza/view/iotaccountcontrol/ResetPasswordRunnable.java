/*
 * Adapts the static FragIOTResetPassword.onPasswordReset callback to Runnable so it can be posted
 * or scheduled.
 */
package com.galsaza.view.iotaccountcontrol;

/**
 * Runnable that calls FragIOTResetPassword.onPasswordReset on the held target when run.
 */
final class ResetPasswordRunnable implements Runnable {
    private final FragIOTResetPassword target;

    private ResetPasswordRunnable(FragIOTResetPassword target) {
        this.target = target;
    }

    /**
     * Each call builds a new instance bound to the given fragment, which every run then receives.
     */
    public static Runnable create(FragIOTResetPassword target) {
        return new ResetPasswordRunnable(target);
    }

    @Override
    public void run() {
        FragIOTResetPassword.onPasswordReset(target);
    }
}
