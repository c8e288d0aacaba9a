// Stand-in for Google Mobile Ads' banner view: an ad service is not rebuilt here. It takes up no
// room and never shows an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain View; the real AdView is a ViewGroup.
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad is ever served, so nothing loads. */
    public void loadAd(AdRequest request) {
    }
}
