package photo.editor.monstyfacechanger.video.maker.appt.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * This class handles all of the intent work, like starting a new app.
 */
public class IntentHelper {

    /**
     * Starts an intent for the specified URL
     * @param context The app context
     * @param appUrl The URL to view
     */
    public static void startIntentWithURL(Context context, String appUrl) {
        // Passing null package and app URL always yields the web URL intent. Without an activity
        // context, FLAG_ACTIVITY_NEW_TASK would be needed, and it is not set here.
        context.startActivity(getIntent(context, null, null, appUrl));
    }

    /**
     * Creates a view intent for the app URL if both it and the package name are given,
     * otherwise for the web URL
     * @param context The app context
     * @param appPackageName The app's package name
     * @param appUrl The app URL
     * @param webUrl The web URL
     * @return Intent object context
     */
    private static Intent getIntent(Context context, String appPackageName, String appUrl, String webUrl) {
        if (appUrl == null || appPackageName == null) {
            // webUrl must be non-null for Uri.parse.
            return new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
        }
        // The lookup does not change the result: the app URL intent is returned whether or not the
        // package is installed.
        try {
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo(appPackageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
    }
}
