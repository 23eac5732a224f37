package com.galsaza.service.callback;

import java.util.Map;

/** The result of one UPnP action: its output arguments by name, or the failure. */
public interface DlnaResultCallback {
    void onSuccess(Map returnVals);

    void onFailure(Throwable err);
}
