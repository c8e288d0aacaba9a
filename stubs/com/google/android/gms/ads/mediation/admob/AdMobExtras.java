// Stand-in for Google Mobile Ads' AdMob extras: an ad service is not rebuilt here. The extras go
// nowhere, since no ad is ever served.
package com.google.android.gms.ads.mediation.admob;

import android.os.Bundle;

public class AdMobExtras {

    /**
     * The bundle is dropped here, unlike Google Mobile Ads, which keeps it for getExtras().
     */
    public AdMobExtras(Bundle extras) {
    }
}
