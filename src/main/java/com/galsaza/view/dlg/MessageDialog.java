/*
 * Binds the four views of the dlg_message layout once, in the constructor, and sends button clicks
 * to listeners that can be set later. Cancel calls DialogClickListener.clickCancel, or dismisses
 * when no listener is set. Option calls the plain click listener first, then clickOption, and
 * dismisses only when neither is set. The listener fields are read at click time, so setting or
 * clearing them works at any point. The text and size setters change only the views.
 */
package com.galsaza.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galsaza.GioveKEYSOL.R;

/**
 * A title and message with a Cancel and an Option button. The views exist from construction on,
 * so the setters work before and after show().
 */
public class MessageDialog extends Dialog {
    private final TextView title;
    private final TextView message;
    private final Button cancel;
    private final Button option;
    /**
     * Null until set; once set, Cancel and Option (without an optionClickListener) report here,
     * and the dialog no longer dismisses itself.
     */
    private DialogClickListener dialogClickListener;
    private View.OnClickListener optionClickListener;

    public MessageDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Must come before the findViewById calls, which search only this content view; without it
        // they return null and the setOnClickListener calls below throw.
        setContentView(R.layout.dlg_message);
        title = (TextView) findViewById(R.id.dlg_title);
        message = (TextView) findViewById(R.id.dlg_message);
        cancel = (Button) findViewById(R.id.dlg_cancel);
        option = (Button) findViewById(R.id.dlg_option);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, closing the dialog is left to clickCancel.
                if (dialogClickListener != null) dialogClickListener.clickCancel();
                else dismiss();
            }
        });
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first listener present runs; dismiss() happens only when neither is
                // set.
                if (optionClickListener != null) optionClickListener.onClick(v);
                else if (dialogClickListener != null) dialogClickListener.clickOption();
                else dismiss();
            }
        });
    }

    /** An empty title hides the title line. */
    public void setTitleText(String text) {
        title.setText(text);
        // GONE rather than INVISIBLE, so the title takes no space; null hides it too.
        title.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setMessageText(String text) {
        message.setText(text);
    }

    public void setCancelButton(String text, int color) {
        cancel.setText(text);
        // The color is a packed ARGB int, as setTextColor expects, not a color resource id.
        cancel.setTextColor(color);
    }

    /** Sets the Cancel text and its text size from a dimension resource. */
    public void setCancelText(String text, int dimenResId) {
        cancel.setText(text);
        setTextSize(cancel, dimenResId);
    }

    public void setCancelVisible(boolean visible) {
        // GONE lets the layout reclaim the button's space instead of leaving a gap.
        cancel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOptionButton(String text, int color) {
        option.setText(text);
        option.setTextColor(color);
    }

    public void setOptionTextWithSize(String text, int color, int dimenResId) {
        setOptionButton(text, color);
        // Text and color are set first, then the size from the dimension resource.
        setTextSize(option, dimenResId);
    }

    public void showOptionButton(boolean show) {
        option.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** A click on Option goes to this listener instead of {@link DialogClickListener#clickOption()}. */
    public void setOnOptionClickListener(View.OnClickListener listener) {
        optionClickListener = listener;
    }

    public void setOnDialogClickListener(DialogClickListener listener) {
        dialogClickListener = listener;
    }

    private void setTextSize(TextView view, int dimenResId) {
        // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid
        // scaling it a second time as sp.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(dimenResId));
    }

    /**
     * Receives both buttons; each method must dismiss the dialog itself if it should close.
     */
    public interface DialogClickListener {
        void clickCancel();

        void clickOption();
    }
}
