// Stand-in for Google Mobile Ads' ad listener: an ad service is not rebuilt here. Since no ad is
// ever served, the stand-in never calls it.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
