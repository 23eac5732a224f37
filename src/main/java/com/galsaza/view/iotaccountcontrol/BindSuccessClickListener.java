package com.galsaza.view.iotaccountcontrol;

import android.view.View;

/**
 * Click listener that passes every click, with its view, to FragIOTBindSuccess.onDoneClick for the
 * held fragment.
 */
final class BindSuccessClickListener implements View.OnClickListener {
    private final FragIOTBindSuccess target;

    private BindSuccessClickListener(FragIOTBindSuccess target) {
        this.target = target;
    }

    public static View.OnClickListener create(FragIOTBindSuccess target) {
        return new BindSuccessClickListener(target);
    }

    @Override
    public void onClick(View view) {
        FragIOTBindSuccess.onDoneClick(target, view);
    }
}
