/** Stand-in for the AdMob SDK class (not served by Maven Central): every load reports "no fill". */
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }
}
