package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for AdMob's full-screen ad. No ad ever loads: isLoaded is false, show does nothing,
 * and each loadAd reports failure (code 3, no fill) to the listener later on the main thread, so
 * a listener set just after loadAd hears it, as with the real SDK.
 */
public class InterstitialAd
{
    private AdListener adListener;

    public InterstitialAd(Context context)
    {
    }

    public void setAdUnitId(String adUnitId)
    {
    }

    public void setAdListener(AdListener listener)
    {
        adListener = listener;
    }

    public void loadAd(AdRequest request)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            public void run()
            {
                if (adListener != null)
                    adListener.onAdFailedToLoad(3);
            }
        });
    }

    public boolean isLoaded()
    {
        return false;
    }

    public void show()
    {
    }
}
