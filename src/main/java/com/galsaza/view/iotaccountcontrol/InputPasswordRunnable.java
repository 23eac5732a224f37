/*
 * Adapts the static FragIOTInputPasswordTask.fillSignInFields callback to Runnable so it can be
 * posted or scheduled.
 */
package com.galsaza.view.iotaccountcontrol;

/**
 * Runnable that calls FragIOTInputPasswordTask.fillSignInFields on the held target when run.
 */
final class InputPasswordRunnable implements Runnable {
    private final FragIOTInputPasswordTask target;

    private InputPasswordRunnable(FragIOTInputPasswordTask target) {
        this.target = target;
    }

    /**
     * Each call builds a new instance bound to the given target; running it repeatedly calls
     * fillSignInFields each time.
     */
    public static Runnable create(FragIOTInputPasswordTask target) {
        return new InputPasswordRunnable(target);
    }

    @Override
    public void run() {
        FragIOTInputPasswordTask.fillSignInFields(target);
    }
}
