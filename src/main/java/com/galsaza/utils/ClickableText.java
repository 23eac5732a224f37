/*
 * Builds a SpannableString with one ClickableSpan whose colour, underline and optional size come
 * from this object's fields. The text and highlight range are fixed when applyClickableSpan runs,
 * but the span reads colour, size and underline each time it draws. Later setter calls therefore
 * change its look on the next redraw. getSpannedText returns null until applyClickableSpan has run
 * with non-empty text.
 */
package com.galsaza.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import config.AppConfig;

public class ClickableText {
    SpannableString spannedText;
    private String text = "";
    private String highlightText = "";
    private int highlightColor = AppConfig.themeColor;
    private boolean underlined = false;
    /**
     * Zero keeps the widget's own text size.
     */
    private float highlightTextSize = 0F;

    public void setText(String text) {
        this.text = text;
    }

    public void setHighlight(String highlightText, int color) {
        this.highlightText = highlightText;
        this.highlightColor = color;
    }

    public void setUnderlined(boolean underlined) {
        this.underlined = underlined;
    }

    public void setHighlightTextSize(float textSize) {
        this.highlightTextSize = textSize;
    }

    public SpannableString getSpannedText() {
        return spannedText;
    }

    public void applyClickableSpan(final OnSpanClickListener listener) {
        if (!StringUtils.isEmpty(text)) {
            // With no highlight set, the whole text becomes clickable.
            if (StringUtils.isEmpty(highlightText)) {
                highlightText = text;
            }

            spannedText = new SpannableString(text.toString());
            int start = text.indexOf(highlightText);
            int end = 0;
            // A start of 0 or less covers both a missing highlight (-1) and a match at index 0.
            // Both cases span the whole text. For "Tap here", highlight "here" gives span 4..8,
            // while "Tap" gives 0..8.
            if (start <= 0) {
                start = 0;
                end = 0 + text.length();
            } else {
                end = start + highlightText.length();
            }
            spannedText.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // These fields are read at draw time, not captured when the span is created.
                    ds.setColor(highlightColor);
                    if (highlightTextSize != 0) {
                        ds.setTextSize(highlightTextSize);
                    }
                    ds.setUnderlineText(underlined);
                }

                @Override
                public void onClick(View widget) {
                    // With a null listener, a click does nothing.
                    if (listener != null)
                        listener.onSpanClick();
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public interface OnSpanClickListener {
        void onSpanClick();
    }
}
