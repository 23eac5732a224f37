/*
 * Builds HTML snippets with img tags whose src is a drawable resource id written as decimal text.
 * It also builds Html.ImageGetter instances that turn that src back into a tinted drawable when
 * Html renders the snippet. The hint methods put the tag into a localized format string from
 * SkinResources. The two getters differ only in tint colour: the theme colour or one the caller
 * passes.
 */
package com.galsaza.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.skin.SkinResources;
import com.galsaza.app.WAApplication;

import config.AppConfig;

public class HtmlHelper {
    /**
     * 返回用于Html显示图标的img标签，src为drawable资源id。
     */
    public static String getImageTag() {
        return " <img src='2130838527'/> ";
    }

    public static String getFavoriteBrowseHint() {
        // The localized string needs a format specifier to place the tag; String.format ignores an
        // argument it has no specifier for.
        return String.format(SkinResources.getString("favorite_1_When_browse_the_songs_you_could_tap___to_add_the_song_to_My_Favorite"), " <img src='2130838897'/> ");
    }

    public static String getFavoriteNowPlayHint() {
        return String.format(SkinResources.getString("favorite_2_In_Now_Play_screen_you_could_tap___to_add_the_song_to_My_Favorite"), " <img src='2130838898'/> ");
    }

    public static String getAlarmHint() {
        return String.format(SkinResources.getString("alarm_Please_tap_the___button_to_add_one"), " <img src='2130838923'/> ");
    }

    public static String getMyMusicEditHint() {
        return String.format(SkinResources.getString("mymusic_Please_press___Edit___then___on_top_to_create_your_personal_playlist"), "<img src='2130838923'/>");
    }

    public static String getContentPlaylistHint() {
        return String.format(SkinResources.getString("content_Please_press___on_top_to_create_your_personal_playlist"), "<img src='2130838923'/>");
    }

    public static String getMyMusicAddSongHint() {
        return String.format(SkinResources.getString("mymusic_Please_tap_the___button_to_add_a_song_to_the_playlist_when_you_browse_the_music"), "<img src='2130838897'/>");
    }

    public static String toHexColor(int color) {
        // "%x" prints the int as unsigned hex. 0xFF112233 gives "#ff112233" (9 chars), which is
        // cut to "#112233". 0x0A112233 gives "#a112233" (8 chars), which is kept as is.
        String hexColor = String.format("#%x", color);
        if (StringUtils.isEmpty(hexColor)) {
            hexColor = "";
        } else if (hexColor.length() == 9) {
            // "#AARRGGBB" -> "#RRGGBB"
            hexColor = "#" + hexColor.substring(3);
        }
        return hexColor;
    }

    public static Html.ImageGetter createImageGetter(final Context context) {
        return new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // The src must be a decimal int; parseInt throws NumberFormatException on anything
                // else.
                int id = Integer.parseInt(source);
                Drawable d = context.getResources().getDrawable(id);
                // The tint result is null-checked because the returned drawable may be null.
                d = SkinResources.tintDrawable(WAApplication.instance, d, AppConfig.themeColor);
                if (d != null)
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                return d;
            }
        };
    }

    /**
     * Same as createImageGetter, but tints with the caller's colour instead of the theme colour.
     */
    public static Html.ImageGetter createTintedImageGetter(final Context context, final int color) {
        return new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                int id = Integer.parseInt(source);
                Drawable d = context.getResources().getDrawable(id);
                d = SkinResources.tintDrawable(WAApplication.instance, d, color);
                if (d != null)
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                return d;
            }
        };
    }
}
