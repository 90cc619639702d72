/*
 * Part of the Xiaomi ad SDK stand-in: the plain view that stands where an ad would be drawn.
 */
package com.xiaomi.ad.mediation;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class Placeholder {
    public static void addTo(ViewGroup container, String text, int color) {
        TextView view = new TextView(container.getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
