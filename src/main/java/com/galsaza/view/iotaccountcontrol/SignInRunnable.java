package com.galsaza.view.iotaccountcontrol;

/**
 * Runnable that calls FragIOTSignInTask.access$3900 on the held target when run.
 */
final class SignInRunnable implements Runnable {
    private final FragIOTSignInTask target;

    private SignInRunnable(FragIOTSignInTask target) {
        this.target = target;
    }

    public static Runnable create(FragIOTSignInTask target) {
        return new SignInRunnable(target);
    }

    @Override
    public void run() {
        FragIOTSignInTask.access$3900(target);
    }
}
