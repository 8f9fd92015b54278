package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's ad request. It carries nothing: no ad is ever loaded.
 */
public class AdRequest
{
    private AdRequest()
    {
    }

    public static class Builder
    {
        public AdRequest build()
        {
            return new AdRequest();
        }
    }
}
