package com.tapstream.sdk;

/**
 * Stand-in for the Tapstream analytics SDK's configuration: it only holds the account and secret.
 */
public class Config
{
    private final String accountName;
    private final String developerSecret;

    public Config(String accountName, String developerSecret)
    {
        this.accountName = accountName;
        this.developerSecret = developerSecret;
    }
}
