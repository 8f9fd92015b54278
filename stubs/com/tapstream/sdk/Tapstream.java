package com.tapstream.sdk;

import android.app.Application;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Tapstream analytics SDK. Nothing is sent anywhere: fired events' names are
 * kept in order and logged. getInstance answers the instance made by create (null before it).
 */
public class Tapstream
{
    private static Tapstream instance;
    private final List<String> firedEventNames = new ArrayList<String>();

    private Tapstream()
    {
    }

    public static void create(Application application, Config config)
    {
        instance = new Tapstream();
    }

    public static Tapstream getInstance()
    {
        return instance;
    }

    public void fireEvent(Event event)
    {
        firedEventNames.add(event.getName());
        Log.i("Tapstream", "event " + event.getName());
    }

    /** The names of the events fired so far, oldest first. */
    public List<String> getFiredEventNames()
    {
        return firedEventNames;
    }
}
