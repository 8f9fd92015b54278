package com.startapp.android.publish.adsCommon;

import android.content.Context;

/**
 * Stand-in for a StartApp ad. No ad is ever shown: there is no splash to disable and nothing to
 * show on back.
 */
public class StartAppAd
{
    public StartAppAd(Context context)
    {
    }

    public static void disableSplash()
    {
    }

    public void onBackPressed()
    {
    }
}
