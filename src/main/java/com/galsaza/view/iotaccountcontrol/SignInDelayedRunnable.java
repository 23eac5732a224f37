package com.galsaza.view.iotaccountcontrol;

/**
 * Runnable that calls FragIOTSignIn.access$3900 on the held target when run.
 */
final class SignInDelayedRunnable implements Runnable {
    private final FragIOTSignIn target;

    private SignInDelayedRunnable(FragIOTSignIn target) {
        this.target = target;
    }

    public static Runnable create(FragIOTSignIn target) {
        return new SignInDelayedRunnable(target);
    }

    @Override
    public void run() {
        FragIOTSignIn.access$3900(target);
    }
}
