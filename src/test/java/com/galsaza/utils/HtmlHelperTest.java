package com.galsaza.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.skin.SkinResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HtmlHelperTest {
    @Test
    public void eachHintCarriesOneIconThatTheImageGetterResolves() {
        Context context = RuntimeEnvironment.getApplication();
        // The image getter is created only after SkinResources.init has received the application
        // context.
        SkinResources.init(context);
        Html.ImageGetter getter = HtmlHelper.createImageGetter(context);
        String[] hints = {HtmlHelper.getImageTag(), HtmlHelper.getFavoriteBrowseHint(),
                HtmlHelper.getFavoriteNowPlayHint(), HtmlHelper.getAlarmHint(), HtmlHelper.getMyMusicEditHint(),
                HtmlHelper.getContentPlaylistHint(), HtmlHelper.getMyMusicAddSongHint()};
        for (String hint : hints) {
            Spanned text = Html.fromHtml(hint, getter, null);
            ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
            assertEquals(hint, 1, images.length);
            // The expected width is 20 dp converted to pixels by the display density, with half a
            // pixel of tolerance. At density 2, the width must lie between 39.5 and 40.5.
            assertEquals(hint, 20 * context.getResources().getDisplayMetrics().density,
                    images[0].getDrawable().getBounds().width(), 0.5f);
        }
    }

    @Test
    public void toHexColorDropsTheAlpha() {
        assertEquals("#336699", HtmlHelper.toHexColor(0xFF336699));
    }
}
