package com.zentalia.tuneIn.model.callback;

import com.zentalia.tuneIn.bean.callback.ProgramProfileCallBack;

public interface OnGetProfileListener {
    void onSuccess(ProgramProfileCallBack programProfileCallBack);

    void onError(Exception e, int code);
}
