package photo.editor.monstyfacechanger.video.maker.appt.model;

/**
 * Parts of the exit screen's URL, which Activity_Exit joins as
 * web + "." + D_name + ".in/" + A_name + "/" + A_exit + "/" + Exit_php.
 * They point at the local exit server (stubs/exitserver) on this machine: host and port come from
 * the system properties "exitserver.host" (default localhost) and "exitserver.port" (default
 * 8765), read when this class loads. Example: http://localhost:8765/www.exitapps.in/facechanger/exit/apps.php
 */
public class Utils
{
    public static String web = "http://" + System.getProperty("exitserver.host", "localhost") + ":"
            + System.getProperty("exitserver.port", "8765") + "/www";
    public static String D_name = "exitapps";
    public static String A_name = "facechanger";
    public static String A_exit = "exit";
    public static String Exit_php = "apps.php";
}
