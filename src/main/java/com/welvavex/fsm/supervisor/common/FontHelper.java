package com.welvavex.fsm.supervisor.common;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Sets the app's faces (system light and regular sans-serif) on a TextView or on every TextView
 * inside a view group.
 */
public class FontHelper {

    public static void applyLightFont(Context context, View view) {
        apply(view, Typeface.create("sans-serif-light", Typeface.NORMAL));
    }

    public static void applyRomanFont(Context context, View view) {
        apply(view, Typeface.create("sans-serif", Typeface.NORMAL));
    }

    private static void apply(View view, Typeface face) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(face);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                apply(group.getChildAt(i), face);
            }
        }
    }
}
