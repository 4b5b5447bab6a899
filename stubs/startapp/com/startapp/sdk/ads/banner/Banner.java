// Stand-in for the StartApp ad SDK (no registry serves it): loadAd hands the listener this view,
// a plain grey placeholder bar with the word "Ad", and fetches nothing.
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class Banner extends TextView {
    private final BannerListener listener;

    public Banner(Context context, BannerListener listener) {
        super(context);
        this.listener = listener;
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.LTGRAY);
        setMinimumWidth((int) (320 * context.getResources().getDisplayMetrics().density));
        setMinimumHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }

    public void loadAd() {
        listener.onReceiveAd(this);
    }
}
