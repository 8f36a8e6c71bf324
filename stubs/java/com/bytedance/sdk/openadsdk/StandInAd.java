package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.manager.StandInManager;

/**
 * STAND-IN: what every placeholder ad of the stand-in network shares: its code id, its price
 * (made from the code id, in cents), its mediation manager and a plain view that says what it is.
 */
abstract class StandInAd {

    final Context context;
    final AdSlot slot;
    final StandInManager manager;

    StandInAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
        this.manager = new StandInManager(slot.codeId, 100 + Math.abs(slot.codeId.hashCode() % 900));
    }

    TextView placeholderView(String kind) {
        TextView view = new TextView(context);
        view.setText(kind + " ad " + slot.codeId);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x1e, 0x5a, 0x9c));
        view.setGravity(Gravity.CENTER);
        view.setMinimumHeight(120);
        return view;
    }
}
