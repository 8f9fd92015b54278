package ly.appt;

/**
 * Stand-in for the app's sound effects player. Nothing in this code starts a sound, so
 * stopSound has nothing playing to stop.
 */
public class SoundEffects
{
    public static void stopSound()
    {
    }
}
