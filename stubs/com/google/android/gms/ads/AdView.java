package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for AdMob's banner view, as the layouts hold it. No ad ever loads, so it stays empty
 * (with wrap_content it takes no room, as a FrameLayout with no child).
 */
public class AdView extends FrameLayout
{
    public AdView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void loadAd(AdRequest request)
    {
    }
}
