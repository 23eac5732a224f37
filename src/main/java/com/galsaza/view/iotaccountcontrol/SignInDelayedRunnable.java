package com.galsaza.view.iotaccountcontrol;

/**
 * Runnable that calls FragIOTSignInDelayedTask.access$3900 on the held target when run.
 */
final class SignInDelayedRunnable implements Runnable {
    private final FragIOTSignInDelayedTask target;

    private SignInDelayedRunnable(FragIOTSignInDelayedTask target) {
        this.target = target;
    }

    public static Runnable create(FragIOTSignInDelayedTask target) {
        return new SignInDelayedRunnable(target);
    }

    @Override
    public void run() {
        FragIOTSignInDelayedTask.access$3900(target);
    }
}
