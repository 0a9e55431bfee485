// Stand-in for the ad service's AdListener: told when a shown interstitial closes.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
