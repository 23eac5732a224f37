package com.galsaza.view.iotaccountcontrol;

/**
 * Runnable that calls FragIOTSignIn.onSignedIn on the held target when run.
 */
final class SignInRunnable implements Runnable {
    private final FragIOTSignIn target;

    private SignInRunnable(FragIOTSignIn target) {
        this.target = target;
    }

    public static Runnable create(FragIOTSignIn target) {
        return new SignInRunnable(target);
    }

    @Override
    public void run() {
        FragIOTSignIn.onSignedIn(target);
    }
}
