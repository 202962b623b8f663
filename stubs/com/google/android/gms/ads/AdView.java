// Stand-in for the Google Mobile Ads SDK's banner: a plain blank strip that a layout can hold.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Fetches nothing: the strip stays blank. */
    public void loadAd(AdRequest adRequest) {
    }
}
