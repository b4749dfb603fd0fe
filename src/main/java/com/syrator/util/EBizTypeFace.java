/*
 * Caches two typefaces in a lazily created singleton, loaded with the context passed on the first
 * call; contexts passed on later calls are ignored.
 */
package com.syrator.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.elrevik.chatapp.utils.ACWFonts;

public class EBizTypeFace {

    private static EBizTypeFace eBizTypeFace;
    private Typeface robotoRegular, robotoMed;

    private EBizTypeFace(Context context) {

        // If the first call passes a null context, both typefaces stay null for as long as the
        // singleton exists.
        if (context != null) {
            robotoRegular = Typeface.createFromAsset(context.getAssets(), "fonts/proximanova_regular.ttf");
            robotoMed = Typeface.createFromAsset(context.getAssets(), "fonts/proximanova_bold.ttf");
            // These assignments run last, so the fields end up holding the ACWFonts typefaces
            // rather than those loaded from the asset files above.
            robotoRegular = ACWFonts.getInstance().getRalewayRegularFont(context);
            robotoMed = ACWFonts.getInstance().getRalewaySemiBoldFont(context);
        }

    }

    public synchronized static EBizTypeFace getInstance(Context context) {

        if (eBizTypeFace == null) {
            eBizTypeFace = new EBizTypeFace(context);
        }

        return eBizTypeFace;
    }

    public Typeface getRobotoRegular() {
        return robotoRegular;
    }

    public Typeface getRobotoMed() {
        return robotoMed;
    }

    public void setRobotoRegularLight(TextView... views) {

    }

    public void setRobotoMediumLight(TextView... views) {

    }
}
