package com.zentalia.tuneIn.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

/**
 * Page changes inside the container view the pages were given (fragId).
 */
public class TuneInFragTabUtils {

    /** Puts the page above the current one; with addToBackStack, back returns to it. */
    public static void addFrag(FragmentActivity activity, int containerId, Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        Fragment current = activity.getSupportFragmentManager().findFragmentById(containerId);
        if (current != null) {
            transaction.hide(current);
        }
        transaction.add(containerId, fragment);
        commit(transaction, addToBackStack);
    }

    /** Swaps the current page for this one. */
    public static void replaceFrag(FragmentActivity activity, int containerId, Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(containerId, fragment);
        commit(transaction, addToBackStack);
    }

    public static void popBack(FragmentActivity activity) {
        activity.getSupportFragmentManager().popBackStack();
    }

    private static void commit(FragmentTransaction transaction, boolean addToBackStack) {
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }
}
