package com.startapp.android.publish.adsCommon;

import android.app.Activity;

/**
 * Stand-in for the StartApp ads SDK's set-up. It sets up nothing: no ad is ever shown.
 */
public class StartAppSDK
{
    public static void init(Activity activity, String appId, boolean returnAdsEnabled)
    {
    }
}
