// Stand-in for the StartApp ad SDK (no registry serves it): no splash and no interstitial is shown.
package com.startapp.sdk.adsbase;

import android.content.Context;

public final class StartAppAd {
    private StartAppAd() {
    }

    public static void disableSplash() {
    }

    public static boolean showAd(Context context) {
        return false;
    }
}
