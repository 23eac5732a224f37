/*
 * Shows one favorite's title in a dialog and hands its guide id to the listener when delete is
 * tapped. Delete does nothing until setData has given an entry and a listener is set.
 */
package com.zentalia.tuneIn.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zentalia.c.R;
import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;

/**
 * Options for one favorite: remove it, or cancel.
 */
public class DlgOptionFavorites extends Dialog {
    private BrowseRootCallBack.ItemsBean.ChildrenBean childrenBean;
    private OnOptionClickListener onOptionClickListener;
    private final TextView dlg_favorites_title;

    public DlgOptionFavorites(Context context) {
        super(context);
        // The layout has to be set before the findViewById calls, which would otherwise find
        // nothing.
        setContentView(R.layout.dlg_option_favorites);
        dlg_favorites_title = findViewById(R.id.dlg_favorites_title);
        findViewById(R.id.dlg_favorites_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOptionClickListener != null && childrenBean != null) {
                    // Delete does not dismiss the dialog; the listener decides whether to close
                    // it.
                    onOptionClickListener.onclick(childrenBean.getGuideId());
                }
            }
        });
        findViewById(R.id.dlg_favorites_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setData(BrowseRootCallBack.ItemsBean.ChildrenBean childrenBean) {
        this.childrenBean = childrenBean;
        // Reads the title at once, so a null entry throws here; the guide id is read only when
        // delete is tapped.
        dlg_favorites_title.setText(childrenBean.getTitle());
    }

    public void setOnOptionClickListener(OnOptionClickListener onOptionClickListener) {
        this.onOptionClickListener = onOptionClickListener;
    }

    public interface OnOptionClickListener {
        void onclick(String guideId);
    }
}
