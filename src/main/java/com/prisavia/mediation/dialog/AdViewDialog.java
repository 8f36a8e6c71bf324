package com.prisavia.mediation.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * A full-screen dialog that shows an ad's view (a banner or native ad filling a full-screen
 * request) with a close button; as a splash it also closes itself after its five seconds.
 */
abstract class AdViewDialog extends Dialog {

    private static final long SPLASH_MS = 5000;

    private final boolean splashAd;

    AdViewDialog(Activity activity, boolean splashAd) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.splashAd = splashAd;
    }

    final void showView(View adView) {
        FrameLayout root = new FrameLayout(getContext());
        root.setBackgroundColor(Color.BLACK);
        if (adView != null) {
            root.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        Button close = new Button(getContext());
        close.setText("Close");
        close.setOnClickListener(v -> dismiss());
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);
        show();
        if (splashAd) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (isShowing()) {
                    dismiss();
                }
            }, SPLASH_MS);
        }
    }
}
