package com.galsaza.action.tuneIn;

/** The result of handing the TuneIn tokens to the speaker (TuneInPlayHelper.SendToken2Device). */
public interface OnSendTokenListener {
    void onSuccess();

    void onError();
}
