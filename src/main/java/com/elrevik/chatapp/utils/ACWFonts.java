package com.elrevik.chatapp.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's typefaces from assets/fonts, each loaded once. A font file that is not in the assets
 * gives the system typeface of the same weight.
 */
public class ACWFonts {

    private static ACWFonts ourInstance = new ACWFonts();
    private final Map<String, Typeface> fonts = new HashMap<>();

    public static ACWFonts getInstance() {
        return ourInstance;
    }

    private ACWFonts() {
    }

    private synchronized Typeface getFont(Context context, String name, boolean bold) {
        Typeface typeface = fonts.get(name);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
            } catch (RuntimeException e) {
                typeface = bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
            }
            fonts.put(name, typeface);
        }
        return typeface;
    }

    public Typeface getProximaRegFont(Context context) {
        return getFont(context, "proximanova_regular.ttf", false);
    }

    public Typeface getProximaLightFont(Context context) {
        return getFont(context, "proximanova_light.ttf", false);
    }

    public Typeface getProximaBoldFont(Context context) {
        return getFont(context, "proximanova_bold.ttf", true);
    }

    public Typeface getRalewayRegularFont(Context context) {
        return getFont(context, "raleway_regular.ttf", false);
    }

    public Typeface getRalewayMediumFont(Context context) {
        return getFont(context, "raleway_medium.ttf", false);
    }

    public Typeface getRalewaySemiBoldFont(Context context) {
        return getFont(context, "raleway_semibold.ttf", true);
    }
}
