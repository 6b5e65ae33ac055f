/** Stand-in for the AdMob SDK class (not served by Maven Central): every load reports "no fill". */
package com.google.android.gms.ads;

public abstract class AdLoadCallback<T> {
    public void onAdLoaded(T ad) {}
    public void onAdFailedToLoad(LoadAdError error) {}
}
