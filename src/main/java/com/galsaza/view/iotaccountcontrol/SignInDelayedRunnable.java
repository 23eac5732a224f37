package com.galsaza.view.iotaccountcontrol;

/**
 * Runnable that calls FragIOTSignIn.onSignedIn on the held target when run.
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
        FragIOTSignIn.onSignedIn(target);
    }
}
