package com.galsaza.view.iotaccountcontrol;

/**
 * Puts an account and its new password into the sign-in screen once that screen shows again (after
 * a password reset); posted, since the screen's fields exist only after the back stack pops.
 */
final class FragIOTInputPasswordTask {
    private final FragIOTSignIn signIn;
    private final String account;
    private final String password;

    FragIOTInputPasswordTask(FragIOTSignIn signIn, String account, String password) {
        this.signIn = signIn;
        this.account = account;
        this.password = password;
    }

    static void fillSignInFields(FragIOTInputPasswordTask task) {
        if (task.signIn.account != null) {
            task.signIn.account.setText(task.account);
            task.signIn.password.setText(task.password);
        }
    }
}
