package com.tapstream.sdk;

/**
 * Stand-in for a Tapstream analytics event: a name and whether it fires only once.
 */
public class Event
{
    private final String name;
    private final boolean oneTimeOnly;

    public Event(String name, boolean oneTimeOnly)
    {
        this.name = name;
        this.oneTimeOnly = oneTimeOnly;
    }

    public String getName()
    {
        return name;
    }
}
