/*
 * Adapts the static FragIOTForgetPassword.onCodeSent callback to Runnable so it can be posted or
 * scheduled.
 */
package com.galsaza.view.iotaccountcontrol;

/**
 * Runnable that calls FragIOTForgetPassword.onCodeSent on the held target when run.
 */
final class ForgetPasswordRunnable implements Runnable {
    private final FragIOTForgetPassword target;

    private ForgetPasswordRunnable(FragIOTForgetPassword target) {
        this.target = target;
    }

    /**
     * Each call builds a new instance bound to the given fragment, which every run then receives.
     */
    public static Runnable create(FragIOTForgetPassword target) {
        return new ForgetPasswordRunnable(target);
    }

    @Override
    public void run() {
        FragIOTForgetPassword.onCodeSent(target);
    }
}
