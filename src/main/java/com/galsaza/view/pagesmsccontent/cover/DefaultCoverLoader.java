package com.galsaza.view.pagesmsccontent.cover;

import android.content.Context;
import android.widget.ImageView;

/**
 * Shows the default cover when no cover bitmap could be loaded.
 */
public class DefaultCoverLoader {
    public static void loadDefault(ImageView view, Context context, int drawableRes) {
        if (view == null || context == null) return;
        if (drawableRes == 0) {
            view.setImageDrawable(null);
        } else {
            view.setImageDrawable(context.getResources().getDrawable(drawableRes));
        }
    }
}
