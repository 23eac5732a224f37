/*
 * Checks that ClickableText, given a sentence and one highlighted word, attaches a single
 * ClickableSpan covering just that word, and that clicking the span runs the supplied action.
 */
package com.galsaza.utils;

import static org.junit.Assert.assertEquals;

import android.text.SpannableString;
import android.text.style.ClickableSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClickableTextTest {
    private int clicks;

    @Test
    public void makesOnlyTheHighlightedPartClickable() {
        ClickableText clickableText = new ClickableText();
        clickableText.setText("Read the terms of use");
        clickableText.setHighlight("terms", 0xFF0000FF);
        clickableText.applyClickableSpan(() -> clicks++);

        SpannableString text = clickableText.getSpannedText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        assertEquals("terms", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        // onClick receives null as its view. The count going from 0 to 1 shows the span calls the
        // lambda passed to applyClickableSpan.
        spans[0].onClick(null);
        assertEquals(1, clicks);
    }
}
