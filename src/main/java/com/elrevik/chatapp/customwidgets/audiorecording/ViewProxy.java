package com.elrevik.chatapp.customwidgets.audiorecording;

import android.view.View;

/**
 * Position and alpha helpers for the hold-to-record button of the chat screen.
 */
public class ViewProxy {

    public static float getX(View view) {
        return view.getX();
    }

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }
}
