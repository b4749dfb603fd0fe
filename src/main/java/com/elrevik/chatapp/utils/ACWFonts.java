package com.elrevik.chatapp.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's typefaces from assets/fonts (the two that com.syrator.util.EBizTypeFace names: regular
 * and bold), each loaded once.
 */
public class ACWFonts {

    private static ACWFonts ourInstance = new ACWFonts();
    private final Map<String, Typeface> fonts = new HashMap<>();

    public static ACWFonts getInstance() {
        return ourInstance;
    }

    private ACWFonts() {
    }

    private synchronized Typeface getFont(Context context, String name) {
        Typeface typeface = fonts.get(name);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
            fonts.put(name, typeface);
        }
        return typeface;
    }

    public Typeface getProximaRegFont(Context context) {
        return getFont(context, "proximanova_regular.ttf");
    }

    public Typeface getProximaLightFont(Context context) {
        return getFont(context, "proximanova_regular.ttf");
    }

    public Typeface getProximaBoldFont(Context context) {
        return getFont(context, "proximanova_bold.ttf");
    }

    public Typeface getRalewayRegularFont(Context context) {
        return getFont(context, "proximanova_regular.ttf");
    }

    public Typeface getRalewayMediumFont(Context context) {
        return getFont(context, "proximanova_regular.ttf");
    }

    public Typeface getRalewaySemiBoldFont(Context context) {
        return getFont(context, "proximanova_bold.ttf");
    }
}
