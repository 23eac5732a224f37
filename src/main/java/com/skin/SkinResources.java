package com.skin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;

/**
 * The skin layer: strings, string arrays and drawables looked up by resource name, and tinting.
 * The application hands it its context once with {@link #init(Context)}.
 */
public class SkinResources {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    private static int getIdentifier(Context context, String name, String type) {
        if (context == null || name == null) return 0;
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /** The string named {@code name}; a name with no string is returned as it is. */
    public static String getString(String name) {
        int id = getIdentifier(appContext, name, "string");
        return id == 0 ? name : appContext.getResources().getString(id);
    }

    /** The string array named {@code name}, or null when there is none. */
    public static String[] getStringArray(String name) {
        int id = getIdentifier(appContext, name, "array");
        return id == 0 ? null : appContext.getResources().getStringArray(id);
    }

    /** A skin string made ready for a TextView: its HTML markup applied. */
    public static CharSequence getDisplayText(String text) {
        return text == null ? "" : Html.fromHtml(text);
    }

    /** The drawable named {@code name}, else the one with id {@code defaultResId} (0: none, null). */
    public static Drawable getDrawableByName(Context context, int defaultResId, String name) {
        int id = getIdentifier(context, name, "drawable");
        if (id == 0) id = defaultResId;
        if (id == 0) return null;
        try {
            return context.getResources().getDrawable(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * The drawable as the current skin shows it. The built-in skin replaces nothing, so this is
     * the drawable itself, mutated so that later tinting stays with this copy.
     */
    public static Drawable applySkin(Drawable drawable) {
        return drawable == null ? null : drawable.mutate();
    }

    /** Colours for the normal state and for the pressed, selected or focused state. */
    public static ColorStateList createColorStateList(int normal, int pressed) {
        int[][] states = {
                {android.R.attr.state_pressed},
                {android.R.attr.state_selected},
                {android.R.attr.state_focused},
                {}
        };
        return new ColorStateList(states, new int[]{pressed, pressed, pressed, normal});
    }

    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        if (drawable == null) return null;
        Drawable d = drawable.mutate();
        d.setTintList(colors);
        return d;
    }

    public static Drawable tintDrawable(Context context, Drawable drawable, int color) {
        if (drawable == null) return null;
        Drawable d = drawable.mutate();
        d.setTint(color);
        return d;
    }
}
